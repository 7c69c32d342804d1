/*
 * Response body whose data is a list of SearchLawyerServiceList records, besides what Common
 * declares.
 */
package com.quadaren.luoyeclient.bean;

import java.util.ArrayList;

public class SearchLawyerServiceListInfo extends Common {
	private ArrayList<SearchLawyerServiceList> data;

	public ArrayList<SearchLawyerServiceList> getData() {
		return data;
	}
}
