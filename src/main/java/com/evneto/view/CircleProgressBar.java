package com.evneto.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

/**
 * 考研提升页的圆形进度 (同 CircleProgress); 考研提升样式 (setKyTisheng) 在圆心写出当前数目
 */
public class CircleProgressBar extends CircleProgress {
	private boolean kyTisheng;
	private int progress;
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircleProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		textPaint.setColor(0xFF333333);
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	public void setKyTisheng(boolean kyTisheng) {
		this.kyTisheng = kyTisheng;
		invalidate();
	}

	@Override
	public void setMainProgress(int progress) {
		this.progress = progress;
		setContentDescription(String.valueOf(progress));
		super.setMainProgress(progress);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (kyTisheng) {
			textPaint.setTextSize(getHeight() / 4f);
			canvas.drawText(String.valueOf(progress), getWidth() / 2f, getHeight() / 2f + getHeight() / 12f, textPaint);
		}
	}
}
