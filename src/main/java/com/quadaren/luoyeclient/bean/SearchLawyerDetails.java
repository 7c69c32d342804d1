/*
 * Read-only details record holding oddNum, status, address, demand, service and classification
 * names, a lawyer's ids, name, phone, picture and office, legalAdvice, and a list of pictures,
 * with getters only.
 */
package com.quadaren.luoyeclient.bean;

import java.util.ArrayList;

public class SearchLawyerDetails {
	private String oddNum;
	/**
	 * The only int field, so an absent value is 0 rather than null.
	 */
	private int status;
	private String address;
	private String demand;
	private String basicServiceName;
	private String businessClassificationName;
	/**
	 * Two separate lawyer ids are kept here, so pick the one each call needs rather than swapping
	 * them.
	 */
	private String confirmLawyerId;
	private String lawyerUserBaseId;
	private String lawyerName;
	private String lawyerTel;
	private String headIcon;
	private String lawOfficeName;
	private String legalAdvice;
	/**
	 * Each SearchLawyerPic holds just one pic string.
	 */
	private ArrayList<SearchLawyerPic> pics;

	public String getOddNum() {
		return oddNum;
	}
	public int getStatus() {
		return status;
	}
	public String getAddress() {
		return address;
	}
	public String getDemand() {
		return demand;
	}
	public String getBasicServiceName() {
		return basicServiceName;
	}
	public String getBusinessClassificationName() {
		return businessClassificationName;
	}
	public String getConfirmLawyerId() {
		return confirmLawyerId;
	}
	public String getLawyerUserBaseId() {
		return lawyerUserBaseId;
	}
	public String getLawyerName() {
		return lawyerName;
	}
	public String getLawyerTel() {
		return lawyerTel;
	}
	public String getHeadIcon() {
		return headIcon;
	}
	public String getLawOfficeName() {
		return lawOfficeName;
	}
	public String getLegalAdvice() {
		return legalAdvice;
	}
	public ArrayList<SearchLawyerPic> getPics() {
		return pics;
	}
}
