/*
 * One row of the error ranking, built from a JSON row by StatRankCallback.page through GsonUtils;
 * it has getters only, so that parsing fills its fields.
 */
package com.evneto.bean;

import java.io.Serializable;

/**
 * 错题排行的一行 (reportView/topError)。
 */
public class TopErrorItem implements Serializable {
	private static final long serialVersionUID = 1L;
	private Long itemId;
	private String title;
	private Integer sumErrorCount;
	private String cetType;

	public Long getItemId() {
		return itemId;
	}
	public String getTitle() {
		return title;
	}
	public Integer getSumErrorCount() {
		return sumErrorCount;
	}
	public String getCetType() {
		return cetType;
	}
}
