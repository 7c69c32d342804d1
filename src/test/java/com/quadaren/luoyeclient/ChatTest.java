/*
 * Robolectric tests that drive the client's chat, picture upload, voice, push and connectivity
 * paths against the test server's chat service and store. Each test starts with a newly signed-in
 * customer and a second Smack connection logged in as the lawyer. That connection's listener
 * queues every chat body it receives; lawyerGets reads them and lawyerSays sends bodies in the
 * "seconds@_@kind@_@content" form. Chat screens opened through openChat are tracked so that close
 * can tear them down before the lawyer connection, the service and the shared XmppTool connection
 * go. Most checks poll with waitFor because messages arrive on other threads.
 */
package com.quadaren.luoyeclient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.quadaren.luoyeclient.activity.CaseProgressActivity;
import com.quadaren.luoyeclient.activity.ChatActivity;
import com.quadaren.luoyeclient.activity.ImageViewShowActivity;
import com.quadaren.luoyeclient.activity.MainActivity;
import com.quadaren.luoyeclient.activity.MessageHomePageActivity;
import com.quadaren.luoyeclient.activity.MessageService;
import com.quadaren.luoyeclient.activity.UploadPicActivity;
import com.quadaren.luoyeclient.database.ChatContent;
import com.quadaren.luoyeclient.util.AudioFileFunc;
import com.quadaren.luoyeclient.util.ReconnectUtils;
import com.quadaren.luoyeclient.util.SendMessageByOpenfire;
import com.quadaren.luoyeclient.util.XmppTool;
import com.tencent.android.tpush.XGPushBaseReceiver;

import net.tsz.afinal.FinalDb;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.MessageTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.net.URL;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import server.Store;

/**
 * Chat with a lawyer over the chat server. The lawyer is a second Smack connection, as the lawyers'
 * app would open it.
 */
public class ChatTest extends AppTestBase {
	/** 张明 in lawyers.json */
	private static final String LAWYER = "880001";

	/**
	 * The customer's fields as returned by signIn; its userBaseId is both the chat user name and
	 * the key of the relations rows.
	 */
	private Map<String, Object> me;
	private XMPPConnection lawyer;
	/**
	 * Chat bodies the lawyer has received, in arrival order. Smack's thread adds to it, so a
	 * blocking queue lets the test wait with a timeout.
	 */
	private final BlockingQueue<String> lawyerGot = new LinkedBlockingQueue<>();
	private ServiceController<MessageService> service;
	/**
	 * Every ChatActivity opened by openChat. close shuts down each one still listed, so a test
	 * that closes one itself removes it first.
	 */
	private final List<ActivityController<ChatActivity>> chats = new ArrayList<>();

	@Before
	public void customerAndLawyer() throws Exception {
		me = signIn(newTel(), "abc123");
		server.chat.addUser(LAWYER, "lawyerpw");
		// The port comes from the luoye.chat.port property, the one
		// aLongTextSentWithNoChatServerShowsAsTextNotSent swaps so that only the customer's
		// connection fails.
		lawyer = new XMPPConnection(new ConnectionConfiguration(URI.create(URLS.HEAD).getHost(),
				Integer.getInteger("luoye.chat.port"), URLS.CHATURL));
		lawyer.connect();
		lawyer.login(LAWYER, "lawyerpw", "lawyer");
		// Only chat-type messages pass the filter, so the cast to Message holds and the queue
		// holds nothing but bodies.
		lawyer.addPacketListener(p -> lawyerGot.add(((Message) p).getBody()), new MessageTypeFilter(Message.Type.chat));
	}

	@After
	public void close() {
		// Screens go first, while the lawyer and the service are still connected.
		for (ActivityController<ChatActivity> c : chats) {
			c.pause().stop().destroy();
		}
		lawyer.disconnect();
		if (service != null) {
			service.destroy();
		}
		// The client's connection is shared and static, so it is closed here to keep it from
		// carrying into the next test.
		XmppTool.closeConnection();
	}

	private void startService() {
		// startCommand takes flags 0 and start id 0, running onStartCommand as a plain start
		// would.
		service = Robolectric.buildService(MessageService.class).create().startCommand(0, 0);
	}

	private void lawyerSays(String kind, String content) throws Exception {
		// Addressed to userBaseId@CHATURL; at 1234 seconds, lawyerSays("msg", "hi") sends
		// "1234@_@msg@_@hi".
		lawyer.getChatManager().createChat(me.get("userBaseId") + "@" + URLS.CHATURL, null)
				.sendMessage(System.currentTimeMillis() / 1000 + "@_@" + kind + "@_@" + content);
	}

