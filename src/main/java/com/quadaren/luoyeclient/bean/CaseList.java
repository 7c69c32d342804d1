/*
 * Read-only list entry holding id, customer id, title, province and city names, service name and
 * enrolNum as strings, plus an int status, with getters only.
 */
package com.quadaren.luoyeclient.bean;

public class CaseList {
	private String id;
	private String customerId;
	private String title;
	private String provinceName;
	private String cityName;
	private String basicServiceName;
	private String enrolNum;
	/**
	 * The only int field, so an absent value is 0 rather than null.
	 */
	private int status;

	public String getId() {
		return id;
	}
	public String getCustomerId() {
		return customerId;
	}
	public String getTitle() {
		return title;
	}
	public String getProvinceName() {
		return provinceName;
	}
	public String getCityName() {
		return cityName;
	}
	public String getBasicServiceName() {
		return basicServiceName;
	}
	public String getEnrolNum() {
		return enrolNum;
	}
	public int getStatus() {
		return status;
	}
}
