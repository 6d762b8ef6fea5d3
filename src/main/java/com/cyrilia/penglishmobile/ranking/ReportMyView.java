/*
 * Draws a line chart of percentage scores on a grid of nine columns and five rows, running from
 * 100% down to 0%, with a shaded area under the line. setData must run before drawing; until then
 * paint is null and onDraw draws nothing. setData stores the scores and labels and derives
 * margins, column width and row height from the given width and screen density. It then turns each
 * score into a point. onDraw paints the background box, grid lines, axis percentages, labels,
 * shading, dots and connecting line, in that order.
 */
package com.cyrilia.penglishmobile.ranking;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import com.cyrilia.penglishmobile.share.ThemeConfig;

import java.util.ArrayList;

public class ReportMyView extends View {

	protected Paint paint = null;
	protected Paint strokePaint = null;

	protected Rect bounds = null;
	protected int width = 0;
	protected String title = null;
	protected ArrayList scores = null;
	protected ArrayList labels = null;

	protected int columnWidth = 0;
	protected int rowHeight = 0;
	protected ArrayList points = null;
	protected int topMargin = 0;
	protected int leftMargin = 0;
	protected int textSize = 0;

	/**
	 * spToPx sets this as a side effect. The text-size choice and leftMargin in setData depend on
	 * it, so spToPx has to run first.
	 */
	protected float scaledDensity = 0;

	protected Context context;

	public ReportMyView(Context context) {
		super(context);
	}

	public ReportMyView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ReportMyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	private int dpToPx(Context context, float dp) {
		float density = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 rounds to the nearest pixel; for example 200 dp at density 1.5 gives 300.5,
		// which truncates to 300.
		return (int) (dp * density + 0.5f);
	}

	private int spToPx(Context context, float sp) {
		scaledDensity = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (sp * scaledDensity + 0.5f);
	}

