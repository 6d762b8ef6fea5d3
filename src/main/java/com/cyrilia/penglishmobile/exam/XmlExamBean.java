/*
 * Serializable holder for one exam's metadata strings and its examList, set and read through plain
 * accessors with no checks or defaults.
 */
package com.cyrilia.penglishmobile.exam;

import java.io.Serializable;
import java.util.ArrayList;

public class XmlExamBean implements Serializable {

	/**
	 * 序列化
	 */
	private static final long serialVersionUID = 1L;
	
	private String examId;
	private String examName;
	private String examYear;
	private String examPama0;
	private String examPama1;
	private String examPama2;
	/**
	 * A raw list stored and returned by reference: setExamList keeps the caller's list and
	 * getExamList hands out that same list, so changes on either side are shared. Java
	 * serialization of this bean also needs every element in it to be Serializable.
	 */
	private ArrayList examList;
	private String themeTypeDisplay;
	private String themeTypeCode;
	private String themeTypeCount;
	private String themeTypePoint;
	
	/**
	 * 返回bean
	 * @return XmlThemeBean
	 */
	public XmlThemeBean createThemeXmlBean(){
		// Returns a fresh, empty XmlThemeBean on each call; nothing from this bean is copied into
		// it.
		XmlThemeBean bean = new XmlThemeBean();
		return bean;
	}

	/********************************getter/setter********************************/
	public String getExamId() {
		return examId;
	}

	public ArrayList getExamList() {
		return examList;
	}

	public String getExamName() {
		return examName;
	}

	public String getExamPama0() {
		return examPama0;
	}

	public String getExamPama1() {
		return examPama1;
	}

	public String getExamPama2() {
		return examPama2;
	}

	public String getExamYear() {
		return examYear;
	}

	public String getThemeTypeCode() {
		return themeTypeCode;
	}

	public String getThemeTypeCount() {
		return themeTypeCount;
	}

	public String getThemeTypeDisplay() {
		return themeTypeDisplay;
	}

	public String getThemeTypePoint() {
		return themeTypePoint;
	}

	public void setExamId(String examId) {
		this.examId = examId;
	}

	public void setExamList(ArrayList examList) {
		this.examList = examList;
	}

	public void setExamName(String examName) {
		this.examName = examName;
	}

	public void setExamPama0(String examPama0) {
		this.examPama0 = examPama0;
	}

	public void setExamPama1(String examPama1) {
		this.examPama1 = examPama1;
	}

	public void setExamPama2(String examPama2) {
		this.examPama2 = examPama2;
	}

	public void setExamYear(String examYear) {
		this.examYear = examYear;
	}

	public void setThemeTypeCode(String themeTypeCode) {
		this.themeTypeCode = themeTypeCode;
	}

	public void setThemeTypeCount(String themeTypeCount) {
		this.themeTypeCount = themeTypeCount;
	}

	public void setThemeTypeDisplay(String themeTypeDisplay) {
		this.themeTypeDisplay = themeTypeDisplay;
	}

	public void setThemeTypePoint(String themeTypePoint) {
		this.themeTypePoint = themeTypePoint;
	}

	
}
