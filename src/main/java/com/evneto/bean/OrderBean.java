/*
 * Models one order as a mutable, serializable bean: String code constants for status, stage, order
 * type and pay type, the order's identifiers and amounts, callback and client details, three
 * aggregate fields, and two raw sets of related records. Three constructors fill nothing, only
 * orderId, or sixteen core fields; every field also has its own setter. No method checks codes,
 * amounts or how fields relate, so each getter returns whatever was last stored. Equality is the
 * inherited identity comparison.
 */
package com.evneto.bean;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Serializing an instance also writes orderRecs and paies, so every element placed in those sets
 * must itself be serializable, or writing fails with NotSerializableException.
 */
public class OrderBean implements Serializable {

	/**
	 * 订单状态正常
	 */
	public static final String STATUS_OF_SUCCESS = "1";
	
	/**
	 * 订单被停用
	 */
	public static final String STATUS_OF_STOP = "2";
	
	/**
	 * 订单已取消
	 */
	public static final String STATUS_OF_CANCLE = "3";
	
	/**
	 * 订单已失效
	 */
	public static final String STATUS_OF_DEATH = "4";
	
	/**
	 * 订单开始
	 */
	public static final String STAGE_OF_ORDER = "1";
	
	/**
	 * 订单付款
	 */
	public static final String STAGE_OF_PAY = "2";
	
	/**
	 * 订单付款成功
	 */
	public static final String STAGE_OF_PAYSUC = "3";
	
	/**
	 * 订单发放发票
	 */
	public static final String STAGE_OF_FAPIAO = "4";
	
	/**
	 * 订单未付款
	 */
	public static final String STAGE_OF_UNPAY = "8";
	
	/**
	 * 订单被废弃，订单失效
	 */
	public static final String STAGE_OF_DEATH = "9";
	
	/**
	 * 充值订单（充翻译券或者点卡）
	 */
	public static final String ORDER_TYPE_RECHARGE = "0";
	
	/**
	 * 购买订单
	 */
	public static final String ORDER_TYPE_BUY = "1";
	
	/**
	 * 续订订单
	 */
	public static final String ORDER_TYPE_RENEW = "2";
	
	/**
	 * 支付宝支付
	 */
	public static final String PAY_TYPE_ZFB = "4";
	
	/**
	 * 点卡支付
	 */
	public static final String PAY_TYPE_CT = "3";
	
	/**
	 * 现金支付
	 */
	public static final String PAY_TYPE_CASH = "1";
	
	/**
	 * 翻译券支付
	 */
	public static final String PAY_TYPE_TOKEN = "2";
	
	/**
	 * 财付通支付
	 */
	public static final String PAY_TYPE_CFT = "5";
	
	/**
	 * 快钱支付
	 */
	public static final String PAY_TYPE_KQ = "6";
	private static final long serialVersionUID = -4532051918371402910L;
	private String orderId;
	private Integer productId;
	private Long priceId;
	/**
	 * Holds one of the PAY_TYPE_ codes "1" to "6" as a String, so compare it with equals against
	 * the constant; == can be false for an equal string built at run time.
	 */
	private String payType;
	/**
	 * Money amounts are Double while tokenAmt is Integer; nothing in the class ties totalAmt to
	 * cashAmt plus otherAmt, and binary Double sums can differ from the expected total in the last
	 * digits.
	 */
	private Double totalAmt;
	private Integer tokenAmt;
	private Double cashAmt;
	private Double otherAmt;
	/**
	 * Holds a STAGE_OF_ code: "1" to "4" or "8" or "9". These values overlap the STATUS_OF_ codes,
	 * so "1" is STAGE_OF_ORDER here but STATUS_OF_SUCCESS in status; compare each field only with
	 * its own constant group.
	 */
	private String stage;
	private String status;
	private Date crtDate;
	private Integer ctId;
	private String orderType;
	private Long userId;
	private String screendisplayName;
	private String createUser;
	private String cardPoint;
	private String notifyUrl;
	private String clientIp;
	private String returnUrl;
	
