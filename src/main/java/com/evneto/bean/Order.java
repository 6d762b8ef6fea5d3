/*
 * Serializable order record that pairs code constants for channel, order type, status, stage and
 * pay type with a mutable bean of amounts, codes, dates and reporting fields behind plain getters
 * and setters. The stage, status, orderType and payType fields are Strings and payFrom is an
 * Integer, matching the types of those constants.
 */
package com.evneto.bean;

import java.io.Serializable;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class Order implements Serializable {

	/**
	 * Kept fixed so serialized orders stay readable while field changes remain compatible;
	 * changing it makes orders serialized earlier unreadable.
	 */
	private static final long serialVersionUID = -4532051918371402910L;

    /** 网络渠道 */
    public static final Integer PAY_FROM_WEB = 1;
    
    /** Android渠道 */
    public static final Integer PAY_FROM_ANDROID = 2;
    
    
    /** iOS渠道 */
    public static final Integer PAY_FROM_IOS = 3;
    
    /**
     * 充值订单
     */
    public static final String ORDER_TYPE_RECHARGE = "0";

    /**
     * 购买订单
     */
    public static final String ORDER_TYPE_BUY = "1";

    /**
     * 续费订单
     */
    public static final String ORDER_TYPE_RENEW = "2";

    /**
     * 成功
     */
    public static final String STATUS_OF_SUCCESS = "1";

    /**
     * 作废
     */
    public static final String STATUS_OF_STOP = "2";

    /**
     * 取消
     */
    public static final String STATUS_OF_CANCLE = "3";

    /**
     * 废止
     */
    public static final String STATUS_OF_DEATH = "4";

    /**
     * 订单
     */
    public static final String STAGE_OF_ORDER = "1";

    /**
     * 待支付
     */
    public static final String STAGE_OF_PAY = "2";

    /**
     * 支付成功
     */
    public static final String STAGE_OF_PAYSUC = "3";

    /**
     * 开发票
     */
    public static final String STAGE_OF_FAPIAO = "4";

    /**
     * 作废
     */
    public static final String STAGE_OF_DEATH = "9";

    /**
     * 未支付
     */
    public static final String STAGE_OF_UNPAY = "8";

    /**
     * 代币支付
     */
    public static final String PAY_TYPE_TOKEN = "2";

    /**
     * 现金
     */
    public static final String PAY_TYPE_CASH = "1";

    /**
     * 充值卡
     */
    public static final String PAY_TYPE_CT = "3";

    /**
     * 支付宝
     */
    public static final String PAY_TYPE_ZFB = "4";
    
    /**
     * 财付通
     */
    public static final String PAY_TYPE_CFT = "5";
    
    /**
     * 快钱
     */
    public static final String PAY_TYPE_KQ = "6";

    // Fields
    private Long orderId;
    /**
     * Fields are boxed types, so each one starts null and its getter returns null until something
     * sets it; unboxing a null into a primitive throws NullPointerException.
     */
    private Integer productId;
    private Long priceId;
    /**
     * A String, so it matches the PAY_TYPE_ codes only when compared with equals, not ==.
     */
    private String payType;
    /**
     * Amounts use Double, so arithmetic on them carries binary floating-point rounding; for
     * example 0.1 + 0.2 gives 0.30000000000000004.
     */
    private Double totalAmt;
    private Double tokenAmt;
    private Double cashAmt;
    private Double otherAmt;
    /**
     * Same String type as the STAGE_OF_ codes, which run "1" to "4" plus "8" and "9".
     */
    private String stage;
    /**
     * Integer, matching the PAY_FROM_ constants 1 to 3; the full constructor leaves it null.
     */
    private Integer payFrom;
    /**
     * Same String type as the STATUS_OF_ codes "1" to "4".
     */
    private String status;
    private Date crtDate;
    private Integer ctId;
    /**
     * Same String type as the ORDER_TYPE_ codes "0" to "2".
     */
    private String orderType;
    private Long userId;

    /**团购人数**/
	private Integer goodsCnt;
    /**
     * Both raw Sets start empty, but the full constructor replaces them with the sets passed in,
     * which may be null. The getters return the stored set itself, so changes made through it show
     * in this order.
     */
    private Set orderRecs = new HashSet(0);
    private Set paies = new HashSet(0);

    /**
     * No constructor sets the fields from here down; they change only through their setters.
     */
    private String screendisplayName;// 售卡机构组名称
    private String createUser;// 创建人
    private String cardPoint;// 卡面值
    private Long totalSale;// 卡销售总额
    private Double allAmt;// 订单金额体汇总

    private Long sCount;// 条数

    private String clientIp;
    private String notifyUrl;
    private String returnUrl;
    private Long cardId;
    private String description;
    private String bankName;

    // Constructors

    /** default constructor */
    public Order() {
    }

    /** minimal constructor */
    public Order(Long orderId) {
        // Every other field keeps its default: null, or an empty set for orderRecs and paies.
        this.orderId = orderId;
    }

    /** full constructor */
    public Order(Long orderId, Integer productId, Long priceId, String payType,
                 Double totalAmt, Double tokenAmt, Double cashAmt,
                 Double otherAmt, String stage, String status, Date crtDate,
                 Integer ctId, String orderType, Long userId,
                 Set orderRecs, Set paies) {
        // Sets sixteen fields; payFrom, goodsCnt and every field from screendisplayName down stay
        // null.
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
        // Stores the caller's Date object itself, so later changes to that object show in this
        // order.
        this.crtDate = crtDate;
        this.ctId = ctId;
        this.orderType = orderType;
        this.userId = userId;
        this.orderRecs = orderRecs;
        this.paies = paies;
    }

    // Property accessors

    public Long getOrderId() {
        return this.orderId;
    }

    public void setOrderId(Long orderId) {
        this.orderId = orderId;
    }

    public Integer getProductId() {
        return this.productId;
    }

    public void setProductId(Integer productId) {
        this.productId = productId;
    }

    public Long getPriceId() {
        return this.priceId;
    }

    public void setPriceId(Long priceId) {
        this.priceId = priceId;
    }

    public Integer getPayFrom() {
        return payFrom;
    }

    public void setPayFrom(Integer payFrom) {
        this.payFrom = payFrom;
    }


    public Integer getGoodsCnt() {
		return goodsCnt;
	}

	public void setGoodsCnt(Integer goodsCnt) {
		this.goodsCnt = goodsCnt;
	}

	public String getPayType() {
        return this.payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public Double getTotalAmt() {
        return this.totalAmt;
    }

    public void setTotalAmt(Double totalAmt) {
        this.totalAmt = totalAmt;
    }

    public Double getTokenAmt() {
        return this.tokenAmt;
    }

    public void setTokenAmt(Double tokenAmt) {
        this.tokenAmt = tokenAmt;
    }

    public Double getCashAmt() {
        return this.cashAmt;
    }

    public void setCashAmt(Double cashAmt) {
        this.cashAmt = cashAmt;
    }

    public Double getOtherAmt() {
        return this.otherAmt;
    }

    public void setOtherAmt(Double otherAmt) {
        this.otherAmt = otherAmt;
    }

    public String getStage() {
        return this.stage;
    }

    public void setStage(String stage) {
        this.stage = stage;
    }

    public String getStatus() {
        return this.status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    /**
     * Returns the stored Date itself, so a caller that changes it changes this order.
     */
    public Date getCrtDate() {
        return this.crtDate;
    }

    public void setCrtDate(Date crtDate) {
        this.crtDate = crtDate;
    }

    public Integer getCtId() {
        return this.ctId;
    }

    public void setCtId(Integer ctId) {
        this.ctId = ctId;
    }

    public String getOrderType() {
        return this.orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public Long getUserId() {
        return this.userId;
    }

    public void setUserId(Long userId) {
        this.userId = userId;
    }

    public Set getOrderRecs() {
        return this.orderRecs;
    }

    public void setOrderRecs(Set orderRecs) {
        this.orderRecs = orderRecs;
    }

    public Set getPaies() {
        return this.paies;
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

    /**
     * The names getsCount and setsCount give the bean property name sCount.
     */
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

    public String getReturnUrl() {
        return returnUrl;
    }

    public void setReturnUrl(String returnUrl) {
        this.returnUrl = returnUrl;
    }

    public Long getCardId() {
        return cardId;
    }

    public void setCardId(Long cardId) {
        this.cardId = cardId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }
}
