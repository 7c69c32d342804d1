/*
 * Drives the customer's order screens under Robolectric against the server field inherited from
 * AppTestBase, checking both what each screen shows and the rows left in server.store. Helpers
 * build fixtures straight through call and store rows (newOrder, paidOrder). The helper listed
 * turns a server reply into the app's own beans with a Gson round trip. The helpers started and
 * pay follow the chain of activities a click starts. WeChat payment is steered by the static
 * WXAPIFactory.paid flag: a test sets it before paying, and unpaid clears it after every test.
 * Each test signs in a fresh number from newTel, so one test's orders never reach another's list.
 */
package com.quadaren.luoyeclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quadaren.luoyeclient.activity.ActivateCardActivity;
import com.quadaren.luoyeclient.activity.ActivateCardSuccessActivity;
import com.quadaren.luoyeclient.activity.AddCommentActivity;
import com.quadaren.luoyeclient.activity.ApplyPostponeActivity;
import com.quadaren.luoyeclient.activity.ChatActivity;
import com.quadaren.luoyeclient.activity.ConfirmInfoActivity;
import com.quadaren.luoyeclient.activity.HomeVipActivity;
import com.quadaren.luoyeclient.activity.IndentInfoActivity;
import com.quadaren.luoyeclient.activity.LawyerDetailShowActivity;
import com.quadaren.luoyeclient.activity.MainActivity;
import com.quadaren.luoyeclient.activity.MessageDetailActivity;
import com.quadaren.luoyeclient.activity.MessageSystemActivity;
import com.quadaren.luoyeclient.activity.OrderInfoActivity;
import com.quadaren.luoyeclient.activity.OrderListActivity;
import com.quadaren.luoyeclient.activity.OrderSuccessActivity;
import com.quadaren.luoyeclient.activity.PayMentActivity;
import com.quadaren.luoyeclient.activity.RefundActivity;
import com.quadaren.luoyeclient.activity.RefundProgressActivity;
import com.quadaren.luoyeclient.activity.SearchLawyerPaySuccessActivity;
import com.quadaren.luoyeclient.activity.WebViewOperateActivity;
import com.quadaren.luoyeclient.activity.WebviewActivity;
import com.quadaren.luoyeclient.activity.WritPayResultActivity;
import com.quadaren.luoyeclient.bean.LawyerInfo;
import com.quadaren.luoyeclient.bean.OrderList;
import com.quadaren.luoyeclient.bean.OrderListInfo;
import com.quadaren.luoyeclient.bean.ServiceInfo;
import com.quadaren.luoyeclient.model.SearchLawyerList;
import com.quadaren.luoyeclient.util.DateToUnixTimestamp;
import com.quadaren.luoyeclient.util.MySharedPrefrence;
import com.quadaren.luoyeclient.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

public class OrderTest extends AppTestBase {

	/**
	 * WXAPIFactory.paid is static and shared by every test in the JVM, so it is cleared after each
	 * one; otherwise a test that paid would make the next test's payment succeed.
	 */
	@After
	public void unpaid() {
		WXAPIFactory.paid = false;
	}

