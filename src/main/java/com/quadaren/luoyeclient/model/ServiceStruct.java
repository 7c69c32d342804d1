/*
 * Holds one product name read from the JSON key confirmServiceProductName.
 */
package com.quadaren.luoyeclient.model;

public class ServiceStruct {
	private String confirmServiceProductName;

	public String getConfirmServiceProductName() {
		return confirmServiceProductName;
	}
}
