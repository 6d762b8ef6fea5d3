/*
 * Carries one user's activity figures as a serializable bean of getter and setter pairs: identity
 * and userType, useDays, login count, overall item count and correct rate, and per-category cet4
 * and cet6 counts. Every field starts null, and nothing here computes or checks one figure from
 * others, so the class only carries values from whoever fills it to whoever reads it.
 */
package com.evneto.bean;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * No equals or hashCode override, so two beans for the same userId are distinct keys in a HashMap
 * or HashSet.
 */
public class TopUserStat implements Serializable {

	private static final long serialVersionUID = 5315510614076268816L;
	/**用户id*/
	private Long userId;
	/**用户名称*/
	private String userName;
	/**用户类型*/
	private String userType;
	/**用户统计天数*/
	private BigDecimal useDays;
	/**用户登录次数*/
	private Integer loginCout;
	/**用户练习总量*/
	private Integer testItemCount;
	/**用户练习正确率*/
	private BigDecimal testCorrectRate;
	/**四级真题*/
	private Integer cet4ZtCount;
	/**四级专项*/
	private Integer cet4ZxCount;
	/**四级词汇*/
	private Integer cet4CcCount;
	/**六级真题*/
	private Integer cet6ZtCount;
	/**六级专项*/
	private Integer cet6ZxCount;
	/**六级词汇*/
	private Integer cet6CcCount;
	/**四级高级词汇*/
	private Integer cet4AdvWordCount;
	/**六级高级词汇*/
	private Integer cet6AdvWordCount;
	/**四级练习总量*/
	private Integer cet4ItemCount;
	/**六级练习总量*/
	private Integer cet6ItemCount;
	
	public Long getUserId() {
		return userId;
	}
	public void setUserId(Long userId) {
		this.userId = userId;
	}
	public String getUserName() {
		return userName;
	}
	public void setUserName(String userName) {
		this.userName = userName;
	}
	public String getUserType() {
		return userType;
	}
	public void setUserType(String userType) {
		this.userType = userType;
	}
	/**
	 * useDays is a BigDecimal while loginCout and the item counts are Integer, so a fractional
	 * days value such as 12.5 is held exactly.
	 */
	public BigDecimal getUseDays() {
		return useDays;
	}
	public void setUseDays(BigDecimal useDays) {
		this.useDays = useDays;
	}
	public Integer getLoginCout() {
		return loginCout;
	}
	public void setLoginCout(Integer loginCout) {
		this.loginCout = loginCout;
	}
	/**
	 * Not derived from cet4ItemCount plus cet6ItemCount; unboxing it while null in arithmetic
	 * throws NullPointerException.
	 */
	public Integer getTestItemCount() {
		return testItemCount;
	}
	public void setTestItemCount(Integer testItemCount) {
		this.testItemCount = testItemCount;
	}
	/**
	 * BigDecimal equality also compares scale, so compare rates with compareTo: 0.8 and 0.80 are
	 * unequal by equals, but compareTo returns 0.
	 */
	public BigDecimal getTestCorrectRate() {
		return testCorrectRate;
	}
	public void setTestCorrectRate(BigDecimal testCorrectRate) {
		this.testCorrectRate = testCorrectRate;
	}
	public Integer getCet4ZtCount() {
		return cet4ZtCount;
	}
	public void setCet4ZtCount(Integer cet4ZtCount) {
		this.cet4ZtCount = cet4ZtCount;
	}
	public Integer getCet4ZxCount() {
		return cet4ZxCount;
	}
	public void setCet4ZxCount(Integer cet4ZxCount) {
		this.cet4ZxCount = cet4ZxCount;
	}
	public Integer getCet4CcCount() {
		return cet4CcCount;
	}
	public void setCet4CcCount(Integer cet4CcCount) {
		this.cet4CcCount = cet4CcCount;
	}
	public Integer getCet6ZtCount() {
		return cet6ZtCount;
	}
	public void setCet6ZtCount(Integer cet6ZtCount) {
		this.cet6ZtCount = cet6ZtCount;
	}
	public Integer getCet6ZxCount() {
		return cet6ZxCount;
	}
	public void setCet6ZxCount(Integer cet6ZxCount) {
		this.cet6ZxCount = cet6ZxCount;
	}
	public Integer getCet6CcCount() {
		return cet6CcCount;
	}
	public void setCet6CcCount(Integer cet6CcCount) {
		this.cet6CcCount = cet6CcCount;
	}
	public Integer getCet4AdvWordCount() {
		return cet4AdvWordCount;
	}
	public void setCet4AdvWordCount(Integer cet4AdvWordCount) {
		this.cet4AdvWordCount = cet4AdvWordCount;
	}
	public Integer getCet6AdvWordCount() {
		return cet6AdvWordCount;
	}
	public void setCet6AdvWordCount(Integer cet6AdvWordCount) {
		this.cet6AdvWordCount = cet6AdvWordCount;
	}
	/**
	 * Stored independently of cet4ZtCount, cet4ZxCount, cet4CcCount and cet4AdvWordCount; this
	 * class never sums them, so the total may differ from their sum.
	 */
	public Integer getCet4ItemCount() {
		return cet4ItemCount;
	}
	public void setCet4ItemCount(Integer cet4ItemCount) {
		this.cet4ItemCount = cet4ItemCount;
	}
	public Integer getCet6ItemCount() {
		return cet6ItemCount;
	}
	public void setCet6ItemCount(Integer cet6ItemCount) {
		this.cet6ItemCount = cet6ItemCount;
	}
	
	
}
