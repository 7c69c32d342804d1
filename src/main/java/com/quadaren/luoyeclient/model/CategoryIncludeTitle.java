package com.quadaren.luoyeclient.model;

/**
 * A category; pid "0" marks a top-level one. status 1 marks the item chosen in a menu.
 */
public class CategoryIncludeTitle {
	private int id;
	private String pid;
	private String name;
	private int status;

	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getPid() {
		return pid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getStatus() {
		return status;
	}
	public void setStatus(int status) {
		this.status = status;
	}
}
