/*
 * Details of one document product as Gson fills them; all nine fields are Strings, including the
 * prices, and the deadline arrives split into deadlineValue and deadlineUnits.
 */
package com.quadaren.luoyeclient.bean;

public class WritFreeDetails {
	private String name;
	private String pic;
	private String vipPrice;
	private String deadlineValue;
	private String deadlineUnits;
	private String content;
	private String description;
	private String confirmLawyerId;
	private String discountPrice;

	public String getName() {
		return name;
	}
	public String getPic() {
		return pic;
	}
	public String getVipPrice() {
		return vipPrice;
	}
	/**
	 * Value and unit are kept apart, so a caller shows or combines them itself.
	 */
	public String getDeadlineValue() {
		return deadlineValue;
	}
	public String getDeadlineUnits() {
		return deadlineUnits;
	}
	public String getContent() {
		return content;
	}
	public String getDescription() {
		return description;
	}
	public String getConfirmLawyerId() {
		return confirmLawyerId;
	}
	public String getDiscountPrice() {
		return discountPrice;
	}
}
