/*
 * Holds one review record as strings: reviewId, status, the rating with its content and time, and
 * a reply with its level, content and time.
 */
package com.quadaren.luoyeclient.model;

import java.io.Serializable;

/**
 * Like Review, but keyed by reviewId and without the customer name and head icon. With no
 * serialVersionUID, any field change alters the computed version id.
 */
public class ReviewOrder implements Serializable {
	
	private String reviewId;
	private String evaluateTime;
	private String evaluateLevel;
	private String replyTime;
	private String reviewStatus;
	private String evaluateContent;
	private String replyContent;
	private String replyLevel;

	
	
	
	
	public String getReviewId() {
		return reviewId;
	}
	public void setReviewId(String reviewId) {
		this.reviewId = reviewId;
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

	
	
	
}
