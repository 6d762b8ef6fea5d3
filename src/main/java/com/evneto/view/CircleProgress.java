package com.evneto.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆形进度：从12点方向顺时针画出 mainProgress/maxProgress 的圆弧（最大值默认100），
 * 底图由调用者用 setBackgroundResource 设置。
 */
public class CircleProgress extends View {
	private int mMaxProgress = 100;
	private int mMainProgress = 0;
	private Paint mPaint;
	private RectF mOval = new RectF();

	public CircleProgress(Context context, AttributeSet attrs) {
		super(context, attrs);
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setStyle(Paint.Style.STROKE);
		mPaint.setStrokeCap(Paint.Cap.ROUND);
		mPaint.setColor(0xFF19BA52);
	}

	public void setMaxProgress(int max) {
		mMaxProgress = max;
		invalidate();
	}

	public void setMainProgress(int progress) {
		mMainProgress = progress;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mMaxProgress <= 0) {
			return;
		}
		float stroke = Math.min(getWidth(), getHeight()) / 12f;
		mPaint.setStrokeWidth(stroke);
		mOval.set(stroke / 2, stroke / 2, getWidth() - stroke / 2, getHeight() - stroke / 2);
		float sweep = 360f * Math.min(mMainProgress, mMaxProgress) / mMaxProgress;
		canvas.drawArc(mOval, -90, sweep, false, mPaint);
	}
}
