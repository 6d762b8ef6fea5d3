/*
 * Serves as a plain serializable carrier for one exam item. Every value is held as a String,
 * including ones that look like counts or flags. Each getter returns exactly what its matching
 * setter last stored, or null if it was never set. No method checks, converts or derives anything,
 * so whoever fills the bean decides the formats and whoever reads it must parse numbers and flags
 * itself. No field is transient, so default Java serialization writes all of them.
 */
package com.cyrilia.penglishmobile.exam;

import java.io.Serializable;

public class XmlItemBean implements Serializable{

	/**
	 * Pinned to 1L so the JVM does not compute an ID from the class shape. A stream written before
	 * a field was added still loads, with the new field left null.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * Indexes are text, so ordering them as Strings is lexical: "10" sorts before "9" unless the
	 * caller parses them first.
	 */
	private String itemIndex;  // 题号
    private String itemOriginalIndex; // 原数据索引
    private String itemInputIndex; // 输入框位置
    private String itemInputStandard; // 输入框对应的标准答案
    private String itemId;
    /**
     * A flag kept as text rather than boolean. The bean neither limits its values nor defaults it,
     * so null means it was never set.
     */
    private String isCorrect;
    private String userAnswer;
    /**
     * This count and the total* counts are Strings. Arithmetic needs parsing:
     * Integer.parseInt("3") gives 3, while null or non-numeric text throws NumberFormatException.
     */
    private String userErrorcount;
    private String itemDisplay;
    
    private String itemContent; // 题干
    
    /**
     * There are exactly four option slots. Any slot that no setter fills stays null.
     */
    private String itemOptionA;
    private String itemOptionB;
    private String itemOptionC;
    private String itemOptionD;
    private String itemOutLine;
    private String itemStandard;
    private String itemResult;
    private String itemPoint;
    private String themeSource;
    
