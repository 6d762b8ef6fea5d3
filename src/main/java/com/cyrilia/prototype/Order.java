/*
 * Serializable record of one payment order. It holds ids for the order, product, price, card, user
 * and ctId, several Double amounts, string codes for type, stage, status and payment channel, an
 * Integer source, callback URLs and two related sets. The public constants supply the code values
 * in the groups named by the existing comments, but nothing in the class checks that a field holds
 * one of them. Every accessor simply reads or writes its field. The full constructor fills the
 * core fields, and the rest, such as payFrom, clientIp and notifyUrl, are set only through
 * setters.
 */
package com.cyrilia.prototype;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class Order implements java.io.Serializable {

	// Fields

	private static final long serialVersionUID = -4532051918371402910L;
	// 订单类型
	public static final String ORDER_TYPE_RECHARGE = "0";
	/**
	 * These codes are Strings, as is orderType, so a match needs equals, because == compares
	 * references.
	 */
	public static final String ORDER_TYPE_BUY = "1";
	public static final String ORDER_TYPE_RENEW = "2";

	// 交易状态
	public static final String STATUS_OF_SUCCESS = "1";
	public static final String STATUS_OF_STOP = "2";
	public static final String STATUS_OF_CANCLE = "3";
	public static final String STATUS_OF_DEATH = "4";

	// 支付阶段
	public static final String STAGE_OF_ORDER = "1";
	public static final String STAGE_OF_PAY = "2";
	public static final String STAGE_OF_PAYSUC = "3";
	public static final String STAGE_OF_FAPIAO = "4";
	/**
	 * Stage codes are not contiguous: no constant uses "5" to "7", and STAGE_OF_UNPAY "8" is
	 * declared after this "9". Stages therefore cannot be ranked by their order of declaration.
	 */
	public static final String STAGE_OF_DEATH = "9";
	public static final String STAGE_OF_UNPAY = "8";

	// 支付渠道
	public static final String PAY_TYPE_CASH = "1";
	public static final String PAY_TYPE_TOKEN = "2";
	public static final String PAY_TYPE_CT = "3";
	public static final String PAY_TYPE_ZFB = "4";
	public static final String PAY_TYPE_CFT = "5";
	public static final String PAY_TYPE_KQ = "6";

	// payform 支付来源
	public static final Integer PAY_FROM_WEB = 1;
	/**
	 * Unlike the other groups, these are Integer objects, matching the Integer payFrom field.
	 * Comparing them with equals avoids relying on boxed identity.
	 */
	public static final Integer PAY_FROM_ANDROID = 2;
	public static final Integer PAY_FROM_IOS = 3;

	// Fields

	private Long orderId;
	private Integer productId;
	private Long priceId;
	/**
	 * Amounts are boxed Doubles. Nothing here relates totalAmt and allAmt to the token, cash and
	 * other parts, and binary floating point can make their sums differ from exact decimal totals.
	 */
	private Double totalAmt;
	private Double tokenAmt;
	private Double cashAmt;
	private Double otherAmt;
	private String stage;
	private String status;
	private String payType;
	private Date crtDate;
	private Integer ctId;
	private String orderType;
	private Long cardId;
	private Long userId;
	private String description;
	private String clientIp;
	private Double allAmt;
	private String cardPoint;
	private Long totalSale;
	private Integer payFrom; // 支付来源
	private String notifyUrl;
	private String returnUrl;
	private Long sCount;

	// Constructors

	/** default constructor */
	public Order() {
	}

	/** minimum */
	public Order(Long orderId) {
		// Only orderId is set; the sets keep their empty defaults and every other field stays
		// null.
		this.orderId = orderId;
	}

	/** full constructor */
	public Order(Long orderId, Integer productId, Long priceId,
			String payType, Double totalAmt, Double tokenAmt, Double cashAmt,
			Double otherAmt, String stage, String status, Date crtDate,
			Integer ctId, String orderType, Long userId,
			Set orderRecs, Set paies) {
		// Field initializers run before this body, so orderRecs and paies start as empty HashSets
		// and are then replaced by the arguments, which may be null. allAmt, cardId, payFrom, the
		// URLs and the other later fields are not taken here and stay null.
		this.orderId = orderId;
		this.productId = productId;
		this.priceId = priceId;
		this.payType = payType;
		this.totalAmt = totalAmt;
		this.tokenAmt = tokenAmt;
		this.cashAmt = cashAmt;
		this.otherAmt = otherAmt;
		this.stage = stage;
		this.status = status;
		this.crtDate = crtDate;
		this.ctId = ctId;
		this.orderType = orderType;
		this.userId = userId;
		this.orderRecs = orderRecs;
		this.paies = paies;
	}

	/**
	 * Declared after the constructors, but still part of every instance; like most fields here it
	 * starts null.
	 */
	private String bankName;

	private String screendisplayName;

	private String createUser;

	public Double getAllAmt() {
		return allAmt;
	}

	public String getBankName() {
		return bankName;
	}

	public Long getCardId() {
		return cardId;
	}

	public String getCardPoint() {
		return cardPoint;
	}

	public Double getCashAmt() {
		return cashAmt;
	}

	public String getClientIp() {
		return clientIp;
	}

	public String getCreateUser() {
		return createUser;
	}

	public Date getCrtDate() {
		return this.crtDate;
	}

	public Integer getCtId() {
		return this.ctId;
	}

	public String getDescription() {
		return description;
	}

	public Integer getGoodsCnt() {
		return goodsCnt;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public Long getOrderId() {
		return this.orderId;
	}

	/**
	 * Returns the internal set itself, so changes made through it change this order.
	 */
	public Set getOrderRecs() {
		return orderRecs;
	}

	public String getOrderType() {
		return this.orderType;
	}

	public Double getOtherAmt() {
		return this.otherAmt;
	}

	/**
	 * As with getOrderRecs, the live internal set is returned.
	 */
	public Set getPaies() {
		return paies;
	}

	public Integer getPayFrom() {
		return payFrom;
	}

	public String getPayType() {
		return this.payType;
	}

	public Long getPriceId() {
		return this.priceId;
	}

	public Integer getProductId() {
		return this.productId;
	}

	public String getReturnUrl() {
		return returnUrl;
	}

	public String getScreendisplayName() {
		return screendisplayName;
	}

	public String getStage() {
		return this.stage;
	}

	public String getStatus() {
		return this.status;
	}

	public Double getTokenAmt() {
		return this.tokenAmt;
	}

	public Double getTotalAmt() {
		return this.totalAmt;
	}

	public Long getTotalSale() {
		return totalSale;
	}

	public Long getUserId() {
		return this.userId;
	}

	/**
	 * Bean introspection maps getsCount and setsCount to a property named sCount, matching the
	 * field.
	 */
	public Long getsCount() {
		return sCount;
	}

	public void setAllAmt(Double allAmt) {
		this.allAmt = allAmt;
	}

	public void setBankName(String bankName) {
		this.bankName = bankName;
	}

	public void setCardId(Long cardId) {
		this.cardId = cardId;
	}

	public void setCardPoint(String cardPoint) {
		this.cardPoint = cardPoint;
	}

	public void setCashAmt(Double cashAmt) {
		this.cashAmt = cashAmt;
	}

	public void setClientIp(String clientIp) {
		this.clientIp = clientIp;
	}

	public void setCreateUser(String createUser) {
		this.createUser = createUser;
	}

	public void setCrtDate(Date crtDate) {
		this.crtDate = crtDate;
	}

	public void setCtId(Integer ctId) {
		this.ctId = ctId;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setGoodsCnt(Integer goodsCnt) {
		this.goodsCnt = goodsCnt;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public void setOrderId(Long orderId) {
		this.orderId = orderId;
	}

	/**
	 * Replaces the set reference outright, null included, so the empty default is lost.
	 */
	public void setOrderRecs(Set orderRecs) {
		this.orderRecs = orderRecs;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public void setOtherAmt(Double otherAmt) {
		this.otherAmt = otherAmt;
	}

	public void setPaies(Set paies) {
		this.paies = paies;
	}

	public void setPayFrom(Integer payFrom) {
		this.payFrom = payFrom;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public void setPriceId(Long priceId) {
		this.priceId = priceId;
	}

	public void setProductId(Integer productId) {
		this.productId = productId;
	}

	public void setReturnUrl(String returnUrl) {
		this.returnUrl = returnUrl;
	}

	public void setScreendisplayName(String screendisplayName) {
		this.screendisplayName = screendisplayName;
	}

	public void setStage(String stage) {
		this.stage = stage;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setTokenAmt(Double tokenAmt) {
		this.tokenAmt = tokenAmt;
	}

	public void setTotalAmt(Double totalAmt) {
		this.totalAmt = totalAmt;
	}

	public void setTotalSale(Long totalSale) {
		this.totalSale = totalSale;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public void setsCount(Long sCount) {
		this.sCount = sCount;
	}

	// 商品信息
	private Integer goodsCnt;

	// 订单记录
	private Set orderRecs = new HashSet(0);

	// 支付流水
	private Set paies = new HashSet(0);

}