	/** The next message the lawyer gets, without its "seconds@_@" prefix. */
	private String lawyerGets() throws InterruptedException {
		String body = lawyerGot.poll(10, TimeUnit.SECONDS);
		assertNotNull(body);
		// Cuts at the first "@_@" only, so "1234@_@msg@_@hi" becomes "msg@_@hi".
		return body.substring(body.indexOf("@_@") + 3);
	}

	private ChatActivity openChat() {
		// setup runs create, start and resume, so the screen is live when returned.
		chats.add(Robolectric.buildActivity(ChatActivity.class, new Intent().putExtra("lid", LAWYER)
				.putExtra("oname", "张明").putExtra("ohead", "").putExtra("otelephone", "13800000001")).setup());
		return chats.get(chats.size() - 1).get();
	}

	/** The chat's last row once it shows that many. */
	private static View lastRow(ChatActivity chat, int rows) {
		ListView list = chat.findViewById(R.id.my_lv);
		// Waiting for the last position to be visible as well as the count makes sure that row is
		// laid out, so the last child is the row at position rows - 1.
		assertTrue(waitFor(() -> list.getCount() == rows && list.getLastVisiblePosition() == rows - 1));
		return list.getChildAt(list.getChildCount() - 1);
	}

	private static void touch(View v, int action) {
		// The event is at point 0,0 with no meta state; down and up events are sent separately so
		// a test can act between them.
		v.dispatchTouchEvent(MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, 0, 0, 0));
	}

	@Test
	public void serviceSignsInAndHandsAMessageSentWhileOfflineToTheMessagePage() throws Exception {
		// The relation is stored before the message page opens, so the page lists the lawyer
		// before any message is there.
		server.store.insert("relations", Store.row("customerUserBaseId", me.get("userBaseId"), "lawyerUserBaseId", LAWYER));
		lawyerSays("msg", "您的材料我已看过");
		MessageHomePageActivity page = Robolectric.buildActivity(MessageHomePageActivity.class).setup().get();
		assertTrue(waitFor(() -> shows(page, "张明")));
		// The lawyer's message was sent before the customer was online; it reaches the page only
		// after the service signs in.
		startService();
		assertSame(service.get(), LuoyeApplication.getService());
		assertTrue(waitFor(() -> shows(page, "您的材料我已看过")));
		// The page shows an unread count of 1 for the one message.
		assertTrue(texts(page).contains("1"));
		ChatContent kept = FinalDb.create(page).findAllByWhere(ChatContent.class, "fromid='" + LAWYER + "'").get(0);
		assertEquals(1, kept.getType());
		assertEquals(me.get("userBaseId"), kept.getUsername());
	}

	@Test
	public void textGoesToTheLawyerTheReplyShowsAndBothStayInTheHistory() throws Exception {
		startService();
		ChatActivity chat = openChat();
		assertTrue(shows(chat, "张明"));
		// Opening the chat records the customer-lawyer relation on the server, checked here before
		// any message is sent.
		assertTrue(waitFor(() -> server.store.find("relations", "customerUserBaseId", me.get("userBaseId")) != null));
		assertEquals(LAWYER, server.store.find("relations", "customerUserBaseId", me.get("userBaseId")).get("lawyerUserBaseId"));
		((EditText) chat.findViewById(R.id.edit_chatacty_input)).setText("请问离婚需要什么材料？");
		chat.findViewById(R.id.tx_send).performClick();
		assertEquals("msg@_@请问离婚需要什么材料？", lawyerGets());
		lawyerSays("msg", "身份证和结婚证");
		assertTrue(waitFor(() -> shows(chat, "身份证和结婚证")));
		// Removed from chats so close does not destroy it twice; the new screen must then rebuild
		// both messages from history.
		chats.remove(0).pause().stop().destroy();

		ChatActivity again = openChat();
		assertTrue(waitFor(() -> shows(again, "请问离婚需要什么材料？") && shows(again, "身份证和结婚证")));
	}

	@Test
	public void pictureIsPickedUploadedSentAndAReceivedOneOpens() throws Exception {
		startService();
		ChatActivity chat = openChat();
		chat.findViewById(R.id.btn_chatacty_send).performClick();
		Intent choose = shadowOf(chat).getNextStartedActivity();
		assertEquals(UploadPicActivity.class.getName(), choose.getComponent().getClassName());
		UploadPicActivity upload = Robolectric.buildActivity(UploadPicActivity.class, choose).setup().get();
		upload.findViewById(R.id.photo).performClick();
		Intent pick = shadowOf(upload).getNextStartedActivity();
		assertEquals(Intent.ACTION_PICK, pick.getAction());

		File picture = File.createTempFile("album", ".png");
		// A black 400 by 300 PNG stands in for the album's picture.
		ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "png", picture);
		shadowOf(upload).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
		assertTrue(waitFor(upload::isFinishing));
		assertEquals(UploadPicActivity.RESULT_PIC, shadowOf(upload).getResultCode());
		// The upload screen leaves the uploaded name in ChatActivity.img_url, which the chat later
		// reads.
		String url = ChatActivity.img_url;
		try (InputStream in = new URL(URLS.IMGHEAD + url).openStream()) {
			assertArrayEquals(Files.readAllBytes(picture.toPath()), in.readAllBytes());
		}
		// The thumbnail's name replaces ".jpg" with "min.jpg"; a width of 200 shows the server
		// scaled the 400-pixel original.
		try (InputStream in = new URL(URLS.IMGHEAD + url.replace(".jpg", "min.jpg")).openStream()) {
			assertEquals(200, ImageIO.read(new ByteArrayInputStream(in.readAllBytes())).getWidth());
		}

		// The result carries no data, so the chat can only take the picture's name from img_url.
		shadowOf(chat).receiveResult(choose, UploadPicActivity.RESULT_PIC, null);
		assertEquals("image@_@" + url, lawyerGets());
		lawyerSays("image", url);
		// Two rows: the customer's picture and the lawyer's.
		ImageView received = lastRow(chat, 2).findViewById(R.id.imgfile);
		assertTrue(waitFor(() -> received.getDrawable() instanceof BitmapDrawable));
		received.performClick();
		Intent show = shadowOf(chat).getNextStartedActivity();
		assertEquals(ImageViewShowActivity.class.getName(), show.getComponent().getClassName());
		assertEquals(url, show.getStringExtra("url"));
	}

	@Test
	public void voiceIsRecordedSentAndAReceivedOnePlays() throws Exception {
		// Robolectric's recorder writes no samples: the test puts a recording where the microphone's would go.
		byte[] amr = new byte[6 + 32 * 40];
		// The buffer is the 6-byte "#!AMR\n" header and 40 frames of 32 bytes, 1286 bytes in all.
		System.arraycopy("#!AMR\n".getBytes(), 0, amr, 0, 6);
		for (int i = 6; i < amr.length; i += 32) {
			amr[i] = 0x3C;
		}
		// Any source reports 2000 ms, which the chat shows as 2 seconds and sends as the "%_%2"
		// suffix.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
		startService();
		ChatActivity chat = openChat();
		lawyerSays("msg", "请发一段语音");
		lastRow(chat, 1);
		chat.findViewById(R.id.btn_chatacty_add).performClick();
		View hold = chat.findViewById(R.id.btn_start);
		assertEquals(View.VISIBLE, hold.getVisibility());
		touch(hold, MotionEvent.ACTION_DOWN);
		// Release waits until the label reads 58, unlike the immediate release that
		// aVoiceReleasedAtOnceIsNotSent shows is refused.
		assertTrue(waitFor(() -> "58".equals(((TextView) chat.findViewById(R.id.tt567)).getText().toString())));
		// Written while the button is held, at the path the recorder uses, so release sends these
		// bytes.
		Files.write(new File(AudioFileFunc.getAMRFilePath()).toPath(), amr);
		touch(hold, MotionEvent.ACTION_UP);
		String sent = lawyerGets();
		assertTrue(sent.startsWith("voice@_@") && sent.endsWith("%_%2"));
		// Strips "voice@_@" (8 characters) and "%_%2" (4), leaving only the Base64 recording.
		String voice = sent.substring(8, sent.length() - 4);
		// The MIME decoder accepts line breaks inside the Base64 text.
		assertArrayEquals(amr, Base64.getMimeDecoder().decode(voice));
		// Sent by the recorder's thread, the new row is not yet in the list that lays out on the screen's thread.
		ListView list = chat.findViewById(R.id.my_lv);
		list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom() + 1);

		lawyerSays("voice", voice + "%_%2");
		// Three rows: the lawyer's request, the customer's voice and the lawyer's voice.
		View row = lastRow(chat, 3);
		assertEquals("2''", ((TextView) row.findViewById(R.id.text_content_time)).getText().toString());
		row.findViewById(R.id.rl_1_c1).performClick();
		assertTrue(waitFor(() -> row.findViewById(R.id.imps).getBackground() instanceof AnimationDrawable));
		// Playing writes the decoded recording to the cache directory under a name starting with
		// "kurchina".
		File[] played = chat.getCacheDir().listFiles((d, n) -> n.startsWith("kurchina"));
		assertArrayEquals(amr, Files.readAllBytes(played[0].toPath()));
		// Heard: the stored message is no longer unread.
		assertEquals(0, FinalDb.create(chat).findAllByWhere(ChatContent.class, "type=1").get(1).getIsread());
	}

	@Test
	public void aLongTextSentWithNoChatServerShowsAsTextNotSent() {
		String port = System.getProperty("luoye.chat.port");
		// Only openChat reads the port, so the finally block restores it before sending and before
		// any later test, even if opening fails.
		System.setProperty("luoye.chat.port", "1"); // nothing listens there
		ChatActivity chat;
		try {
			chat = openChat();
		} finally {
			System.setProperty("luoye.chat.port", port);
		}
		// 12 characters repeated 60 times makes a 720-character message.
		String text = "借款合同纠纷的经过如下。".repeat(60);
		((EditText) chat.findViewById(R.id.edit_chatacty_input)).setText(text);
		chat.findViewById(R.id.tx_send).performClick();
		View row = lastRow(chat, 1);
		assertEquals(text, ((TextView) row.findViewById(R.id.text_content_1)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.send_failed_iv).getVisibility());
	}

	@Test
	public void aVoiceReleasedAtOnceIsNotSent() throws Exception {
		startService();
		ChatActivity chat = openChat();
		chat.findViewById(R.id.btn_chatacty_add).performClick();
		touch(chat.findViewById(R.id.btn_start), MotionEvent.ACTION_DOWN);
		touch(chat.findViewById(R.id.btn_start), MotionEvent.ACTION_UP);
		assertTrue(waitFor(() -> "声音太短，未录制！".equals(ShadowToast.getTextOfLatestToast())));
		// No row is added for the refused recording.
		assertEquals(0, ((ListView) chat.findViewById(R.id.my_lv)).getCount());
		// Waits a full second to show that nothing reached the lawyer.
		assertNull(lawyerGot.poll(1, TimeUnit.SECONDS));
	}

	@Test
	public void aFileThatIsNoPictureIsRefused() throws Exception {
		// Opened with no intent, apart from any chat.
		UploadPicActivity upload = Robolectric.buildActivity(UploadPicActivity.class).setup().get();
		upload.findViewById(R.id.photo).performClick();
		File text = File.createTempFile("notes", ".txt");
		Files.write(text.toPath(), "不是图片".getBytes("UTF-8"));
		shadowOf(upload).receiveResult(shadowOf(upload).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(text)));
		assertTrue(waitFor(() -> "图片格式不正确".equals(ShadowToast.getTextOfLatestToast())));
		// The screen stays open so another file can be picked.
		assertFalse(upload.isFinishing());
	}

	@Test
	public void otherScreensNotifyTheLawyerOverTheSameConnection() throws Exception {
		startService();
		XMPPConnection connection = XmppTool.getConnection();
		// The body has an empty time prefix, so lawyerGets still cuts at the first "@_@" and
		// leaves "orderStatus@_@2".
		new SendMessageByOpenfire().send("@_@orderStatus@_@2", LAWYER);
		assertEquals("orderStatus@_@2", lawyerGets());
		// Sending reuses the service's connection rather than opening another.
		assertSame(connection, XmppTool.getConnection());
	}

	@Test
	public void pushOpensItsCaseAndLostNetworkIsToldOnTheScreen() {
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(500, 0));
		Context app = LuoyeApplication.getContext();
		ReconnectUtils.initPush(app);
		// Broadcasts are sent only after push registration has finished.
		assertTrue(waitFor(() -> ReconnectUtils.isPushReconnectSuccess));
		app.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE).putExtra("title", "罗爷")
				.putExtra("content", "您的案件有新进展").putExtra("custom_content", "{\"type\":1,\"redirectId\":\"1001\"}"));
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertTrue(waitFor(() -> shadowOf(nm).getNotification(0) != null));
		Notification n = shadowOf(nm).getNotification(0);
		assertEquals("您的案件有新进展", n.tickerText.toString());
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(CaseProgressActivity.class.getName(), open.getComponent().getClassName());
		assertEquals("1001", open.getStringExtra("id"));
		// A push with nothing to open opens the app.
		app.sendBroadcast(new Intent(XGPushBaseReceiver.ACTION_PUSH_MESSAGE).putExtra("title", "罗爷").putExtra("content", "系统维护通知"));
		assertTrue(waitFor(() -> "系统维护通知".equals(String.valueOf(shadowOf(nm).getNotification(0).tickerText))));
		assertEquals(MainActivity.class.getName(),
				shadowOf(shadowOf(nm).getNotification(0).contentIntent).getSavedIntent().getComponent().getClassName());

		Activity screen = Robolectric.buildActivity(UploadPicActivity.class).setup().get();
		// A null active network plus the connectivity broadcast is how the test makes the network
		// seem lost.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null));
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("连接出现问题 请稍等片刻"));
		// The dialog is raised over the screen the application tracks as latest, which is the one
		// opened just before.
		assertSame(screen, LuoyeApplication.getInstance().getLatestActivity());
	}
}
