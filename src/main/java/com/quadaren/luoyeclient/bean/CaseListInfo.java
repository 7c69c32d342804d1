/*
 * Common's code and message with a list of CaseList entries as data.
 */
package com.quadaren.luoyeclient.bean;

import java.util.ArrayList;

public class CaseListInfo extends Common {
	private ArrayList<CaseList> data;

	public ArrayList<CaseList> getData() {
		return data;
	}
}
