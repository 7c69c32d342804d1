/*
 * Holds one account record as strings: an id, a customer id, an Alipay name and number, a status,
 * amounts and two counts, each with a plain getter and setter.
 */
package com.quadaren.luoyeclient.model;

public class AccountZfb {
	private String id;
	private String customerId;
	/**
	 * The amounts are strings, so callers must parse them before doing arithmetic. A null or
	 * non-numeric value fails at that parse, not here.
	 */
	private String noWithdrawalAmount;
	private String withdrawalAmount;
	private String alipayName;
	private String alipayNumber;
	private String status;
	private String totalAmount;

	/**
	 * These counts are also strings and are null until set.
	 */
	private  String extensionNum;
	private  String dealNum;
	
	
	public String getTotalAmount() {
		return totalAmount;
	}
	public void setTotalAmount(String totalAmount) {
		this.totalAmount = totalAmount;
	}
	public String getExtensionNum() {
		return extensionNum;
	}
	public void setExtensionNum(String extensionNum) {
		this.extensionNum = extensionNum;
	}
	public String getDealNum() {
		return dealNum;
	}
	public void setDealNum(String dealNum) {
		this.dealNum = dealNum;
	}
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getCustomerId() {
		return customerId;
	}
	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}
	public String getNoWithdrawalAmount() {
		return noWithdrawalAmount;
	}
	public void setNoWithdrawalAmount(String noWithdrawalAmount) {
		this.noWithdrawalAmount = noWithdrawalAmount;
	}
	public String getWithdrawalAmount() {
		return withdrawalAmount;
	}
	public void setWithdrawalAmount(String withdrawalAmount) {
		this.withdrawalAmount = withdrawalAmount;
	}
	public String getAlipayName() {
		return alipayName;
	}
	public void setAlipayName(String alipayName) {
		this.alipayName = alipayName;
	}
	public String getAlipayNumber() {
		return alipayNumber;
	}
	public void setAlipayNumber(String alipayNumber) {
		this.alipayNumber = alipayNumber;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	
}
