/*
 * Common's code and message with a list of MyService items as data.
 */
package com.quadaren.luoyeclient.bean;

import com.quadaren.luoyeclient.model.MyService;

import java.util.ArrayList;

public class MyServiceInfo extends Common {
	private ArrayList<MyService> data;

	public ArrayList<MyService> getData() {
		return data;
	}
}
