/*
 * Carries one vocabulary word with its correct meaning, test options, example sentences, two
 * pronunciation audio URLs and a graped flag. Only word and graped can be set from outside; the
 * other fields have getters alone, and graped has no getter.
 */
package com.evneto.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 词汇提升的单词 (loadWord / loadWordTest / highPreqWordTest 的返回项)。
 * options 是测试时的四个释义, explain 是正确释义。
 */
public class WordsBean implements Serializable {
	private static final long serialVersionUID = 1L;
	private Long id;
	private String word;
	private String explain;
	private List<String> options;
	private List<Sentence> sentences;
	private String enAudioUrl;
	private String ukAudioUrl;
	private boolean graped;

	public Long getId() {
		return id;
	}
	public String getWord() {
		return word;
	}
	public void setWord(String word) {
		this.word = word;
	}
	public String getExplain() {
		return explain;
	}
	public List<String> getOptions() {
		return options;
	}
	public List<Sentence> getSentences() {
		return sentences;
	}
	public String getEnAudioUrl() {
		return enAudioUrl;
	}
	public String getUkAudioUrl() {
		return ukAudioUrl;
	}
	public void setGraped(boolean graped) {
		this.graped = graped;
	}
}
