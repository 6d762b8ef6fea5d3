package com.evneto.view;

import android.graphics.PointF;

/**
 * ReportMyView 画平滑曲线用的点运算，都返回新的点
 */
public class PointHelper {

	/**
	 * 两点的中点
	 */
	public static PointF center(PointF a, PointF b) {
		return new PointF((a.x + b.x) / 2, (a.y + b.y) / 2);
	}

	/**
	 * 两点间的距离
	 */
	public static float distance(PointF a, PointF b) {
		return (float) Math.hypot(b.x - a.x, b.y - a.y);
	}

	/**
	 * 从a到b的连线上比例为percent（0为a，1为b）的点
	 */
	public static PointF percent(PointF a, PointF b, float percent) {
		return new PointF(a.x + (b.x - a.x) * percent, a.y + (b.y - a.y) * percent);
	}

	/**
	 * 把点平移(dx, dy)
	 */
	public static PointF translate(PointF p, float dx, float dy) {
		return new PointF(p.x + dx, p.y + dy);
	}
}
