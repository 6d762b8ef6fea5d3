/*
 * Callback interface whose single method receives a BSwipeItem view.
 */
package com.evneto.view;

public interface OnSwipeLayoutListener{
	public abstract void onLayout(BSwipeItem view);
}
