/*
 * Response body whose data is a list of serviceListB groups, each holding its own list of
 * serviceListS.
 */
package com.quadaren.luoyeclient.bean;

import com.quadaren.luoyeclient.model.serviceListB;

import java.util.ArrayList;

public class ServiceListInfo extends Common {
	private ArrayList<serviceListB> data;

	public ArrayList<serviceListB> getData() {
		return data;
	}
}
