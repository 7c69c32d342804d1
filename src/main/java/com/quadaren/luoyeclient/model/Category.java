/*
 * Holds a single first-level classify name read from the JSON key of the same name.
 */
package com.quadaren.luoyeclient.model;

public class Category {
	private String confirmServiceFirstClassifyName;

	public String getConfirmServiceFirstClassifyName() {
		return confirmServiceFirstClassifyName;
	}
}
