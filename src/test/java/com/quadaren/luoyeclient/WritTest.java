/*
 * Exercises the legal document screens: free document services, paid templates, the customer's own
 * documents and the requirement form. Each test drives them under Robolectric against the server's
 * store. Payments go through the confirm screen with WXAPIFactory.paid set so the WeChat call
 * answers paid; the server is then told, and the pay result screen opens from the intent that
 * follows. Rules on who may deliver, change or accept a document are also checked by calling
 * endpoints directly. External storage is marked mounted before each test, and the static paid
 * flag is cleared after each one.
 */
package com.quadaren.luoyeclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.quadaren.luoyeclient.activity.ConfirmInfoActivity;
import com.quadaren.luoyeclient.activity.ImagePreviewActivity;
import com.quadaren.luoyeclient.activity.LoginActivity;
import com.quadaren.luoyeclient.activity.MainActivity;
import com.quadaren.luoyeclient.activity.WebViewOperateActivity;
import com.quadaren.luoyeclient.activity.WritActivity;
import com.quadaren.luoyeclient.activity.WritFreeDetailsActivity;
import com.quadaren.luoyeclient.activity.WritFreeOtherActivity;
import com.quadaren.luoyeclient.activity.WritMyDetailsActivity;
import com.quadaren.luoyeclient.activity.WritPayResultActivity;
import com.quadaren.luoyeclient.activity.WritTemplateDetailsActivity;
import com.quadaren.luoyeclient.model.SearchLawyerList;
import com.quadaren.luoyeclient.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.function.LongSupplier;

import server.ReplacementServer;
import server.Store;

public class WritTest extends AppTestBase {

	/**
	 * Every test sees external storage as mounted when the app writes the pages and documents
	 * these tests read back.
	 */
	@Before
	public void mounted() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	/**
	 * WXAPIFactory.paid is static, so a test that paid would otherwise make the next test's
	 * payments succeed too.
	 */
	@After
	public void unpaid() {
		WXAPIFactory.paid = false;
	}

