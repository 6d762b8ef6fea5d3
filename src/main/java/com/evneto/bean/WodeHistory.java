/*
 * Holds STUDENT_REC_ID, NAME, counts, FINISH_TIME and EXAM_TYPE as package-private Strings with
 * getters, plus an isDelete flag that alone has a setter and starts false; arithmetic on
 * ITEM_COUNT or COR_ITEM_COUNT needs parsing first.
 */
package com.evneto.bean;

public class WodeHistory {
	String STUDENT_REC_ID;
	String NAME;
	String ITEM_COUNT;
	String FINISH_TIME;
	String EXAM_TYPE;
	String COR_ITEM_COUNT;
	boolean isDelete;
	public boolean isDelete() {
		return isDelete;
	}
	public void setDelete(boolean isDelete) {
		this.isDelete = isDelete;
	}
	public String getSTUDENT_REC_ID() {
		return STUDENT_REC_ID;
	}
	public String getNAME() {
		return NAME;
	}
	public String getITEM_COUNT() {
		return ITEM_COUNT;
	}
	public String getFINISH_TIME() {
		return FINISH_TIME;
	}
	public String getEXAM_TYPE() {
		return EXAM_TYPE;
	}
	public String getCOR_ITEM_COUNT() {
		return COR_ITEM_COUNT;
	}
	
	
}
