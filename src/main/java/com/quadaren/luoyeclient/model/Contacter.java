/*
 * Holds a contact's confirmLawyerId, phone number, head icon, user base id and name as nullable
 * strings with plain getters and setters.
 */
package com.quadaren.luoyeclient.model;

public class Contacter {
	private String confirmLawyerId;
	/**
	 * Kept as a string, so leading zeros and symbols stay exactly as given.
	 */
	private String lawyerTel;
	private String headIcon;
	private String userBaseId;
	private String name;
	public String getConfirmLawyerId() {
		return confirmLawyerId;
	}
	public void setConfirmLawyerId(String confirmLawyerId) {
		this.confirmLawyerId = confirmLawyerId;
	}
	public String getLawyerTel() {
		return lawyerTel;
	}
	public void setLawyerTel(String lawyerTel) {
		this.lawyerTel = lawyerTel;
	}
	public String getHeadIcon() {
		return headIcon;
	}
	public void setHeadIcon(String headIcon) {
		this.headIcon = headIcon;
	}
	public String getUserBaseId() {
		return userBaseId;
	}
	public void setUserBaseId(String userBaseId) {
		this.userBaseId = userBaseId;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
