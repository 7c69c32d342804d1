/*
 * Adds to Common a list of ShareDetails entries; the setter stores the given list reference as is.
 */
package com.quadaren.luoyeclient.bean;

import com.quadaren.luoyeclient.model.ShareDetails;

import java.util.ArrayList;

public class ShareDetailsInfo extends Common{
	private ArrayList<ShareDetails> data;

	public ArrayList<ShareDetails> getData() {
		return data;
	}

	public void setData(ArrayList<ShareDetails> data) {
		this.data = data;
	}

}
