/*
 * Common's code and message with a list of CompanyLawyer items as data.
 */
package com.quadaren.luoyeclient.bean;

import com.quadaren.luoyeclient.model.CompanyLawyer;

import java.util.ArrayList;

public class MyCompanyLawyerInfo extends Common {
	private ArrayList<CompanyLawyer> data;

	public ArrayList<CompanyLawyer> getData() {
		return data;
	}
}
