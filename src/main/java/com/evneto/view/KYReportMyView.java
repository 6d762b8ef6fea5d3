/*
 * Draws a line chart with a labelled grid of 14 columns and a smooth Bezier curve through values
 * placed on the grid. When AppConfig.examType is 5 or 6, the scale runs from 0 to 100 in 10 rows
 * with labels every 10. Otherwise it runs from 0 to 800 in 8 rows with labels every 100. setup
 * must run before setValues, because setup creates the point list and sets density, margins and
 * sizes. setValues turns each value into a point, one per column line. onDraw then draws the grid
 * and lays the curve over it.
 */
package com.evneto.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;

import com.evneto.R;
import com.evneto.util.AppConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * 报告
 * 
 */
public class KYReportMyView extends View {

	public KYReportMyView(Context context) {
		super(context);
	}

	public KYReportMyView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public KYReportMyView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// //////Tools
	protected Context context;

	/**
	 * Uses scaledDensity, so the user's font scale is included, and adds 0.5 to round. It also
	 * stores the density in the field, which setup relies on.
	 */
	private int toPixels(Context context, float dip) {
		density = context.getResources().getDisplayMetrics().scaledDensity;
		return (int)(dip*density+0.5f);
	}

	// 状态数据
	protected Rect bounds = null;
	protected int width = 0;
	protected int height = 0;
	protected String title = null;
	protected List<Float> values = null;
	protected int columnWidth = 0;
	protected int rowHeight = 0;
	protected int topMargin = 0;
	protected int leftMargin = 0;
	protected int textSize = 0;
	protected float density = 0;
	// 背景
	private void drawGrid(Canvas canvas) {

		Paint p2 = new Paint(Paint.ANTI_ALIAS_FLAG);
		p2.setAntiAlias(true);
		int color = getResources().getColor(R.color.colorfu);
		p2.setColor(color);
		// grid is the number of rows plus 2. The loops below draw grid-1 horizontal lines covering
		// rows 0 to grid-2, and 15 vertical lines at columns 0 to 14.
		int grid = 10;
		if(AppConfig.examType == 5 || AppConfig.examType == 6){
			grid = 12;
		}

		for (int i = 1; i < grid; ++i) {
			float x = leftMargin;
			float y = topMargin + rowHeight * (i - 1);
			float x2 = leftMargin + columnWidth * 14;
			float y2 = topMargin + rowHeight * (i - 1);
			canvas.drawLine(x, y, x2, y2, p2);
		}
		for (int i = 0; i < 15; ++i) {
			float x = leftMargin + columnWidth * i;
			float y = topMargin;
			float x2 = leftMargin + columnWidth * i;
			float y2 = topMargin + rowHeight * (grid - 2);
			canvas.drawLine(x, y, x2, y2, p2);
		}
		Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setAntiAlias(true);
		p.setTextSize(textSize);
		p.setColor(getResources().getColor(R.color.colorqiannan));
		// Labels rows 0 to grid-3 from the top down. With grid 10 this gives 800, 700 ... 100, and
		// with grid 12 it gives 100, 90 ... 10. The bottom line has no label, and the +7*density
		// shifts each label below its line.
		for (int i = 0; i < grid - 2; ++i) {
			
			float x = leftMargin/4;
			float y = topMargin + 7 * density + rowHeight * i;
			if(grid == 12){
				canvas.drawText(String.valueOf((grid - 2 - i) * 10), x, y, p);
			}else{
				canvas.drawText(String.valueOf((grid - 2 - i) * 100), x, y, p);
			}
		}
		for (int i = 0; i < 15; ++i) {
			
			float x = leftMargin + columnWidth *i- 5;
			float y = topMargin + rowHeight * (grid - 3) + 30 * density;
			canvas.drawText(""+ (i + 1), x, y, p);
		}
	}

