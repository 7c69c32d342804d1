/*
 * Response body whose data is the list of VipCardList entries.
 */
package com.quadaren.luoyeclient.bean;

import java.util.ArrayList;

public class VipCardListInfo extends Common {
	private ArrayList<VipCardList> data;

	public ArrayList<VipCardList> getData() {
		return data;
	}
}
