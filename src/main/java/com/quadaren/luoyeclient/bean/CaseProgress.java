/*
 * Read-only record with title, description, contact, two sets of province and city ids and names,
 * service fields, status flags and pictures. Getters hand back the stored values, and for pics the
 * list itself rather than a copy.
 */
package com.quadaren.luoyeclient.bean;

import java.util.ArrayList;

public class CaseProgress {
	private String delegateNum;
	private String title;
	private String description;
	private String name;
	private String tel;
	private int status;
	/**
	 * This is the first place pair; the lawyer-prefixed fields below form a second, separate pair.
	 */
	private String provinceId;
	private String provinceName;
	private String cityId;
	private String cityName;
	private String lawyerProvinceId;
	private String lawyerProvinceName;
	private String lawyerCityId;
	private String lawyerCityName;
	private String businessType;
	private String basicServiceId;
	/**
	 * Kept as a long, while the other records here hold times as strings.
	 */
	private long expirationDate;
	private int privacy;
	/**
	 * isAmend and reviewStatus are strings while status and privacy are ints, so these two are
	 * compared as text.
	 */
	private String isAmend;
	private String reviewStatus;
	/**
	 * CasePicUrl writes only id and path to a parcel, so a bitmap set on an item is lost when the
	 * list is passed on as Parcelables.
	 */
	private ArrayList<CasePicUrl> pics;

	public String getDelegateNum() {
		return delegateNum;
	}
	public String getTitle() {
		return title;
	}
	public String getDescription() {
		return description;
	}
	public String getName() {
		return name;
	}
	public String getTel() {
		return tel;
	}
	public int getStatus() {
		return status;
	}
	public String getProvinceId() {
		return provinceId;
	}
	public String getProvinceName() {
		return provinceName;
	}
	public String getCityId() {
		return cityId;
	}
	public String getCityName() {
		return cityName;
	}
	public String getLawyerProvinceId() {
		return lawyerProvinceId;
	}
	public String getLawyerProvinceName() {
		return lawyerProvinceName;
	}
	public String getLawyerCityId() {
		return lawyerCityId;
	}
	public String getLawyerCityName() {
		return lawyerCityName;
	}
	public String getBusinessType() {
		return businessType;
	}
	public String getBasicServiceId() {
		return basicServiceId;
	}
	public long getExpirationDate() {
		return expirationDate;
	}
	public int getPrivacy() {
		return privacy;
	}
	public String getIsAmend() {
		return isAmend;
	}
	public String getReviewStatus() {
		return reviewStatus;
	}
	public ArrayList<CasePicUrl> getPics() {
		return pics;
	}
}