	public void setData(int width, ArrayList chartdata, ArrayList listdata, Context context) {

		this.context = context;
		// 实际宽度
		int actualWidth = width;
		int actualHeight = dpToPx(this.context, 200);

		// This first call is what sets scaledDensity for the test below.
		textSize = spToPx(context, ThemeConfig.fontSize - 5);
		// Above a scaled density of 2 the text stays at fontSize − 5 sp; otherwise it is one sp
		// smaller. For example, fontSize 15 at scaledDensity 2 gives 9 sp, which is 18 px.
		if (scaledDensity > 2) {
			textSize = spToPx(context, ThemeConfig.fontSize - 5);
		} else {
			textSize = spToPx(context, ThemeConfig.fontSize - 5 - 1);
		}

		// For example, scaledDensity 2 gives 80 + 15 = 95 px, leaving room for the percentage
		// labels drawn at x = 20.
		leftMargin = (int) (40 * scaledDensity) + 20 - 5;
		this.width = actualWidth;
		this.scores = chartdata;
		this.labels = listdata;

		title = "近10次 专项得分率走势";
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		strokePaint = new Paint();

		// Nine columns span the plot and 40 px are left on the right, so ten points fit on the
		// grid lines. With width 1080 and leftMargin 95, (1080 − 95 − 40) / 9 = 105.
		columnWidth = (this.width - leftMargin - 40) / 9;
		actualHeight -= 15;
		// The grid uses five of the six rows; the sixth leaves room for the labels below. At
		// density 2: 400 − 15 = 385, then (385 − 15) / 6 = 61.
		rowHeight = (actualHeight - 15) / 6;

		topMargin = 15;
		points = new ArrayList();

		for (int i = 0; i < scores.size(); i++) {
			int x = leftMargin + i * (columnWidth);
			// Each row covers 20 percentage points, so 100 sits at topMargin and 0 five rows
			// lower. A score of 70 with rowHeight 61 gives 15 + 30 × 61 / 20 = 106.5, which
			// truncates to 106. Each score must be a Float.
			int y = (int) (topMargin + ((100 - (Float) scores.get(i)) * rowHeight / 20));
			Point point = new Point(x, y);
			points.add(point);
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {

		super.onDraw(canvas);

		if (paint == null | strokePaint == null)
			return;

		paint.setAntiAlias(true);
		paint.setColor(0xffeaffd2);

		Path patha = new Path();
		patha.moveTo(leftMargin, topMargin);
		patha.lineTo(leftMargin + columnWidth * 9, topMargin);
		patha.lineTo(leftMargin + columnWidth * 9, topMargin + rowHeight * 5);
		patha.lineTo(leftMargin, topMargin + rowHeight * 5);
		patha.close();

		canvas.drawPath(patha, paint);
		paint.setAntiAlias(true);
		paint.setColor(0xffdfdfdf);

		// Six horizontal lines bound the five rows, and ten vertical lines bound the nine columns.
		for (int i = 0; i < 6; i++) {
			canvas.drawLine(leftMargin, topMargin + rowHeight * i, leftMargin + columnWidth * 9, topMargin + rowHeight * i, paint);
		}

		for (int i = 0; i < 10; i++) {
			canvas.drawLine(leftMargin + columnWidth * i, topMargin, leftMargin + columnWidth * i, topMargin + rowHeight * 5, paint);
		}

		if (ThemeConfig.isDayMode) {
			paint.setColor(0xff3f3f3f);
		} else {
			paint.setColor(0xff97a7b7);
		}

		paint.setTextSize(textSize);
		for (int i = 0; i < 6; i++) {
			// Labels run from 100% to 0%, with each baseline pushed down by 5 scaled pixels to sit
			// near its grid line.
			canvas.drawText(String.valueOf(100 - i * 20) + "%", 20, topMargin + scaledDensity * 5 + rowHeight * i, paint);
		}

		for (int i = 0; i < points.size(); i++) {
			if (ThemeConfig.fontSize == 13) {
				// Labels are indexed by point, so labels needs at least as many entries as scores.
				// At font size 13 each label is shifted 11 px to the right.
				canvas.drawText((String) labels.get(i), leftMargin - scaledDensity * 16 + columnWidth * i + 11, topMargin + rowHeight * 5 + scaledDensity * 20, paint);
			} else {
				canvas.drawText((String) labels.get(i), leftMargin - scaledDensity * 16 + columnWidth * i, topMargin + rowHeight * 5 + scaledDensity * 20, paint);
			}
		}

		// 阴影
		if (points.size() > 1) {
			// Shading needs at least two points. The path follows the line, then drops to the
			// bottom of the grid and closes back to the first point.
			paint.setColor(0x80c3e1a1);

			Path pathc = new Path();
			pathc.moveTo(((Point) points.get(0)).x, ((Point) points.get(0)).y);

			for (int i = 1; i < points.size(); i++) {
				pathc.lineTo(((Point) points.get(i)).x, ((Point) points.get(i)).y);
			}

			pathc.lineTo(((Point) points.get(points.size() - 1)).x, topMargin + rowHeight * 5);
			pathc.lineTo(((Point) points.get(0)).x, topMargin + rowHeight * 5);
			pathc.close();
			canvas.drawPath(pathc, paint);
		}

		paint.setColor(0xff71c21d);
		for (int i = 0; i < points.size(); i++) {
			// Each score gets a dot of radius 4 px, drawn even when there is only one point.
			canvas.drawCircle(((Point) points.get(i)).x, ((Point) points.get(i)).y, 4, paint);
		}

		if (points.size() > 1) {

			Path pathb = new Path();
			strokePaint.setColor(0xff71c21d);
			strokePaint.setAntiAlias(true);

			pathb.moveTo(((Point) points.get(0)).x, ((Point) points.get(0)).y);
			for (int i = 1; i < points.size(); i++) {
				pathb.lineTo(((Point) points.get(i)).x, ((Point) points.get(i)).y);
			}

			strokePaint.setStrokeWidth(2);
			strokePaint.setStyle(Paint.Style.STROKE);
			canvas.drawPath(pathb, strokePaint);
		}
	}
}
