/*
 * Draws a filled circle that grows from the touch point, clipped to the bounds of the clickable
 * child that was pressed. ACTION_DOWN picks the target and starts the animation. Each dispatchDraw
 * call enlarges the radius and posts another frame until the radius passes revealMaxRadius. After
 * ACTION_UP or ACTION_CANCEL clears holding, one last frame runs with revealing off, so the circle
 * is no longer drawn. Clicks on this layout and the stored up event both run after 40 ms, giving
 * the animation time to show first.
 */
package com.evneto.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.evneto.R;

import java.util.ArrayList;

public class RevealLayout extends LinearLayout implements Runnable {
	/**
	 * Child chosen on ACTION_DOWN. While it is null, dispatchDraw draws no circle.
	 */
	View revealTarget;

	private float startX;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * This layout's position on screen, refreshed in onLayout and on every frame. Used to turn
	 * screen coordinates into local ones.
	 */
	private int[] screenLocation = new int[2];

	/**
	 * revealing keeps frames drawing. holding is true between down and up or cancel, and while it
	 * is set the finished circle stays drawn.
	 */
	private boolean revealing;
	private boolean holding;

	private int viewWidth;
	private int maxSide;
	private int minSide;
	private int revealMaxRadius;
	private int revealStep;
	private int frameDelay = 40;

	private int radius = 0;

	private float startY;
	private int viewHeight;

	private DelayedClick pendingClick = new DelayedClick(this);

	@TargetApi(11)
	public RevealLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	public RevealLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public RevealLayout(Context context) {
		super(context);
		init();
	}

	/**
	 * Returns the first touchable view, in getTouchables order, that contains the screen point and
	 * is clickable. Returns null when none matches.
	 */
	public View findTouchedView(View parent, int x, int y) {
		ArrayList<View> views = parent.getTouchables();
		for (View view : views) {
			if (isTouchInside(view, x, y)) {
				return view;
			}
		}
		return null;
	}

	public void init() {
		setWillNotDraw(false);
		int color = getResources().getColor(R.color.colorsang);
		paint.setColor(color);
	}

	/**
	 * Sets up one animation. The step is an eighth of the target's shorter side: an 80x200 target
	 * gives a step of 10. The maximum radius is the horizontal distance from the touch to the
	 * target's farther side: a touch 30 px into a 200 px wide target gives max(30, 170) = 170.
	 */
	public void startReveal(MotionEvent event, View target) {
		startX = event.getX();
		startY = event.getY();
		viewWidth = target.getMeasuredWidth();
		viewHeight = target.getMeasuredHeight();

		minSide = Math.min(viewWidth, viewHeight);
		maxSide = Math.max(viewWidth, viewHeight);
		radius = 0;
		revealStep = minSide / 8;

		holding = true;
		revealing = true;

		int[] targetScreenLocation = new int[2];
		target.getLocationOnScreen(targetScreenLocation);
		int targetLocalX = targetScreenLocation[0] - screenLocation[0];
		int leftToTouch = (int) startX - targetLocalX;
		revealMaxRadius = Math.max(leftToTouch, viewWidth - leftToTouch);
	}

	/**
	 * Compares screen coordinates with edges included. A view that is not clickable never counts
	 * as touched.
	 */
	public boolean isTouchInside(View target, int x, int y) {
		int[] coords = new int[2];
		target.getLocationOnScreen(coords);

		int top = coords[1];
		int left = coords[0];
		int right = left + target.getMeasuredWidth();
		int bottom = top + target.getMeasuredHeight();

		return target.isClickable() && y >= top && y <= bottom && x >= left
				&& x <= right;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (revealTarget == null || !revealing || viewWidth <= 0) {
			return;
		}

		// The radius grows by one step until it passes half the shorter side, then by four steps.
		// For the 80x200 example this gives 10, 20, 30, 40, 50, then 90, 130, 170, and then 210,
		// which ends growth because it exceeds 170.
		if (radius > minSide / 2) {
			radius = radius + revealStep * 4;
		} else {
			radius = radius + revealStep;
		}

		int[] targetLocation = new int[2];
		this.getLocationOnScreen(screenLocation);
		revealTarget.getLocationOnScreen(targetLocation);

		int top = targetLocation[1] - screenLocation[1];
		int left = targetLocation[0] - screenLocation[0];
		int right = left + revealTarget.getMeasuredWidth();
		int bottom = top + revealTarget.getMeasuredHeight();

		canvas.save();
		canvas.clipRect(left, top, right, bottom);
		canvas.drawCircle(startX, startY, radius, paint);
		canvas.restore();

		if (radius <= revealMaxRadius) {
			postInvalidateDelayed(frameDelay, left, top, right, bottom);
		} else {
			// Once the radius is past the maximum, a frame is posted only after release. That
			// frame sets revealing to false, so the next draw returns early without the circle.
			if (!holding) {
				revealing = false;
				postInvalidateDelayed(frameDelay, left, top, right, bottom);
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Raw coordinates are screen-based, which matches the screen positions used in
		// isTouchInside.
		int x = (int) event.getRawX();
		int y = (int) event.getRawY();
		switch (event.getAction()) {

		case MotionEvent.ACTION_DOWN:
			View target = findTouchedView(this, x, y);
			if (target != null && target.isEnabled()) {
				revealTarget = target;
				startReveal(event, revealTarget);
				postInvalidateDelayed(frameDelay);
			}
			break;

		case MotionEvent.ACTION_CANCEL:
			holding = false;
			postInvalidateDelayed(frameDelay);
			break;

		case MotionEvent.ACTION_UP:
			holding = false;
			postInvalidateDelayed(frameDelay);

			pendingClick.event = event;
			postDelayed(pendingClick, 40);
			break;
		}
		// The event is always passed on, so children still get their own touch handling.
		return super.dispatchTouchEvent(event);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		this.getLocationOnScreen(screenLocation);
	}

	@Override
	public boolean performClick() {
		// Returns at once and runs the real click 40 ms later through run().
		postDelayed(this, 40);
		return true;
	}

	@Override
	public void run() {
		super.performClick();
	}
}
