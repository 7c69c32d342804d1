/*
 * Adds to Common a list of WithDraw entries; data stays null until setData is called.
 */
package com.quadaren.luoyeclient.bean;

import com.quadaren.luoyeclient.model.WithDraw;

import java.util.ArrayList;

public class WithDrawInfo extends Common {
	private ArrayList<WithDraw> data;

	public ArrayList<WithDraw> getData() {
		return data;
	}

	public void setData(ArrayList<WithDraw> data) {
		this.data = data;
	}

}
