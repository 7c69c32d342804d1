/*
 * Holds one picture string, its only field, read through getPic.
 */
package com.quadaren.luoyeclient.bean;

public class SearchLawyerPic {
	private String pic;

	public String getPic() {
		return pic;
	}
}
