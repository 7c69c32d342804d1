/*
 * Covers the service-product flow: browsing products, ordering a service against a held product
 * through the category and submit screens, following an order as the lawyer endpoints advance it,
 * the server's use rules, and the order and payment result screens. hold makes a holding by
 * inserting a cardActivations row directly. order makes a full service order through
 * add_service_search_lawyer. pick feeds generated noise photos into the submit screen's picture
 * grid through the album result path. External storage is mounted before each test so that
 * downloaded files can be written.
 */
package com.quadaren.luoyeclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadaren.luoyeclient.activity.ChatActivity;
import com.quadaren.luoyeclient.activity.LawyerDetailShowActivity;
import com.quadaren.luoyeclient.activity.LoginActivity;
import com.quadaren.luoyeclient.activity.MainActivity;
import com.quadaren.luoyeclient.activity.MyServiceActivity;
import com.quadaren.luoyeclient.activity.SearchLawyerAddServiceActivity;
import com.quadaren.luoyeclient.activity.SearchLawyerAddServiceCategoryActivity;
import com.quadaren.luoyeclient.activity.SearchLawyerAddServiceSubmitActivity;
import com.quadaren.luoyeclient.activity.SearchLawyerListActivity;
import com.quadaren.luoyeclient.activity.SearchLawyerOrderDetailsActivity;
import com.quadaren.luoyeclient.activity.SearchLawyerPaySuccessActivity;
import com.quadaren.luoyeclient.activity.SearchLawyerServiceDetailsActivity;
import com.quadaren.luoyeclient.activity.SearchLawyerServiceListActivity;
import com.quadaren.luoyeclient.activity.ServiceDetaiShowActivity;
import com.quadaren.luoyeclient.activity.WebViewOperateActivity;
import com.quadaren.luoyeclient.bean.OrderList;
import com.quadaren.luoyeclient.model.SearchLawyerList;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import kankan.wheel.widget.WheelViewApplyPostponeCity;
import server.Store;

public class ServiceTest extends AppTestBase {

