/*
 * Holds one sentence record as a serializable bean whose identity is the id: equals and hashCode
 * look only at id through the commons-lang builders, while toString prints just id, Purpose and
 * AudioUrl. Neither constructor assigns id, so it stays null until setId runs.
 */
package com.evneto.bean;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class Sentence implements Serializable {

	private static final long serialVersionUID = 824748389693541166L;

	private Long id;
	
	private String sent;
	
	private Double diffRate;
	
	private String source;
	
	private String hashValue;
	
	private Integer usedNum;
	
	private Integer sentType;
	
	private Integer status;
	
	private String translation;
	
	private Integer wordSize;
	
	private String audioUrl;
	
	private Integer purpose;

	/**
	 * Fills seven fields; id, translation, wordSize, audioUrl and purpose stay null until their
	 * setters are called.
	 */
	public Sentence(String sent, Double diffRate, String source,
			String hashValue, Integer usedNum, Integer sentType, Integer status) {
		super();
		this.sent = sent;
		this.diffRate = diffRate;
		this.source = source;
		this.hashValue = hashValue;
		this.usedNum = usedNum;
		this.sentType = sentType;
		this.status = status;
	}

	public Sentence() {
		super();
	}

	public Long getId() {
		return id;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public String getSent() {
		return sent;
	}

	public void setSent(String sent) {
		this.sent = sent;
	}

	public Double getDiffRate() {
		return diffRate;
	}

	public void setDiffRate(Double diffRate) {
		this.diffRate = diffRate;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
	}

	public String getHashValue() {
		return hashValue;
	}

	public void setHashValue(String hashValue) {
		this.hashValue = hashValue;
	}

	public Integer getUsedNum() {
		return usedNum;
	}

	public void setUsedNum(Integer usedNum) {
		this.usedNum = usedNum;
	}

	public Integer getSentType() {
		return sentType;
	}

	public void setSentType(Integer sentType) {
		this.sentType = sentType;
	}

	public Integer getStatus() {
		return status;
	}

	public void setStatus(Integer status) {
		this.status = status;
	}

	public String getTranslation() {
		return translation;
	}

	public void setTranslation(String translation) {
		this.translation = translation;
	}

	public Integer getWordSize() {
		return wordSize;
	}

	public void setWordSize(Integer wordSize) {
		this.wordSize = wordSize;
	}

	public String getAudioUrl() {
		return audioUrl;
	}

	public void setAudioUrl(String audioUrl) {
		this.audioUrl = audioUrl;
	}

	public Integer getPurpose() {
		return purpose;
	}

	public void setPurpose(Integer purpose) {
		this.purpose = purpose;
	}

	@Override
	public String toString() {
		return new ToStringBuilder(this).append("id", getId())
				.append("Purpose", getPurpose())
				.append("AudioUrl", getAudioUrl())
				.toString();
	}
	
    /**
     * Two sentences with null ids compare equal whatever their text, because EqualsBuilder treats
     * two nulls as equal; so two beans built by the seven-argument constructor with different sent
     * values are equal until ids are assigned.
     */
    @Override
    public boolean equals(Object other) {
        if ( this == other ) return true;
        if ( !(other instanceof Sentence) ) return false;
        Sentence castOther = (Sentence) other;
        return new EqualsBuilder()
            .append(this.getId(), castOther.getId())
            .isEquals();
    }
    
    /**
     * HashCodeBuilder starts at 17 and multiplies by 37 per appended value, so a null id gives 17
     * × 37 = 629 and an id of 5 gives 629 + 5 = 634. Setting the id after the bean is put in a
     * HashSet changes this value, and the set may then fail to find it.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder()
            .append(getId())
            .toHashCode();
    }
}
