/*
 * Common's code and message with a list of serviceListS items as data.
 */
package com.quadaren.luoyeclient.bean;

import com.quadaren.luoyeclient.model.serviceListS;

import java.util.ArrayList;

public class CaseServiceInfo extends Common {
	private ArrayList<serviceListS> data;

	public ArrayList<serviceListS> getData() {
		return data;
	}
}