	private void drawSegment(Canvas canvas, Paint paint,
			Path path, PointF startPoint, PointF endPoint,
			PointF[] controlPoints) {
		Path segmentPath;
		if (path == null) {
			segmentPath = new Path();
		}else{
			segmentPath = path;
		}
		
		// The path may be shared between calls, so it is cleared before use and again after
		// drawing.
		segmentPath.reset();
		segmentPath.moveTo(startPoint.x, startPoint.y);
		segmentPath.cubicTo(controlPoints[0].x, controlPoints[0].y, controlPoints[1].x, controlPoints[1].y, endPoint.x, endPoint.y);
		// A sweep gradient centred at (100,100) between lineColorStart and lineColorEnd. Both
		// colors are read from the same resource.
		Shader shader = new SweepGradient(100f, 100f, lineColorStart,lineColorEnd);
		paint.setShader(shader);
		canvas.drawPath(segmentPath, paint);
		segmentPath.reset();
	}

	int lineColorStart = getResources().getColor(R.color.colorxian);
	int lineColorEnd = getResources().getColor(R.color.colorxian);
	List<PointF> points;

	private void drawCurve(Canvas canvas) {
		Paint paint = new Paint();
		Path path = new Path();

		if (points == null || points.size() <= 0)
			return;

		paint.setAntiAlias(true);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(10);
		paint.setColor(getResources().getColor(R.color.colorxian));
		paint.setStrokeCap(Paint.Cap.ROUND);
		paint.setDither(true);
		// 上面是关于画笔的各种属性的设置
		drawSmoothCurve(canvas, paint, path, points);
	}

	// 入口
	public void setup(int width, int height, Context context) {
		this.context = context;

		// textSize must be computed first, because toPixels sets the density used by leftMargin on
		// the next line.
		textSize = toPixels(this.context, 6);
		leftMargin = (int)(20 * density);
		
		this.width = width;
		this.height = height;
		// Splits the width left after the margins into 14 columns with integer division. For
		// example, width 600 and leftMargin 40 give 530/14 = 37.
		columnWidth = (this.width - leftMargin - 10 - 20) / 14;
		topMargin = 20;
		if(AppConfig.examType == 5 || AppConfig.examType == 6){
			rowHeight = (height - topMargin - textSize * 3) / 10;
		}else{
			rowHeight = (height - topMargin - textSize * 3) / 8;
		}
		points = new ArrayList<PointF>();
	}

	/**
	 * 构造贝赛尔曲线
	 */
	protected void drawSmoothCurve(Canvas c, Paint paint, Path path,
			List<PointF> pointList) {
		int nbPoint = pointList.size();
		if (controlPoints == null)
			controlPoints = new PointF[2];
		// 求控制点，每两个相邻点之间，根据这两个点和左右的点，共4个点
		// 来确定他们之间画线的时候的两个控制点
		if (nbPoint==1){
			c.drawPoint(pointList.get(0).x, pointList.get(0).y, paint);
		} else if (nbPoint > 1) {
			// 对于第1个点，只需要第1个点和第2个点，就可以计算出他们两个的右、左控制点了
			computeControlPoints(pointList.get(0), pointList.get(1),
					pointList.get(0), pointList.get(1), controlPoints);
			drawSegment(c, paint, path, pointList.get(0), pointList.get(1),
					controlPoints);
			if (nbPoint == 3) {
				computeControlPoints(pointList.get(1), pointList.get(2),
						pointList.get(1), pointList.get(2), controlPoints);
				drawSegment(c, paint, path, pointList.get(1), pointList.get(2),
						controlPoints);
			} else if (nbPoint > 3) {
				// 中间的点用前后各一个点来计算控制点
				for (int i = 0; i <= pointList.size(); i++) {
					if (i > 3) {
						computeControlPoints(pointList.get(i - 3),
								pointList.get(i - 2), pointList.get(i - 4),
								pointList.get(i - 1), controlPoints);
						drawSegment(c, paint, path, pointList.get(i - 3),
								pointList.get(i - 2), controlPoints);
					}
				}
				// 对于最后一个点，只需要最后一个点和倒数第2个点，就可以计算出他们两个的右、左控制点了
				computeControlPoints(pointList.get(pointList.size() - 2),
						pointList.get(pointList.size() - 1),
						pointList.get(pointList.size() - 3),
						pointList.get(pointList.size() - 1), controlPoints);
				drawSegment(c, paint, path, pointList.get(pointList.size() - 2),
						pointList.get(pointList.size() - 1), controlPoints);
			}
		}

	}

