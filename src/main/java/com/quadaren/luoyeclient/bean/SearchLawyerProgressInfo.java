/*
 * Response body: Common's fields plus a data list of progress entries, null when the JSON has
 * none.
 */
package com.quadaren.luoyeclient.bean;

import java.util.ArrayList;

public class SearchLawyerProgressInfo extends Common {
	private ArrayList<SearchLawyerProgress> data;

	public ArrayList<SearchLawyerProgress> getData() {
		return data;
	}
}
