/*
 * Adds to Common a list of WritList entries through a plain getter and setter.
 */
package com.quadaren.luoyeclient.bean;

import java.util.ArrayList;

public class WritListInfo extends Common {
	private ArrayList<WritList> data;

	public ArrayList<WritList> getData() {
		return data;
	}

	public void setData(ArrayList<WritList> data) {
		this.data = data;
	}

}
