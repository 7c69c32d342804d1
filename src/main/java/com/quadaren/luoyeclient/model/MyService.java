/*
 * Service entry with a name, a picture and a wapUrl, all read-only Strings.
 */
package com.quadaren.luoyeclient.model;

public class MyService {
	private String name;
	private String pic;
	private String wapUrl;

	public String getName() {
		return name;
	}
	public String getPic() {
		return pic;
	}
	public String getWapUrl() {
		return wapUrl;
	}
}
