/*
 * Drives the share-and-earn screens, the Alipay binding and withdrawal flow, the square's article
 * pages and the debt screens under Robolectric. It checks both what each screen shows and what
 * server.store holds afterwards. Each test signs in a customer or seeds store rows, opens a screen
 * through Robolectric's activity controller, taps views, and follows the intent that screen starts
 * to the next one. Network answers arrive asynchronously, so checks on text, toasts and started
 * activities go through waitFor. The square test swaps an endpoint and removes a banner, and puts
 * both back before it ends.
 */
package com.quadaren.luoyeclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.quadaren.luoyeclient.activity.BindAliPayMsgActivity;
import com.quadaren.luoyeclient.activity.BindAliPaySuccessActivity;
import com.quadaren.luoyeclient.activity.CallLuoXiaoerActivity;
import com.quadaren.luoyeclient.activity.DebtActivity;
import com.quadaren.luoyeclient.activity.DebtCollectionActivity;
import com.quadaren.luoyeclient.activity.RegisterRequirementActivity;
import com.quadaren.luoyeclient.activity.ShareDetailsActivity;
import com.quadaren.luoyeclient.activity.ShareDetailsNoMoneyActivity;
import com.quadaren.luoyeclient.activity.ShareProductActivity;
import com.quadaren.luoyeclient.activity.SquareActivity;
import com.quadaren.luoyeclient.activity.WebViewBlackTitleActivity;
import com.quadaren.luoyeclient.activity.WebViewDescriptionActivity;
import com.quadaren.luoyeclient.activity.WebViewOperateActivity;
import com.quadaren.luoyeclient.activity.WebviewActivity;
import com.quadaren.luoyeclient.activity.WithDrawActivity;
import com.quadaren.luoyeclient.activity.WithDrawListActivity;
import com.quadaren.luoyeclient.model.SearchLawyerList;
import com.quadaren.luoyeclient.util.CommonTool;
import com.quadaren.luoyeclient.util.EncodingHandler;
import com.quadaren.luoyeclient.util.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import server.ReplacementServer;
import server.Store;

/** Share and earn, the Alipay account and withdrawals, the square's pages, debt collection. */
public class ShareTest extends AppTestBase {

