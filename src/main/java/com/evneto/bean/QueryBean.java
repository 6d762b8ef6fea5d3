/*
 * Query parameters serialized as one JSON object, built by calling only the setters a request
 * needs. Unset string and array fields stay null, and Gson omits nulls by default. The int fields
 * pageNum and length are always written, as 0 when unset.
 */
package com.evneto.bean;

/**
 * 通用查询条件, 以 Gson 转为 JSON (多数再经 Base64) 作为参数 q 发给服务器。
 * str0 通常是 userId; 其余 strN 的含义由各接口决定。
 */
public class QueryBean {
	private String str0;
	private String str1;
	private String str2;
	private String str3;
	private String str4;
	private String str5;
	private String str10;
	private String str11;
	/**
	 * strs0 and ids are serialized as JSON arrays.
	 */
	private String[] strs0;
	private int pageNum;
	private int length;
	private String order;
	private String orderColumn;
	private String[] ids;

	public QueryBean() {
	}

	/**
	 * Shortcut for paged queries: it sets pageNum and length together and leaves every other field
	 * unset.
	 */
	public QueryBean(int pageNum, int length) {
		this.pageNum = pageNum;
		this.length = length;
	}

	public void setStr0(String str0) {
		this.str0 = str0;
	}
	public void setStr1(String str1) {
		this.str1 = str1;
	}
	public void setStr2(String str2) {
		this.str2 = str2;
	}
	public void setStr3(String str3) {
		this.str3 = str3;
	}
	public void setStr4(String str4) {
		this.str4 = str4;
	}
	public void setStr5(String str5) {
		this.str5 = str5;
	}
	public void setStr10(String str10) {
		this.str10 = str10;
	}
	public void setStr11(String str11) {
		this.str11 = str11;
	}
	public void setStrs0(String[] strs0) {
		this.strs0 = strs0;
	}
	public void setPageNum(int pageNum) {
		this.pageNum = pageNum;
	}
	public void setLength(int length) {
		this.length = length;
	}
	public void setOrder(String order) {
		this.order = order;
	}
	public void setOrderColumn(String orderColumn) {
		this.orderColumn = orderColumn;
	}
	public void setIds(String[] ids) {
		this.ids = ids;
	}
}
