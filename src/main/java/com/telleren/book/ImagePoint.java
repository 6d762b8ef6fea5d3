/*
 * Set-only holder: every field is a boxed Integer that stays null until set, and (x1,y1) and
 * (x2,y2) are the rectangle's two corners.
 */
package com.telleren.book;

/**
 * 页面图片上的一个矩形区域 (x1,y1)-(x2,y2) 及其顺序。
 */
public class ImagePoint {
	private Integer x1;
	private Integer y1;
	private Integer x2;
	private Integer y2;
	private Integer seq;

	public void setX1(Integer x1) {
		this.x1 = x1;
	}
	public void setY1(Integer y1) {
		this.y1 = y1;
	}
	public void setX2(Integer x2) {
		this.x2 = x2;
	}
	public void setY2(Integer y2) {
		this.y2 = y2;
	}
	public void setSeq(Integer seq) {
		this.seq = seq;
	}
}
