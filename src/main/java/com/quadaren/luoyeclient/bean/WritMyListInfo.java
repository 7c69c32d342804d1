/*
 * Adds to Common a list of WritMyList entries; compare WritMyInfo, which holds only one.
 */
package com.quadaren.luoyeclient.bean;

import java.util.ArrayList;

public class WritMyListInfo extends Common {
	private ArrayList<WritMyList> data;

	public ArrayList<WritMyList> getData() {
		return data;
	}

	public void setData(ArrayList<WritMyList> data) {
		this.data = data;
	}

}
