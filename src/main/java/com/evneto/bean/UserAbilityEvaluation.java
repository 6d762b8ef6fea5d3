/*
 * Carries one user's practice summary for a cetType as a serializable bean whose equality rests
 * only on userId. equals and hashCode apply the commons-lang builders to userId alone, and
 * toString lists every instance field by reflection. examDays has a getter but no setter, so it
 * stays null unless assigned inside the class or by reflection.
 */
package com.evneto.bean;

import java.io.Serializable;

import org.apache.commons.lang.builder.EqualsBuilder;
import org.apache.commons.lang.builder.HashCodeBuilder;
import org.apache.commons.lang.builder.ToStringBuilder;

public class UserAbilityEvaluation implements Serializable {

	private static final long serialVersionUID = 4273197364254655241L;
	
	/** user_id**/
	private Long userId;
	/** 考试类型**/
	private Integer cetType;
	/** 已使用试题总数**/
	private Integer totalItemCount;
	/** 已使用天数**/
	private Integer usedDays;
	/** 已做练习正确率**/
	private Double correctRate;
	/** 每天平均练习量**/
	private Integer itemCountPerDay;
	/** 当前题库试题错题数量**/
	private Integer errorItemCount;
	/** 收藏试题数量**/
	private Integer favCount;
	/** 已使用试题排名**/
	private Integer rankByAnsweredItem;
	/** 已使用试题正确率排名**/
	private Integer rankByCorrectRate;
	/** 笔记数**/
	private Integer noteCount;
	/** 距考试天数**/
	private Integer examDays;

	public Long getUserId() {
		return userId;
	}
	public void setUserId(Long userId) {
		this.userId = userId;
	}
	public Integer getCetType() {
		return cetType;
	}
	public void setCetType(Integer cetType) {
		this.cetType = cetType;
	}
	public Integer getTotalItemCount() {
		return totalItemCount;
	}
	public void setTotalItemCount(Integer totalItemCount) {
		this.totalItemCount = totalItemCount;
	}
	public Integer getExamDays() {
		return examDays;
	}
	public Integer getUsedDays() {
		return usedDays;
	}
	public void setUsedDays(Integer usedDays) {
		this.usedDays = usedDays;
	}
	/**
	 * correctRate is a Double and itemCountPerDay an Integer; nothing here derives them from
	 * totalItemCount and usedDays, so the values may disagree.
	 */
	public Double getCorrectRate() {
		return correctRate;
	}
	public void setCorrectRate(Double correctRate) {
		this.correctRate = correctRate;
	}
	public Integer getItemCountPerDay() {
		return itemCountPerDay;
	}
	public void setItemCountPerDay(Integer itemCountPerDay) {
		this.itemCountPerDay = itemCountPerDay;
	}
	public Integer getErrorItemCount() {
		return errorItemCount;
	}
	public void setErrorItemCount(Integer errorItemCount) {
		this.errorItemCount = errorItemCount;
	}
	public Integer getFavCount() {
		return favCount;
	}
	public void setFavCount(Integer favCount) {
		this.favCount = favCount;
	}
	public Integer getRankByAnsweredItem() {
		return rankByAnsweredItem;
	}
	public void setRankByAnsweredItem(Integer rankByAnsweredItem) {
		this.rankByAnsweredItem = rankByAnsweredItem;
	}
	public Integer getRankByCorrectRate() {
		return rankByCorrectRate;
	}
	public void setRankByCorrectRate(Integer rankByCorrectRate) {
		this.rankByCorrectRate = rankByCorrectRate;
	}
	public Integer getNoteCount() {
		return noteCount;
	}
	public void setNoteCount(Integer noteCount) {
		this.noteCount = noteCount;
	}
	
	/**
	 * reflectionToString skips static fields, so serialVersionUID is not printed, while null
	 * fields appear as <null>.
	 */
	@Override
    public String toString() {
        return ToStringBuilder.reflectionToString(this);
    }
	
    /**
     * Two evaluations with the same userId but different cetType compare equal, so a HashSet keeps
     * only one of them; two beans with null userId are also equal.
     */
    @Override
    public boolean equals(Object other) {
        if ( this == other ) return true;
        if ( !(other instanceof UserAbilityEvaluation) ) return false;
        UserAbilityEvaluation castOther = (UserAbilityEvaluation) other;
        return new EqualsBuilder()
            .append(this.getUserId(), castOther.getUserId())
            .isEquals();
    }
    
    /**
     * Matches equals: with HashCodeBuilder's start of 17 and multiplier 37, a null userId gives
     * 629 and a userId of 42 gives 629 + 42 = 671.
     */
    @Override
    public int hashCode() {
        return new HashCodeBuilder()
            .append(getUserId())
            .toHashCode();
    }
	
}
