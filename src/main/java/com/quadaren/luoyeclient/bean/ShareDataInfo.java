/*
 * Reply carrying share content: Common's fields plus a nested ShareData whose name, description
 * and sharePic Gson fills from JSON keys of the same names.
 */
package com.quadaren.luoyeclient.bean;

public class ShareDataInfo extends Common {
	private ShareData data;

	public ShareData getData() {
		return data;
	}

	public static class ShareData {
		private String name;
		private String description;
		private String sharePic;

		public String getName() {
			return name;
		}
		public String getDescription() {
			return description;
		}
		public String getSharePic() {
			return sharePic;
		}
	}
}
