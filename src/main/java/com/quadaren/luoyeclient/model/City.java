/*
 * Id and name of a city, both read-only Strings set by Gson.
 */
package com.quadaren.luoyeclient.model;

public class City {
	private String id;
	private String name;

	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
}