	/**
	 * Creates, starts and resumes the activity with the given intent (null for none) and answers
	 * the live instance, so its views can be tapped at once.
	 */
	private static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/**
	 * Pops the next intent the activity started and fails unless it targets cls, then opens that
	 * screen with the very same intent so its extras reach it.
	 */
	private static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return open(cls, intent);
	}

	/**
	 * Passes once the latest toast reads exactly this text; only the most recent toast is
	 * compared.
	 */
	private static boolean toast(String text) {
		return waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * The view must exist under this id, or the click throws.
	 */
	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** A signed-in customer with one credited deal of 30 yuan and one pending of 200; answers its id. */
	private static String earner(String friend) {
		String id = signIn(newTel(), "123456").get("id").toString();
		call("web/share_register", "share_id", id, "tel", friend);
		// The first deal, for service product 2, is settled through the id in the answer's data
		// map and becomes the credited one. The second, for product 1, is never settled and stays
		// pending.
		String deal = ((Map<?, ?>) call("web/share_deal", "share_id", id, "tel", friend,
				"confirmServiceProductId", "2").get("data")).get("id").toString();
		call("web/share_settle", "id", deal);
		call("web/share_deal", "share_id", id, "tel", friend, "confirmServiceProductId", "1");
		return id;
	}

	@Test
	public void shareProductDrawsItsLinkAsQrCodeAndShares() throws Exception {
		String id = signIn(newTel(), "123456").get("id").toString();
		ShareProductActivity a = open(ShareProductActivity.class, null);
		assertTrue(waitFor(() -> shows(a, "企业法律顾问卡") && shows(a, "现价1999元")));
		ViewPager pager = a.findViewById(R.id.viewpager);
		// ViewPager children need not follow page order, so the card's page is picked by its
		// title: child 0 if it holds it, else child 1.
		View page = pager.getChildAt(texts(pager.getChildAt(0)).contains("企业法律顾问卡") ? 0 : 1);
		String link = server.url() + "/files/share_product.html?id=1&share_id=" + id;
		// The expected code is encoded from the same link at 400 pixels and compared pixel by
		// pixel with sameAs, so any difference in host, path or id fails.
		Bitmap expected = EncodingHandler.createQRCode(link, 400, a);
		// The code on the card's page is the share link's (drawn once the share data has come in).
		assertTrue(waitFor(() -> {
			Drawable qr = ((ImageView) page.findViewById(R.id.two_dimension_iv)).getDrawable();
			return qr instanceof BitmapDrawable && ((BitmapDrawable) qr).getBitmap().sameAs(expected);
		}));
		// Reading the link directly checks that the server really serves the shared page, not only
		// that the app encodes its address.
		assertTrue(new String(new URL(link).openStream().readAllBytes(), StandardCharsets.UTF_8).contains("罗爷服务卡"));

		page.findViewById(R.id.details_tv).performClick();
		assertEquals(CommonTool.URL_SHARE, loaded(next(a, WebViewBlackTitleActivity.class)));
		// Utils.bitmap is static and may still hold an earlier picture, so it is cleared to make
		// the wait below pass only on a new download.
		Utils.bitmap = null;
		page.findViewById(R.id.share_tv).performClick();
		// The share picture the replacement names is downloaded for the share panel.
		assertTrue(waitFor(() -> Utils.bitmap != null));
	}

	@Test
	public void earningsShowDealsExpansionAndBalance() {
		String friend = newTel();
		earner(friend);
		ShareDetailsActivity a = open(ShareDetailsActivity.class, null);
		// Only the settled 30 counts as withdrawable; the pending 200 is listed as a deal but is
		// not part of the balance.
		assertTrue(waitFor(() -> shows(a, "30元可提现") && shows(a, "+30") && shows(a, "+200")));
		assertTrue(shows(a, "￥30") && shows(a, "已入账") && shows(a, "待入账") && shows(a, friend + "  个人法律服务卡"));
		// Two deals were made, both by the same friend, so the deal count reads 2 and the friend
		// count reads 1.
		assertEquals("2", ((android.widget.TextView) a.findViewById(R.id.num_tv)).getText().toString());
		assertEquals("1", ((android.widget.TextView) a.findViewById(R.id.num_user_tv)).getText().toString());
		click(a, R.id.expand_ll);
		// Expanding swaps the per-deal rows for the friend list: the +30 row disappears while the
		// friend's number stays.
		assertTrue(waitFor(() -> !shows(a, "+30") && shows(a, friend)));
		click(a, R.id.money_withdraw_tv);
		assertTrue(shows(next(a, WithDrawActivity.class), "提现"));
	}

	@Test
	public void noEarningsScreenLeadsToTheGuideAndToSharing() throws Exception {
		signIn(newTel(), "123456");
		ShareDetailsNoMoneyActivity a = open(ShareDetailsNoMoneyActivity.class, null);
		click(a, R.id.check_tv);
		WebViewDescriptionActivity guide = next(a, WebViewDescriptionActivity.class);
		assertTrue(shows(guide, "奖金攻略"));
		assertEquals(CommonTool.URL_SHARE, loaded(guide));
		assertTrue(page(loaded(guide)).contains("奖金攻略"));
		click(a, R.id.share_tv);
		assertEquals(ShareProductActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void bindAlipayWithTheTextedCodeThenUnbind() {
		Map<String, Object> user = signIn(newTel(), "123456");
		WithDrawActivity w = open(WithDrawActivity.class, null);
		assertTrue(waitFor(() -> shows(w, "绑定支付宝")));
		type(w, R.id.name_et, "张三");
		click(w, R.id.bind_tv);
		assertTrue(toast("请输入支付宝账号"));
		type(w, R.id.account_et, "zhangsan@example.com");
		click(w, R.id.bind_tv);
		// The code request is answered asynchronously, so the test waits for the started intent
		// before popping it.
		assertTrue(waitFor(() -> shadowOf(w).peekNextStartedActivity() != null));
		BindAliPayMsgActivity m = next(w, BindAliPayMsgActivity.class);
		String tel = user.get("tel").toString();
		// The phone is masked to its first three digits, four stars and the rest from index 7, so
		// an 11-digit 13912345678 shows as 139****5678.
		assertTrue(shows(m, "验证码已发送至" + tel.substring(0, 3) + "****" + tel.substring(7)));
		String code = server.store.find("codes", "tel", tel).get("code").toString();
		// Whatever code the server stored, this types one certain to differ from it: 111111 when
		// the real one is 000000, otherwise 000000.
		type(m, R.id.code_et, code.equals("000000") ? "111111" : "000000");
		click(m, R.id.next_tv);
		assertTrue(toast("验证码错误"));
		type(m, R.id.code_et, code);
		click(m, R.id.next_tv);
		assertTrue(waitFor(() -> shadowOf(m).peekNextStartedActivity() != null));
		// Only after the correct code does the store hold an alipay row for this customer with the
		// typed account.
		Map<String, Object> bound = server.store.find("alipay", "customerId", user.get("id"));
		assertEquals("zhangsan@example.com", bound.get("alipayNumber"));

		BindAliPaySuccessActivity s = next(m, BindAliPaySuccessActivity.class);
		assertTrue(shows(s, "已绑定支付宝：" + tel.substring(0, 3) + "****"));
		click(s, R.id.unbind_tv);
		assertTrue(waitFor(() -> shadowOf(s).peekNextStartedActivity() != null));
		// Unbinding deletes the customer's row, raises the static WithDrawActivity.IS_REFRESH flag
		// and heads back to the withdraw screen.
		assertNull(server.store.find("alipay", "customerId", user.get("id")));
		assertTrue(WithDrawActivity.IS_REFRESH);
		assertEquals(WithDrawActivity.class.getName(), shadowOf(s).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void withdrawNoMoreThanTheBalance() {
		String id = earner(newTel());
		// The bound account is written straight into the store, so the screen opens already bound
		// without the code steps.
		server.store.insert("alipay", Store.row("customerId", id, "alipayName", "李四", "alipayNumber", "lisi@example.com"));
		WithDrawActivity a = open(WithDrawActivity.class, null);
		assertTrue(waitFor(() -> shows(a, "可提现金额30元") && shows(a, "已绑定，解绑")));
		// 50 is more than the 30 balance and is refused with a toast. 20 passes, leaving 30 − 20 =
		// 10, which the screen shows at once.
		type(a, R.id.money_et, "50");
		click(a, R.id.next_tv);
		assertTrue(toast("提现金额不能大于可提现金额"));
		type(a, R.id.money_et, "20");
		click(a, R.id.next_tv);
		assertTrue(toast("提现申请已提交"));
		assertTrue(shows(a, "可提现金额10元"));
		// The store keeps the withdrawn amount as the string 20.
		assertEquals("20", server.store.find("withdrawals", "customerId", id).get("withdrawalAmount"));
		a.findViewById(R.id.btn_right).performClick();
		WithDrawListActivity list = next(a, WithDrawListActivity.class);
		assertTrue(waitFor(() -> shows(list, "-20") && shows(list, "处理中") && shows(list, "提现到支付宝lisi@example.com")));
		// The replacement holds the balance too: what is left is 10.
		assertEquals("提现金额须大于0且不超过可提现金额10元",
				call("withdraw", "customerId", id, "withdrawalAmount", "11").get("message"));
	}

	@Test
	public void squarePagesArticlesAndOpensTheirPages() throws Exception {
		// Five extra articles, ids 901 to 905, carry small creation times 1000000001 to
		// 1000000005. The first page shows 旧文章2 but not 旧文章1, which only comes with the next page.
		for (int i = 1; i <= 5; i++) {
			server.store.insert("articles", Store.row("id", "90" + i, "title", "旧文章" + i, "content", "内容",
					"createdTime", "100000000" + i, "praiseCount", "0", "isHot", "0",
					"appArticleTags", java.util.List.of(), "appArticlePics", java.util.List.of()));
		}
		SquareActivity a = Robolectric.buildActivity(SquareActivity.class).setup().get();
		assertTrue(waitFor(() -> shows(a, "法律头条") && shows(a, "借条怎么写才有效") && shows(a, "旧文章2")));
		assertTrue(!shows(a, "旧文章1"));
		// The scroll sets the view at its bottom, and the move event after it is what brings in
		// the next page.
		a.findViewById(R.id.scrollview).scrollTo(0, 100000);
		a.findViewById(R.id.scrollview).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 0, 0));
		assertTrue(waitFor(() -> shows(a, "旧文章1")));

		ListView list = a.findViewById(R.id.sreach_list);
		// The page loads on scrolling; a tap on "查看更多" leaves no spinner.
		list.findViewById(R.id.xlistview_footer_content).performClick();
		assertEquals(View.GONE, list.findViewById(R.id.xlistview_footer_progressbar).getVisibility());
		// Item 0 opens article_2.html, and the server serves that page with the article's text.
		list.performItemClick(null, 0, 0);
		WebviewActivity article = next(a, WebviewActivity.class);
		assertEquals(URLS.IMGHEAD + "article_2.html", loaded(article));
		assertTrue(shows(article, "劳动合同到期不续签有补偿吗") && shows(article, "9"));
		assertTrue(new String(new URL(loaded(article)).openStream().readAllBytes(), StandardCharsets.UTF_8)
				.contains("应支付经济补偿"));
		((ViewPager) a.findViewById(R.id.asvp_square)).getChildAt(0).performClick();
		assertEquals(URLS.IMGHEAD + "article_1.html", loaded(next(a, WebviewActivity.class)));

		// A new square screen loads too, also when the replacement holds no banner for it.
		Map<String, Object> banner = server.store.find("banners", "status", "1");
		// The active banner row (status 1) is removed only while the second screen is built, then
		// reinserted so later tests still find it.
		server.store.remove("banners", banner);
		SquareActivity again = Robolectric.buildActivity(SquareActivity.class).setup().get();
		assertTrue(waitFor(() -> shows(again, "借条怎么写才有效")));
		server.store.insert("banners", banner);

		// A page the replacement refuses is asked for again on the next scroll.
		ReplacementServer.Endpoint articles = server.endpoint("articles");
		server.on("articles", req -> {
			throw new ReplacementServer.Refusal("文章暂时无法加载");
		});
		// Pages 1 and 2 are already loaded, and a refused page does not advance the request, so
		// both refused scrolls ask for page 3.
		for (int i = 0; i < 2; i++) {
			// Counting toasts rather than reading the latest one tells two identical refusals
			// apart.
			int shown = ShadowToast.shownToastCount();
			a.findViewById(R.id.scrollview).scrollTo(0, 100000);
			a.findViewById(R.id.scrollview).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 0, 0));
			assertTrue(waitFor(() -> ShadowToast.shownToastCount() > shown));
			assertEquals("3", server.lastParams.get("articles").get("page"));
		}
		server.on("articles", articles);
	}

	@Test
	public void serviceDescriptionShowsItsPageAndOperation() throws Exception {
		// A round trip through Gson turns the second service product, which call answers as a
		// plain map, into the SearchLawyerList the screen takes.
		com.google.gson.Gson gson = new com.google.gson.Gson();
		SearchLawyerList sll = gson.fromJson(gson.toJson(((java.util.List<?>) call("get_service_products").get("data")).get(1)),
				SearchLawyerList.class);
		// The url extra is empty, yet service2.html is loaded, so the page follows the product
		// rather than this extra.
		Intent intent = new Intent().putExtra("type", WebViewOperateActivity.TYPE_ACTIVATED).putExtra("sll", sll)
				.putExtra("title", "服务详情").putExtra("url", "");
		WebViewOperateActivity a = open(WebViewOperateActivity.class, intent);
		assertEquals(URLS.IMGHEAD + "service2.html", loaded(a));
		assertTrue(page(loaded(a)).contains("个人法律服务卡"));
		assertTrue(shows(a, "服务详情") && shows(a, "在线咨询律师"));
		// Signed out, consulting a lawyer asks to sign in first.
		click(a, R.id.buy_rlt);
		assertEquals("com.quadaren.luoyeclient.activity.LoginActivity",
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// putExtra changes the same intent, so this screen gets type 1 and shows the buy label
		// instead.
		WebViewOperateActivity buy = open(WebViewOperateActivity.class, intent.putExtra("type", 1).putExtra("sll", sll));
		assertTrue(shows(buy, "立即购买"));
		click(buy, R.id.buy_rlt);
		assertTrue(waitFor(() -> shadowOf(buy).peekNextStartedActivity() != null));
		// The buy tap starts a screen that carries the product under data.
		assertEquals("个人法律服务卡", ((SearchLawyerList) shadowOf(buy).getNextStartedActivity()
				.getSerializableExtra("data")).getName());
	}

	@Test
	public void debtRequirementIsRegistered() {
		String tel = signIn(newTel(), "123456").get("tel").toString();
		DebtCollectionActivity d = open(DebtCollectionActivity.class, null);
		click(d, R.id.consult_btn);
		// The consult button dials the number held in CommonTool.NUMBER400.
		assertEquals("tel:" + CommonTool.NUMBER400, shadowOf(d).getNextStartedActivity().getData().toString());
		click(d, R.id.register_btn);
		RegisterRequirementActivity r = next(d, RegisterRequirementActivity.class);
		// An empty requirement is refused with a toast; the typed one is stored under the
		// signed-in phone with type 2.
		click(r, R.id.confirm_btn);
		assertTrue(toast("未填写需求内容"));
		type(r, R.id.content_et, "朋友借款五万元两年未还");
		click(r, R.id.confirm_btn);
		assertTrue(toast("登记需求成功"));
		Map<String, Object> kept = server.store.find("debtRequirements", "tel", tel);
		assertEquals("朋友借款五万元两年未还", kept.get("demand"));
		assertEquals("2", kept.get("type"));

		// The free debt evaluation page, whose address carries the phone, is asked for over HTTPS.
		DebtActivity e = open(DebtActivity.class, null);
		assertEquals("https://www.legal-app.example/demand/zqpg_pre?tel=" + tel + "&from=2",
				shadowOf((android.webkit.WebView) e.findViewById(R.id.my_web)).getLastLoadedUrl());

		CallLuoXiaoerActivity c = open(CallLuoXiaoerActivity.class, null);
		click(c, R.id.call_tv);
		// The call button opens the dialer with ACTION_DIAL rather than placing a call.
		assertEquals(Intent.ACTION_DIAL, shadowOf(c).getNextStartedActivity().getAction());
	}
}
