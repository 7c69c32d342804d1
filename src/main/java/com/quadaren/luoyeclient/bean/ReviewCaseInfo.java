/*
 * Common's code and message with one Review as data.
 */
package com.quadaren.luoyeclient.bean;

import com.quadaren.luoyeclient.model.Review;

public class ReviewCaseInfo extends Common {
	private Review data;

	public Review getData() {
		return data;
	}
}
