/*
 * Adds to Common a single WritFreeDetails object, not a list, as its data.
 */
package com.quadaren.luoyeclient.bean;

public class WritFreeDetailsInfo extends Common {
	private WritFreeDetails data;

	public WritFreeDetails getData() {
		return data;
	}

	public void setData(WritFreeDetails data) {
		this.data = data;
	}

}
