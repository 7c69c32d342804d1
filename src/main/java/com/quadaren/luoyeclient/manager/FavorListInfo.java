/*
 * Response body whose data is the list of Favor entries; it lives in manager but extends bean's
 * Common.
 */
package com.quadaren.luoyeclient.manager;

import com.quadaren.luoyeclient.bean.Common;
import com.quadaren.luoyeclient.model.Favor;

import java.util.ArrayList;

public class FavorListInfo extends Common {
	private ArrayList<Favor> data;

	public ArrayList<Favor> getData() {
		return data;
	}
}