	/**
	 * totalSale, allAmt and sCount are assigned by no constructor and stay null until their
	 * setters run; they are kept apart from the single-order amounts above.
	 */
	private Long totalSale;
	private Double allAmt;
	private Long sCount;
	/**
	 * Both sets start empty, so a bean from the no-argument or single-argument constructor can be
	 * iterated without a null check; the sets are raw, so the compiler checks no element type.
	 */
	private Set orderRecs = new HashSet(0);
	private Set paies = new HashSet(0);

	public OrderBean() {
	}

	public OrderBean(String orderId) {
		this.orderId = orderId;
	}

	/**
	 * Stores every argument as given, including the two sets: a null set replaces the empty
	 * default, and the bean then shares the caller's set objects, so a later change through either
	 * reference is seen by both.
	 */
	public OrderBean(String orderId, Integer productId, Long priceId,
			String payType, Double totalAmt, Integer tokenAmt,
			Double cashAmt, Double otherAmt, String stage,
			String status, Date crtDate, Integer ctId,
			String orderType, Long userId,
			Set orderRecs, Set paies) {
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

	public Integer getProductId() {
		return productId;
	}

	public void setProductId(Integer productId) {
		this.productId = productId;
	}

	public Long getPriceId() {
		return priceId;
	}

	public void setPriceId(Long priceId) {
		this.priceId = priceId;
	}

	public String getPayType() {
		return payType;
	}

	public void setPayType(String payType) {
		this.payType = payType;
	}

	public Double getTotalAmt() {
		return totalAmt;
	}

	public void setTotalAmt(Double totalAmt) {
		this.totalAmt = totalAmt;
	}

	public Integer getTokenAmt() {
		return tokenAmt;
	}

	public void setTokenAmt(Integer tokenAmt) {
		this.tokenAmt = tokenAmt;
	}

	public Double getCashAmt() {
		return cashAmt;
	}

	public void setCashAmt(Double cashAmt) {
		this.cashAmt = cashAmt;
	}

	public Double getOtherAmt() {
		return otherAmt;
	}

	public void setOtherAmt(Double otherAmt) {
		this.otherAmt = otherAmt;
	}

	public String getStage() {
		return stage;
	}

	public void setStage(String stage) {
		this.stage = stage;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public Date getCrtDate() {
		return crtDate;
	}

	public void setCrtDate(Date crtDate) {
		this.crtDate = crtDate;
	}

	public Integer getCtId() {
		return ctId;
	}

	public void setCtId(Integer ctId) {
		this.ctId = ctId;
	}

	public String getOrderType() {
		return orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public Set getOrderRecs() {
		return orderRecs;
	}

	public void setOrderRecs(Set orderRecs) {
		this.orderRecs = orderRecs;
	}

	public Set getPaies() {
		return paies;
	}

	public void setPaies(Set paies) {
		this.paies = paies;
	}

	public String getScreendisplayName() {
		return screendisplayName;
	}

	public void setScreendisplayName(String screendisplayName) {
		this.screendisplayName = screendisplayName;
	}

	public String getCreateUser() {
		return createUser;
	}

	public void setCreateUser(String createUser) {
		this.createUser = createUser;
	}

	public String getCardPoint() {
		return cardPoint;
	}

	public void setCardPoint(String cardPoint) {
		this.cardPoint = cardPoint;
	}

	public Long getTotalSale() {
		return totalSale;
	}

	public void setTotalSale(Long totalSale) {
		this.totalSale = totalSale;
	}

	public Double getAllAmt() {
		return allAmt;
	}

	public void setAllAmt(Double allAmt) {
		this.allAmt = allAmt;
	}

	public Long getsCount() {
		return sCount;
	}

	public void setsCount(Long sCount) {
		this.sCount = sCount;
	}

	public String getClientIp() {
		return clientIp;
	}

	public void setClientIp(String clientIp) {
		this.clientIp = clientIp;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getReturnUrl() {
		return returnUrl;
	}

	public void setReturnUrl(String returnUrl) {
		this.returnUrl = returnUrl;
	}
	
}
