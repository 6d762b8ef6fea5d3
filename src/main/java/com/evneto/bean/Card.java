/*
 * Holds one card's data as a mutable, serializable bean: its number and id, creation, begin and
 * end dates, status and type, product and activity codes, login fields and a token. Three
 * constructors fill different subsets of fields. Every field can be read or replaced later through
 * its getter and setter, with no checks on values or on how the dates relate.
 */
package com.evneto.bean;

import java.util.Date;

/**
 * No serialVersionUID is declared, so the JVM computes one from the class shape, and adding or
 * changing a field makes older serialized Cards unreadable.
 */
public class Card implements java.io.Serializable {
	private String cardNo;
	/**
	 * Date is mutable, and neither the constructors nor the accessors copy it, so the card and its
	 * callers share the same Date objects for crtDate, beginDate and endDate.
	 */
	private Date crtDate;
	private String status;
	private Date beginDate;
	private Date endDate;
	private String cardType;
	private String activityCode;
	/**
	 * Boxed types here and for cardId let null mean the value was never set, which a primitive
	 * could not express.
	 */
	private Integer productId;
	private String passwd;
	private String loginName;
	private String userPwd;
	private Long cardId;
	/**
	 * Double, so values are inexact binary fractions.
	 */
	private Double token;
	private String otherOrgId;

	// Constructors

	/** default constructor */
	public Card() {
	}

	/** full constructor */
	public Card(String cardNo, String passwd, String loginName,
			String userPwd, Double token, Date crtDate, String status,
			Date beginDate, Date endDate, String cardType, Integer productId) {
		// The full constructor leaves cardId, activityCode and otherOrgId null.
		this.cardNo = cardNo;
		this.passwd = passwd;
		this.loginName = loginName;
		this.userPwd = userPwd;
		this.token = token;
		this.crtDate = crtDate;
		this.status = status;
		this.cardType = cardType;
		this.beginDate = beginDate;
		this.endDate = endDate;
		this.productId = productId;
	}

	/**
	 * Sets only cardId. Every other field stays null.
	 */
	public Card(Long cardId) {
		// A card built this way holds only its id, so getCardNo and every other getter return null
		// until a setter runs.
		this.cardId = cardId;
	}

	/**
	 * Sets only cardNo. Every other field stays null.
	 */
	public Card(String cardNo) {
		this.cardNo = cardNo;
	}

	public String getActivityCode() {
		return activityCode;
	}

	public Date getBeginDate() {
		return beginDate;
	}

	public Long getCardId() {
		return this.cardId;
	}

	public String getCardNo() {
		return this.cardNo;
	}

	public String getCardType() {
		return this.cardType;
	}

	public Date getCrtDate() {
		return this.crtDate;
	}

	public Date getEndDate() {
		return endDate;
	}
	public String getLoginName() {
		return this.loginName;
	}

	public String getOtherOrgId() {
		return otherOrgId;
	}

	public String getPasswd() {
		return this.passwd;
	}

	public Integer getProductId() {
		return productId;
	}

	public String getStatus() {
		return this.status;
	}

	public Double getToken() {
		return this.token;
	}

	public String getUserPwd() {
		return userPwd;
	}

	public void setActivityCode(String activityCode) {
		this.activityCode = activityCode;
	}

	public void setBeginDate(Date beginDate) {
		this.beginDate = beginDate;
	}

	/**
	 * Replaces the id without touching cardNo, so the two identifiers are not kept in step by this
	 * class.
	 */
	public void setCardId(Long cardId) {
		this.cardId = cardId;
	}

	public void setCardNo(String cardNo) {
		this.cardNo = cardNo;
	}

	public void setCardType(String cardType) {
		this.cardType = cardType;
	}

	public void setCrtDate(Date crtDate) {
		this.crtDate = crtDate;
	}

	public void setEndDate(Date endDate) {
		this.endDate = endDate;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public void setOtherOrgId(String otherOrgId) {
		this.otherOrgId = otherOrgId;
	}

	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}

	public void setProductId(Integer productId) {
		this.productId = productId;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	/**
	 * Accepts null, which the boxed token field stores as is.
	 */
	public void setToken(Double token) {
		this.token = token;
	}

	public void setUserPwd(String userPwd) {
		this.userPwd = userPwd;
	}
}
