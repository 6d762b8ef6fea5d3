/*
 * One sentence row: id and the English text are fixed by the constructor, and the other fields
 * stay null until set. setPoints keeps the very list it is given, so later changes to that list
 * show through the row.
 */
package com.telleren.book;

import java.util.List;

/**
 * 页面上的一句: 英文、中文、音频和它在图片上的区域。
 */
public class TextRow {
	private String id;
	private String english;
	private String chinese;
	private String mp3;
	private String picture;
	private Integer index;
	private Integer pageNum;
	private List<ImagePoint> points;

	public TextRow(String id, String english) {
		this.id = id;
		this.english = english;
	}

	public String getId() {
		return id;
	}
	public void setMp3(String mp3) {
		this.mp3 = mp3;
	}
	public void setIndex(Integer index) {
		this.index = index;
	}
	public void setPicture(String picture) {
		this.picture = picture;
	}
	public void setPageNum(Integer pageNum) {
		this.pageNum = pageNum;
	}
	public void setChinese(String chinese) {
		this.chinese = chinese;
	}
	public void setPoints(List<ImagePoint> points) {
		this.points = points;
	}
}
