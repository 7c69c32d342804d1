/*
 * Common's code and message with a list of Message entries as data.
 */
package com.quadaren.luoyeclient.bean;

import java.util.ArrayList;

public class MessageListInfo extends Common {
	private ArrayList<Message> data;

	public ArrayList<Message> getData() {
		return data;
	}

	/**
	 * Static nested entry whose content, send time and type are all kept as strings.
	 */
	public static class Message {
		private String content;
		private String sendTime;
		private String type;

		public String getContent() {
			return content;
		}
		public String getSendTime() {
			return sendTime;
		}
		public String getType() {
			return type;
		}
	}
}
