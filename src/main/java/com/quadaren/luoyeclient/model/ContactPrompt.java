/*
 * Every field has a setter, so callers assemble this themselves rather than relying on Gson; time
 * is held as a long and unreadNum as an int count.
 */
package com.quadaren.luoyeclient.model;

/**
 * Latest message and unread count of one chat contact.
 */
public class ContactPrompt {
	private String content;
	private long time;
	private int unreadNum;

	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public long getTime() {
		return time;
	}
	public void setTime(long time) {
		this.time = time;
	}
	public int getUnreadNum() {
		return unreadNum;
	}
	public void setUnreadNum(int unreadNum) {
		this.unreadNum = unreadNum;
	}
}
