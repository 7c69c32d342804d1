/*
 * Read-only record of one lawyer's ids, name, picture, phone, office, description and creation
 * time, all as strings, plus an int status. It has getters only, so other code cannot change the
 * values.
 */
package com.quadaren.luoyeclient.bean;

public class CaseLawyer {
	private String lawyerId;
	private String confirmLawyerId;
	private String userBaseId;
	private String lawyerName;
	private String headIcon;
	private String tel;
	private String lawOfficeName;
	private String description;
	private String createTime;
	/**
	 * An int, so a missing value reads as 0.
	 */
	private int status;

	public String getLawyerId() {
		return lawyerId;
	}
	public String getConfirmLawyerId() {
		return confirmLawyerId;
	}
	public String getUserBaseId() {
		return userBaseId;
	}
	public String getLawyerName() {
		return lawyerName;
	}
	public String getHeadIcon() {
		return headIcon;
	}
	public String getTel() {
		return tel;
	}
	public String getLawOfficeName() {
		return lawOfficeName;
	}
	public String getDescription() {
		return description;
	}
	public String getCreateTime() {
		return createTime;
	}
	public int getStatus() {
		return status;
	}
}
