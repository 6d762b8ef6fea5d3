/*
 * Represents one vocabulary entry: the word, its Chinese explanation, exam-specific explanations
 * and flags, audio URLs, frequency counts, and lists of phonetics, usages, options and example
 * sentences. Identity rests on id alone, so equals and hashCode agree with each other but ignore
 * every other field. The list fields start empty and are handed out and replaced directly, so
 * callers share the same list objects as the Word.
 */
package com.evneto.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class Word implements Serializable {
    /**
     * Fixed so that serialized Word instances stay readable across builds as long as the fields
     * remain compatible.
     */
    private static final long serialVersionUID = 8177653037815743444L;

    /** id */
    private Long id;

    /** 单词名称 */
    private String word;

    /** 中文释义 */
    private String explain;

    /** 该单词在一个单元中出现的次数 */
    private Integer usedNum;

    /** 词类型 */
    private Integer wordType;

    /** 子词类型 */
    private Integer subType;

    /** 备用标识 */
    private Integer status;

    private String content;

    private String enAudioUrl;

    private String ukAudioUrl;

    private String cet6Explain;

    private String gaokaoExplain;

    private String kaoyanExplain;

    private Integer isCet4;

    private Integer isCet6;

    private Integer isGaokao;

    private Integer isKaoyan;

    private Integer freq;

    /** 词频 */
    private Integer docFreq;

    /**
     * Starts as an empty list so a fresh Word can be appended to without a null check; the setter
     * can still replace it with null.
     */
    private List<String> phoneticses = new ArrayList<String>();

    // usages
    private List<Map> usages = new ArrayList<Map>();

    // options
    private List<String> options = new ArrayList<String>();

    private List<Sentence> sentences = new ArrayList<Sentence>();

    public Word() {
    }

    /**
     * Fills the descriptive fields only; id stays null, every other scalar field is null and the
     * lists stay empty until set.
     */
    public Word(String word, String explain, Integer usedNum, Integer wordType, Integer subType, Integer status) {
        this.word = word;
        this.explain = explain;
        this.usedNum = usedNum;
        this.wordType = wordType;
        this.subType = subType;
        this.status = status;
    }

    /**
     * Two Words with the same id are equal even if their text differs, e.g. id 5 with word a and
     * id 5 with word b. Two Words whose id is still null also compare equal, since EqualsBuilder
     * treats two nulls as equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;

        if (!(obj instanceof Word))
            return false;

        Word other = (Word) obj;

        // id 相同即为同一记录
        return new EqualsBuilder().append(this.getId(), other.getId()).isEquals();
    }

    public String getCet6Explain() {
        return cet6Explain;
    }

    public String getContent() {
        return content;
    }

    public Integer getDocFreq() {
        return docFreq;
    }

    public String getEnAudioUrl() {
        return enAudioUrl;
    }

    public String getExplain() {
        return explain;
    }

    public Integer getFreq() {
        return freq;
    }

    public String getGaokaoExplain() {
        return gaokaoExplain;
    }

    public Long getId() {
        return this.id;
    }

    public Integer getIsCet4() {
        return isCet4;
    }

    public Integer getIsCet6() {
        return isCet6;
    }

    public Integer getIsGaokao() {
        return isGaokao;
    }

    public Integer getIsKaoyan() {
        return isKaoyan;
    }

    public String getKaoyanExplain() {
        return kaoyanExplain;
    }

    /**
     * Returns the live list rather than a copy, so adding to it changes this Word.
     */
    public List<String> getOptions() {
        return options;
    }

    public List<String> getPhoneticses() {
        return phoneticses;
    }

    public List<Sentence> getSentences() {
        return sentences;
    }

    public Integer getStatus() {
        return this.status;
    }

    public Integer getSubType() {
        return this.subType;
    }

    public String getUkAudioUrl() {
        return ukAudioUrl;
    }

    /**
     * Each usage is a raw Map with no typed keys, so callers must agree on the entries it holds.
     */
    public List<Map> getUsages() {
        return usages;
    }

    public Integer getUsedNum() {
        return this.usedNum;
    }

    public String getWord() {
        return this.word;
    }

    public Integer getWordType() {
        return this.wordType;
    }

    /**
     * Built from id only to match equals; a null id gives the same fixed hash for every unsaved
     * Word, so such Words collapse to one entry in a HashSet.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder().append(this.getId()).toHashCode();
    }

    public void setCet6Explain(String cet6Explain) {
        this.cet6Explain = cet6Explain;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setDocFreq(Integer docFreq) {
        this.docFreq = docFreq;
    }

    public void setEnAudioUrl(String enAudioUrl) {
        this.enAudioUrl = enAudioUrl;
    }

    public void setExplain(String explain) {
        this.explain = explain;
    }

    public void setFreq(Integer freq) {
        this.freq = freq;
    }

    public void setGaokaoExplain(String gaokaoExplain) {
        this.gaokaoExplain = gaokaoExplain;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public void setIsCet4(Integer isCet4) {
        this.isCet4 = isCet4;
    }

    public void setIsCet6(Integer isCet6) {
        this.isCet6 = isCet6;
    }

    public void setIsGaokao(Integer isGaokao) {
        this.isGaokao = isGaokao;
    }

    public void setIsKaoyan(Integer isKaoyan) {
        this.isKaoyan = isKaoyan;
    }

    public void setKaoyanExplain(String kaoyanExplain) {
        this.kaoyanExplain = kaoyanExplain;
    }

    /**
     * Stores the given list itself, so later changes by the caller show through, and null replaces
     * the empty default.
     */
    public void setOptions(List<String> options) {
        this.options = options;
    }

    public void setPhoneticses(List<String> phoneticses) {
        this.phoneticses = phoneticses;
    }

    public void setSentences(List<Sentence> sentences) {
        this.sentences = sentences;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    public void setSubType(Integer subType) {
        this.subType = subType;
    }

    public void setUkAudioUrl(String ukAudioUrl) {
        this.ukAudioUrl = ukAudioUrl;
    }

    public void setUsages(List<Map> usages) {
        this.usages = usages;
    }

    public void setUsedNum(Integer usedNum) {
        this.usedNum = usedNum;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public void setWordType(Integer wordType) {
        this.wordType = wordType;
    }

    /**
     * Prints only id, word, explain and freq, leaving the other fields out of logs.
     */
    @Override
    public String toString() {
        return new ToStringBuilder(this).append("id", this.getId()).append("word", this.getWord()).append("explain", this.getExplain())
                .append("freq", this.getFreq()).toString();
    }

}
