/*
 * Covers the message tab inside MainActivity, the system message list and detail, and the three
 * picture viewers. Server rows and the saved unread map are prepared before the tab is built,
 * because the tab loads its contacts and notices when it starts. messageTab() gives the embedded
 * tab activity, and message() adds a row to the server's messages table. startedClass() waits for
 * the next start, removes it, and gives its class name. The picture tests fetch images from
 * URLS.IMGHEAD, once by bare name, once by full URL, and once as local temp files.
 */
package com.quadaren.luoyeclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;
import android.widget.ListView;

import com.quadaren.luoyeclient.activity.ChatActivity;
import com.quadaren.luoyeclient.activity.ImagePreviewActivity;
import com.quadaren.luoyeclient.activity.ImageViewShowActivity;
import com.quadaren.luoyeclient.activity.LoginActivity;
import com.quadaren.luoyeclient.activity.MainActivity;
import com.quadaren.luoyeclient.activity.MessageDetailActivity;
import com.quadaren.luoyeclient.activity.MessageHomePageActivity;
import com.quadaren.luoyeclient.activity.MessageSystemActivity;
import com.quadaren.luoyeclient.activity.OrderListActivity;
import com.quadaren.luoyeclient.activity.PictureDisplayActivity;
import com.quadaren.luoyeclient.database.ChatContent;
import com.quadaren.luoyeclient.model.ContactPrompt;
import com.quadaren.luoyeclient.util.MySharedPrefrence;

import net.tsz.afinal.FinalDb;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import server.Store;

public class MessageCentreTest extends AppTestBase {

	/** MainActivity with its message tab clicked; answers the tab's activity. */
	private static Activity messageTab() {
		// The message tab only exists inside MainActivity, so the whole host is built and the tab
		// is clicked.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.r_message).performClick();
		return main.getLocalActivityManager().getCurrentActivity();
	}

