/*
 * Holds theme, exam, lastTime and errorInd values as package-private Strings with getters only,
 * plus a private isDeleted flag that alone has a setter and starts false.
 */
package com.evneto.bean;

public class WErrNoteColctBean {
	String themeTypeId;
	String themeId;
	String lastTime;
	String examId;
	String examName;
	String errorInd;
	private boolean isDeleted;
	
	public boolean isDeleted() {
		return isDeleted;
	}
	public void setDeleted(boolean isDeleted) {
		this.isDeleted = isDeleted;
	}
	public String getThemeTypeId() {
		return themeTypeId;
	}
	public String getThemeId() {
		return themeId;
	}
	public String getLastTime() {
		return lastTime;
	}
	public String getExamId() {
		return examId;
	}
	public String getExamName() {
		return examName;
	}
	public String getErrorInd() {
		return errorInd;
	}
	
}
