/*
 * Product entry whose id is an int while all prices are Strings; six of its nine fields have
 * setters, so callers can overwrite them after parsing.
 */
package com.quadaren.luoyeclient.model;

import java.io.Serializable;

/**
 * A service product; Serializable because screens hand it on as an Intent extra.
 */
public class SearchLawyerList implements Serializable {
	/**
	 * Because id is an int, a JSON id that is not a whole number makes Gson fail the whole parse.
	 */
	private int id;
	private String name;
	private String description;
	private String pic;
	private String price;
	private String sPrice;
	private String privilegePrice;
	private String confirmLawyerId;
	private String wapUrl;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDescription() {
		return description;
	}
	public String getPic() {
		return pic;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	/**
	 * getsPrice is the getter for sPrice; Gson reads fields, not getters, so the JSON key it
	 * matches is sPrice.
	 */
	public String getsPrice() {
		return sPrice;
	}
	public String getPrivilegePrice() {
		return privilegePrice;
	}
	public void setPrivilegePrice(String privilegePrice) {
		this.privilegePrice = privilegePrice;
	}
	public String getConfirmLawyerId() {
		return confirmLawyerId;
	}
	public void setConfirmLawyerId(String confirmLawyerId) {
		this.confirmLawyerId = confirmLawyerId;
	}
	public String getWapUrl() {
		return wapUrl;
	}
	public void setWapUrl(String wapUrl) {
		this.wapUrl = wapUrl;
	}
}
