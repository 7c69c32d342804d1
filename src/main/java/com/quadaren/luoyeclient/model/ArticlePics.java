/*
 * Wrapper for one article picture; the field name matches the JSON key app_article_pic.
 */
package com.quadaren.luoyeclient.model;

public class ArticlePics {
	private String app_article_pic;

	public String getApp_article_pic() {
		return app_article_pic;
	}
}
