/*
 * Read-only holder for one coupon card, with every field kept as a String, including the dates and
 * the status. There are no setters and no constructor that assigns fields, so values can only be
 * written by code in this package or by reflection, such as field-based JSON binding.
 */
package com.evneto.bean;

public class CouponBean {

    String token;

    String groupName;

    String status;

    String endDate;

    String beginDate;

    String cardNo;

    String suitGroup;

    public String getGroupName() {
        return groupName;
    }


    public String getStatus() {
        return status;
    }


    public String getEndDate() {
        return endDate;
    }


    public String getBeginDate() {
        return beginDate;
    }


    public String getCardNo() {
        return cardNo;
    }


    public String getToken() {
        return token;
    }


    public String getSuitGroup() {
        return suitGroup;
    }

}