	/** Downloads go to external storage, which Robolectric leaves unmounted. */
	@Before
	public void mountStorage() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	private static <T extends Activity> T start(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/**
	 * Returns and removes the next started intent, or null if none is queued, so each call
	 * consumes one start.
	 */
	private static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/**
	 * Waits until more than i children are laid out, then finds the view inside child i; positions
	 * count attached children, not adapter items.
	 */
	private static <T extends View> T row(AdapterView<?> list, int i, int id) {
		assertTrue(waitFor(() -> list.getChildCount() > i));
		return list.getChildAt(i).findViewById(id);
	}

	/** The customer holds the product, as buying it or activating its card leaves it; answers the holding's id. */
	private static String hold(Object customer, String product) {
		// The row has type 1, and its generated id is what the screens pass on as idB and what
		// update_basic_service takes as customerServiceProductId.
		return server.store.insert("cardActivations", Store.row("customerId", customer, "cardId", product, "type", "1"))
				.get("id").toString();
	}

	/** A signed-in customer's service order, sent as the submit screen sends it; answers its number. */
	@SuppressWarnings("unchecked")
	private static String order(String title) {
		// Holds product 2 first, because add_service_search_lawyer refuses a customer with no
		// usable service, as lawyerSideAndUseRules shows.
		String me = signIn(newTel(), "123456").get("userBaseId").toString();
		hold(me, "2");
		Map<String, Object> reply = call("add_service_search_lawyer", "customerId", me, "title", title,
				"demand", "对方拖欠货款三万元", "froms", "2", "businessClassificationId", "21",
				"customerBasicServiceId", "3", "provinceId", "1", "cityId", "101", "address", "广东省-广州市");
		// The order number comes back as oddNum inside the reply's data map.
		return ((Map<String, Object>) reply.get("data")).get("oddNum").toString();
	}

	@Test
	public void browseServices() {
		Activity a = start(SearchLawyerListActivity.class, null);
		assertTrue(waitFor(() -> shows(a, "个人法律服务卡")));
		assertTrue(shows(a, "企业法律顾问卡"));
		assertTrue(shows(a, "市场价2999元"));
		ImageView banner = a.findViewById(R.id.ad_iv);
		// The banner image loads asynchronously, so the test waits for its drawable before
		// checking that it is visible.
		assertTrue(waitFor(() -> banner.getDrawable() != null));
		assertEquals(View.VISIBLE, banner.getVisibility());

		AdapterView<?> list = a.findViewById(R.id.my_lv);
		// Clicking position 1 opens the product page with type 1 and the product bean under sll.
		list.performItemClick(null, 1, 0);
		Intent page = next(a);
		assertEquals(WebViewOperateActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(1, page.getIntExtra("type", 0));
		assertEquals("个人法律服务卡", ((SearchLawyerList) page.getSerializableExtra("sll")).getName());
	}

	@Test
	public void orderService() throws Exception {
		Map<String, Object> me = signIn(newTel(), "123456");
		String held = hold(me.get("userBaseId"), "2");
		Activity services = start(SearchLawyerAddServiceActivity.class, null);
		// The first product row holds an inner list of the services that product includes.
		AdapterView<?> inner = row(services.findViewById(R.id.my_lv), 0, R.id.my_lv2);
		assertTrue(shows(services, "个人法律服务卡"));
		assertTrue(shows(services, "合同审查"));
		// The first service passes its id 3 as idS and the holding's id as idB.
		row(inner, 0, R.id.name_tv).performClick();
		Intent toCategory = next(services);
		assertEquals("3", toCategory.getStringExtra("idS"));
		assertEquals(held, toCategory.getStringExtra("idB"));

		Activity category = start(SearchLawyerAddServiceCategoryActivity.class, toCategory);
		// The third row's grid holds that parent category's subcategories, and the second of them
		// is picked.
		AdapterView<?> grid = row(category.findViewById(R.id.my_lv), 2, R.id.my_gv);
		assertTrue(shows(category, "债权债务"));
		grid.performItemClick(null, 1, 0);
		ActivityController<SearchLawyerAddServiceSubmitActivity> c = Robolectric.buildActivity(SearchLawyerAddServiceSubmitActivity.class, next(category)).setup();
		// Three pictures, the first deleted, then a fourth; the second is a photo whose copy passes a megabyte.
		pick(c.get(), 0, 48, 36);
		pick(c.get(), 1, 1280, 960);
		pick(c.get(), 2, 52, 39);
		// Long-pressing the first picture and confirming deletes the 48x36 one, and the add tile
		// moves up to position 2.
		row(c.get().findViewById(R.id.my_gv), 0, R.id.pic_iv).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();
		// The add cell that took the third picture's place asks nothing when long-pressed.
		Dialog asked = ShadowDialog.getLatestDialog();
		row(c.get().findViewById(R.id.my_gv), 2, R.id.pic_iv).performLongClick();
		assertEquals(asked, ShadowDialog.getLatestDialog());
		pick(c.get(), 2, 56, 42);
		// The system closes the screen while the album is open, and builds it again.
		c.recreate();
		Activity a = c.get();
		// The count still reads 3 after recreation, so the picked pictures survive the screen
		// being rebuilt.
		assertTrue(shows(a, "3/10"));
		((EditText) a.findViewById(R.id.problem_et)).setText("对方欠款八万元一年未还，想发律师函催收。");
		a.findViewById(R.id.city_rlt).performClick();
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
		Dialog d = ShadowDialog.getLatestDialog();
		WheelViewApplyPostponeCity city = d.findViewById(R.id.wv_alert_applypostpone_dialog_select2);
		// The wheel fills asynchronously; OK is pressed only once the city wheel shows the
		// expected city.
		assertTrue(waitFor(() -> "广州市".equals(city.getCurrentItemValue().getName())));
		d.findViewById(R.id.tv_applypostpone_dialog_ok).performClick();

		a.findViewById(R.id.submit_tv).performClick();
		// Off wifi the screen asks before uploading the picture.
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn) != null));
		ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();
		Intent[] details = new Intent[1];
		// The screen starts the details screen once the upload and order succeed, passing the
		// order number as orderNumber.
		assertTrue(waitFor(() -> (details[0] = next(a)) != null));

