/*
 * Common's code and message with a list of OrderList items as data.
 */
package com.quadaren.luoyeclient.bean;

import java.util.ArrayList;

public class OrderListInfo extends Common {
	private ArrayList<OrderList> data;

	public ArrayList<OrderList> getData() {
		return data;
	}
}
