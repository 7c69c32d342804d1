/*
 * One of the user's documents: docId, type and status text, display name, subhead and logo, plus
 * path, previewPath and an updateTime text, all read-only Strings filled by Gson.
 */
package com.quadaren.luoyeclient.bean;

public class WritMyList {
	private String docId;
	private String type;
	private String status;
	private String name;
	private String subhead;
	private String logo;
	private String path;
	private String previewPath;
	private String updateTime;

	public String getDocId() {
		return docId;
	}
	public String getType() {
		return type;
	}
	public String getStatus() {
		return status;
	}
	public String getName() {
		return name;
	}
	public String getSubhead() {
		return subhead;
	}
	public String getLogo() {
		return logo;
	}
	public String getPath() {
		return path;
	}
	public String getPreviewPath() {
		return previewPath;
	}
	public String getUpdateTime() {
		return updateTime;
	}
}
