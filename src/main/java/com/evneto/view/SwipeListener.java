/*
 * Callbacks that take a BSwipeItem: start and end of opening, start and end of closing, pixel
 * offset updates, and release with x and y velocities.
 */
package com.evneto.view;

public interface SwipeListener {
	void onStartOpen(BSwipeItem layout);

	void onOpen(BSwipeItem layout);

	void onStartClose(BSwipeItem layout);

	void onClose(BSwipeItem layout);

	/**
	 * view调整位置触发的函数
	 *
	 * @param leftOffset 水平方向偏移的像素
	 * @param topOffset  竖直方向偏移的像素
	 */
	void onUpdate(BSwipeItem layout, int leftOffset, int topOffset);

	/**
	 * 当用户放开view的时候，触发
	 */
	void onHandRelease(BSwipeItem layout, float xvel, float yvel);
}
