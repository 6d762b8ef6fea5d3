/*
 * Holds one user's row of usage figures as a serializable JavaBean with no constructor and no
 * logic: login count, days of use, test totals, and per-level item and word counts. Every field
 * starts null, and each accessor pair only reads or replaces its field, so whoever fills the
 * object decides how the figures are derived.
 */
package com.cyrilia.prototype;

import java.math.BigDecimal;

public class TopUserStat implements java.io.Serializable {
    /**
     * Fixed so that serialized rows stay readable after compatible edits; changing it breaks
     * deserialization of older data.
     */
    private static final long serialVersionUID = 5315510614076268816L;
    private Long userId;
    private String userName;
    /**
     * Spelled loginCout, and so are getLoginCout and setLoginCout, so any mapper that matches a
     * column to the property must use the same spelling.
     */
    private Integer loginCout;
    /**
     * Days of use are a BigDecimal, so fractional days can be held, unlike the Integer counts.
     */
    private BigDecimal useDays;
    private Integer testItemCount;
    /**
     * Stored as given; nothing here derives it from testItemCount, so its scale, fraction or
     * percentage, depends on the caller.
     */
    private BigDecimal testCorrectRate;
    /**
     * Integer counts are null until set, so unboxing one directly, for example cet4ItemCount + 1,
     * throws NullPointerException.
     */
    private Integer cet4ItemCount;
    private Integer cet4ZxCount;
    private Integer cet4ZtCount;
    private Integer cet4CcCount;
    private Integer cet4AdvWordCount;
    private Integer cet6ItemCount;
    private Integer cet6ZxCount;
    private Integer cet6ZtCount;
    private Integer cet6CcCount;
    private Integer cet6AdvWordCount;
    /**
     * A String code, so compare with equals, e.g. "1".equals(getUserType()).
     */
    private String userType; //1 普通测试用户 2 普通收费用户
    
    public Integer getCet4AdvWordCount() {
        return cet4AdvWordCount;
    }
    public Integer getCet4CcCount() {
        return cet4CcCount;
    }
    public Integer getCet4ItemCount() {
        return cet4ItemCount;
    }
    public Integer getCet4ZtCount() {
        return cet4ZtCount;
    }
    public Integer getCet4ZxCount() {
        return cet4ZxCount;
    }
    public Integer getCet6AdvWordCount() {
        return cet6AdvWordCount;
    }
    public Integer getCet6CcCount() {
        return cet6CcCount;
    }
    public Integer getCet6ItemCount() {
        return cet6ItemCount;
    }
    public Integer getCet6ZtCount() {
        return cet6ZtCount;
    }
    public Integer getCet6ZxCount() {
        return cet6ZxCount;
    }
    public Integer getLoginCout() {
        return loginCout;
    }
    public BigDecimal getTestCorrectRate() {
        return testCorrectRate;
    }
    public Integer getTestItemCount() {
        return testItemCount;
    }
    public BigDecimal getUseDays() {
        return useDays;
    }
    public Long getUserId() {
        return userId;
    }
    public String getUserName() {
        return userName;
    }
    public String getUserType() {
        return userType;
    }
    public void setCet4AdvWordCount(Integer cet4AdvWordCount) {
        this.cet4AdvWordCount = cet4AdvWordCount;
    }
    public void setCet4CcCount(Integer cet4CcCount) {
        this.cet4CcCount = cet4CcCount;
    }
    public void setCet4ItemCount(Integer cet4ItemCount) {
        this.cet4ItemCount = cet4ItemCount;
    }
    public void setCet4ZtCount(Integer cet4ZtCount) {
        this.cet4ZtCount = cet4ZtCount;
    }
    public void setCet4ZxCount(Integer cet4ZxCount) {
        this.cet4ZxCount = cet4ZxCount;
    }
    public void setCet6AdvWordCount(Integer cet6AdvWordCount) {
        this.cet6AdvWordCount = cet6AdvWordCount;
    }
    public void setCet6CcCount(Integer cet6CcCount) {
        this.cet6CcCount = cet6CcCount;
    }
    public void setCet6ItemCount(Integer cet6ItemCount) {
        this.cet6ItemCount = cet6ItemCount;
    }
    public void setCet6ZtCount(Integer cet6ZtCount) {
        this.cet6ZtCount = cet6ZtCount;
    }
    public void setCet6ZxCount(Integer cet6ZxCount) {
        this.cet6ZxCount = cet6ZxCount;
    }
    public void setLoginCout(Integer loginCout) {
        this.loginCout = loginCout;
    }
    public void setTestCorrectRate(BigDecimal testCorrectRate) {
        this.testCorrectRate = testCorrectRate;
    }
    public void setTestItemCount(Integer testItemCount) {
        this.testItemCount = testItemCount;
    }
    public void setUseDays(BigDecimal useDays) {
        this.useDays = useDays;
    }
    public void setUserId(Long userId) {
        this.userId = userId;
    }
    public void setUserName(String userName) {
        this.userName = userName;
    }
    public void setUserType(String userType) {
        this.userType = userType;
    }
    
}
