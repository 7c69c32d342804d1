/*
 * Shareable product with id, name, description, price, sPrice and address, all Strings; getsPrice
 * reads sPrice, which is also the JSON key Gson matches.
 */
package com.quadaren.luoyeclient.model;

public class ShareList {
	private String id;
	private String name;
	private String description;
	private String price;
	private String sPrice;
	private String address;

	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getDescription() {
		return description;
	}
	public String getPrice() {
		return price;
	}
	public String getsPrice() {
		return sPrice;
	}
	public String getAddress() {
		return address;
	}
}