	/**
	 * setup runs the activity through create, start, resume and visible, so its views can be found
	 * and clicked at once; the intent, null included, goes to Robolectric as given.
	 */
	private static <T extends Activity> T start(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** The next activity the screen starts, once it has started one. */
	private static Intent started(Activity a, Class<?> c) {
		// A one-element array lets the lambda keep the intent it polls for, since a lambda can
		// only capture effectively final locals.
		Intent[] next = new Intent[1];
		// Polls because many screens start the next activity only after an asynchronous server
		// reply; getNextStartedActivity removes the intent it returns, so each call consumes one
		// start.
		assertTrue(waitFor(() -> (next[0] = shadowOf(a).getNextStartedActivity()) != null));
		// Compares class names, which is enough to tell the screens apart, and returns the intent
		// so the caller can read its extras or replay it into start.
		assertEquals(c.getName(), next[0].getComponent().getClassName());
		return next[0];
	}

	/**
	 * Clicks the pay button; WeChat's answer comes back to WXPayEntryActivity, as the stand-in sends
	 * it, and a paid one is reported to the replacement by WeChat's server.
	 */
	private static void pay(Activity a, int button) {
		// The started intent toward WXPayEntryActivity carries WeChat's answer to this payment
		// request.
		a.findViewById(button).performClick();
		Intent answer = started(a, WXPayEntryActivity.class);
		// The server is told of a payment only when the test has set paid, which is why
		// unpaidOrderStaysUnpaid finds the order still at status 2.
		if (WXAPIFactory.paid) {
			wechatReportsPaid(answer);
		}
		// The entry activity runs with the answer only after any report to the server, so what the
		// screens do next meets the updated order.
		start(WXPayEntryActivity.class, answer);
	}

	/**
	 * Returns the live store map, so writes to it change the server's data in place;
	 * confirmFinishThenReview expects null once the row is deleted.
	 */
	private static Map<String, Object> row(String table, String id) {
		return server.store.find(table, "id", id);
	}

	/** A new customer's order of lawyer 1's phone consultation, as OrderInfoActivity places it; answers its id. */
	private static String newOrder(String customer) {
		// Uses lawyer 1 and service product 101, the ids placeOrder's screen sends, and reads the
		// new order's id from the reply's data field.
		return call("addorder", "customerId", customer, "lawyerId", "1", "confirmLawyerId", "1",
				"confirmServiceProductId", "101").get("data").toString();
	}

	/** A paid order of a newly signed-in customer. */
	private static String paidOrder() {
		// Marks the order paid by writing into its store row, skipping the payment flow; status 3
		// and payment method 2 are the values payOrder finds after a real WeChat payment.
		String id = newOrder(signIn(newTel(), "123456").get("userBaseId").toString());
		row("orders", id).putAll(Map.of("orderStatus", "3", "paymentMethod", "2"));
		return id;
	}

	/** The order as the app receives it in the customer's list. */
	private static OrderList listed(String id) {
		// Serialising the reply map and parsing it back as OrderListInfo gives the same bean type
		// the app parses, nested VOs included; taking entry 0 works because each caller's customer
		// is new and holds only this order.
		Gson gson = new Gson();
		return gson.fromJson(gson.toJson(call("customerorders", "customerId",
				row("orders", id).get("customerId").toString())), OrderListInfo.class).getData().get(0);
	}

	/**
	 * The extras the order screens read: the serialised order under data and an int flag; the
	 * tests pass 1 for a plain order, 2 with a postponement pending and 4 to review a finished
	 * order.
	 */
	private static Intent with(OrderList order, int flag) {
		return new Intent().putExtra("data", order).putExtra("flag", flag);
	}

	/**
	 * Presses the positive button of the newest AlertDialog, so the click just before must be the
	 * one that opened it.
	 */
	private static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	@Test
	public void placeOrder() {
		// Lawyer and service extras are built the way the app receives them, by round-tripping
		// server replies through Gson; the service wraps the one lawyerServices row 101 in a code
		// and data envelope.
		Gson gson = new Gson();
		Intent intent = new Intent()
				.putExtra("lawyer", gson.fromJson(gson.toJson(call("getlawyerdetail", "id", "1")), LawyerInfo.class))
				.putExtra("service", gson.fromJson(gson.toJson(Map.of("code", "0", "data",
						java.util.List.of(row("lawyerServices", "101")))), ServiceInfo.class));
		Activity a = start(OrderInfoActivity.class, intent);
		assertTrue(shows(a, "张明"));
		assertTrue(shows(a, "电话咨询 30分钟"));
		// The same lawyer with its classify list emptied must still show its name, so the screen
		// has to cope without any classification.
		LawyerInfo unlisted = gson.fromJson(gson.toJson(call("getlawyerdetail", "id", "1")), LawyerInfo.class);
		unlisted.getData().getConfirmLawyerClassifies().clear();
		assertTrue(shows(start(OrderInfoActivity.class, new Intent(intent).putExtra("lawyer", unlisted)), "张明"));
		a.findViewById(R.id.wb2).performClick();
		started(a, WebviewActivity.class);

		// Registering this number and then clearing the app's user leaves a signed-out visitor
		// whose number already has an account, and the code request must refuse it with a toast.
		String registered = newTel();
		signIn(registered, "123456");
		LuoyeApplication.setUser(null);
		type(a, R.id.ed_telephone, registered);
		a.findViewById(R.id.rl_yzm).performClick();
		assertTrue(waitFor(() -> "该手机号已经是律帮账号，请在个人中心直接登录！".equals(ShadowToast.getTextOfLatestToast())));

		String tel = newTel();
		type(a, R.id.ed_telephone, tel);
		a.findViewById(R.id.rl_yzm).performClick();
		// The code is generated on the server, so the test waits for the codes row for this number
		// and types back the code it holds.
		assertTrue(waitFor(() -> server.store.find("codes", "tel", tel) != null));
		type(a, R.id.ed_yzm, server.store.find("codes", "tel", tel).get("code").toString());
		type(a, R.id.ed_name, "王小明");
		// Submitting places the order and returns to MainActivity, with a toast that the booking
		// succeeded.
		a.findViewById(R.id.rl_conmit).performClick();
		started(a, MainActivity.class);
		assertEquals("预约成功！", ShadowToast.getTextOfLatestToast());
		Map<String, Object> user = server.store.find("users", "tel", tel);
		Map<String, Object> order = server.store.find("orders", "customerId", user.get("userBaseId"));
		// The new order starts at status 2, and payAmount takes the service's price of 300.
		assertEquals("2", order.get("orderStatus"));
		assertEquals("300", order.get("payAmount"));
		// What the app keeps to sign in again at start is what the server holds, not the plain digits.
		assertEquals(user.get("password"), MySharedPrefrence.getPassword());
		// The key that signs a request is not sent with it.
		for (String sent : new String[] { "isexist", "sendverifycode", "bindtel", "addorder" }) {
			// lastParams keeps the last parameters each endpoint received, so each of the four
			// requests made while placing the order is checked.
			assertFalse(server.lastParams.get(sent).containsKey("key"));
		}
	}

	@Test
	public void myOrders() {
		String me = signIn(newTel(), "123456").get("userBaseId").toString();
		newOrder(me);
		Activity a = start(OrderListActivity.class, null);
		ListView list = ((com.handmark.pulltorefresh.library.PullToRefreshListView) a.findViewById(R.id.lv_orderlist))
				.getRefreshableView();
		// The list fills asynchronously; a single child means the one order made above has
		// arrived.
		assertTrue(waitFor(() -> list.getChildCount() == 1));
		assertTrue(shows(a, "电话咨询 30分钟"));
		assertTrue(shows(a, "300元"));
		// An unpaid order's row opens IndentInfoActivity with flag 1.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent details = started(a, IndentInfoActivity.class);
		assertEquals(1, details.getIntExtra("flag", 0));

		Activity info = start(IndentInfoActivity.class, details);
		assertTrue(shows(info, "张明"));
		assertTrue(shows(info, "去付款"));
		// On an unpaid order btn_indentinfo_3 is the pay button, and the order it hands to
		// PayMentActivity must belong to this customer.
		info.findViewById(R.id.btn_indentinfo_3).performClick();
		OrderList paying = (OrderList) started(info, PayMentActivity.class).getSerializableExtra("data");
		assertEquals(me, row("orders", paying.getId()).get("customerId"));
	}

	/** Pulls the list down past the point where it refreshes, as a finger would. */
	private static void pullDown(android.view.View list) {
		// All events share one down time t; the finger goes down at y 10, moves to 40 and then to
		// 300, and lifts there, a 290-pixel pull that arrives in steps as a real drag does.
		long t = android.os.SystemClock.uptimeMillis();
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, 10 }, { MotionEvent.ACTION_MOVE, 40 },
				{ MotionEvent.ACTION_MOVE, 300 }, { MotionEvent.ACTION_UP, 300 } }) {
			// x stays at 10 throughout, so only vertical movement reaches the list.
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 10, e[1], 0));
		}
	}

	@Test
	public void everyPullOfMyOrdersEnds() {
		Map<String, Object> me = signIn(newTel(), "123456");
		Activity a = start(OrderListActivity.class, null);
		PullToRefreshListView pull = a.findViewById(R.id.lv_orderlist);
		// The empty-state view shows once the first load has ended with no orders, so the pulls
		// below never overlap it.
		assertTrue(waitFor(() -> a.findViewById(R.id.rl_nodata).getVisibility() == View.VISIBLE));
		pullDown(pull);
		// Even with nothing to load, the pull must end and its refreshing label must go away.
		assertTrue(shows(a, "正在刷新..."));
		assertTrue(waitFor(() -> !shows(a, "正在刷新...")));

		newOrder(me.get("userBaseId").toString());
		pullDown(pull);
		// After a new order the pull must both bring the row and end the refresh.
		assertTrue(waitFor(() -> pull.getRefreshableView().getChildCount() == 1 && !shows(a, "正在刷新...")));
		// The shown rows are emptied for the reload, and the list is told so.
		pullDown(pull);
		assertEquals(0, pull.getRefreshableView().getCount());
		assertTrue(waitFor(() -> pull.getRefreshableView().getChildCount() == 1 && !shows(a, "正在刷新...")));

		// Deleting the user makes the next refresh fail on the server; the error must reach a
		// toast, and the refreshing state must not be left behind.
		server.store.remove("users", me);
		pullDown(pull);
		assertTrue(waitFor(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast())));
		assertFalse(shows(a, "正在刷新..."));
	}

	@Test
	public void payOrder() {
		String id = newOrder(signIn(newTel(), "123456").get("userBaseId").toString());
		Activity a = start(PayMentActivity.class, with(listed(id), 1));
		assertTrue(shows(a, "张明"));
		// The price shown is the order's payAmount of 300.
		assertTrue(shows(a, "￥300"));
		WXAPIFactory.paid = true;
		pay(a, R.id.btn_xiadan);
		started(a, OrderSuccessActivity.class);
		assertEquals("支付成功!", ShadowToast.getTextOfLatestToast());
		// The status changes asynchronously after the server hears of the payment, so it is
		// polled, while the payment method is read once status 3 has been seen.
		assertTrue(waitFor(() -> "3".equals(row("orders", id).get("orderStatus"))));
		assertEquals("2", row("orders", id).get("paymentMethod"));
	}

	@Test
	public void unpaidOrderStaysUnpaid() {
		String id = newOrder(signIn(newTel(), "123456").get("userBaseId").toString());
		Activity a = start(PayMentActivity.class, with(listed(id), 1));
		// paid is false here, because unpaid clears it after every test, so the server is never
		// told and the screen reports failure.
		pay(a, R.id.btn_xiadan);
		assertEquals("支付失败!", ShadowToast.getTextOfLatestToast());
		assertEquals("2", row("orders", id).get("orderStatus"));
		// The click still creates a payments row for the order, and it stays at paid 0.
		assertEquals("0", server.store.find("payments", "orderId", id).get("paid"));
	}

	@Test
	public void buyVipCard() {
		String tel = newTel();
		String me = signIn(tel, "123456").get("userBaseId").toString();
		// The screen is resumed but not yet made visible, so the first click below lands before
		// the card list has arrived.
		ActivityController<HomeVipActivity> vip = Robolectric.buildActivity(HomeVipActivity.class).create().start().resume();
		// Tapped before the cards have come, the button does nothing.
		vip.get().findViewById(R.id.buy_tv).performClick();
		Activity home = vip.visible().get();
		assertTrue(waitFor(() -> shows(home, "企业法律顾问卡")));
		assertTrue(shows(home, "未激活"));
		home.findViewById(R.id.buy_tv).performClick();
		// The intent HomeVipActivity started is replayed to build the confirmation screen, which
		// prefills the signed-in number.
		Activity a = start(ConfirmInfoActivity.class, started(home, ConfirmInfoActivity.class));
		assertTrue(shows(a, "￥1999"));
		assertEquals(tel, ((EditText) a.findViewById(R.id.phone_et)).getText().toString());
		WXAPIFactory.paid = true;
		pay(a, R.id.pay_tv);
		// The success screen receives the paying number and the product name.
		Intent done = started(a, SearchLawyerPaySuccessActivity.class);
		assertEquals(tel, done.getStringExtra("phone"));
		assertEquals("企业法律顾问卡", done.getStringExtra("product"));
		// Buying is shown to be complete by a cardActivations row for card 1 and this customer.
		assertTrue(waitFor(() -> !server.store.filter("cardActivations",
				c -> me.equals(c.get("customerId")) && "1".equals(c.get("cardId"))).isEmpty()));
		// A new home screen reads the holding back and labels the card as activated.
		Activity again = start(HomeVipActivity.class, null);
		assertTrue(waitFor(() -> shows(again, "已激活")));
	}

	@Test
	public void homeBannersOpenWhatTheServerHoldsAndTheCardBannerActivatesACard() throws Exception {
		String tel = newTel();
		String me = signIn(tel, "123456").get("userBaseId").toString();
		MainActivity main = start(MainActivity.class, null);
		// MainActivity hosts its tabs through LocalActivityManager; the current one is the home
		// screen holding the banner pager.
		Activity home = main.getLocalActivityManager().getCurrentActivity();
		ViewPager pager = home.findViewById(R.id.asvp_square);
		// Waits for all four banners from the server before touching the pages.
		assertTrue(waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 4));
		// Raising the offscreen limit to 3 keeps all four pages attached as children, so each can
		// be clicked by index.
		pager.setOffscreenPageLimit(3);
		assertTrue(waitFor(() -> pager.getChildCount() == 4));
		// Drains any intents started while loading, so the loop below reads only those its clicks
		// cause.
		while (shadowOf(home).getNextStartedActivity() != null) {
		}
		Map<String, Intent> opened = new java.util.HashMap<>();
		// Each banner opens a different activity; the intents are keyed by class name and looked
		// up one by one below.
		for (int i = 0; i < 4; i++) {
			pager.getChildAt(i).performClick();
			Intent next = shadowOf(home).getNextStartedActivity();
			opened.put(next.getComponent().getClassName(), next);
		}
		Intent web = opened.get(WebviewActivity.class.getName());
		// The web banner's URL is intro.html under URLS.IMGHEAD, and the loaded page must hold the
		// expected text.
		assertEquals(URLS.IMGHEAD + "intro.html", web.getStringExtra("url"));
		assertTrue(page(loaded(start(WebviewActivity.class, web))).contains("找律师，上罗爷"));
		Activity lawyer = start(LawyerDetailShowActivity.class, opened.get(LawyerDetailShowActivity.class.getName()));
		assertTrue(waitFor(() -> shows(lawyer, "北京明德律师事务所")));
		Activity product = start(WebViewOperateActivity.class, opened.get(WebViewOperateActivity.class.getName()));
		assertTrue(waitFor(() -> (URLS.IMGHEAD + "service1.html").equals(loaded(product))));
		assertTrue(page(loaded(product)).contains("企业法律顾问卡"));

		// The card banner opens activation; after payment the typed number is marked used by this
		// customer and the activation row gets type 2.
		Activity a = start(ActivateCardActivity.class, opened.get(ActivateCardActivity.class.getName()));
		type(a, R.id.number_et, "LY20250001");
		WXAPIFactory.paid = true;
		pay(a, R.id.activate_tv);
		Intent done = started(a, ActivateCardSuccessActivity.class);
		assertEquals("LY20250001", done.getStringExtra("number"));
		assertEquals(tel, done.getStringExtra("phone"));
		assertEquals("个人法律服务卡", done.getStringExtra("product"));
		assertTrue(waitFor(() -> me.equals(server.store.find("cardNumbers", "number", "LY20250001").get("used"))));
		assertEquals("2", server.store.find("cardActivations", "customerId", me).get("type"));

		// A second activation with the same number must be refused with a toast.
		Activity second = start(ActivateCardActivity.class, null);
		type(second, R.id.number_et, "LY20250001");
		second.findViewById(R.id.activate_tv).performClick();
		assertTrue(waitFor(() -> "卡号无效或已被激活".equals(ShadowToast.getTextOfLatestToast())));
	}

	@Test
	public void payForDocuments() {
		String me = signIn(newTel(), "123456").get("userBaseId").toString();
		// Runs the full pay flow for type 3 and then type 4; paid stays true for both rounds
		// because it is cleared only after the test.
		for (int type = 3; type <= 4; type++) {
			SearchLawyerList product = new SearchLawyerList();
			product.setId(type == 3 ? 101 : 201);// a free document's, a template's product (writ.json)
			product.setPrice(type == 3 ? "299" : "19");
			Activity a = start(ConfirmInfoActivity.class, new Intent().putExtra("data", product).putExtra("type", type));
			WXAPIFactory.paid = true;
			pay(a, R.id.pay_tv);
			// The result screen receives the same type the confirmation screen was given.
			assertEquals(type, started(a, WritPayResultActivity.class).getIntExtra("type", 0));
			String t = String.valueOf(type);
			// Each round must leave a paid payments row of its own type for this customer.
			assertTrue(waitFor(() -> !server.store.filter("payments", p -> me.equals(p.get("customerId"))
					&& t.equals(p.get("type")) && "1".equals(p.get("paid"))).isEmpty()));
		}
	}

	@Test
	public void confirmFinishThenReview() {
		String id = paidOrder();
		Activity a = start(IndentInfoActivity.class, with(listed(id), 1));
		// The chat icon opens ChatActivity with lid 880001 for this order's lawyer.
		a.findViewById(R.id.iv_indentinfo_chat).performClick();
		assertEquals("880001", started(a, ChatActivity.class).getStringExtra("lid"));
		// On a paid order btn_indentinfo_3 confirms that the service is finished; once the dialog
		// is accepted the screen closes and the order moves to status 10.
		a.findViewById(R.id.btn_indentinfo_3).performClick();
		confirm();
		assertTrue(waitFor(a::isFinishing));
		assertEquals("10", row("orders", id).get("orderStatus"));

		OrderList done = listed(id);
		// A finished order comes back with review status 0, and with flag 4 the screen offers the
		// review button.
		assertEquals("0", done.getCustomerReviewOrderVO().getReviewStatus());
		Activity review = start(IndentInfoActivity.class, with(done, 4));
		assertTrue(shows(review, "我要评价"));
		review.findViewById(R.id.btn_indentinfo_3).performClick();
		started(review, AddCommentActivity.class);
		// The screen keeps its delete button hidden; its action deletes the completed order.
		review.findViewById(R.id.btn_indentinfo_2).performClick();
		confirm();
		// Deleting the order removes its row from the store, which row then reports as null.
		assertTrue(waitFor(() -> row("orders", id) == null));
		assertFalse(server.lastParams.get("comfirmfinish").containsKey("key"));
		assertFalse(server.lastParams.get("deleteorder").containsKey("key"));
	}

	@Test
	public void agreeToLawyersPostponement() {
		String id = paidOrder();
		// The lawyer endpoint adds a 5-day postponement request to the paid order.
		call("lawyer/applydefer", "id", id, "lawyerId", "1", "deferDays", "5", "deferReason", "对方补充证据");
		Activity a = start(IndentInfoActivity.class, with(listed(id), 2));
		assertTrue(shows(a, "同意延期"));
		// With flag 2 and a lawyer's request pending, btn_indentinfo_1 agrees to it; afterwards
		// the request is cleared and orderServiceCycle reads 12.
		a.findViewById(R.id.btn_indentinfo_1).performClick();
		confirm();
		assertTrue(waitFor(() -> row("orders", id).get("customerDeferOrderVO") == null));
		assertEquals("12", row("orders", id).get("orderServiceCycle"));
	}

	@Test
	public void applyForPostponementThenWithdrawIt() {
		String id = paidOrder();
		Activity a = start(ApplyPostponeActivity.class, with(listed(id), 1));
		// Submitting before a time is chosen is refused with a toast.
		a.findViewById(R.id.btn_applypostpone_postpone).performClick();
		assertEquals("请选择延期时间", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.rl_applypostpone_time).performClick();
		// Accepting the time dialog without moving its wheel chooses 7 days.
		Dialog time = ShadowDialog.getLatestDialog();
		time.findViewById(R.id.tv_applypostpone_dialog_ok).performClick();
		assertTrue(shows(a, "7天"));
		a.findViewById(R.id.rl_applypostpone_reason).performClick();
		// The custom-reason choice leaves the reason empty, so the next submit asks for one.
		ShadowDialog.getLatestDialog().findViewById(R.id.rl_applypostpone_dialog_zdy).performClick();
		a.findViewById(R.id.btn_applypostpone_postpone).performClick();
		assertEquals("请填写延期原因", ShadowToast.getTextOfLatestToast());
		type(a, R.id.et_applepostpone_reason, "出差一周，需要推迟");
		a.findViewById(R.id.btn_applypostpone_postpone).performClick();
		// A valid request closes the screen, and the server records it with source 1 and the typed
		// reason.
		assertTrue(waitFor(a::isFinishing));
		OrderList pending = listed(id);
		assertEquals("1", pending.getCustomerDeferOrderVO().getDeferOrderSource());
		assertEquals("出差一周，需要推迟", pending.getCustomerDeferOrderVO().getDeferReason());

		// With the customer's own request pending, the same button withdraws it, and the request
		// is cleared from the order.
		Activity info = start(IndentInfoActivity.class, with(pending, 2));
		assertTrue(shows(info, "撤销延期"));
		info.findViewById(R.id.btn_indentinfo_1).performClick();
		confirm();
		assertTrue(waitFor(() -> row("orders", id).get("customerDeferOrderVO") == null));
	}

	@Test
	public void applyForRefundWhichTheLawyerAgreesToAndThePlatformCompletes() {
		String id = paidOrder();
		Activity info = start(IndentInfoActivity.class, with(listed(id), 1));
		// On a paid order btn_indentinfo_1 opens the refund form.
		info.findViewById(R.id.btn_indentinfo_1).performClick();
		Activity a = start(RefundActivity.class, started(info, RefundActivity.class));
		// An amount alone is refused with a toast; the reason is also required.
		type(a, R.id.et_refund_refundmoney, "200");
		a.findViewById(R.id.btn_refund_refend).performClick();
		assertEquals("请输入退款原因", ShadowToast.getTextOfLatestToast());
		type(a, R.id.et_refund_reason, "律师迟迟未联系");
		a.findViewById(R.id.btn_refund_refend).performClick();
		assertTrue(waitFor(() -> row("orders", id).get("customerRefundOrderVO") != null));
		OrderList refunding = listed(id);
		// A new refund holds the typed amount of 200 and starts at status 0.
		assertEquals("200", refunding.getCustomerRefundOrderVO().getRefundAmount());
		assertEquals("0", refunding.getCustomerRefundOrderVO().getRefundStatus());

		String refund = refunding.getCustomerRefundOrderVO().getRefundId();
		call("lawyer/agreerefund", "id", refund, "lawyerId", "1");
		OrderList agreed = listed(id);
		Activity progress = start(RefundProgressActivity.class, with(agreed, 1));
		// The agree time is formatted with the app's own TimeStamp2Date5, so the check matches
		// whatever form it produces.
		assertTrue(shows(progress, DateToUnixTimestamp.TimeStamp2Date5(agreed.getCustomerRefundOrderVO().getRefundAgreeTime())));
		// Once the lawyer agrees, the screen offers no way to change the refund and does not yet
		// call it complete.
		assertTrue(!shows(progress, "修改退款") && !shows(progress, "退款已完成"));
		// The platform endpoint completes the refund, and a newly opened progress screen then
		// reports it as done.
		call("platform/refundresult", "id", refund);
		assertTrue(shows(start(RefundProgressActivity.class, with(listed(id), 1)), "退款已完成"));

		// The completion message is expected first and the agreement second; they are clicked at
		// positions 1 and 2 in that order.
		String[] shown = { "订单「电话咨询 30分钟」已退款200元", "张明律师已同意您对订单「电话咨询 30分钟」的退款申请" };
		Activity messages = start(MessageSystemActivity.class, null);
		assertTrue(waitFor(() -> shows(messages, shown[1])));
		for (int i = 0; i < shown.length; i++) {
			((ListView) messages.findViewById(R.id.list)).performItemClick(null, i + 1, i + 1);
			Activity d = start(MessageDetailActivity.class, shadowOf(messages).getNextStartedActivity());
			assertTrue(shows(d, "您有一条退款消息") && shows(d, shown[i]));
		}
	}

	@Test
	public void onlyTheOrdersLawyerAgreesToARefundAndOnlyAnAgreedOneIsCompleted() {
		String id = paidOrder();
		// Checks the server's refund rules in order: completion is refused before the lawyer
		// agrees, agreement is refused from another lawyer, and a second agreement is refused
		// after the first.
		call("customerapplyrefund", "orderId", id, "refundAmount", "300", "refundReason", "不需要了");
		String refund = listed(id).getCustomerRefundOrderVO().getRefundId();
		assertEquals("律师尚未同意该退款", call("platform/refundresult", "id", refund).get("message"));
		assertEquals("只有服务律师可以同意退款", call("lawyer/agreerefund", "id", refund, "lawyerId", "2").get("message"));
		call("lawyer/agreerefund", "id", refund, "lawyerId", "1");
		assertEquals("律师已处理该退款申请", call("lawyer/agreerefund", "id", refund, "lawyerId", "1").get("message"));
	}

	@Test
	public void followAndCancelRefund() {
		String id = paidOrder();
		call("customerapplyrefund", "orderId", id, "refundAmount", "300", "refundReason", "不需要了");
		Activity list = start(OrderListActivity.class, null);
		ListView lv = ((com.handmark.pulltorefresh.library.PullToRefreshListView) list.findViewById(R.id.lv_orderlist))
				.getRefreshableView();
		assertTrue(waitFor(() -> lv.getChildCount() == 1));
		// With a refund pending, the order's row opens RefundProgressActivity instead of the order
		// details.
		lv.performItemClick(lv.getChildAt(0), 0, 0);
		Activity a = start(RefundProgressActivity.class, started(list, RefundProgressActivity.class));
		assertTrue(shows(a, "不需要了"));
		// Cancelling and confirming clears the refund from the stored order, and the listed bean
		// then carries none.
		a.findViewById(R.id.tv_refundpro_cancel_refund).performClick();
		confirm();
		assertTrue(waitFor(() -> row("orders", id).get("customerRefundOrderVO") == null));
		assertNull(listed(id).getCustomerRefundOrderVO());
	}
}
