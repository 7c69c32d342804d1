package com.quadaren.luoyeclient.bean;

/**
 * Answer whose data is one plain string (an uploaded path, a new id, a flag).
 */
public class CommonInfo extends Common {
	private String data;

	public String getData() {
		return data;
	}
}
