/*
 * Gson-filled holder for one progress entry: a time text and its content, both read-only.
 */
package com.quadaren.luoyeclient.bean;

public class SearchLawyerProgress {
	private String time;
	private String content;

	public String getTime() {
		return time;
	}
	public String getContent() {
		return content;
	}
}