		Map<String, Object> demand = server.store.find("demands", "oddNum", details[0].getStringExtra("orderNumber"));
		// The screen sends froms 27, unlike the 2 that order posts directly.
		assertEquals("27", demand.get("froms"));
		assertEquals("广东省-广州市", demand.get("address"));
		java.util.Set<String> sizes = new java.util.HashSet<>();
		for (Object pic : (List<?>) demand.get("pics")) {
			// Each uploaded picture is downloaded back and recorded by its size, or as turned when
			// it is taller than wide, so a rotated upload would show.
			try (java.io.InputStream in = new java.net.URL(URLS.IMGHEAD + ((Map<?, ?>) pic).get("pic")).openStream()) {
				Bitmap b = android.graphics.BitmapFactory.decodeStream(in);
				sizes.add(b.getWidth() > b.getHeight() ? b.getWidth() + "x" + b.getHeight() : "turned");
			}
		}
		// Each picture is uploaded once, as it was taken (the large one made smaller).
		assertEquals(3, sizes.size());
		assertTrue(sizes.containsAll(List.of("52x39", "56x42")));
		assertTrue(!sizes.contains("turned"));
		// Ordering records exactly one use against the holding.
		assertEquals(1, server.store.where("serviceUses", "heldId", held).size());
		Activity p = start(SearchLawyerServiceDetailsActivity.class, details[0]);
		assertTrue(waitFor(() -> shows(p, "服务单号:  " + demand.get("oddNum"))));
		assertTrue(shows(p, "对方欠款八万元一年未还"));
		assertEquals("律师函", ((TextView) p.findViewById(R.id.service_tv)).getText().toString());
		assertEquals("债务催收", ((TextView) p.findViewById(R.id.category_tv)).getText().toString());
		assertTrue(shows(p, "问题已提交，罗小二将为您提供法律建议"));
		// The second progress line appears later, so it is waited for.
		assertTrue(waitFor(() -> shows(p, "服务单已提交，罗小二将尽快为您安排律师")));
	}

	/** Picks from the album, with the grid's add tile at this position, a photo of this size that JPEG cannot make small. */
	private static void pick(Activity a, int at, int width, int height) throws Exception {
		// Every pixel gets a random opaque colour seeded by width, so each size is repeatable, and
		// noise keeps the 1280x960 PNG too large for compression to shrink much.
		int[] pixels = new int[width * height];
		java.util.Random noise = new java.util.Random(width);
		for (int i = 0; i < pixels.length; i++) {
			pixels[i] = 0xff000000 | noise.nextInt(0x1000000);
		}
		File photo = File.createTempFile("service", ".png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Tapping the add tile opens a dialog, and its album item starts the picker for a result.
		row(a.findViewById(R.id.my_gv), at, R.id.pic_iv).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_userinfo_dialog_xc).performClick();
		// The picker's request is answered as if the user chose the photo's file URI.
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		// Discards any intent the result started, so the caller's later next calls see only what
		// follows.
		next(a);
	}

	@Test
	public void aCategoryWithoutSubcategoriesOffersNoneInAReusedRow() {
		// Product 90 lists categories 1 and 5, and 5 is a parent with no children; both rows are
		// removed in finally, since later tests read the same store.
		Map<String, Object> product = server.store.insert("serviceProducts", Store.row("id", "90", "categoryIds", List.of("1", "5")));
		Map<String, Object> parent = server.store.insert("serviceCategories", Store.row("id", "5", "pid", "0", "name", "刑事辩护"));
		try {
			Activity a = start(SearchLawyerAddServiceCategoryActivity.class, new Intent().putExtra("idProduct", "90"));
			AdapterView<?> list = a.findViewById(R.id.my_lv);
			AdapterView<?> grid = row(list, 0, R.id.my_gv);
			// Category 1's grid has two subcategories.
			assertTrue(waitFor(() -> grid.getChildCount() == 2));
			// The list hands the first parent's row to the second, as scrolling does.
			View reused = list.getAdapter().getView(1, list.getChildAt(0), list);
			// The reused row must show only the second parent's own name, with none of the first
			// row's subcategories left over.
			assertEquals(List.of("刑事辩护"), texts(reused));
		} finally {
			server.store.remove("serviceProducts", product);
			server.store.remove("serviceCategories", parent);
		}
	}

	@Test
	public void screenChecksTheProblemAndCity() {
		Map<String, Object> me = signIn(newTel(), "123456");
		Activity a = start(SearchLawyerAddServiceSubmitActivity.class,
				new Intent().putExtra("category", "买卖合同").putExtra("idC", "21").putExtra("idS", "3"));
		a.findViewById(R.id.submit_tv).performClick();
		// An empty problem is refused first; then the missing city is refused, and no demand is
		// stored.
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) a.findViewById(R.id.problem_et)).setText("货款未付");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		a.findViewById(R.id.submit_tv).performClick();
		assertEquals("未选择城市", ShadowToast.getTextOfLatestToast());
		assertTrue(server.store.where("demands", "customerId", me.get("userBaseId")).isEmpty());
	}

	@Test
	@SuppressWarnings("unchecked")
	public void followMyService() {
		String odd = order("货款催收");
		Map<String, Object> demand = server.store.find("demands", "oddNum", odd);
		((List<Map<String, Object>>) demand.get("pics")).add(Store.row("pic", "card1.png"));
		call("lawyer/take_service", "lawyerId", "1", "oddNum", odd);
		call("lawyer/service_progress", "lawyerId", "1", "oddNum", odd, "content", "已审阅合同与欠条");
		Activity list = start(SearchLawyerServiceListActivity.class, null);
		assertTrue(waitFor(() -> shows(list, "货款催收")));
		assertTrue(shows(list, "服务中"));
		((AdapterView<?>) list.findViewById(R.id.my_lv)).performItemClick(null, 0, 0);

		// This progress and the legal advice are added after the list is shown and before the
		// details screen opens, which must still show them.
		call("lawyer/service_progress", "lawyerId", "1", "oddNum", odd, "content", "律师函已发出",
				"legalAdvice", "建议保留催款记录，必要时起诉。");
		Activity a = start(SearchLawyerServiceDetailsActivity.class, next(list));
		assertTrue(waitFor(() -> shows(a, "建议保留催款记录，必要时起诉。")));
		assertTrue(shows(a, "张明"));
		assertTrue(shows(a, "北京明德律师事务所"));
		assertTrue(waitFor(() -> shows(a, "已审阅合同与欠条") && shows(a, "律师函已发出")));
		// The downloaded picture is saved under the app's disk path with .jpg appended to its
		// name.
		File pic = new File(LuoyeApplication.getDiskPath(LuoyeApplication.PATH) + "card1.png.jpg");
		assertTrue(waitFor(pic::exists));

		a.findViewById(R.id.lawyer_rlt).performClick();
		Intent profile = next(a);
		assertEquals(LawyerDetailShowActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("1", profile.getStringExtra("id"));
		a.findViewById(R.id.chat_rlt).performClick();
		Intent chat = next(a);
		assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
		assertEquals("880001", chat.getStringExtra("lid"));
	}

	@Test
	public void lawyerSideAndUseRules() {
		String odd = order("合同审查");
		// Only the lawyer who took the order may update it, and only one lawyer may take it.
		assertEquals("只有接单律师可以更新进度",
				call("lawyer/service_progress", "lawyerId", "2", "oddNum", odd, "content", "x").get("message"));
		call("lawyer/take_service", "lawyerId", "1", "oddNum", odd);
		assertEquals("该服务单已有律师接单", call("lawyer/take_service", "lawyerId", "2", "oddNum", odd).get("message"));

		String me = signIn(newTel(), "123456").get("userBaseId").toString();
		// The same parameters are sent before and after the holding is used up.
		String[] letter = { "customerId", me, "title", "律师函", "demand", "催款", "froms", "2",
				"businessClassificationId", "21", "customerBasicServiceId", "3", "provinceId", "1", "cityId", "101" };
		assertEquals("您没有可用的该项服务", call("add_service_search_lawyer", letter).get("message"));
		// Holding product 3 allows one use of basic service 3: the first update returns code 0,
		// the second reports it used up, and ordering is then refused again.
		String held = hold(me, "3");
		assertEquals("0", call("update_basic_service", "basicServiceId", "3", "customerServiceProductId", held).get("code"));
		assertEquals("该项服务已用完",
				call("update_basic_service", "basicServiceId", "3", "customerServiceProductId", held).get("message"));
		assertEquals("您没有可用的该项服务", call("add_service_search_lawyer", letter).get("message"));

		// An unknown order is read as deleted.
		Activity a = start(SearchLawyerServiceDetailsActivity.class, new Intent().putExtra("orderNumber", "FW0"));
		assertTrue(waitFor(a::isFinishing));
		assertEquals("该条记录已被删除", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void addingAServiceOrderFollowsWhatTheUserHolds() {
		String me = signIn(newTel(), "123456").get("userBaseId").toString();
		Activity list = start(SearchLawyerServiceListActivity.class, null);
		// With no holding, adding a service leads to MainActivity with type 4.
		list.findViewById(R.id.add_tv).performClick();
		Intent[] to = new Intent[1];
		assertTrue(waitFor(() -> (to[0] = next(list)) != null));
		assertEquals(MainActivity.class.getName(), to[0].getComponent().getClassName());
		assertEquals(4, to[0].getIntExtra("type", 0));

		// Once product 3 is held, the same button opens the category screen for that product.
		hold(me, "3");
		list.findViewById(R.id.add_tv).performClick();
		assertTrue(waitFor(() -> (to[0] = next(list)) != null));
		assertEquals(SearchLawyerAddServiceCategoryActivity.class.getName(), to[0].getComponent().getClassName());
		assertEquals("3", to[0].getStringExtra("idProduct"));
	}

	@Test
	public void activatedServices() {
		String me = signIn(newTel(), "123456").get("userBaseId").toString();
		ActivityController<MyServiceActivity> c = Robolectric.buildActivity(MyServiceActivity.class).setup();
		Activity a = c.get();
		assertTrue(waitFor(() -> shows(a, "我要加入罗爷汇")));
		assertTrue(shows(a, "您还没有会员特权"));

		hold(me, "2");
		// Pausing and resuming makes the screen reload and show the new holding.
		c.pause().resume();
		assertTrue(waitFor(() -> shows(a, "个人法律服务卡")));
		assertTrue(shows(a, "我要选购服务"));
		assertTrue(!shows(a, "您还没有会员特权"));
		// The product row opens its page with type 2 and a wapUrl ending in service2.html.
		row(a.findViewById(R.id.my_lv), 0, R.id.click_rlt).performClick();
		Intent page = next(a);
		assertEquals(2, page.getIntExtra("type", 0));
		assertTrue(((SearchLawyerList) page.getSerializableExtra("sll")).getWapUrl().endsWith("/files/service2.html"));
		a.findViewById(R.id.activate_tv).performClick();
		assertEquals(SearchLawyerListActivity.class.getName(), next(a).getComponent().getClassName());
	}

	@Test
	public void orderAndPaymentScreensShowWhatTheyAreGiven() {
		OrderList order = new OrderList();
		order.setServiceProductName("个人法律服务卡");
		order.setServiceProductPrice("299");
		order.setOrderNumber("DD2001");
		// createTime is given in Unix seconds as a string.
		order.setCreateTime("1765000000");
		order.setPaymentMethod("2");
		order.setType("6");
		Activity a = start(SearchLawyerOrderDetailsActivity.class, new Intent().putExtra("data", order));
		assertTrue(shows(a, "299元"));
		assertTrue(shows(a, "订单号：DD2001"));
		// Payment method 2 is shown as WeChat pay.
		assertTrue(shows(a, "支付方式：微信支付"));
		a.findViewById(R.id.use_service_tv).performClick();
		assertEquals(SearchLawyerServiceListActivity.class.getName(), next(a).getComponent().getClassName());

		Intent paid = new Intent().putExtra("phone", "13900000001").putExtra("product", "个人法律服务卡");
		// No user is signed in yet, so the success screen offers login, which opens LoginActivity.
		Activity signedOut = start(SearchLawyerPaySuccessActivity.class, paid);
		assertTrue(shows(signedOut, "个人法律服务卡"));
		signedOut.findViewById(R.id.login_tv).performClick();
		assertEquals(LoginActivity.class.getName(), next(signedOut).getComponent().getClassName());
		String tel = newTel();
		signIn(tel, "123456");
		// After sign-in, with no phone extra the screen still asks to log in, while a phone equal
		// to the signed-in number offers to submit a legal question.
		assertTrue(shows(start(SearchLawyerPaySuccessActivity.class, new Intent().putExtra("product", "个人法律服务卡")), "现在登录"));
		assertTrue(shows(start(SearchLawyerPaySuccessActivity.class, paid.putExtra("phone", tel)), "提交法律问题"));

		Activity shown = start(ServiceDetaiShowActivity.class, null);
		assertTrue(shows(shown, "服务详情"));
		shown.findViewById(R.id.back_rlt).performClick();
		// The back button finishes the detail screen.
		assertTrue(shown.isFinishing());
	}
}
