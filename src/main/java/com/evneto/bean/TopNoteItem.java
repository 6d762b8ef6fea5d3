/*
 * One row of the note ranking, built from a JSON row by StatRankCallback.page through GsonUtils;
 * it has getters only, so that parsing fills its fields.
 */
package com.evneto.bean;

import java.io.Serializable;

/**
 * 笔记排行的一行 (reportView/topNote)。
 */
public class TopNoteItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private Long itemId;
	private String title;
	private Integer sumNoteCount;
	private String cetType;

	public Long getItemId() {
		return itemId;
	}
	public String getTitle() {
		return title;
	}
	public Integer getSumNoteCount() {
		return sumNoteCount;
	}
	public String getCetType() {
		return cetType;
	}
}
