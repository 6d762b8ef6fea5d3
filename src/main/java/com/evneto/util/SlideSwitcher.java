package com.evneto.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.cyrilia.penglishmobile.main.R;

/**
 * 滑动开关：底图 slide_btn_bg0（关）/ slide_btn_bg1（开），上面一个滑块 slide_btn_ball。
 * 点击切换；拖动时滑块跟随手指，松手时滑块中心过了一半即为开。
 * 状态改变（仅限用户操作）时回调 OnSwitchChangedListener，status 0 为关，1 为开。
 */
public class SlideSwitcher extends View {

	public interface OnSwitchChangedListener {
		void onSwitchChanged(SlideSwitcher obj, int status);
	}

	private Bitmap mBgOff;
	private Bitmap mBgOn;
	private Bitmap mBall;
	private int mStatus = 0;
	private OnSwitchChangedListener mListener;

	private int mTouchSlop;
	private float mDownX;
	/** Left edge of the ball while it is dragged; -1 when not dragging. */
	private float mBallLeft = -1;

	public SlideSwitcher(Context context, AttributeSet attrs) {
		super(context, attrs);
		mBgOff = BitmapFactory.decodeResource(getResources(), R.drawable.slide_btn_bg0);
		mBgOn = BitmapFactory.decodeResource(getResources(), R.drawable.slide_btn_bg1);
		mBall = BitmapFactory.decodeResource(getResources(), R.drawable.slide_btn_ball);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		setClickable(true);
	}

	/**
	 * 设置开关状态，不回调监听
	 */
	public void setStatus(boolean on) {
		mStatus = on ? 1 : 0;
		invalidate();
	}

	public void setOnSwitchChangedListener(OnSwitchChangedListener listener) {
		mListener = listener;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(mBgOff.getWidth(), Math.max(mBgOff.getHeight(), mBall.getHeight()));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int maxLeft = mBgOff.getWidth() - mBall.getWidth();
		float left = mStatus == 1 ? maxLeft : 0;
		boolean on = mStatus == 1;
		if (mBallLeft >= 0) {
			// While dragging, the background follows the half the ball is in.
			left = mBallLeft;
			on = mBallLeft * 2 >= maxLeft;
		}
		canvas.drawBitmap(on ? mBgOn : mBgOff, 0, 0, null);
		canvas.drawBitmap(mBall, left, 0, null);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int maxLeft = mBgOff.getWidth() - mBall.getWidth();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mDownX = event.getX();
			mBallLeft = -1;
			return true;
		case MotionEvent.ACTION_MOVE:
			if (mBallLeft >= 0 || Math.abs(event.getX() - mDownX) > mTouchSlop) {
				float left = event.getX() - mBall.getWidth() / 2f;
				mBallLeft = Math.max(0, Math.min(maxLeft, left));
				invalidate();
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (mBallLeft >= 0) {
				int status = mBallLeft * 2 >= maxLeft ? 1 : 0;
				mBallLeft = -1;
				changeStatus(status);
			} else {
				performClick();
			}
			return true;
		case MotionEvent.ACTION_CANCEL:
			mBallLeft = -1;
			invalidate();
			return true;
		}
		return super.onTouchEvent(event);
	}

	/**
	 * 点击切换开关
	 */
	@Override
	public boolean performClick() {
		changeStatus(1 - mStatus);
		return super.performClick();
	}

	private void changeStatus(int status) {
		boolean changed = status != mStatus;
		mStatus = status;
		invalidate();
		if (changed && mListener != null) {
			mListener.onSwitchChanged(this, mStatus);
		}
	}
}
