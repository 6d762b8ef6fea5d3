/*
 * Serializable record of one exam: identity fields, theme-type settings, three free parameters and
 * its themes as a list of XmlThemeBean. Plain setters fill it, and getters return the stored
 * values unchanged. A theme is made with createThemeXmlBean and then goes into the list passed to
 * setExamList. Point and count values are strings, so callers must parse them.
 */
package com.evneto.bean;

import java.io.Serializable;
import java.util.ArrayList;

public class XmlExamBean implements Serializable
{
	/**
	 * Deserialization checks this fixed value, so changing it makes objects serialized earlier
	 * unreadable.
	 */
	private static final long serialVersionUID = 1L;
	private String examId;
	private String examYear;
	private String examName;
	private String themeTypeCode;
	private String themeTypePoint;
	private String themeTypeCount;
	private String themeTypeDisplay;
	private String examPama0;
	private String examPama1;
	private String examPama2;
	/**
	 * Null until setExamList is called; the XmlThemeBean elements are Serializable too, so the
	 * whole exam tree serializes as one.
	 */
	private ArrayList<XmlThemeBean> examList;
	
	
	public String getExamId()
	{
		return examId;
	}
	public void setExamId(String examId)
	{
		this.examId = examId;
	}
	public String getExamYear()
	{
		return examYear;
	}
	public void setExamYear(String examYear)
	{
		this.examYear = examYear;
	}
	public String getExamName()
	{
		return examName;
	}
	public void setExamName(String examName)
	{
		this.examName = examName;
	}
	
	public String getThemeTypeCode()
	{
		return themeTypeCode;
	}
	public void setThemeTypeCode(String themeTypeCode)
	{
		this.themeTypeCode = themeTypeCode;
	}
	
	public String getThemeTypePoint()
	{
		return themeTypePoint;
	}
	public void setThemeTypePoint(String themeTypePoint)
	{
		this.themeTypePoint = themeTypePoint;
	}
	
	public String getThemeTypeCount()
	{
		return themeTypeCount;
	}
	public void setThemeTypeCount(String themeTypeCount)
	{
		this.themeTypeCount = themeTypeCount;
	}
	
	public String getThemeTypeDisplay()
	{
		return themeTypeDisplay;
	}
	public void setThemeTypeDisplay(String themeTypeDisplay)
	{
		this.themeTypeDisplay = themeTypeDisplay;
	}
	
	
	
	
	
	public String getExamPama0()
	{
		return examPama0;
	}
	public void setExamPama0(String examPama0)
	{
		this.examPama0 = examPama0;
	}
	public String getExamPama1()
	{
		return examPama1;
	}
	public void setExamPama1(String examPama1)
	{
		this.examPama1 = examPama1;
	}
	public String getExamPama2()
	{
		return examPama2;
	}
	public void setExamPama2(String examPama2)
	{
		this.examPama2 = examPama2;
	}
	
	
	
	
	
	/**
	 * Returns the stored list itself, so a caller's changes to it are seen by this bean.
	 */
	public ArrayList<XmlThemeBean> getExamList()
	{
		return examList;
	}
	public void setExamList(ArrayList<XmlThemeBean> examList)
	{
		this.examList = examList;
	}
	/**
	 * The new theme is empty and is not added to examList; the caller must place it in the list
	 * itself.
	 */
	public XmlThemeBean createThemeXmlBean()
	{
		return new XmlThemeBean();
	}
	
	
}
