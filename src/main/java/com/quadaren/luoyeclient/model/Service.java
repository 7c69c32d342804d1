/*
 * Service item with id, name, description, price and serviceCycle, all Strings; Serializable so
 * whole instances can be put into an Intent.
 */
package com.quadaren.luoyeclient.model;

import java.io.Serializable;

public class Service implements Serializable {
	private String id;
	private String name;
	private String description;
	private String price;
	private String serviceCycle;

	public String getId() {
		return id;
	}
	public String getName() {
		return name;
	}
	public String getDescription() {
		return description;
	}
	public String getPrice() {
		return price;
	}
	public String getServiceCycle() {
		return serviceCycle;
	}
}
