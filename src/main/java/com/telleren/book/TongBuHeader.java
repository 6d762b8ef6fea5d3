/*
 * Serializable table, filled in place through getPages, from a file name to that file's place in
 * the package.
 */
package com.telleren.book;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 资源包的头: 文件名 (book.xml, exam.xml, 媒体文件) 到其位置的表。
 */
public class TongBuHeader implements Serializable {
	private static final long serialVersionUID = 1L;
	private HashMap<String, TongBuPage> pages = new HashMap<String, TongBuPage>();

	public HashMap<String, TongBuPage> getPages() {
		return pages;
	}
}
