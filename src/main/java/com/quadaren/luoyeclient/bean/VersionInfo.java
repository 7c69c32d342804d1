/*
 * Version reply: Common's fields plus a nested Version with a display version text, an integer
 * versionCode and a url, all filled by Gson from matching JSON keys.
 */
package com.quadaren.luoyeclient.bean;

public class VersionInfo extends Common {
	private Version data;

	public Version getData() {
		return data;
	}

	public static class Version {
		private String version;
		private int versionCode;
		private String url;

		public String getVersion() {
			return version;
		}
		public int getVersionCode() {
			return versionCode;
		}
		public String getUrl() {
			return url;
		}
	}
}
