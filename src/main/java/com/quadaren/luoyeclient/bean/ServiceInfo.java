/*
 * Response body whose data holds a list of Service items next to the inherited Common fields.
 */
package com.quadaren.luoyeclient.bean;

import com.quadaren.luoyeclient.model.Service;

import java.util.ArrayList;

public class ServiceInfo extends Common {
	private ArrayList<Service> data;

	public ArrayList<Service> getData() {
		return data;
	}
}
