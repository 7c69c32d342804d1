/*
 * One share record: creation time, phone, product name, cashback and status, all kept as text
 * exactly as the JSON gives them.
 */
package com.quadaren.luoyeclient.model;

public class ShareDetails {
	private String createTime;
	private String tel;
	private String productName;
	private String cashback;
	private String status;

	public String getCreateTime() {
		return createTime;
	}
	public String getTel() {
		return tel;
	}
	public String getProductName() {
		return productName;
	}
	public String getCashback() {
		return cashback;
	}
	public String getStatus() {
		return status;
	}
}
