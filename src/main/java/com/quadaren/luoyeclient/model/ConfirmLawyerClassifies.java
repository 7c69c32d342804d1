/*
 * Same single field as Category, but Serializable so it can travel inside a serialized object
 * graph.
 */
package com.quadaren.luoyeclient.model;

import java.io.Serializable;

public class ConfirmLawyerClassifies implements Serializable {
	private String confirmServiceFirstClassifyName;

	public String getConfirmServiceFirstClassifyName() {
		return confirmServiceFirstClassifyName;
	}
}
