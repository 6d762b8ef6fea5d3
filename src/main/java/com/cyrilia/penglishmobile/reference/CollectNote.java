/*
 * Holds one row of a reference list as plain strings; the callbacks fill it and the list adapters
 * read it. Which fields are set depends on the list. PageLoadCallback sets the note, theme, name
 * and time. WrongListCallback sets the theme, name, item count and time. A practice record uses
 * the record, exam type and both counts. Fields that a list does not fill stay null.
 */
package com.cyrilia.penglishmobile.reference;

/**
 * A row of the reference lists: a favourite (its note and theme), a theme of the error book (its
 * theme and count of wrong items) or a practice record (its exam, record, type and counts); each
 * with its name and time (milliseconds).
 */
public class CollectNote {
	private String noteId;
	private String themeId;
	private String examId;
	private String recordId;
	private String examType;
	private String name;
	/**
	 * Milliseconds as text. CollectListAdapter.time formats it, or returns it unchanged when it is
	 * not a number.
	 */
	private String finishTime;
	/**
	 * Kept as text. ListItemClickListener parses it with Integer.parseInt, so for the error book
	 * it must hold a whole number.
	 */
	private String itemCount;
	private String correctItemCount;

	public String getNoteId() {
		return noteId;
	}

	public void setNoteId(String noteId) {
		this.noteId = noteId;
	}

	public String getThemeId() {
		return themeId;
	}

	public void setThemeId(String themeId) {
		this.themeId = themeId;
	}

	public void setExamId(String examId) {
		this.examId = examId;
	}

	public String getRecordId() {
		return recordId;
	}

	public void setRecordId(String recordId) {
		this.recordId = recordId;
	}

	public String getExamType() {
		return examType;
	}

	public void setExamType(String examType) {
		this.examType = examType;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getFinishTime() {
		return finishTime;
	}

	public void setFinishTime(String finishTime) {
		this.finishTime = finishTime;
	}

	public String getItemCount() {
		return itemCount;
	}

	public void setItemCount(String itemCount) {
		this.itemCount = itemCount;
	}

	public String getCorrectItemCount() {
		return correctItemCount;
	}

	public void setCorrectItemCount(String correctItemCount) {
		this.correctItemCount = correctItemCount;
	}
}
