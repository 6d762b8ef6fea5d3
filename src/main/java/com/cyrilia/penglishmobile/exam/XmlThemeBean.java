/*
 * Holds one theme record as String fields plus an untyped list in themeList, with getters and
 * setters that only store and return values. The constructor gives cetWord an empty string while
 * every other field starts null, so on a fresh bean only getCetWord is non-null. Default Java
 * serialization writes every field, including whatever objects sit inside themeList.
 */
package com.cyrilia.penglishmobile.exam;

import java.io.Serializable;
import java.util.ArrayList;

public class XmlThemeBean implements Serializable{

	private static final long serialVersionUID = 1L;

	private String themeId;
    private String themeCount;
    private String themePoint;
    private String themePama0;
    private String themePama1;
    private String themePama2;
    private String themeStandard;
    private String themeMedia;
    private String themeContent;
    
    /**
     * This raw ArrayList has no element type, so readers must cast each element. Serializing the
     * bean throws NotSerializableException if any element is not Serializable.
     */
    private ArrayList themeList;   
    // 四六级词汇Id
    private String cetWord;
	public XmlThemeBean() {
		super();
		// The empty-string start means callers can test cetWord with isEmpty without a null check,
		// until a setter stores null.
		cetWord = "";
	}
	/**
	 * @return the cetWord
	 */
	public String getCetWord() {
		return cetWord;
	}
	/**
	 * @return the themeContent
	 */
	public String getThemeContent() {
		return themeContent;
	}
	/**
	 * @return the themeCount
	 */
	public String getThemeCount() {
		return themeCount;
	}
	/**
	 * @return the themeId
	 */
	public String getThemeId() {
		return themeId;
	}
	/**
	 * @return the themeList
	 */
	public ArrayList getThemeList() {
		// Returns the bean's own list object, so a caller that adds or removes elements changes
		// the bean's contents.
		return themeList;
	}
	/**
	 * @return the themeMedia
	 */
	public String getThemeMedia() {
		return themeMedia;
	}
	/**
	 * @return the themePama0
	 */
	public String getThemePama0() {
		return themePama0;
	}
	/**
	 * @return the themePama1
	 */
	public String getThemePama1() {
		return themePama1;
	}
	/**
	 * @return the themePama2
	 */
	public String getThemePama2() {
		return themePama2;
	}
	/**
	 * @return the themePoint
	 */
	public String getThemePoint() {
		return themePoint;
	}
	/**
	 * @return the themeStandard
	 */
	public String getThemeStandard() {
		return themeStandard;
	}
	/**
	 * @param cetWord the cetWord to set
	 */
	public void setCetWord(String cetWord) {
		// Overwrites the constructor's empty-string default and accepts null as well.
		this.cetWord = cetWord;
	}

	/**
	 * @param themeContent the themeContent to set
	 */
	public void setThemeContent(String themeContent) {
		this.themeContent = themeContent;
	}
	/**
	 * @param themeCount the themeCount to set
	 */
	public void setThemeCount(String themeCount) {
		this.themeCount = themeCount;
	}
	/**
	 * @param themeId the themeId to set
	 */
	public void setThemeId(String themeId) {
		this.themeId = themeId;
	}
	/**
	 * @param themeList the themeList to set
	 */
	public void setThemeList(ArrayList themeList) {
		// Keeps the caller's list reference rather than a copy, so later changes made through
		// either reference are shared. Null is stored as given.
		this.themeList = themeList;
	}
	/**
	 * @param themeMedia the themeMedia to set
	 */
	public void setThemeMedia(String themeMedia) {
		this.themeMedia = themeMedia;
	}
	/**
	 * @param themePama0 the themePama0 to set
	 */
	public void setThemePama0(String themePama0) {
		this.themePama0 = themePama0;
	}
	/**
	 * @param themePama1 the themePama1 to set
	 */
	public void setThemePama1(String themePama1) {
		this.themePama1 = themePama1;
	}
	/**
	 * @param themePama2 the themePama2 to set
	 */
	public void setThemePama2(String themePama2) {
		this.themePama2 = themePama2;
	}
	/**
	 * @param themePoint the themePoint to set
	 */
	public void setThemePoint(String themePoint) {
		this.themePoint = themePoint;
	}
	/**
	 * @param themeStandard the themeStandard to set
	 */
	public void setThemeStandard(String themeStandard) {
		this.themeStandard = themeStandard;
	}


}
