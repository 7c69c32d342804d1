/*
 * Common's code and message, with data holding a single id string.
 */
package com.quadaren.luoyeclient.bean;

public class RegisterInfo extends Common {
	private Register data;

	public Register getData() {
		return data;
	}

	public static class Register {
		private String id;

		public String getId() {
			return id;
		}
	}
}
