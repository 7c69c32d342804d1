/*
 * Adds to Common one WritMyList object as data, unlike WritMyListInfo's list.
 */
package com.quadaren.luoyeclient.bean;

public class WritMyInfo extends Common {

	private WritMyList data;

	public WritMyList getData() {
		return data;
	}

	public void setData(WritMyList data) {
		this.data = data;
	}

}
