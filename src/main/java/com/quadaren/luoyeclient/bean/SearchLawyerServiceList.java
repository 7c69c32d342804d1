/*
 * One service record as Gson fills it from JSON: oddNum, title, a creation time text and an
 * integer status, all exposed through getters only.
 */
package com.quadaren.luoyeclient.bean;

public class SearchLawyerServiceList {
	private String oddNum;
	private String title;
	private String createTime;
	private int status;

	public String getOddNum() {
		return oddNum;
	}
	public String getTitle() {
		return title;
	}
	public String getCreateTime() {
		return createTime;
	}
	public int getStatus() {
		return status;
	}
}
