/*
 * Serializable bean for one advertisement: image and link URLs, a type string, the avable value
 * and creation, start and end dates. Each field has a plain getter and setter that performs no
 * checks.
 */
package com.cyrilia.prototype;

import java.util.Date;

public class Advertisement implements java.io.Serializable {

	// Fields
	private static final long serialVersionUID = 1L;
	/**
	 * All fields are boxed types, so any of them may be null until set.
	 */
	private Long adid;
	private String imgUrl;
	private String linkUrl;
	private String adType;
	private Integer avable;
	private Date createTime;
	private Date endTime;
	/**
	 * Dates are stored by reference as given, and nothing here checks that startTime precedes
	 * endTime.
	 */
	private Date startTime;

	// Constructors

	/** default constructor */
	public Advertisement() {
	}

	public String getAdType() {
		return this.adType;
	}

	public Long getAdid() {
		return this.adid;
	}

	public Integer getAvable() {
		return avable;
	}

	public Date getCreateTime() {
		return createTime;
	}

	public Date getEndTime() {
		return endTime;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setAdType(String adType) {
		this.adType = adType;
	}

	public void setAdid(Long adid) {
		this.adid = adid;
	}

	public void setAvable(Integer avable) {
		this.avable = avable;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public void setImgUrl(String imgUrl) {
		this.imgUrl = imgUrl;
	}

	public void setLinkUrl(String linkUrl) {
		this.linkUrl = linkUrl;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

}