	private static String startedClass(Activity a) {
		waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	private static void message(Map<String, Object> user, String type, String content, long sendTime) {
		// sendTime is stored as a string; a larger value is a later message.
		server.store.insert("messages", Store.row("userBaseId", user.get("userBaseId"), "type", type,
				"content", content, "sendTime", String.valueOf(sendTime)));
	}

	@Test
	public void messageCentreShowsContactsUnreadNewestMessageAndSecretary() {
		Map<String, Object> user = signIn(newTel(), "123456");
		// An earlier contact, a lawyer without a head picture.
		Map<String, Object> li = server.store.find("lawyers", "userBaseId", "880002");
		// The lawyer's head picture is taken out to cover a contact without one. It is put back
		// once the list shows, leaving the stored row as found.
		Object head = li.remove("headIcon");
		server.store.insert("relations", Store.row("customerUserBaseId", user.get("userBaseId"), "lawyerUserBaseId", "880002"));
		server.store.insert("relations", Store.row("customerUserBaseId", user.get("userBaseId"), "lawyerUserBaseId", "880001"));
		// Two messages, the type "1" one later; only the later text may show.
		message(user, "4", "旧消息", 1765000000L);
		message(user, "1", "您的预约已确认", 1765100000L);
		// The unread prompt for 880001 is saved before the tab opens, so its content and its count
		// 2 appear on the contact.
		ContactPrompt unread = new ContactPrompt();
		unread.setContent("您好，案件材料已收到");
		unread.setTime(System.currentTimeMillis());
		unread.setUnreadNum(2);
		HashMap<String, ContactPrompt> map = new HashMap<>();
		map.put("880001", unread);
		MySharedPrefrence.saveContactUnreadMap(map);

		Activity tab = messageTab();
		assertTrue(waitFor(() -> shows(tab, "张明") && shows(tab, "李华")));
		li.put("headIcon", head);
		assertTrue(shows(tab, "您好，案件材料已收到"));
		assertTrue(texts(tab).contains("2"));
		assertTrue(waitFor(() -> shows(tab, "您的预约已确认")));
		assertFalse(shows(tab, "旧消息"));
		// The secretary's notices are kept as its chat history.
		assertTrue(waitFor(() -> FinalDb.create(tab).findAllByWhere(ChatContent.class, "fromid=10000").size() == 2));

		ListView contacts = tab.findViewById(R.id.list_message);
		// Position 0 is contact 880001. Opening its chat resets its unread count in
		// MainActivity.unreadMap to 0.
		contacts.performItemClick(null, 0, 0);
		Intent chat = shadowOf(tab).getNextStartedActivity();
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("880001", chat.getStringExtra("lid"));
		assertEquals("13800000001", chat.getStringExtra("otelephone"));
		assertEquals(0, MainActivity.unreadMap.get("880001").getUnreadNum());
		tab.findViewById(R.id.rl_systemmessage).performClick();
		assertEquals(MessageSystemActivity.class.getName(), startedClass(tab));

		// Loaded again: contacts the server no longer lists leave the list, and every notice is kept again.
		for (Map<String, Object> r : server.store.where("relations", "customerUserBaseId", user.get("userBaseId"))) {
			server.store.remove("relations", r);
		}
		((MessageHomePageActivity) tab).reGetContactList();
		assertTrue(waitFor(() -> !shows(tab, "张明") && !shows(tab, "李华")));
		// With the secretary rows deleted, a newly built message screen stores the two notices
		// again.
		FinalDb.create(tab).deleteByWhere(ChatContent.class, "fromid=10000");
		Robolectric.buildActivity(MessageHomePageActivity.class).setup();
		assertTrue(waitFor(() -> FinalDb.create(tab).findAllByWhere(ChatContent.class, "fromid=10000").size() == 2));
	}

	@Test
	public void signedOutMessageCentreSendsToLogin() {
		Activity tab = messageTab();
		waitFor(() -> true);
		// Signed out, the contact list stays empty. Both the system and secretary rows then lead
		// to LoginActivity.
		assertEquals(0, ((ListView) tab.findViewById(R.id.list_message)).getAdapter().getCount());
		tab.findViewById(R.id.rl_systemmessage).performClick();
		assertEquals(LoginActivity.class.getName(), startedClass(tab));
		tab.findViewById(R.id.rl_xiaomishu).performClick();
		assertEquals(LoginActivity.class.getName(), startedClass(tab));
	}

	@Test
	public void offersOrdersAndPostponementsShowAsSystemMessagesAndOpenTheirDetail() {
		String me = signIn(newTel(), "123456").get("userBaseId").toString();
		String caseId = ((Map<?, ?>) call("add_case", "customerId", me, "title", "房屋租赁押金纠纷", "description", "房东不退押金",
				"provinceId", "1", "cityId", "101", "lawyerProvinceId", "1", "lawyerCityId", "101", "basicServiceId", "1",
				"privacy", "1", "isAmend", "1", "expirationDate", String.valueOf(System.currentTimeMillis() / 1000 + 86400))
				.get("data")).get("id").toString();
		// The offer, the order (forced to status "3" with payment "2") and the deferral each
		// produce one system message.
		call("lawyer/offer_case", "delegateId", caseId, "lawyerId", "1", "description", "我可以代理此案");
		String order = call("addorder", "customerId", me, "lawyerId", "1", "confirmLawyerId", "1",
				"confirmServiceProductId", "101").get("data").toString();
		server.store.find("orders", "id", order).putAll(Map.of("orderStatus", "3", "paymentMethod", "2"));
		call("lawyer/applydefer", "id", order, "lawyerId", "1", "deferDays", "5", "deferReason", "对方补充证据");
		// Newest first: deferral, appointment, offer. Each pair is the text in the list and the
		// title the detail shows.
		String[][] shown = { { "张明律师申请将订单「电话咨询 30分钟」延期5天", "您有一条延期消息" },
				{ "您已预约张明律师的「电话咨询 30分钟」，请尽快付款", "您有一条预约消息" },
				{ "您的案件「房屋租赁押金纠纷」已有律师报名", "您有一条系统消息" } };
		Activity a = Robolectric.buildActivity(MessageSystemActivity.class).setup().get();
		assertTrue(waitFor(() -> shows(a, shown[2][0])));
		for (int i = 0; i < shown.length; i++) {
			((ListView) a.findViewById(R.id.list)).performItemClick(null, i + 1, i + 1);
			Activity d = Robolectric.buildActivity(MessageDetailActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
			assertTrue(shows(d, shown[i][1]) && shows(d, shown[i][0]));
			// Only the appointment detail has the tx_go link, and it leads to the order list.
			if (i == 1) {
				d.findViewById(R.id.tx_go).performClick();
				assertEquals(OrderListActivity.class.getName(), startedClass(d));
			}
		}
	}

	@Test
	public void picturesShowTheImagesFromTheReplacement() throws Exception {
		// This viewer takes a bare file name; the 64-pixel width shows the image came from the
		// server.
		Activity show = Robolectric.buildActivity(ImageViewShowActivity.class,
				new Intent().putExtra("url", "banner1.png")).setup().get();
		ImageView shown = show.findViewById(R.id.imshow2s);
		assertTrue(waitFor(() -> shown.getDrawable() instanceof BitmapDrawable));
		assertEquals(64, ((BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());

		Activity display = Robolectric.buildActivity(PictureDisplayActivity.class,
				new Intent().putExtra("url", URLS.IMGHEAD + "article1.png")).setup().get();
		ImageView displayed = display.findViewById(R.id.my_iv);
		assertTrue(waitFor(() -> displayed.getDrawable() instanceof BitmapDrawable));
		// Tapping the layout closes the picture display.
		display.findViewById(R.id.my_rlt).performClick();
		assertTrue(display.isFinishing());

		ArrayList<String> paths = new ArrayList<>();
		// The preview takes local file paths, so both images are first copied into temp files.
		for (String name : new String[] {"banner1.png", "article1.png"}) {
			File file = File.createTempFile("preview", ".png");
			try (InputStream in = new URL(URLS.IMGHEAD + name).openStream()) {
				Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			paths.add(file.getPath());
		}
		Activity preview = Robolectric.buildActivity(ImagePreviewActivity.class,
				new Intent().putStringArrayListExtra("path", paths).putExtra("currentIndex", 1)).setup().get();
		ViewPager pager = preview.findViewById(R.id.my_vp);
		// Two pages opened at index 1. Both page views exist, and each shows its 64-pixel-wide
		// image.
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		assertEquals(2, pager.getChildCount());
		for (int i = 0; i < 2; i++) {
			assertEquals(64, ((BitmapDrawable) ((ImageView) pager.getChildAt(i)).getDrawable()).getBitmap().getWidth());
		}
	}
}
