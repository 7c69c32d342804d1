/*
 * Common's code and message with one SearchLawyerList, which WebViewOperateActivity.getProduct
 * shows.
 */
package com.quadaren.luoyeclient.bean;

import com.quadaren.luoyeclient.model.SearchLawyerList;

public class SearchLawyerInfo extends Common {
	private SearchLawyerList data;

	public SearchLawyerList getData() {
		return data;
	}
}
