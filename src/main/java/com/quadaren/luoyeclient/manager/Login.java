/*
 * Profile of the signed-in user as Gson fills it; some fields have setters, so callers can update
 * the held copy after the user edits them.
 */
package com.quadaren.luoyeclient.manager;

import java.io.Serializable;

/**
 * 登录用户的资料（LoginInfo的data）
 */
public class Login implements Serializable {

	/**
	 * Fixed at 1, so the stream id stays the same when members are added; changing a field's type
	 * still breaks reading older serialized copies.
	 */
	private static final long serialVersionUID = 1L;

	private String id;
	private String userBaseId;
	private String tel;
	private String name;
	private String sex;
	private String headIcon;
	private String address;
	private int customerType;
	private int companyCustomerStatus;
	private String companyName;
	private String companyPosition;

	/**
	 * id and userBaseId have no setters, so they keep whatever the parsed JSON gave.
	 */
	public String getId() {
		return id;
	}

	public String getUserBaseId() {
		return userBaseId;
	}

	public String getTel() {
		return tel;
	}

	public void setTel(String tel) {
		this.tel = tel;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getHeadIcon() {
		return headIcon;
	}

	public void setHeadIcon(String headIcon) {
		this.headIcon = headIcon;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getCustomerType() {
		return customerType;
	}

	/**
	 * The three company fields have setters but no getters in this class.
	 */
	public void setCompanyCustomerStatus(int companyCustomerStatus) {
		this.companyCustomerStatus = companyCustomerStatus;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	public void setCompanyPosition(String companyPosition) {
		this.companyPosition = companyPosition;
	}
}
