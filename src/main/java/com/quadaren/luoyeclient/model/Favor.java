/*
 * Collected lawyer entry parsed from JSON: ids, name, head icon, province and city, price and
 * grade as Strings, plus a list of ConfirmLawyerClassifies names.
 */
package com.quadaren.luoyeclient.model;

import java.util.ArrayList;

/**
 * A lawyer the user keeps in the collection.
 */
public class Favor {
	private String id;
	private String confirmLawyerId;
	private String name;
	private String headIcon;
	private String provinceName;
	private String cityName;
	private String price;
	private String customerGrade;
	private ArrayList<ConfirmLawyerClassifies> confirmLawyerClassifies;

	public String getId() {
		return id;
	}
	public String getConfirmLawyerId() {
		return confirmLawyerId;
	}
	public String getName() {
		return name;
	}
	public String getHeadIcon() {
		return headIcon;
	}
	public String getProvinceName() {
		return provinceName;
	}
	public String getCityName() {
		return cityName;
	}
	public String getPrice() {
		return price;
	}
	public String getCustomerGrade() {
		return customerGrade;
	}
	/**
	 * Null when the JSON has no confirmLawyerClassifies key; an empty JSON array gives an empty
	 * list.
	 */
	public ArrayList<ConfirmLawyerClassifies> getConfirmLawyerClassifies() {
		return confirmLawyerClassifies;
	}
}
