/*
 * Holds one content text parsed from JSON, with no setter.
 */
package com.quadaren.luoyeclient.model;

public class Secretary {
	private String content;

	public String getContent() {
		return content;
	}
}
