/*
 * Serializable bean for a user comment. It holds category, score, title, content, a BigDecimal
 * level, mark, author details, status with checkUserId, support and reply counts, a list of
 * replies, the creation date and the client IP. The two constructors prefill either the author and
 * content fields or just userId, and all other fields start null. Accessors read and write fields
 * directly, except setReplyCount, which stores 0 in place of null.
 */
package com.evneto.bean;

import java.math.BigDecimal;
import java.util.Date;
import java.util.List;

/**
 * 评论表，与用户关联
 */
public class Comment implements java.io.Serializable {
	/**
	 * id and commentId are separate Long fields, and nothing in this class links one to the other.
	 */
	private Long id;
	private Long commentId;
	private Long userId;
	private Integer category;
	private Integer score;
	private String title;
	private String content;
	private BigDecimal level;
	private String mark;
	private String userName;
	private String userImg;
	private String status;
	private Long checkUserId;
	private Integer categoryId;
	private Integer supportCount;
	private Integer replyCount;
	private Date crtDate;
	private String clientIp;
	/**
	 * Raw List with no element type. setReplyComment stores the caller's list itself, so later
	 * changes to that list show through getReplyComment.
	 */
	private List replyComment;
	private String userAddress;
	private String image;

	public Comment() {

	}

	/**
	 * 详细构造函数
	 */
	public Comment(Integer category, String title, String content,
			BigDecimal level, String mark, Long userId, String userName,
			String clientIp, String status, Date crtDate ) {
		// Sets the author and content fields; id, commentId, score, the counts, replies,
		// checkUserId, categoryId, userImg, userAddress and image remain null.
		this.category = category;
		this.title = title;
		this.content = content;
		this.level = level;
		this.mark = mark;
		// userId goes through setUserId, so any change to that setter also applies to both
		// constructors that call it.
		this.setUserId(userId);
		this.userName = userName;
		this.clientIp = clientIp;
		this.status = status;
		this.crtDate = crtDate;
	}

	public Comment(Long userId) {
		this.setUserId(userId);
	}

	public Integer getCategory() {
		return category;
	}

	public Integer getCategoryId() {
		return categoryId;
	}

	public Long getCheckUserId() {
		return checkUserId;
	}

	public String getClientIp() {
		return clientIp;
	}

	public Long getCommentId() {
		return commentId;
	}

	public String getContent() {
		return content;
	}

	public Date getCrtDate() {
		return crtDate;
	}

	public Long getId() {
		return id;
	}

	public BigDecimal getLevel() {
		return level;
	}

	public String getMark() {
		return mark;
	}

	public List getReplyComment() {
		return replyComment;
	}

	public Integer getReplyCount() {
		return replyCount;
	}

	public Integer getScore() {
		return score;
	}

	public String getStatus() {
		return status;
	}

	public Integer getSupportCount() {
		return supportCount;
	}

	public String getTitle() {
		return title;
	}

	public String getUserAddress() {
		return userAddress;
	}

	public Long getUserId() {
		return userId;
	}

	public String getUserImg() {
		return userImg;
	}

	public String getUserName() {
		return userName;
	}

	public void setCategory(Integer category) {
		this.category = category;
	}

	public void setCategoryId(Integer categoryId) {
		this.categoryId = categoryId;
	}

	public void setCheckUserId(Long checkUserId) {
		this.checkUserId = checkUserId;
	}

	public void setClientIp(String clientIp) {
		this.clientIp = clientIp;
	}

	public void setCommentId(Long commentId) {
		this.commentId = commentId;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public void setCrtDate(Date crtDate) {
		this.crtDate = crtDate;
	}

	public void setId(Long id) {
		this.id = id;
	}

	public void setLevel(BigDecimal level) {
		this.level = level;
	}

	public void setMark(String mark) {
		this.mark = mark;
	}

	public void setReplyComment(List replyComment) {
		this.replyComment = replyComment;
	}

	public void setReplyCount(Integer replyCount) {

		// Turns null into 0, so after this setter runs getReplyCount never returns null; for
		// example, setReplyCount(null) followed by getReplyCount() gives 0. Before any call,
		// including after either constructor, the field is still null.
		this.replyCount = (replyCount == null) ? 0 : replyCount;
	}

	public void setScore(Integer score) {
		this.score = score;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public void setSupportCount(Integer supportCount) {
		// Unlike setReplyCount, null is stored as is, so getSupportCount can return null.
		this.supportCount = supportCount;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setUserAddress(String userAddress) {
		this.userAddress = userAddress;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

	public void setUserImg(String userImg) {
		this.userImg = userImg;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

}
