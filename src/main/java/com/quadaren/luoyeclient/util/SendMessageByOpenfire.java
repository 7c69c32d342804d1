/*
 * Sends a chat message over XMPP by opening a chat with the given user's address and sending the
 * text through XmppTool's connection.
 */
package com.quadaren.luoyeclient.util;

import com.quadaren.luoyeclient.URLS;

import org.jivesoftware.smack.Chat;
import org.jivesoftware.smack.ChatManager;

/**
 * 发送openfire消息
 */
public class SendMessageByOpenfire {

	public void send(String body, String lawyerUserBaseId) {

		// 发送openfire聊天消息
		try {
			ChatManager chatmanager = XmppTool.getConnection().getChatManager();
			// Address is the id joined to URLS.CHATURL with "@"; no listener is attached.
			Chat newchat = chatmanager.createChat(lawyerUserBaseId + "@" + URLS.CHATURL, null);
			newchat.sendMessage(body);
		} catch (Exception e) {
			// Any failure is only printed, never reported to the caller.
			e.printStackTrace();
		}

	}

}
