/*
 * Response body whose data is a list of Skill items, each holding only an id.
 */
package com.quadaren.luoyeclient.bean;

import com.quadaren.luoyeclient.model.Skill;

import java.util.ArrayList;

public class SkillsListInfo extends Common {
	private ArrayList<Skill> data;

	public ArrayList<Skill> getData() {
		return data;
	}
}
