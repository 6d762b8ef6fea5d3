/*
 * Serializable record of one theme, meaning a group of items within an exam: its id, standard,
 * point, count, content and three free parameters, plus its items as a list of XmlItemBean. Two
 * custom fields hold a word-package value and a media reference for listening themes. XmlExamBean
 * builds these through createThemeXmlBean and holds them in its examList, which gives an exam,
 * theme and item tree that serializes as one.
 */
package com.evneto.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class XmlThemeBean implements Serializable
{
	/**
	 * Deserialization checks this fixed value, so changing it makes objects serialized earlier
	 * unreadable.
	 */
	private static final long serialVersionUID = 1L;
	private String themeId;
	private String themeStandard;
	private String themePoint;
	private String themeCount;
	private String themeContent;
	private String themePama0;
	private String themePama1;
	private String themePama2;
	private ArrayList<XmlItemBean> themeList;
	/**
	 * Unlike every other field, this starts as an empty string, so getCetWord returns non-null
	 * unless setCetWord(null) is called.
	 */
	private String cetWord="";			//自定义属性(四六级命题包)
	private String themeMedia;		//自定义属性(听力题)
	
	
	
	public String getThemeMedia() {
		return themeMedia;
	}
	public void setThemeMedia(String themeMedia) {
		this.themeMedia = themeMedia;
	}
	public String getCetWord() {
		return cetWord;
	}
	public void setCetWord(String cetWord) {
		this.cetWord = cetWord;
	}
	public String getThemeId()
	{
		return themeId;
	}
	public void setThemeId(String themeId)
	{
		this.themeId = themeId;
	}
	public String getThemeStandard()
	{
		return themeStandard;
	}
	public void setThemeStandard(String themeStandard)
	{
		this.themeStandard = themeStandard;
	}
	public String getThemePoint()
	{
		return themePoint;
	}
	public void setThemePoint(String themePoint)
	{
		this.themePoint = themePoint;
	}
	public String getThemeCount()
	{
		return themeCount;
	}
	public void setThemeCount(String themeCount)
	{
		this.themeCount = themeCount;
	}
	public String getThemeContent()
	{
		return themeContent;
	}
	public void setThemeContent(String themeContent)
	{
		this.themeContent = themeContent;
	}
	public String getThemePama0()
	{
		return themePama0;
	}
	public void setThemePama0(String themePama0)
	{
		this.themePama0 = themePama0;
	}
	public String getThemePama1()
	{
		return themePama1;
	}
	public void setThemePama1(String themePama1)
	{
		this.themePama1 = themePama1;
	}
	public String getThemePama2()
	{
		return themePama2;
	}
	public void setThemePama2(String themePama2)
	{
		this.themePama2 = themePama2;
	}
	/**
	 * Returns the stored list itself, not a copy; it is null until setThemeList is called.
	 */
	public ArrayList<XmlItemBean> getThemeList() {
		return themeList;
	}
	public void setThemeList(ArrayList<XmlItemBean> themeList) {
		this.themeList = themeList;
	}
	
	
	
}