	/**
	 * Holds the result of the latest computeControlPoints call, which is overwritten before each
	 * segment is drawn.
	 */
	private PointF[] controlPoints;

	public void computeControlPoints(PointF firstPoint, PointF secondPoint,
			PointF prevPoint, PointF afterPoint, PointF[] controlPoints) {
		// 计算向量prevPoint->firstPoint
		PointF prev2FirstVec = PointHelper.center(prevPoint, firstPoint);
		// 计算向量firstPoint->secondPoint
		PointF firstVec = PointHelper.center(firstPoint, secondPoint);
		// 计算向量secondPoint->afterPoint
		PointF second2AfterVec = PointHelper.center(secondPoint, afterPoint);

		// 计算firstPoint和secondPoint之间距离
		float firstVecLength = PointHelper.distance(firstPoint, secondPoint);
		// 计算prevPoint和firstPoint之间距离
		float prev2FirstVecLength = PointHelper.distance(prevPoint, firstPoint);
		// 计算secondPoint和afterPoint之间距离
		float followVecLength = PointHelper.distance(secondPoint, afterPoint);

		// Weights from PointHelper.distance: the share of the previous gap in the
		// previous-plus-current span. Gaps of 30 and 10 give 0.75. At an end, where the neighbour
		// equals the point, the weight is 0.
		float fmn = prev2FirstVecLength / (prev2FirstVecLength + firstVecLength);
		float amn = firstVecLength / (firstVecLength + followVecLength);
		// 这里计算firstPoint和secondPoint之间附加控制点计算的两个向量
		PointF vec1 = PointHelper.percent(prev2FirstVec, firstVec, fmn);
		PointF vec2 = PointHelper.percent(firstVec, second2AfterVec, amn);

		// controlPoints保存的是从firstPoint到secondPoint的左右两个控制点
		controlPoints[0] = PointHelper.translate(firstVec, firstPoint.x - vec1.x,
				firstPoint.y - vec1.y);
		controlPoints[1] = PointHelper.translate(firstVec, secondPoint.x - vec2.x,
				secondPoint.y - vec2.y);
	}

	public void setValues(List<Float> values) {
		this.values = null;
		points.clear();
		if(AppConfig.examType == 5 || AppConfig.examType == 6){
			// rowHeight is recomputed here so the scale follows examType as it is at this call.
			rowHeight = (height - topMargin - textSize * 3) / 10;
		}else{
			rowHeight = (height - topMargin - textSize * 3) / 8;
		}
		this.values = values;
		for (int i = 0; this.values != null && i < this.values.size(); ++i) {
			float x = leftMargin + columnWidth * i;
			float y ;
			if(AppConfig.examType == 5 || AppConfig.examType == 6){
				// The value is measured down from the top of the scale. On the 0 to 800 scale, 800
				// maps to topMargin, 350 maps to 4.5 rows down and 0 to 8 rows down. A null list
				// leaves no points, so no curve is drawn.
				y = topMargin + (100 - this.values.get(i)) / 10 * rowHeight;
			}else{
				y = topMargin + (800 - this.values.get(i)) / 100 * rowHeight;
			}
			PointF point = new PointF(x, y);
			points.add(point);
		}
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		drawGrid(canvas);
		drawCurve(canvas);
	}

}
