/*
 * Callback interface whose one method receives the new on or off state.
 */
package com.cyrilia.penglishmobile.remind;

/** Told by a SlidButton that its state changed. */
public interface OnChangedListener {
	void onChanged(boolean isOn);
}
