/*
 * Common's code and message with a list of SearchLawyerList items as data.
 */
package com.quadaren.luoyeclient.bean;

import com.quadaren.luoyeclient.model.SearchLawyerList;

import java.util.ArrayList;

public class SearchLawyerListInfo extends Common {
	private ArrayList<SearchLawyerList> data;

	public ArrayList<SearchLawyerList> getData() {
		return data;
	}
}
