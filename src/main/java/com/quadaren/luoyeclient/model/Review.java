/*
 * Holds one review as strings. It covers the review's id, status, rating, content and time, a
 * reply with its own level, content and time, and the customer's name and head icon.
 */
package com.quadaren.luoyeclient.model;

/**
 * Serializable with no explicit serialVersionUID, so the runtime computes one from the class.
 * Changing the fields makes copies serialized earlier unreadable.
 */
public class Review implements java.io.Serializable {
	
	private String id;	
	private String reviewStatus;
	/**
	 * Levels are strings, so numeric use such as averaging needs parsing. A null or non-numeric
	 * value fails at that point.
	 */
	private String evaluateLevel;
	private String evaluateTime;
	private String evaluateContent;
	/**
	 * The reply fields are independent of the evaluate fields and stay null until set.
	 */
	private String replyContent;
	private String replyLevel;
	private String replyTime;
	private String customerName;
	private String customerHeadIcon;
	
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getEvaluateTime() {
		return evaluateTime;
	}
	public void setEvaluateTime(String evaluateTime) {
		this.evaluateTime = evaluateTime;
	}
	public String getEvaluateLevel() {
		return evaluateLevel;
	}
	public void setEvaluateLevel(String evaluateLevel) {
		this.evaluateLevel = evaluateLevel;
	}
	public String getReplyTime() {
		return replyTime;
	}
	public void setReplyTime(String replyTime) {
		this.replyTime = replyTime;
	}
	public String getReviewStatus() {
		return reviewStatus;
	}
	public void setReviewStatus(String reviewStatus) {
		this.reviewStatus = reviewStatus;
	}
	public String getEvaluateContent() {
		return evaluateContent;
	}
	public void setEvaluateContent(String evaluateContent) {
		this.evaluateContent = evaluateContent;
	}
	public String getReplyContent() {
		return replyContent;
	}
	public void setReplyContent(String replyContent) {
		this.replyContent = replyContent;
	}
	public String getReplyLevel() {
		return replyLevel;
	}
	public void setReplyLevel(String replyLevel) {
		this.replyLevel = replyLevel;
	}
	public String getCustomerName() {
		return customerName;
	}
	public void setCustomerName(String customerName) {
		this.customerName = customerName;
	}
	public String getCustomerHeadIcon() {
		return customerHeadIcon;
	}
	public void setCustomerHeadIcon(String customerHeadIcon) {
		this.customerHeadIcon = customerHeadIcon;
	}
	
	
	
	
}
