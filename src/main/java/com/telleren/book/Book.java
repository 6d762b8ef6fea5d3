/*
 * Holds what is read from book.xml: scalar book details go in through setters, while the lists and
 * the page map start empty and are filled in place through their getters, since no setter replaces
 * them. allPages maps a page to a TreeMap of its sentence rows, which keeps the rows in String key
 * order.
 */
package com.telleren.book;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * book.xml 的内容: 书的信息, 目录, 以及每页 (图片名) 的句子表。
 */
public class Book {
	private String name;
	private String publisher;
	private String version;
	private String grade;
	private String phase;
	private Integer pageSize;
	private List<BookPage> cover = new ArrayList<BookPage>();
	private List<BookPage> header = new ArrayList<BookPage>();
	private List<BookPage> catalog = new ArrayList<BookPage>();
	private List<BookPage> catalogContent = new ArrayList<BookPage>();
	/**
	 * String keys sort as text, so a row keyed "10" comes before one keyed "9".
	 */
	private Map<String, TreeMap<String, TextRow>> allPages = new HashMap<String, TreeMap<String, TextRow>>();
	private TreeMap<String, TextRow> currentPage;

	public void setName(String name) {
		this.name = name;
	}
	public void setPublisher(String publisher) {
		this.publisher = publisher;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public void setGrade(String grade) {
		this.grade = grade;
	}
	public void setPhase(String phase) {
		this.phase = phase;
	}
	public void setPageSize(Integer pageSize) {
		this.pageSize = pageSize;
	}
	public List<BookPage> getCover() {
		return cover;
	}
	public List<BookPage> getHeader() {
		return header;
	}
	public List<BookPage> getCatalog() {
		return catalog;
	}
	public List<BookPage> getCatalogContent() {
		return catalogContent;
	}
	public Map<String, TreeMap<String, TextRow>> getAllPages() {
		return allPages;
	}
	public void setCurrentPage(TreeMap<String, TextRow> currentPage) {
		this.currentPage = currentPage;
	}
}
