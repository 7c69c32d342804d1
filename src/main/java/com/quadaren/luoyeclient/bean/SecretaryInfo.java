/*
 * Response body carrying a list of Secretary items in data, alongside whatever Common declares.
 */
package com.quadaren.luoyeclient.bean;

import com.quadaren.luoyeclient.model.Secretary;

import java.util.ArrayList;

public class SecretaryInfo extends Common {
	private ArrayList<Secretary> data;

	public ArrayList<Secretary> getData() {
		return data;
	}
}
