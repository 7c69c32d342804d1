/*
 * Wrapper for one article tag; the field name matches the JSON key app_article_tag_name.
 */
package com.quadaren.luoyeclient.model;

public class ArticleTags {
	private String app_article_tag_name;

	public String getApp_article_tag_name() {
		return app_article_tag_name;
	}
}
