/*
 * Refund details parsed from JSON; amount, status and both times are Strings, so callers do any
 * formatting or comparing.
 */
package com.quadaren.luoyeclient.model;

import java.io.Serializable;

/**
 * Refund request of an order; Serializable because OrderList is.
 */
public class RefundOrder implements Serializable {
	private String refundId;
	private String refundAmount;
	private String refundReason;
	private String refundStatus;
	/**
	 * Each of these is null when the JSON leaves its key out.
	 */
	private String refundApplyTime;
	private String refundAgreeTime;

	public String getRefundId() {
		return refundId;
	}
	public String getRefundAmount() {
		return refundAmount;
	}
	public String getRefundReason() {
		return refundReason;
	}
	public String getRefundStatus() {
		return refundStatus;
	}
	public String getRefundApplyTime() {
		return refundApplyTime;
	}
	public String getRefundAgreeTime() {
		return refundAgreeTime;
	}
}
