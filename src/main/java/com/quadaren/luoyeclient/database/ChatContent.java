/*
 * Plain row type for stored chat messages: private fields with paired getters and setters, except
 * the two noted below, and no logic of its own.
 */
package com.quadaren.luoyeclient.database;

/**
 * One chat message as FinalDb stores it (table com_quadaren_luoyeclient_database_ChatContent, id
 * the primary key). type 1 is received, 0 sent; username is the signed-in user.
 */
public class ChatContent {
	/**
	 * id has no getter or setter in this class, so other code cannot read or set it through this
	 * type.
	 */
	private int id;
	private String username;
	private String fromid;
	private String msg;
	private long time;
	private int type;
	private String contenttype;
	private int isread;
	/**
	 * Only setSjcid exists for this field, so calling code can write it but not read it back.
	 */
	private String sjcid;
	private String sfyd;

	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getFromid() {
		return fromid;
	}
	public void setFromid(String fromid) {
		this.fromid = fromid;
	}
	public String getMsg() {
		return msg;
	}
	public void setMsg(String msg) {
		this.msg = msg;
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public String getContenttype() {
		return contenttype;
	}
	public void setContenttype(String contenttype) {
		this.contenttype = contenttype;
	}
	public int getIsread() {
		return isread;
	}
	public void setIsread(int isread) {
		this.isread = isread;
	}
	public void setSjcid(String sjcid) {
		this.sjcid = sjcid;
	}
	public String getSfyd() {
		return sfyd;
	}
	public void setSfyd(String sfyd) {
		this.sfyd = sfyd;
	}
}
