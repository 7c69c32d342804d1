/*
 * Banner item parsed from JSON; praiseCount is a String with a setter, so callers can replace the
 * count shown on an existing item.
 */
package com.quadaren.luoyeclient.model;

public class Advertise {
	private String title;
	private String content;
	private String pic;
	private String type;
	private String redirectParam;
	private String praiseCount;

	public String getTitle() {
		return title;
	}
	public String getContent() {
		return content;
	}
	public String getPic() {
		return pic;
	}
	public String getType() {
		return type;
	}
	public String getRedirectParam() {
		return redirectParam;
	}
	public String getPraiseCount() {
		return praiseCount;
	}
	public void setPraiseCount(String praiseCount) {
		this.praiseCount = praiseCount;
	}
}
