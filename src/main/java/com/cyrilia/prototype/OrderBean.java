/*
 * Holds one order as a serializable JavaBean: its identifiers, how the payment is split, lifecycle
 * stage and status codes, redirect and notify addresses, sales counters, and two sets of related
 * records. Stage, status, payment type and order type are plain strings, and the public constants
 * name their codes. No method computes anything: each getter returns its field as stored and each
 * setter replaces it. Callers fill the bean through a constructor and setters and read it back
 * through getters, in any order.
 */
package com.cyrilia.prototype;

import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class OrderBean implements java.io.Serializable {
	/**
	 * Fixed so that instances serialized under this class still deserialize after compatible
	 * edits; changing the value makes earlier serialized orders fail with InvalidClassException.
	 */
	private static final long serialVersionUID = -4532051918371402910L;

	/**
	 * Stage codes for the stage field. Because they are strings, compare them with equals: == on a
	 * string read back from storage or a request can be false even when the text matches.
	 */
	public static final String STAGE_OF_ORDER = "1";
	public static final String STAGE_OF_PAY = "2";
	public static final String STAGE_OF_PAYSUC = "3";
	public static final String STAGE_OF_FAPIAO = "4";
	public static final String STAGE_OF_UNPAY = "8";
	public static final String STAGE_OF_DEATH = "9";
	/**
	 * Status codes reuse the digits 1 to 4 that the stage codes also use, so a bare value such as
	 * "1" has meaning only together with the field it came from.
	 */
	public static final String STATUS_OF_SUCCESS = "1";
	public static final String STATUS_OF_STOP = "2";
	public static final String STATUS_OF_CANCLE = "3";
	public static final String STATUS_OF_DEATH = "4";
	public static final String PAY_TYPE_CASH = "1";
	public static final String PAY_TYPE_TOKEN = "2";
	public static final String PAY_TYPE_CT = "3";
	public static final String PAY_TYPE_ZFB = "4";
	public static final String PAY_TYPE_CFT = "5";
	public static final String PAY_TYPE_KQ = "6";
	public static final String ORDER_TYPE_RECHARGE = "0";		//充值
	public static final String ORDER_TYPE_BUY = "1";			//购买新产品
	public static final String ORDER_TYPE_RENEW= "2";			//续费	
	// Fields
	private String orderId ;
	private Integer productId ;
	private Long priceId ;
	private String payType ;	//支付方式 1现金 2代币 3当贝 4支付宝 5财付通 6快钱
	/**
	 * Amounts are Double, so sums carry binary rounding; for example 0.1 + 0.2 gives
	 * 0.30000000000000004, not 0.3.
	 */
	private Double totalAmt ;	//总额
	private Integer tokenAmt ;	//使用代币
	private Double cashAmt ;	//现金
	private Double otherAmt ;	//其他金额
	/**
	 * setStage stores any string, so nothing here keeps a value within the STAGE_OF_* codes or
	 * limits the order in which stages change.
	 */
	private String stage ;		// 1订单(提前未支付),2支付(支付中含取消),3支付成功,4提货中(已发放礼品),
								// 8未支付(直接下单),9关闭(未支付关闭)
	private String status ;		// 1-成功,2-中止(3-取消，只有临时未支付的订单才能拥有,提货关闭),4-关闭,
	/**
	 * Date is mutable and is kept by reference, so changing the object passed to setCrtDate or
	 * returned by getCrtDate also changes this order's date.
	 */
	private Date crtDate ;
	private Integer ctId ;		// 当贝id
	private String orderType ;	// 0充值  1购买新产品 2续费
	private Long userId ;
	private String returnUrl ;		// 页面跳转路径
	private String notifyUrl ;		// 异步服务地址
	private String clientIp;
	private String screendisplayName ;	//品牌
	private String cardPoint ;	//用于在线充值时记录充值点数
	private String createUser ;	//用于在线充值
	private Double allAmt ;		//单价 * 数量

	/**
	 * The accessors are named getsCount and setsCount, which JavaBeans introspection maps to the
	 * property sCount; renaming them changes the name that reflection-based mappers see.
	 */
	private Long sCount ;	//销售量
	private Long totalSale ;	
	/**
	 * Raw Set of related records. It starts as an empty HashSet, so getOrderRecs on a new bean
	 * returns a set rather than null. The full constructor and setOrderRecs replace the reference
	 * and can put null in its place.
	 */
	private Set orderRecs = new HashSet<>(0);
	private Set paies = new HashSet<>(0);

    // Constructors
	// default constructor
	public OrderBean() {
	}

	// minimal constructor
	public OrderBean(String orderId) {
		this.orderId = orderId;
	}

	// full constructor
	public OrderBean(String orderId, Integer productId, Long priceId, String payType,
			Double totalAmt, Integer tokenAmt, Double cashAmt,
			Double otherAmt, String stage, String status, Date crtDate,
			Integer ctId, String orderType, Long userId, Set orderRecs,
			Set paies) {
		// Fills the sixteen parameters' fields only; returnUrl, notifyUrl, clientIp,
		// screendisplayName, cardPoint, createUser, allAmt, sCount and totalSale stay null until
		// their setters run.
		super();
		this.orderId = orderId;
		this.productId = productId;
		this.priceId = priceId;
		this.payType = payType;		//支付方式 1现金 2代币 3当贝
		this.totalAmt = totalAmt;		//总额
		this.tokenAmt = tokenAmt;		//使用代币
		this.cashAmt = cashAmt;		//现金
		this.otherAmt = otherAmt;		//其他金额
		this.stage = stage; // 1订单(提前未支付),2支付(支付中含取消),3支付成功,4提货中(已发放礼品),
							// 8未支付(直接下单),9关闭(未支付关闭)
		this.status = status;		// 1-成功,2-中止(3-取消，只有临时未支付的订单才能拥有,提货关闭),4-关闭
		this.crtDate = crtDate;
		this.ctId = ctId;		// 当贝id
		this.orderType = orderType;		//0 充值  1 购买
		this.userId = userId;
		// Keeps the caller's set itself, not a copy, so later changes through either reference are
		// shared.
		this.orderRecs = orderRecs;		//关联orderRec
		this.paies = paies ;		//关联pay
	}
	
	// Property accessors
	public Double getAllAmt() {
		return this.allAmt;
	}
	public String getCardPoint() {
		return this.cardPoint;
	}

	public Double getCashAmt() {
		return this.cashAmt;
	}

	public String getClientIp() {
		return this.clientIp;
	}

	public String getCreateUser() {
		return this.createUser;
	}

	public Date getCrtDate() {
		return this.crtDate;
	}

	public Integer getCtId() {
		return this.ctId;
	}

	public String getNotifyUrl() {
		return this.notifyUrl;
	}

	public String getOrderId() {
		return this.orderId;
	}

	public Set getOrderRecs() {
		return this.orderRecs;
	}

	public String getOrderType() {
		return this.orderType;
	}

	public Double getOtherAmt() {
		return this.otherAmt;
	}

	public Set getPaies() {
		return this.paies;
	}

	public String getPayType() {
		return this.payType;
	}

	public Long getPriceId() {
		return this.priceId;
	}
	
	public Integer getProductId() {
    	return productId;
    }
	public String getReturnUrl() {
		return this.returnUrl;
	}

	public String getScreendisplayName() {
		return this.screendisplayName;
	}

	public String getStage() {
		return this.stage;
	}

	public String getStatus() {
		return this.status;
	}

	public Integer getTokenAmt() {
		return this.tokenAmt;
	}

	public Double getTotalAmt() {
		return this.totalAmt;
	}

	public Long getTotalSale() {
		return this.totalSale;
	}
	
	public Long getUserId() {
		return this.userId;
	}
	
	public Long getsCount() {
		return this.sCount;
	}
	
	public void setAllAmt(Double allAmt) {
		this.allAmt = allAmt;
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

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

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

	public void setTokenAmt(Integer tokenAmt) {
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
	
}
