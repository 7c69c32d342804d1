/*
 * A skill reduced to its id; no other JSON key is kept.
 */
package com.quadaren.luoyeclient.model;

public class Skill {
	private String id;

	public String getId() {
		return id;
	}
}
