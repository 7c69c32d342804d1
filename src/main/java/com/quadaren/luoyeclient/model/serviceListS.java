/*
 * One basic service inside a serviceListB group: its id and name.
 */
package com.quadaren.luoyeclient.model;

public class serviceListS {
	private String basicServiceId;
	private String basicServiceName;

	public String getBasicServiceId() {
		return basicServiceId;
	}
	public String getBasicServiceName() {
		return basicServiceName;
	}
}
