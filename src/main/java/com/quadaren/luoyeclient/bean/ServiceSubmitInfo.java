/*
 * Reply to a submission: Common's fields plus a nested Submit object carrying an id and an oddNum,
 * both kept as text.
 */
package com.quadaren.luoyeclient.bean;

public class ServiceSubmitInfo extends Common {
	private Submit data;

	public Submit getData() {
		return data;
	}

	public static class Submit {
		private String id;
		private String oddNum;

		public String getId() {
			return id;
		}
		public String getOddNum() {
			return oddNum;
		}
	}
}
