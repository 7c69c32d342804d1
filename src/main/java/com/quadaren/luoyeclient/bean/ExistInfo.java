package com.quadaren.luoyeclient.bean;

/**
 * Answer to the phone number check: exist "1" when the number is registered, status "1"
 * when it belongs to a client account.
 */
public class ExistInfo extends Common {
	private Exist data;

	public Exist getData() {
		return data;
	}

	public static class Exist {
		private String exist;
		private String status;

		public String getExist() {
			return exist;
		}
		public String getStatus() {
			return status;
		}
	}
}
