/*
 * Plain holder of one catalog entry; all three strings stay null until set, and type is kept as
 * text, so "0" and "00" are different values.
 */
package com.telleren.book;

/**
 * 目录中的一项: 标题, 页 (图片名) 和类型 ("0" 为封面、页眉、目录等图片页)。
 */
public class BookPage {
	private String title;
	private String page;
	private String type;

	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getPage() {
		return page;
	}
	public void setPage(String page) {
		this.page = page;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
}
