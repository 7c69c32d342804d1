/*
 * Common's code and message with one SearchLawyerDetails record as data.
 */
package com.quadaren.luoyeclient.bean;

public class SearchLawyerDetailsInfo extends Common {
	private SearchLawyerDetails data;

	public SearchLawyerDetails getData() {
		return data;
	}
}
