/*
 * Adds to Common a list of CaseLawyer entries, exposed through a plain getter and setter.
 */
package com.quadaren.luoyeclient.bean;

import java.util.ArrayList;

public class CaseLawyerListInfo extends Common {
	private ArrayList<CaseLawyer> data;

	public ArrayList<CaseLawyer> getData() {
		return data;
	}

	public void setData(ArrayList<CaseLawyer> data) {
		this.data = data;
	}

}
