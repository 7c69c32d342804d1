/*
 * Common's code and message with a list of Advertise items as data.
 */
package com.quadaren.luoyeclient.bean;

import com.quadaren.luoyeclient.model.Advertise;

import java.util.ArrayList;

public class AdvertiseInfo extends Common {
	private ArrayList<Advertise> data;

	public ArrayList<Advertise> getData() {
		return data;
	}
}
