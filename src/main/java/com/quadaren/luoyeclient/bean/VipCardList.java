/*
 * One card entry parsed from JSON; every field, prices included, stays a String, so callers must
 * parse price and sPrice themselves before doing any arithmetic.
 */
package com.quadaren.luoyeclient.bean;

public class VipCardList {
	private String id;
	private String type;
	private String name;
	private String subhead;
	private String pic;
	private String price;
	private String sPrice;

	public String getId() {
		return id;
	}
	public String getType() {
		return type;
	}
	public String getName() {
		return name;
	}
	public String getSubhead() {
		return subhead;
	}
	public String getPic() {
		return pic;
	}
	public String getPrice() {
		return price;
	}
	public String getsPrice() {
		return sPrice;
	}
}
