/*
 * Common's code and message with a list of Contacter items as data.
 */
package com.quadaren.luoyeclient.bean;

import com.quadaren.luoyeclient.model.Contacter;

import java.util.ArrayList;

public class ContacterListInfo extends Common {
	private ArrayList<Contacter> data;

	public ArrayList<Contacter> getData() {
		return data;
	}
}
