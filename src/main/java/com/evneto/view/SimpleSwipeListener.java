/*
 * Implements every SwipeListener callback with an empty body, so a subclass overrides only the
 * callbacks it needs and the rest do nothing.
 */
package com.evneto.view;

/**
 * 抽象了SwipeListener，如果不想override所有方法，那么你只需要继承这个类而不是SwipeListener
 */
public class SimpleSwipeListener implements SwipeListener{
	@Override
	public void onStartOpen(BSwipeItem layout) {

	}

	@Override
	public void onOpen(BSwipeItem layout) {

	}

	@Override
	public void onStartClose(BSwipeItem layout) {

	}

	@Override
	public void onClose(BSwipeItem layout) {

	}

	@Override
	public void onUpdate(BSwipeItem layout, int leftOffset, int topOffset) {

	}

	@Override
	public void onHandRelease(BSwipeItem layout, float xvel, float yvel) {

	}
}
