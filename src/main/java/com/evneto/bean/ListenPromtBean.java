/*
 * No setter or constructor assigns the fields, so they stay null unless filled by reflection, as
 * Gson does.
 */
package com.evneto.bean;

/**
 * 听力提升的句子 (loadListen 的返回项)。
 */
public class ListenPromtBean {
	private String id;
	private String audioUrl;

	public String getId() {
		return id;
	}
	public String getAudioUrl() {
		return audioUrl;
	}
}
