/*
 * Adds to Common a list of ShareList entries, held in one field with a plain getter and setter.
 */
package com.quadaren.luoyeclient.bean;

import com.quadaren.luoyeclient.model.ShareList;

import java.util.ArrayList;

public class ShareListInfo extends Common {
	private ArrayList<ShareList> data;

	public ArrayList<ShareList> getData() {
		return data;
	}

	public void setData(ArrayList<ShareList> data) {
		this.data = data;
	}

	

}