	private static <T extends Activity> T start(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/**
	 * Pops rather than peeks: each call consumes one started intent, so two calls answer two
	 * different starts.
	 */
	private static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/** Taps the row of the list or grid; answers the screen it starts. */
	private static Intent tap(Activity a, int grid, int position) {
		// A PullToRefreshGridView wraps the real grid, which is what takes the item click; any
		// other id is taken as a plain AdapterView.
		android.view.View v = a.findViewById(grid);
		AdapterView<?> list = v instanceof PullToRefreshGridView ? ((PullToRefreshGridView) v).getRefreshableView() : (AdapterView<?>) v;
		// The position also serves as the row id.
		list.performItemClick(null, position, position);
		return next(a);
	}

	private static boolean toast(String text) {
		return waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** Clicks the view with this id in the dialog shown last. */
	private static void dialogClick(int id) {
		// Fails unless a dialog is showing, so the click never lands on a closed one.
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
		ShadowDialog.getLatestDialog().findViewById(id).performClick();
	}

	/** The server's row of the customer's latest document. */
	@SuppressWarnings("unchecked")
	private static Map<String, Object> doc(Map<String, Object> user) {
		// Takes the first entry of the customer's list as the latest and reads its full row from
		// the store by docId; an empty list throws.
		List<Map<String, Object>> docs = (List<Map<String, Object>>) call("get_writ_my_list", "customerId",
				user.get("userBaseId").toString()).get("data");
		return server.store.find("writDocs", "docId", docs.get(0).get("docId"));
	}

	/** The customer pays for the product as the confirm screen and WeChat's paid answer would. */
	@SuppressWarnings("unchecked")
	private static void pay(Map<String, Object> user, String product, String type) {
		// The transaction value in the wxpay answer is what the result call takes as prepayId,
		// which tells the server this order is paid.
		Map<String, Object> wx = (Map<String, Object>) call("wxpay", "serviceProductId", product, "tel",
				user.get("tel").toString(), "type", type).get("data");
		call("wxpayresult", "prepayId", wx.get("transaction").toString());
	}

	/** Pays on the confirm screen, WeChat answering paid and its server reporting it; answers the pay result. */
	private static WritPayResultActivity payOn(ConfirmInfoActivity confirm) {
		// With the flag set the WeChat request answers paid; the first intent the confirm screen
		// starts is that answer.
		WXAPIFactory.paid = true;
		confirm.findViewById(R.id.pay_tv).performClick();
		assertTrue(waitFor(() -> shadowOf(confirm).peekNextStartedActivity() != null));
		Intent answer = next(confirm);
		// After the server has been told, the answer is fed to WXPayEntryActivity, and the next
		// intent popped from confirm opens the pay result screen.
		wechatReportsPaid(answer);
		Robolectric.buildActivity(WXPayEntryActivity.class, answer).setup();
		return start(WritPayResultActivity.class, next(confirm));
	}

	@Test
	public void documentHomeShowsFreeTemplatesByCategoryAndMyDocuments() {
		WritActivity a = start(WritActivity.class, new Intent());
		assertTrue(waitFor(() -> shows(a, "律师函定制") && shows(a, "合同起草定制") && shows(a, "599/份")));
		a.findViewById(R.id.my_ll).performClick();
		// Signed out, my documents leads to the login screen.
		assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());

		a.findViewById(R.id.template_ll).performClick();
		assertTrue(waitFor(() -> shows(a, "房屋租赁合同") && shows(a, "离婚协议书")));
		assertTrue(waitFor(() -> a.findViewById(R.id.menu_iv).performClick()
				&& shadowOf(a.getApplication()).getLatestPopupWindow() != null)); // again until the categories are in
		ListView menu = shadowOf(a.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.menu_lv);
		// The menu lists four categories, and picking position 2 leaves 离婚协议书 but not 房屋租赁合同.
		assertEquals(4, menu.getAdapter().getCount());
		menu.performItemClick(null, 2, 2);
		assertTrue(waitFor(() -> shows(a, "离婚协议书") && !shows(a, "房屋租赁合同")));
		// "文书服务说明" opens the document service's product page.
		a.findViewById(R.id.template_title_rlt).performClick();
		Activity service = start(WebViewOperateActivity.class, next(a));
		assertTrue(waitFor(() -> (URLS.IMGHEAD + "writ_service.html").equals(loaded(service))));

		// Signing in after the screen is already open is enough: the next tap on my documents
		// loads them (none here) next to the hot list, whose first row opens a free document's
		// details.
		signIn(newTel(), "123456");
		a.findViewById(R.id.my_ll).performClick();
		assertTrue(waitFor(() -> shows(a, "暂无文书") && shows(a, "律师函定制")));
		assertEquals(WritFreeDetailsActivity.class.getName(), tap(a, R.id.hot_my_gv, 0).getComponent().getClassName());
	}

	@Test
	public void templateShowsItsPagesAndIsOrdered() throws Exception {
		signIn(newTel(), "123456");
		WritActivity list = start(WritActivity.class, new Intent().putExtra("type", 1));
		assertTrue(waitFor(() -> shows(list, "房屋租赁合同")));
		WritTemplateDetailsActivity a = start(WritTemplateDetailsActivity.class,
				tap(list, R.id.template_gv, 0));
		assertTrue(waitFor(() -> shows(a, "借款合同") && shows(a, "￥19/份") && shows(a, "出租、承租住房通用，含押金与违约条款")));
		File cache = new File(LuoyeApplication.getDiskPath(LuoyeApplication.PATH_CACHE));
		File page = new File(cache, server.url().replaceAll("[/.:]", "") + "fileswrit_page2png.jpg");
		assertTrue(waitFor(page::exists));
		// More than 50 bytes means real picture data was written, not an empty file.
		assertTrue(Files.readAllBytes(page.toPath()).length > 50);

		android.support.v4.view.ViewPager pages = a.findViewById(R.id.my_vp);
		assertTrue(waitFor(() -> pages.getChildCount() > 0));
		pages.getChildAt(0).performClick();
		Intent preview = next(a);
		assertEquals(ImagePreviewActivity.class.getName(), preview.getComponent().getClassName());
		// The preview receives the cached file's path, so it shows the downloaded copy.
		assertTrue(preview.getStringArrayListExtra("path").contains(page.getPath()));

		a.findViewById(R.id.buy_rlt).performClick();
		Intent confirm = next(a);
		assertEquals(ConfirmInfoActivity.class.getName(), confirm.getComponent().getClassName());
		// Templates reach the confirm screen as type 4, while free documents use type 3.
		assertEquals(4, confirm.getIntExtra("type", 0));
		SearchLawyerList product = (SearchLawyerList) confirm.getSerializableExtra("data");
		// Name, price and id are joined by spaces: the template 房屋租赁合同 at 19 is product 201.
		assertEquals("房屋租赁合同 19 201", product.getName() + " " + product.getPrice() + " " + product.getId());
	}

	@Test
	public void aPagedTemplateListComesBackWithoutRepeatedRows() {
		// Twenty extra templates fill a first page. Their ids run 50, 51 … 59, 510 … 519, and all
		// share docId 301.
		List<Map<String, Object>> added = new java.util.ArrayList<>();
		for (int i = 0; i < 20; i++) {
			added.add(server.store.insert("writTemplates", Store.row("id", "5" + i, "docId", "301", "name", "合同范本" + i,
					"pic", "writ_contract.png", "price", "9", "categoryId", "0", "pics", List.of())));
		}
		// The screen asks for page 1 when it is made and again when it resumes: both answers come first.
		java.util.concurrent.atomic.AtomicInteger asked = new java.util.concurrent.atomic.AtomicInteger();
		// The original handler is wrapped so requests can be counted, and it is restored once both
		// page-1 answers are in.
		ReplacementServer.Endpoint templates = server.endpoint("get_writ_template_list");
		server.on("get_writ_template_list", req -> {
			asked.incrementAndGet();
			return templates.handle(req);
		});
		org.robolectric.android.controller.ActivityController<WritActivity> c =
				Robolectric.buildActivity(WritActivity.class, new Intent().putExtra("type", 1)).setup();
		PullToRefreshGridView grid = c.get().findViewById(R.id.template_gv);
		// Both page-1 answers arrive, yet the grid holds 20 rows, not 40: the second answer
		// replaces the first instead of being appended.
		assertTrue(waitFor(() -> asked.get() == 2 && grid.getRefreshableView().getCount() == 20));
		settle();
		server.on("get_writ_template_list", templates);
		// Selecting the last row and waiting until the grid cannot scroll further leaves it at the
		// bottom, where the pull below asks for the next page.
		grid.getRefreshableView().setSelection(19);
		assertTrue(waitFor(() -> !grid.getRefreshableView().canScrollVertically(1)));
		// The replacement refuses the next page once: the pull ends, and the next one asks for it again.
		refuseOnce("get_writ_template_list", "模板暂时无法加载");
		pullUp(grid);
		assertTrue(waitFor(() -> "模板暂时无法加载".equals(ShadowToast.getTextOfLatestToast())));
		pullUp(grid);
		// After the refused pull, the second pull asks again and the grid grows from 20 to 23
		// rows.
		assertTrue(waitFor(() -> grid.getRefreshableView().getCount() == 23));
		// Pausing and resuming reloads page 1, so the grid falls back to exactly 20 rows with none
		// repeated.
		c.pause().resume();
		assertTrue(waitFor(() -> grid.getRefreshableView().getCount() == 20));
		// The added rows are removed so later tests see only the seeded templates.
		for (Map<String, Object> row : added) {
			server.store.remove("writTemplates", row);
		}
	}

	/**
	 * Drags upward at x 50 from y 400 to y 100 in three steps, all events sharing one down time,
	 * as a finger pulling from the grid's bottom.
	 */
	private static void pullUp(PullToRefreshGridView grid) {
		long t = android.os.SystemClock.uptimeMillis();
		for (int[] e : new int[][] { { android.view.MotionEvent.ACTION_DOWN, 400 }, { android.view.MotionEvent.ACTION_MOVE, 300 },
				{ android.view.MotionEvent.ACTION_MOVE, 200 }, { android.view.MotionEvent.ACTION_UP, 100 } }) {
			grid.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, e[0], 50, e[1], 0));
		}
	}

	@Test
	public void approvedCompanyAddsTemplatesFreeAndIsChargedWhatItIsShownForADocument() {
		String tel = newTel();
		String me = signIn(tel, "123456").get("id").toString();
		// Before any application has been made there is nothing to approve.
		assertEquals("没有待审核的企业申请", call("platform/approve_company", "customerId", me).get("message"));
		call("applycompayuser", "customerId", me, "businessLicense", "licence.jpg", "companyName", "落叶科技有限公司",
				"companyPosition", "经理", "name", "王五");
		call("platform/approve_company", "customerId", me);
		// Signing in again through the login screen refreshes the stored login info, which must
		// read customer type 2 after approval.
		LoginActivity login = start(LoginActivity.class, new Intent());
		((EditText) login.findViewById(R.id.phonenum)).setText(tel);
		((EditText) login.findViewById(R.id.ed_psw)).setText("123456");
		login.findViewById(R.id.rl_login).performClick();
		assertTrue(waitFor(() -> LuoyeApplication.getLoginInfo().getData().getCustomerType() == 2));
		WritActivity list = start(WritActivity.class, new Intent().putExtra("type", 1));
		assertTrue(waitFor(() -> shows(list, "借款合同")));
		WritTemplateDetailsActivity a = start(WritTemplateDetailsActivity.class,
				tap(list, R.id.template_gv, 1));
		// An approved company gets the add action instead of the buy action.
		assertTrue(shows(a, "添加到我的文书") && !shows(a, "立即购买"));
		a.findViewById(R.id.add_tv).performClick();
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("已添加成功，在“我的文书”可查阅获得的文书内容")));
		dialogClick(R.id.positive_btn);
		assertEquals(WritActivity.class.getName(), next(a).getComponent().getClassName());

		WritActivity mine = start(WritActivity.class, new Intent().putExtra("type", 2));
		// The added template shows in my documents as a .doc file tagged 模板.
		assertTrue(waitFor(() -> shows(mine, "借款合同.doc") && shows(mine, "模板")));

		WritActivity free = start(WritActivity.class, new Intent());
		assertTrue(waitFor(() -> shows(free, "律师函定制")));
		WritFreeDetailsActivity d = start(WritFreeDetailsActivity.class, tap(free, R.id.free_xlv, 0));
		assertTrue(waitFor(() -> shows(d, "299元")));
		// Another document's details opened meanwhile: this one is still bought at its own price.
		WritFreeDetailsActivity other = start(WritFreeDetailsActivity.class, tap(free, R.id.free_xlv, 1));
		assertTrue(waitFor(() -> shows(other, "599元")));
		d.findViewById(R.id.buy_rlt).performClick();
		assertTrue(shows(payOn(start(ConfirmInfoActivity.class, next(d))), "支付金额￥299"));
		// The payment row, found by the login's userBaseId, holds 299, the price of the first
		// document, not the 599 opened after it.
		assertEquals("299", server.store.find("payments", "customerId", LuoyeApplication.getLoginInfo().getData().getUserBaseId()).get("amount"));
	}

	@Test
	public void onlyCompanyOrPaidCustomersAddTemplates() {
		String me = signIn(newTel(), "123456").get("userBaseId").toString();
		// A plain customer who has not bought doc 301 is refused, and a docId the store lacks is
		// refused as missing.
		assertEquals("请先购买该文书",
				call("get_writ_add", "customerId", me, "docId", "301", "serviceProductId", "201").get("message"));
		assertEquals("文书不存在",
				call("get_writ_add", "customerId", me, "docId", "302", "serviceProductId", "201").get("message"));
	}

	@Test
	public void freeDocumentShowsAndIsOrdered() {
		signIn(newTel(), "123456");
		WritActivity list = start(WritActivity.class, new Intent());
		assertTrue(waitFor(() -> shows(list, "律师函定制")));
		WritFreeDetailsActivity a = start(WritFreeDetailsActivity.class, tap(list, R.id.free_xlv, 0));
		assertTrue(waitFor(() -> shows(a, "299元") && shows(a, "8折") && shows(a, "3天")
				&& shows(a, "付款后24小时内律师与您电话沟通，文书完成后可在“我的文书”中验收或提出修改。")));
		a.findViewById(R.id.buy_rlt).performClick();
		Intent confirm = next(a);
		assertEquals(ConfirmInfoActivity.class.getName(), confirm.getComponent().getClassName());
		// Free documents go to the confirm screen as type 3, carrying product id 101 and lawyer 1.
		assertEquals(3, confirm.getIntExtra("type", 0));
		SearchLawyerList product = (SearchLawyerList) confirm.getSerializableExtra("data");
		assertEquals("律师函定制 299 101 1", product.getName() + " " + product.getPrice() + " " + product.getId()
				+ " " + product.getConfirmLawyerId());
		assertTrue(shows(payOn(start(ConfirmInfoActivity.class, confirm)), "支付金额￥299"));

		// A document whose details carry no description still shows.
		Map<String, Object> plain = server.store.insert("writFrees", Store.row("id", "109", "name", "催款函定制",
				"pic", "writ_custom.png", "price", "99", "vipPrice", "8", "deadlineValue", "1", "deadlineUnits", "0",
				"confirmLawyerId", "1", "content", "律师起草催款函。", "description", ""));
		// Opened directly with an id and price extra, without going through the list.
		WritFreeDetailsActivity b = start(WritFreeDetailsActivity.class, new Intent().putExtra("id", "109").putExtra("price", "99"));
		assertTrue(waitFor(() -> shows(b, "催款函定制")));
		server.store.remove("writFrees", plain);
	}

	@Test
	public void otherDocumentRequestIsSentAndAnEmptyOneRefused() {
		Object me = signIn(newTel(), "123456").get("userBaseId");
		WritFreeOtherActivity a = start(WritFreeOtherActivity.class, new Intent());
		a.findViewById(R.id.submit_ll).performClick();
		assertTrue(toast("需求内容不能为空"));
		((EditText) a.findViewById(R.id.require_et)).setText("  需要一份股权转让协议  ");
		ShadowSystemClock.advanceBy(Duration.ofSeconds(1));
		a.findViewById(R.id.submit_ll).performClick();
		// The confirmation comes with the answer, once.
		LongSupplier told = () -> ShadowDialog.getShownDialogs().stream().filter(d -> texts(d.getWindow().getDecorView())
				.contains("已提交，24小时内工作人员将与你电话沟通详细服务内容")).count();
		// Right after the tap no dialog shows the confirmation, since it waits for the answer;
		// then exactly one appears, never two.
		assertEquals(0, told.getAsLong());
		assertTrue(waitFor(() -> told.getAsLong() == 1));
		assertTrue(waitFor(() -> server.store.find("writDemands", "customerId", me) != null));
		// Surrounding spaces are trimmed before the demand is stored.
		assertEquals("需要一份股权转让协议", server.store.find("writDemands", "customerId", me).get("demand"));
	}

	@Test
	public void myDocumentIsDeliveredChangedDownloadedAndAccepted() throws Exception {
		Map<String, Object> user = signIn(newTel(), "123456");
		// Paying for free document 101 gives the customer a document in the writing state.
		pay(user, "101", "3");
		WritActivity list = start(WritActivity.class, new Intent().putExtra("type", 2));
		assertTrue(waitFor(() -> shows(list, "律师函定制") && shows(list, "撰写中") && shows(list, "定制")));
		Intent open = tap(list, R.id.my_gv, 0);
		String docId = open.getStringExtra("id");
		WritMyDetailsActivity a = start(WritMyDetailsActivity.class, open);
		assertTrue(waitFor(() -> shows(a, "律师正在奋笔疾书，请耐心等待") && shows(a, "您已付款，律师将在24小时内与您电话沟通")));

		call("lawyer/writ_deliver", "lawyerId", "1", "docId", docId, "fileName", "律师函.pdf", "content", "律师函初稿");
		// A fresh details screen built from the same intent reloads the document's current state
		// after the lawyer's delivery.
		WritMyDetailsActivity b = start(WritMyDetailsActivity.class, open);
		assertTrue(waitFor(() -> shows(b, "律师函.pdf") && shows(b, "律师已提交文书，请查阅并验收") && shows(b, "下载文书")));
		b.findViewById(R.id.modify_rlt).performClick();
		// Confirming the change dialog with no text is refused with a toast.
		dialogClick(R.id.btn_goxms);
		assertTrue(toast("修改要求内容不能为空"));
		b.findViewById(R.id.modify_rlt).performClick();
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog().isShowing()));
		((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.content_tv)).setText("请加上付款期限");
		dialogClick(R.id.btn_goxms);
		assertTrue(toast("修改要求成功"));
		assertTrue(waitFor(() -> shows(b, "您提出了修改要求：请加上付款期限") && shows(b, "律师正在奋笔疾书，请耐心等待")));
		// A change request sends the document back to status 2; acceptance below sets it to 3.
		assertEquals("2", doc(user).get("status"));

		call("lawyer/writ_deliver", "lawyerId", "1", "docId", docId, "fileName", "律师函.pdf", "content", "律师函终稿");
		WritMyDetailsActivity c = start(WritMyDetailsActivity.class, open);
		// The layout already says 下载文书: the document's name shows once its details have come.
		assertTrue(waitFor(() -> shows(c, "律师函.pdf") && shows(c, "下载文书")));
		c.findViewById(R.id.download_tv).performClick();
		assertTrue(waitFor(() -> shows(c, "打开文书")));
		// The download is saved in the document folder as docId, an underscore and the file name,
		// and holds the last delivered content.
		File file = new File(LuoyeApplication.getDiskPath(LuoyeApplication.PATH_WRIT), docId + "_律师函.pdf");
		assertEquals("律师函终稿", new String(Files.readAllBytes(file.toPath()), "UTF-8"));
		c.findViewById(R.id.confirm_rlt).performClick();
		dialogClick(R.id.positive_btn);
		assertTrue(toast("验收成功"));
		assertEquals("3", doc(user).get("status"));
	}

	@Test
	public void onlyItsLawyerDeliversAndOnlyADeliveredDocumentIsChangedOrAccepted() {
		Map<String, Object> user = signIn(newTel(), "123456");
		// Lawyer 1 may not deliver product 102's document. While it is still being written, it can
		// be neither accepted nor changed.
		pay(user, "102", "3");
		String docId = doc(user).get("docId").toString();
		assertEquals("该文书不在待验收状态", call("get_writ_my_confirm", "docId", docId).get("message"));
		assertEquals("该文书不在待验收状态",
				call("get_writ_my_modify", "docId", docId, "content", "改").get("message"));
		assertEquals("只有承办律师可以提交文书", call("lawyer/writ_deliver", "lawyerId", "1", "docId", docId,
				"fileName", "合同.doc", "content", "x").get("message"));
		// A docId with no delivered document, such as template 301, is refused in the same way.
		assertEquals("该文书不在待验收状态",
				call("get_writ_my_confirm", "docId", "301").get("message"));
	}

	@Test
	public void paidTemplateShowsPayResultAndLeadsToTheDocument() {
		Map<String, Object> user = signIn(newTel(), "123456");
		WritActivity list = start(WritActivity.class, new Intent().putExtra("type", 1));
		assertTrue(waitFor(() -> shows(list, "房屋租赁合同")));
		WritTemplateDetailsActivity t = start(WritTemplateDetailsActivity.class,
				tap(list, R.id.template_gv, 0));
		t.findViewById(R.id.buy_rlt).performClick();
		WritPayResultActivity a = payOn(start(ConfirmInfoActivity.class, next(t)));
		assertTrue(shows(a, "支付金额￥19") && shows(a, "“我的文书”查阅获得文书内容"));
		// Paying for the template puts its docId 301 first among the customer's documents, and the
		// details link opens it.
		assertTrue(waitFor(() -> "301".equals(doc(user).get("docId"))));
		a.findViewById(R.id.writ_details_tv).performClick();
		assertEquals("301", next(a).getStringExtra("id"));

		// A pay result of type 3 offers a way back to MainActivity.
		WritPayResultActivity other = start(WritPayResultActivity.class, new Intent().putExtra("type", 3));
		other.findViewById(R.id.return_main_tv).performClick();
		assertEquals(MainActivity.class.getName(), next(other).getComponent().getClassName());
	}
}