    /**
     * The three totals are independent. Nothing keeps them consistent, so the bean accepts
     * totalTestCount "5" alongside error and correct counts "4" and "3", which sum to 7.
     */
    private String totalErrorCount;
    private String totalCorrectCount;
    private String totalTestCount;
    private String itemPama0; // 备用选项
    private String itemPama1; // 备用选项
    private String itemPama2; // 备用选项
    private String highErrorAnswer; // 易错答案
    /**
     * No check ties this count to highErrorAnswer, so either can be set without the other.
     */
    private String highErrorAnswerCount; // 易错答案错误数量
	/**
	 * @return the highErrorAnswer
	 */
	public String getHighErrorAnswer() {
		// Getters hand back the stored reference as is and substitute no default.
		return highErrorAnswer;
	}
	/**
	 * @return the highErrorAnswerCount
	 */
	public String getHighErrorAnswerCount() {
		return highErrorAnswerCount;
	}
	/**
	 * @return the isCorrect
	 */
	public String getIsCorrect() {
		return isCorrect;
	}
	/**
	 * @return the itemContent
	 */
	public String getItemContent() {
		return itemContent;
	}
	/**
	 * @return the itemDisplay
	 */
	public String getItemDisplay() {
		return itemDisplay;
	}
	/**
	 * @return the itemId
	 */
	public String getItemId() {
		return itemId;
	}
	/**
	 * @return the itemIndex
	 */
	public String getItemIndex() {
		return itemIndex;
	}
	/**
	 * @return the itemInputIndex
	 */
	public String getItemInputIndex() {
		return itemInputIndex;
	}
	/**
	 * @return the itemInputStandard
	 */
	public String getItemInputStandard() {
		return itemInputStandard;
	}
	/**
	 * @return the itemOptionA
	 */
	public String getItemOptionA() {
		return itemOptionA;
	}
	/**
	 * @return the itemOptionB
	 */
	public String getItemOptionB() {
		return itemOptionB;
	}
	/**
	 * @return the itemOptionC
	 */
	public String getItemOptionC() {
		return itemOptionC;
	}
	/**
	 * @return the itemOptionD
	 */
	public String getItemOptionD() {
		return itemOptionD;
	}
	/**
	 * @return the itemOriginalIndex
	 */
	public String getItemOriginalIndex() {
		return itemOriginalIndex;
	}
	/**
	 * @return the itemOutLine
	 */
	public String getItemOutLine() {
		return itemOutLine;
	}
	/**
	 * @return the itemPama0
	 */
	public String getItemPama0() {
		return itemPama0;
	}
	/**
	 * @return the itemPama1
	 */
	public String getItemPama1() {
		return itemPama1;
	}
	/**
	 * @return the itemPama2
	 */
	public String getItemPama2() {
		return itemPama2;
	}
	/**
	 * @return the itemPoint
	 */
	public String getItemPoint() {
		return itemPoint;
	}
	/**
	 * @return the itemResult
	 */
	public String getItemResult() {
		return itemResult;
	}
	/**
	 * @return the itemStandard
	 */
	public String getItemStandard() {
		return itemStandard;
	}
	/**
	 * @return the themeSource
	 */
	public String getThemeSource() {
		return themeSource;
	}
	/**
	 * @return the totalCorrectCount
	 */
	public String getTotalCorrectCount() {
		return totalCorrectCount;
	}
	/**
	 * @return the totalErrorCount
	 */
	public String getTotalErrorCount() {
		return totalErrorCount;
	}
	/**
	 * @return the totalTestCount
	 */
	public String getTotalTestCount() {
		return totalTestCount;
	}
	/**
	 * @return the userAnswer
	 */
	public String getUserAnswer() {
		return userAnswer;
	}
	/**
	 * @return the userErrorcount
	 */
	public String getUserErrorcount() {
		// Bean tools that derive property names from accessors see this one as userErrorcount with
		// a lower-case c, matching the field.
		return userErrorcount;
	}
	/**
	 * @param highErrorAnswer the highErrorAnswer to set
	 */
	public void setHighErrorAnswer(String highErrorAnswer) {
		// Setters store the argument unchecked, including null or empty text, and replace any
		// earlier value.
		this.highErrorAnswer = highErrorAnswer;
	}
	/**
	 * @param highErrorAnswerCount the highErrorAnswerCount to set
	 */
	public void setHighErrorAnswerCount(String highErrorAnswerCount) {
		this.highErrorAnswerCount = highErrorAnswerCount;
	}
	/**
	 * @param isCorrect the isCorrect to set
	 */
	public void setIsCorrect(String isCorrect) {
		this.isCorrect = isCorrect;
	}
	/**
	 * @param itemContent the itemContent to set
	 */
	public void setItemContent(String itemContent) {
		this.itemContent = itemContent;
	}
	/**
	 * @param itemDisplay the itemDisplay to set
	 */
	public void setItemDisplay(String itemDisplay) {
		this.itemDisplay = itemDisplay;
	}
	/**
	 * @param itemId the itemId to set
	 */
	public void setItemId(String itemId) {
		this.itemId = itemId;
	}
	/**
	 * @param itemIndex the itemIndex to set
	 */
	public void setItemIndex(String itemIndex) {
		this.itemIndex = itemIndex;
	}
	/**
	 * @param itemInputIndex the itemInputIndex to set
	 */
	public void setItemInputIndex(String itemInputIndex) {
		this.itemInputIndex = itemInputIndex;
	}
	/**
	 * @param itemInputStandard the itemInputStandard to set
	 */
	public void setItemInputStandard(String itemInputStandard) {
		this.itemInputStandard = itemInputStandard;
	}
	/**
	 * @param itemOptionA the itemOptionA to set
	 */
	public void setItemOptionA(String itemOptionA) {
		this.itemOptionA = itemOptionA;
	}
	/**
	 * @param itemOptionB the itemOptionB to set
	 */
	public void setItemOptionB(String itemOptionB) {
		this.itemOptionB = itemOptionB;
	}
	/**
	 * @param itemOptionC the itemOptionC to set
	 */
	public void setItemOptionC(String itemOptionC) {
		this.itemOptionC = itemOptionC;
	}
	/**
	 * @param itemOptionD the itemOptionD to set
	 */
	public void setItemOptionD(String itemOptionD) {
		this.itemOptionD = itemOptionD;
	}
	/**
	 * @param itemOriginalIndex the itemOriginalIndex to set
	 */
	public void setItemOriginalIndex(String itemOriginalIndex) {
		this.itemOriginalIndex = itemOriginalIndex;
	}
	/**
	 * @param itemOutLine the itemOutLine to set
	 */
	public void setItemOutLine(String itemOutLine) {
		this.itemOutLine = itemOutLine;
	}
	/**
	 * @param itemPama0 the itemPama0 to set
	 */
	public void setItemPama0(String itemPama0) {
		this.itemPama0 = itemPama0;
	}
	/**
	 * @param itemPama1 the itemPama1 to set
	 */
	public void setItemPama1(String itemPama1) {
		this.itemPama1 = itemPama1;
	}
	/**
	 * @param itemPama2 the itemPama2 to set
	 */
	public void setItemPama2(String itemPama2) {
		this.itemPama2 = itemPama2;
	}
	/**
	 * @param itemPoint the itemPoint to set
	 */
	public void setItemPoint(String itemPoint) {
		this.itemPoint = itemPoint;
	}
	/**
	 * @param itemResult the itemResult to set
	 */
	public void setItemResult(String itemResult) {
		this.itemResult = itemResult;
	}
	/**
	 * @param itemStandard the itemStandard to set
	 */
	public void setItemStandard(String itemStandard) {
		this.itemStandard = itemStandard;
	}
	/**
	 * @param themeSource the themeSource to set
	 */
	public void setThemeSource(String themeSource) {
		this.themeSource = themeSource;
	}
	/**
	 * @param totalCorrectCount the totalCorrectCount to set
	 */
	public void setTotalCorrectCount(String totalCorrectCount) {
		this.totalCorrectCount = totalCorrectCount;
	}
	/**
	 * @param totalErrorCount the totalErrorCount to set
	 */
	public void setTotalErrorCount(String totalErrorCount) {
		this.totalErrorCount = totalErrorCount;
	}
	/**
	 * @param totalTestCount the totalTestCount to set
	 */
	public void setTotalTestCount(String totalTestCount) {
		this.totalTestCount = totalTestCount;
	}
	/**
	 * @param userAnswer the userAnswer to set
	 */
	public void setUserAnswer(String userAnswer) {
		this.userAnswer = userAnswer;
	}
	/**
	 * @param userErrorcount the userErrorcount to set
	 */
	public void setUserErrorcount(String userErrorcount) {
		// The class keeps no derived state, so setters may be called in any order and repeated
		// without side effects.
		this.userErrorcount = userErrorcount;
	}


}
