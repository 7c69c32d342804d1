/*
 * Keeps one shared XMPP connection in a static field, created and logged in on demand; both
 * methods are synchronized on the class, so threads share that one connection. A failed login
 * tears the connection down, so the next getConnection starts from a fresh connect.
 */
package com.quadaren.luoyeclient.util;

import com.quadaren.luoyeclient.URLS;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.XMPPException;

import java.net.URI;

/**
 * 聊天服务器连接。服务器与接口服务器同机（URLS.HEAD的主机），端口取系统属性luoye.chat.port（默认5222），
 * 域名为URLS.CHATURL。账号是登录用户的userBaseId，密码是登录密码的MD5（即登录接口收到的password）。
 */
public class XmppTool {

	private static XMPPConnection con;

	/** 返回已登录的连接，没有时先连接并登录 */
	public static synchronized XMPPConnection getConnection() throws XMPPException {
		// A dropped connection is replaced rather than reused, because automatic reconnection is
		// turned off below.
		if (con == null || !con.isConnected()) {
			// A non-numeric property value makes parseInt throw NumberFormatException, which is
			// unchecked and not caught here.
			int port = Integer.parseInt(System.getProperty("luoye.chat.port", "5222"));
			// Only the host of the API base URL is used, without scheme, port or path.
			ConnectionConfiguration config = new ConnectionConfiguration(URI.create(URLS.HEAD).getHost(), port,
					URLS.CHATURL);
			// 断线后由XmppTool重新建立连接
			config.setReconnectionAllowed(false);
			// 上线状态由MessageService挂好消息监听后再发，登录时服务器送来的离线消息不会漏掉
			config.setSendPresence(false);
			con = new XMPPConnection(config);
			con.connect();
		}
		// Checked apart from connecting, so an existing connection that is not logged in gets a
		// login without reconnecting.
		if (!con.isAuthenticated()) {
			try {
				// The resource "android" names this client's session.
				con.login(MySharedPrefrence.getUserBaseId(), MySharedPrefrence.getPassword(), "android");
			} catch (XMPPException e) {
				closeConnection();
				throw e;
			}
		}
		return con;
	}

	public static synchronized void closeConnection() {
		if (con != null) {
			con.disconnect();
			// Clearing the field makes the next getConnection build a new connection.
			con = null;
		}
	}
}
