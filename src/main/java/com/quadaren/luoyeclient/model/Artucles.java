/*
 * Article as Gson fills it, with nested tag and picture lists whose entries each wrap a single
 * string.
 */
package com.quadaren.luoyeclient.model;

import java.util.ArrayList;

public class Artucles {
	private String id;
	private String title;
	private String content;
	private String createdTime;
	private String praiseCount;
	private String isHot;
	private ArrayList<ArticleTags> appArticleTags;
	private ArrayList<ArticlePics> appArticlePics;

	public String getId() {
		return id;
	}
	public String getTitle() {
		return title;
	}
	public String getContent() {
		return content;
	}
	public String getCreatedTime() {
		return createdTime;
	}
	public String getPraiseCount() {
		return praiseCount;
	}
	/**
	 * praiseCount is the only settable field, so a locally changed count can be stored back on the
	 * shown item.
	 */
	public void setPraiseCount(String praiseCount) {
		this.praiseCount = praiseCount;
	}
	public String getIsHot() {
		return isHot;
	}
	/**
	 * Both lists are null, not empty, when the JSON leaves the key out.
	 */
	public ArrayList<ArticleTags> getAppArticleTags() {
		return appArticleTags;
	}
	public ArrayList<ArticlePics> getAppArticlePics() {
		return appArticlePics;
	}
}
