/*
 * One withdrawal record: description, amount, apply time and status, all Strings, so callers parse
 * the amount and time before using them as numbers.
 */
package com.quadaren.luoyeclient.model;

public class WithDraw {
	private String description;
	private String withdrawalAmount;
	private String withdrawalApplyTime;
	private String status;

	public String getDescription() {
		return description;
	}
	public String getWithdrawalAmount() {
		return withdrawalAmount;
	}
	public String getWithdrawalApplyTime() {
		return withdrawalApplyTime;
	}
	public String getStatus() {
		return status;
	}
}
