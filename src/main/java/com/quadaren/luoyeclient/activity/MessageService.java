/*
 * Runs the chat connection in the background. Each start command connects on a new worker thread.
 * A daemon timer fires the heartbeat and reconnect check. Packets arrive on the connection's
 * thread and are handed to the main thread, so receive and the shared static state are touched
 * only there. The listened field ties the single message listener to the current connection
 * object.
 */
package com.quadaren.luoyeclient.activity;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.quadaren.luoyeclient.LuoyeApplication;
import com.quadaren.luoyeclient.bean.HeartBeat;
import com.quadaren.luoyeclient.database.ChatContent;
import com.quadaren.luoyeclient.model.ContactPrompt;
import com.quadaren.luoyeclient.util.MySharedPrefrence;
import com.quadaren.luoyeclient.util.Utils;
import com.quadaren.luoyeclient.util.XmppTool;

import net.tsz.afinal.FinalDb;

import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.util.StringUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 聊天消息服务：已登录时连接聊天服务器，收到的消息存入本地库（ChatContent），
 * 更新未读提示（MainActivity.unreadMap、消息总数），并刷新打开着的聊天页和消息首页。
 * 每分钟发一次心跳（HeartBeat），连接断了就重连。
 */
public class MessageService extends Service {

	/**
	 * 60,000 ms, used both as the first delay and as the period.
	 */
	private static final long HEART_BEAT = 60 * 1000;

	/**
	 * Bound to the main looper so receive can update screens and MainActivity's static map.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private Timer timer;
	/** 已挂上消息监听的连接 */
	private XMPPConnection listened;

	private final PacketListener listener = new PacketListener() {
		@Override
		public void processPacket(Packet packet) {
			final Message message = (Message) packet;
			// Packets without a body are skipped.
			if (message.getBody() == null) {
				return;
			}
			handler.post(new Runnable() {
				@Override
				public void run() {
					// Smack's parseName keeps only the user part of the sender address, which
					// serves as the contact id.
					receive(StringUtils.parseName(message.getFrom()), message.getBody());
				}
			});
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Registers the service with the application; onDestroy clears it again.
		LuoyeApplication.setService(this);
		// A daemon timer, so its thread does not keep the process alive.
		timer = new Timer(true);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				keepAlive();
			}
		}, HEART_BEAT, HEART_BEAT);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		startOpenfireThread();
		// START_STICKY asks the system to recreate the service after it is killed.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		timer.cancel();
		LuoyeApplication.setService(null);
		super.onDestroy();
	}

	/** 在后台线程连接（或重连）聊天服务器 */
	public void startOpenfireThread() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				connect();
			}
		}).start();
	}

	/**
	 * Synchronized so the worker threads and the timer thread cannot attach the listener twice at
	 * the same time.
	 */
	private synchronized void connect() {
		if (!LuoyeApplication.isLogin()) {
			return;
		}
		try {
			XMPPConnection con = XmppTool.getConnection();
			// A new connection object, for example after closeConnection, gets the listener and a
			// fresh available presence; the same object is left alone.
			if (con != listened) {
				con.addPacketListener(listener, new MessageTypeFilter(Message.Type.chat));
				listened = con;
				con.sendPacket(new Presence(Presence.Type.available));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void keepAlive() {
		if (!LuoyeApplication.isLogin()) {
			return;
		}
		try {
			XmppTool.getConnection().sendPacket(new HeartBeat());
		} catch (Exception e) {
			// A failed heartbeat closes the connection before connect runs again.
			XmppTool.closeConnection();
		}
		// Runs on every tick; when the connection is unchanged it does nothing.
		connect();
	}

	/**
	 * 处理一条收到的消息。消息体为“秒@_@类型@_@内容”，类型为msg（文字）、image（图片地址）
	 * 或voice（Base64语音%_%秒数）；不是这种格式的整段当作文字。
	 */
	private void receive(String fromId, String body) {
		// A limit of 3 keeps "@_@" inside the content: "100@_@msg@_@a@_@b" gives time 100, kind
		// msg, content "a@_@b".
		String[] parts = body.split("@_@", 3);
		boolean formatted = parts.length == 3;
		String kind = formatted ? parts[1] : "msg";
		String content = formatted ? parts[2] : body;
		long time = formatted ? Utils.stringToLong(parts[0]) : 0;
		// A missing time, or one of zero or less, falls back to the current time in seconds.
		if (time <= 0) {
			time = System.currentTimeMillis() / 1000;
		}
		boolean voice = "voice".equals(kind);

		ChatContent cc = new ChatContent();
		cc.setFromid(fromId);
		cc.setMsg(content);
		cc.setUsername(MySharedPrefrence.getUserBaseId());
		cc.setTime(time);
		cc.setType(1);
		cc.setContenttype(voice ? "voice" : "chat");
		// 未听过的语音isread为1
		cc.setIsread(voice ? 1 : 0);
		// Stores the raw time text, or an empty string for unformatted bodies.
		cc.setSjcid(formatted ? parts[0] : "");
		cc.setSfyd("1");
		FinalDb.create(this).save(cc);

		// 正在和对方聊天时不计未读
		boolean reading = ChatActivity.isChatActivityForground && fromId.equals(ChatActivity.currentFromId);
		// Loaded from preferences on the first message if nothing has set it yet.
		if (MainActivity.unreadMap == null) {
			MainActivity.unreadMap = MySharedPrefrence.getContactUnreadMap();
		}
		ContactPrompt cp = MainActivity.unreadMap.get(fromId);
		if (cp == null) {
			cp = new ContactPrompt();
		}
		// The preview shows placeholders for voice and image and the text for plain messages.
		cp.setContent(voice ? "[语音]" : "image".equals(kind) ? "[图片]" : content);
		cp.setTime(System.currentTimeMillis());
		// The preview and time are always updated; the unread count grows only when that chat is
		// not open.
		if (!reading) {
			cp.setUnreadNum(cp.getUnreadNum() + 1);
		}
		MainActivity.unreadMap.put(fromId, cp);
		MySharedPrefrence.saveContactUnreadMap(MainActivity.unreadMap);

		// The total count grows only when neither that chat nor the message home page is in front.
		if (!reading && !MessageHomePageActivity.isForground) {
			LuoyeApplication app = LuoyeApplication.getInstance();
			int num = app.getAllMsgNum() + 1;
			app.setAllMsgNum(num);
			MySharedPrefrence.saveAllMessageNum(num);
			Context main = app.getMainActivity();
			if (main != null) {
				((MainActivity) main).refreshMsgNum(num);
			}
		}

		Context chat = LuoyeApplication.getChatActivity();
		// The open chat page reloads only when it shows this sender.
		if (chat != null && fromId.equals(ChatActivity.appCurrentFromId)) {
			((ChatActivity) chat).getHistorty();
		}
		Context home = LuoyeApplication.getMessageHomePageActivity();
		if (home != null) {
			// Messages from the SECRETARY id refresh that entry; all others refresh the contact
			// list.
			if (fromId.equals(MessageHomePageActivity.SECRETARY)) {
				((MessageHomePageActivity) home).refreshSecretary();
			} else {
				((MessageHomePageActivity) home).refreshContacts();
			}
		}
	}
}
