/*
 * Common's code and message with one CaseProgress record as data.
 */
package com.quadaren.luoyeclient.bean;

public class CaseProgressInfo extends Common {
	private CaseProgress data;

	public CaseProgress getData() {
		return data;
	}
}
