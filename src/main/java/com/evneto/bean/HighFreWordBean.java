/*
 * Plain holder pairing a word with an uppercase letter string, both set and read only through its
 * accessors.
 */
package com.evneto.bean;

/**
 * 高频词
 */
public class HighFreWordBean {
    private String alpha;// 大写字母
    private String word;// 单词

    public String getAlpha() {
	return alpha;
    }

    public String getWord() {
	return word;
    }

    public void setAlpha(String alpha) {
	this.alpha = alpha;
    }

    public void setWord(String word) {
	this.word = word;
    }
}
