/*
 * Same shape as CityInfo: code, message, and a list of City as data.
 */
package com.quadaren.luoyeclient.bean;

import com.quadaren.luoyeclient.model.City;

import java.util.ArrayList;

public class CitysInfo extends Common {
	private ArrayList<City> data;

	public ArrayList<City> getData() {
		return data;
	}
}
