/*
 * Serializable record of one question item: its index and display values, standard, point, stem
 * content, result, four options A to D, input settings and three free parameters. Two custom
 * fields carry the candidate's answer and the item's source. Answer statistics follow: a
 * correctness flag, totals of attempts, correct and wrong answers, the user's error count and the
 * most common wrong answer with its count. Every value is a string that starts as null, and the
 * setters store whatever they are given without checks.
 */
package com.evneto.bean;

import java.io.Serializable;

public class XmlItemBean implements Serializable
{
	/**
	 * Deserialization checks this fixed value, so changing it makes objects serialized earlier
	 * unreadable.
	 */
	private static final long serialVersionUID = 1L;
	private String itemId;
	private String itemIndex;
	private String itemDisplay;
	private String itemStandard;
	private String itemPoint;
	private String itemOriginalIndex;
	private String itemOutLine;
	private String itemContent;
	private String itemResult;
	/**
	 * There are exactly four option slots, A to D, so an item with more choices cannot be held
	 * without new fields.
	 */
	private String itemOptionA;
	private String itemOptionB;
	private String itemOptionC;
	private String itemOptionD;
	private String itemInputIndex;
	private String itemInputStandard;
	private String itemPama0;
	private String itemPama1;
	private String itemPama2;
	private String userAnswer;	//自定义字段(考生填写的答案)
	private String themeSource;	//自定义字段(主题来源)
	
	/**
	 * Kept as a string rather than a boolean, so how true and false are written is up to whoever
	 * sets it; it is null until set.
	 */
	private String isCorrect;
	/**
	 * These counts are strings, so any arithmetic on them must parse them first and handle null;
	 * for example, Integer.parseInt(null) throws NumberFormatException.
	 */
	private String totalTestCount;
	private String totalCorrectCount;
	private String totalErrorCount;
	/**
	 * The property name uses a lowercase c in "count" (getUserErrorcount and setUserErrorcount),
	 * unlike the other count fields, so any name-based mapping has to use this spelling.
	 */
	private String userErrorcount;
	/**
	 * This answer and highErrorAnswerCount are set separately, and nothing in this class keeps the
	 * two consistent.
	 */
	private String highErrorAnswer;
	private String highErrorAnswerCount;
	
	
	public String getIsCorrect() {
		return isCorrect;
	}
	public void setIsCorrect(String isCorrect) {
		this.isCorrect = isCorrect;
	}
	public String getTotalTestCount() {
		return totalTestCount;
	}
	public void setTotalTestCount(String totalTestCount) {
		this.totalTestCount = totalTestCount;
	}
	public String getTotalCorrectCount() {
		return totalCorrectCount;
	}
	public void setTotalCorrectCount(String totalCorrectCount) {
		this.totalCorrectCount = totalCorrectCount;
	}
	public String getTotalErrorCount() {
		return totalErrorCount;
	}
	public void setTotalErrorCount(String totalErrorCount) {
		this.totalErrorCount = totalErrorCount;
	}
	public String getUserErrorcount() {
		return userErrorcount;
	}
	public void setUserErrorcount(String userErrorcount) {
		this.userErrorcount = userErrorcount;
	}
	public String getHighErrorAnswer() {
		return highErrorAnswer;
	}
	public void setHighErrorAnswer(String highErrorAnswer) {
		this.highErrorAnswer = highErrorAnswer;
	}
	public String getHighErrorAnswerCount() {
		return highErrorAnswerCount;
	}
	public void setHighErrorAnswerCount(String highErrorAnswerCount) {
		this.highErrorAnswerCount = highErrorAnswerCount;
	}
	public String getThemeSource()
	{
		return themeSource;
	}
	public void setThemeSource(String themeSource)
	{
		this.themeSource = themeSource;
	}
	public String getUserAnswer()
	{
		return userAnswer;
	}
	/**
	 * Stores any string, including null; nothing compares it with itemResult here.
	 */
	public void setUserAnswer(String userAnswer)
	{
		this.userAnswer = userAnswer;
	}
	public String getItemId()
	{
		return itemId;
	}
	public void setItemId(String itemId)
	{
		this.itemId = itemId;
	}
	public String getItemIndex()
	{
		return itemIndex;
	}
	public void setItemIndex(String itemIndex)
	{
		this.itemIndex = itemIndex;
	}
	public String getItemDisplay()
	{
		return itemDisplay;
	}
	public void setItemDisplay(String itemDisplay)
	{
		this.itemDisplay = itemDisplay;
	}
	public String getItemStandard()
	{
		return itemStandard;
	}
	public void setItemStandard(String itemStandard)
	{
		this.itemStandard = itemStandard;
	}
	public String getItemPoint()
	{
		return itemPoint;
	}
	public void setItemPoint(String itemPoint)
	{
		this.itemPoint = itemPoint;
	}
	public String getItemOriginalIndex()
	{
		return itemOriginalIndex;
	}
	public void setItemOriginalIndex(String itemOriginalIndex)
	{
		this.itemOriginalIndex = itemOriginalIndex;
	}
	public String getItemOutLine()
	{
		return itemOutLine;
	}
	public void setItemOutLine(String itemOutLine)
	{
		this.itemOutLine = itemOutLine;
	}
	public String getItemContent()
	{
		return itemContent;
	}
	public void setItemContent(String itemContent)
	{
		this.itemContent = itemContent;
	}
	public String getItemResult()
	{
		return itemResult;
	}
	public void setItemResult(String itemResult)
	{
		this.itemResult = itemResult;
	}
	public String getItemOptionA()
	{
		return itemOptionA;
	}
	public void setItemOptionA(String itemOptionA)
	{
		this.itemOptionA = itemOptionA;
	}
	public String getItemOptionB()
	{
		return itemOptionB;
	}
	public void setItemOptionB(String itemOptionB)
	{
		this.itemOptionB = itemOptionB;
	}
	public String getItemOptionC()
	{
		return itemOptionC;
	}
	public void setItemOptionC(String itemOptionC)
	{
		this.itemOptionC = itemOptionC;
	}
	public String getItemOptionD()
	{
		return itemOptionD;
	}
	public void setItemOptionD(String itemOptionD)
	{
		this.itemOptionD = itemOptionD;
	}
	public String getItemInputIndex()
	{
		return itemInputIndex;
	}
	public void setItemInputIndex(String itemInputIndex)
	{
		this.itemInputIndex = itemInputIndex;
	}
	public String getItemInputStandard()
	{
		return itemInputStandard;
	}
	public void setItemInputStandard(String itemInputStandard)
	{
		this.itemInputStandard = itemInputStandard;
	}
	public String getItemPama0()
	{
		return itemPama0;
	}
	public void setItemPama0(String itemPama0)
	{
		this.itemPama0 = itemPama0;
	}
	public String getItemPama1()
	{
		return itemPama1;
	}
	public void setItemPama1(String itemPama1)
	{
		this.itemPama1 = itemPama1;
	}
	public String getItemPama2()
	{
		return itemPama2;
	}
	public void setItemPama2(String itemPama2)
	{
		this.itemPama2 = itemPama2;
	}
	
	
	
	
}
