/*
 * Exercises the customer's case flow under Robolectric against the local test server: submitting a
 * case with pictures through the service and category screens, refused uploads and retries, paging
 * the customer's cases, lawyers' offers, choosing and evaluating a lawyer, editing a case while it
 * is locked, order reviews, lawyer profiles and favourites. Tests often seed store rows or call
 * the server's API as the lawyers' side would, then drive the screens and read the store back.
 * Pictures are generated with chosen widths, so the widths on the server show which pictures were
 * uploaded.
 */
package com.quadaren.luoyeclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.quadaren.luoyeclient.activity.AddCommentActivity;
import com.quadaren.luoyeclient.activity.CaseCategoryActivity;
import com.quadaren.luoyeclient.activity.CaseListActivity;
import com.quadaren.luoyeclient.activity.CaseListDescriptionActivity;
import com.quadaren.luoyeclient.activity.CaseListMyActivity;
import com.quadaren.luoyeclient.activity.CaseProgressActivity;
import com.quadaren.luoyeclient.activity.CaseReSubmitActivity;
import com.quadaren.luoyeclient.activity.CaseServiceChooseActivity;
import com.quadaren.luoyeclient.activity.CaseSubmitActivity;
import com.quadaren.luoyeclient.activity.DialogDateActivity;
import com.quadaren.luoyeclient.activity.LawyerDetailShowActivity;
import com.quadaren.luoyeclient.activity.LoginActivity;
import com.quadaren.luoyeclient.activity.MyCollectionsListActivity;
import com.quadaren.luoyeclient.bean.OrderList;
import com.quadaren.luoyeclient.model.ReviewOrder;
import com.quadaren.luoyeclient.util.MD5Method;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import kankan.wheel.widget.WheelViewApplyPostponeCity;
import server.Store;

public class CaseTest extends AppTestBase {

	/** A case of a newly signed-in customer, sent as CaseSubmitActivity sends one; answers its id. */
	private static String newCase(String title) {
		// Signs in a fresh customer and files the case for that customer.
		return caseOf(signIn(newTel(), "123456").get("userBaseId").toString(), title);
	}

	@SuppressWarnings("unchecked")
	private static String caseOf(String customerId, String title) {
		// The expiration is seven days ahead in Unix seconds: now/1000 plus 7 × 86400 = 604800.
		Map<String, Object> reply = call("add_case", "customerId", customerId, "title", title,
				"description", "对方拖欠货款三万元", "provinceId", "1", "cityId", "101", "lawyerProvinceId", "1",
				"lawyerCityId", "102", "basicServiceId", "1", "privacy", "1", "isAmend", "1",
				"expirationDate", String.valueOf(System.currentTimeMillis() / 1000 + 7 * 86400));
		// The new case's id is read from the reply's data map.
		return ((Map<String, Object>) reply.get("data")).get("id").toString();
	}

	private static Map<String, Object> caseRow(String id) {
		return server.store.find("cases", "id", id);
	}

	private static <T extends Activity> T start(Class<T> c, Intent intent) {
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	private static Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	private static View row(android.widget.AdapterView<?> list, int i, int id) {
		// getChildAt counts laid-out children, not adapter positions, so row i must be on screen;
		// the wait covers lists that fill after an answer arrives.
		assertTrue(waitFor(() -> list.getChildCount() > i));
		return list.getChildAt(i).findViewById(id);
	}

	/** Takes a picture of this width from the album through the grid's add cell. */
	private static void addPicture(Activity a, int cell, int width) throws java.io.IOException {
		// The height is fixed at 40 and only the width varies, so the width identifies the picture
		// later in widths().
		File photo = File.createTempFile("case", ".png");
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(width, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Clicking a cell opens the source dialog; choosing the album starts the picker for a
		// result.
		row(a.findViewById(R.id.my_gv), cell, R.id.pic_iv).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_userinfo_dialog_xc).performClick();
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		// The test answers the picker with the file's uri.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
	}

	/** Long-presses the grid's cell and confirms the deletion. */
	private static void deletePicture(Activity a, int cell) {
		row(a.findViewById(R.id.my_gv), cell, R.id.pic_iv).performLongClick();
		// The confirm dialog's positive button deletes the picture.
		ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();
	}

	/** Submits the form and, once asked whether to upload off wifi, says yes. */
	private static void submitAndUpload(Activity a) {
		// The previous dialog is kept so that the wait notices the new one.
		Dialog before = ShadowDialog.getLatestDialog();
		a.findViewById(R.id.submit_tv).performClick();
		// Only the confirm dialog has the positive button, which tells it apart from the progress
		// dialog.
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != before
				&& ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn) != null));
		ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();
	}

	/** The id that the screen hands on to the progress screen it opens. */
	private static String progressId(Activity a) {
		Intent[] progress = new Intent[1];
		ComponentName screen = new ComponentName(a, CaseProgressActivity.class);
		// Started intents that are not the progress screen are consumed and skipped.
		assertTrue(waitFor(() -> (progress[0] = next(a)) != null && screen.equals(progress[0].getComponent())));
		return progress[0].getStringExtra("id");
	}

	/** The widths of the case's pictures as the replacement serves them. */
	@SuppressWarnings("unchecked")
	private static List<Integer> widths(String id) throws java.io.IOException {
		List<Integer> widths = new ArrayList<>();
		for (Map<String, Object> p : (List<Map<String, Object>>) caseRow(id).get("pics")) {
			// Stored paths are relative to IMGHEAD; each picture is downloaded and decoded to read
			// its width.
			try (java.io.InputStream in = new URL(URLS.IMGHEAD + p.get("path")).openStream()) {
				widths.add(BitmapFactory.decodeStream(in).getWidth());
			}
		}
		return widths;
	}

	/** Opens the address dialog of the row and confirms 广东省 and its first city, once loaded. */
	private static void chooseCity(Activity a, int rowId) {
		a.findViewById(rowId).performClick();
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()));
		Dialog d = ShadowDialog.getLatestDialog();
		WheelViewApplyPostponeCity city = d.findViewById(R.id.wv_alert_applypostpone_dialog_select2);
		// The city wheel is filled only after the city list arrives, so confirming earlier would
		// not give 广州市.
		assertTrue(waitFor(() -> "广州市".equals(city.getCurrentItemValue().getName())));
		d.findViewById(R.id.tv_applypostpone_dialog_ok).performClick();
	}

	@Test
	public void submitCase() throws Exception {
		signIn(newTel(), "123456");
		Activity choose = start(CaseServiceChooseActivity.class, null);
		// Each screen is started from the intent that the previous one fired: service, category,
		// then the form.
		row(choose.findViewById(R.id.my_lv), 0, R.id.name_tv).performClick();
		Activity category = start(CaseCategoryActivity.class, next(choose));
		Activity a = start(CaseSubmitActivity.class, next(category));
		((EditText) a.findViewById(R.id.title_et)).setText("房东不退押金");
		((EditText) a.findViewById(R.id.problem_et)).setText("租期已满，房东拒绝退还三千元押金。");
		chooseCity(a, R.id.city_rlt);
		chooseCity(a, R.id.city_lawyer_rlt);
		assertEquals("广东省-广州市", ((TextView) a.findViewById(R.id.city_lawyer_tv)).getText().toString());

		a.findViewById(R.id.date_rlt).performClick();
		// The date is chosen in a separate screen started for a result, whose result the test
		// hands back.
		Intent pickDate = shadowOf(a).getNextStartedActivityForResult().intent;
		Activity date = start(DialogDateActivity.class, pickDate);
		date.findViewById(R.id.tx_okdate).performClick();
		String day = shadowOf(date).getResultIntent().getStringExtra("date");
		shadowOf(a).receiveResult(pickDate, Activity.RESULT_OK, shadowOf(date).getResultIntent());

		addPicture(a, 0, 40);
		// The counter shows pictures added out of ten at most.
		assertEquals("1/10", ((TextView) a.findViewById(R.id.num_tv)).getText().toString());

		// Off wifi the screen asks before uploading the picture.
		submitAndUpload(a);
		String id = progressId(a);
		Map<String, Object> c = caseRow(id);
		assertEquals(1, ((List<?>) c.get("pics")).size());
		assertEquals("101", c.get("lawyerCityId"));

		// The progress screen reads the case by the id it was handed.
		Activity p = start(CaseProgressActivity.class, new Intent().putExtra("id", id));
		assertTrue(waitFor(() -> shows(p, "房东不退押金")));
		assertTrue(shows(p, "待处理"));
		assertTrue(shows(p, "广东省-广州市"));
		assertTrue(shows(p, day));
		assertTrue(shows(p, "招标已提交，罗小二会尽快处理"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void eachPictureOfANewCaseIsUploadedAndARefusedOneCanBeDropped() throws Exception {
		String me = signIn(newTel(), "123456").get("userBaseId").toString();
		Activity a = start(CaseSubmitActivity.class, new Intent().putExtra("idS", "1"));
		((EditText) a.findViewById(R.id.title_et)).setText("装修质量纠纷");
		((EditText) a.findViewById(R.id.problem_et)).setText("墙面开裂，装修公司拒绝返工。");
		chooseCity(a, R.id.city_rlt);
		chooseCity(a, R.id.city_lawyer_rlt);
		// Grid after each step: [40,add], [40,50,add], [40,50,60,add]; deleting cell 0 gives
		// [50,60,add], and adding at cell 2 gives [50,60,70,add].
		addPicture(a, 0, 40);
		addPicture(a, 1, 50);
		addPicture(a, 2, 60);
		deletePicture(a, 0);
		addPicture(a, 2, 70);

		Dialog asked = ShadowDialog.getLatestDialog();
		a.findViewById(R.id.submit_tv).performClick();
		// A new dialog means the case has been created and the upload question shown, so the case
		// row can now be found.
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != asked));
		// The case holds eight pictures already, so the replacement refuses the third sent.
		String id = server.store.where("cases", "customerId", me).get(0).get("id").toString();
		List<Map<String, Object>> pics = (List<Map<String, Object>>) caseRow(id).get("pics");
		// Eight stored pictures plus the uploads of 50 and 60 make ten, so the 70-wide picture
		// would be the eleventh.
		for (int i = 0; i < 8; i++) {
			pics.add(Store.row("id", "f" + i, "path", "x.png"));
		}
		ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();
		assertTrue(waitFor(() -> "最多上传10张图片".equals(ShadowToast.getTextOfLatestToast())));
		// Dropping the placeholders leaves only the two real pictures.
		pics.removeIf(p -> "x.png".equals(p.get("path")));
		// Without the refused picture, a second submit is done with the two already sent.
		deletePicture(a, 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		submitAndUpload(a);
		// The second submit reuses the case already created rather than filing another.
		assertEquals(id, progressId(a));
		// Each picture is stored once, so nothing from the first attempt is duplicated.
		assertEquals(List.of(50, 60), widths(id));
	}

	@Test
	public void caseThatCannotBeCreatedKeepsTheForm() {
		signIn(newTel(), "123456");
		Activity a = start(CaseSubmitActivity.class, new Intent().putExtra("idS", "99"));
		((EditText) a.findViewById(R.id.title_et)).setText("房东不退押金");
		((EditText) a.findViewById(R.id.problem_et)).setText("租期已满，房东拒绝退还三千元押金。");
		chooseCity(a, R.id.city_rlt);
		chooseCity(a, R.id.city_lawyer_rlt);
		a.findViewById(R.id.submit_tv).performClick();
		// The server refuses the unknown service id with this message.
		assertTrue(waitFor(() -> "服务类型不存在".equals(ShadowToast.getTextOfLatestToast())));
		// Nor does a failed connection leave the form.
		((CaseSubmitActivity) a).errorUploadListener().onErrorResponse(new VolleyError());
		// The form stays open after the error listener runs, with its fields kept.
		assertFalse(a.isFinishing());
		assertEquals("房东不退押金", ((EditText) a.findViewById(R.id.title_et)).getText().toString());
	}

	@Test
	public void emptyDescriptionIsRefused() {
		Map<String, Object> user = signIn(newTel(), "123456");
		Activity a = start(CaseSubmitActivity.class, new Intent().putExtra("idS", "1"));
		((EditText) a.findViewById(R.id.title_et)).setText("房东不退押金");
		a.findViewById(R.id.submit_tv).performClick();
		// An empty description is refused before any request, so no case row is created.
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		assertTrue(server.store.where("cases", "customerId", user.get("userBaseId")).isEmpty());
	}

	@Test
	public void myCasesArePaged() {
		String me = signIn(newTel(), "123456").get("userBaseId").toString();
		// With no case yet the list says so; the cases show when the screen comes back.
		ActivityController<CaseListMyActivity> screen = Robolectric.buildActivity(CaseListMyActivity.class).setup();
		// The controller is kept so the screen can be paused and resumed after the cases exist.
		Activity a = screen.get();
		assertTrue(waitFor(() -> a.findViewById(R.id.no_data_tv).getVisibility() == View.VISIBLE));
		String first = caseOf(me, "案件0");
		for (int i = 1; i <= 20; i++) {
			caseOf(me, "案件" + i);
		}
		// Resuming makes the screen load its cases again.
		screen.pause().resume();
		ListView list = a.findViewById(R.id.my_lv);
		assertTrue(waitFor(() -> shows(a, "案件20")));
		assertTrue(shows(a, "待处理"));
		// 21 cases fill a first page of 20; the extra one in the count is a row of the list, not a
		// case.
		assertEquals(20 + 1, list.getCount());
		// A next page the replacement refuses is asked for again.
		refuseOnce("get_case_list", "案件暂时无法加载");
		// The footer asks for the next page.
		list.findViewById(R.id.xlistview_footer_content).performClick();
		assertTrue(waitFor(() -> "案件暂时无法加载".equals(ShadowToast.getTextOfLatestToast())));
		list.findViewById(R.id.xlistview_footer_content).performClick();
		// 21 cases plus the extra row once the second page is in.
		assertTrue(waitFor(() -> list.getCount() == 21 + 1));
		// Newest first, so position 20 is 案件0, the first one filed, which came on the second page.
		list.performItemClick(null, 20, 0);
		assertEquals(first, next(a).getStringExtra("id"));
	}

	@Test
	public void signedOutUserIsSentToLogin() {
		Activity a = start(CaseListActivity.class, null);
		a.findViewById(R.id.btn_right).performClick();
		// The right button opens the description screen even when signed out.
		assertEquals(CaseListDescriptionActivity.class.getName(), next(a).getComponent().getClassName());
		a.findViewById(R.id.entrust_rlt).performClick();
		assertEquals(LoginActivity.class.getName(), next(a).getComponent().getClassName());
	}

	@Test
	public void customerChoosesALawyer() {
		String id = newCase("合同违约");
		// Offers as the lawyers' app would send them; the progress list shows them in the order
		// sent, so row 1 is lawyer 3.
		call("lawyer/offer_case", "delegateId", id, "lawyerId", "1", "description", "我可以代理此案");
		call("lawyer/offer_case", "delegateId", id, "lawyerId", "3", "description", "十年合同纠纷经验");
		Activity a = start(CaseProgressActivity.class, new Intent().putExtra("id", id));
		ListView lawyers = a.findViewById(R.id.my_lv);
		row(lawyers, 1, R.id.lawyer_rlt).performClick();
		Intent profile = next(a);
		assertEquals(LawyerDetailShowActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("3", profile.getStringExtra("id"));
		assertTrue(shows(a, "招标中"));
		assertTrue(shows(a, "已有2名律师报名参与竞标"));
		assertTrue(shows(a, "十年合同纠纷经验"));

		// Confirming row 1 entrusts the case to lawyer 3.
		row(lawyers, 1, R.id.confirm_tv).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();
		assertTrue(waitFor(() -> shows(a, "已结束")));
		assertEquals("委托成功", ShadowToast.getTextOfLatestToast());
		// Status 2 is what the store holds once a lawyer is confirmed.
		assertEquals(2, caseRow(id).get("status"));
		assertEquals("3", caseRow(id).get("confirmLawyerId"));
		// A confirmed case takes no further confirmation.
		assertEquals("该招标不在招标中", call("confirm_case", "delegateId", id, "lawyerId", "1").get("message"));
	}

	@Test
	@SuppressWarnings("unchecked")
	public void customerEditsTheCase() {
		String id = newCase("旧标题");
		((List<Map<String, Object>>) caseRow(id).get("pics")).add(Store.row("id", "p" + id, "path", "x.png"));
		// The editable case gets an edit button on the progress screen.
		Activity p = start(CaseProgressActivity.class, new Intent().putExtra("id", id));
		assertTrue(waitFor(() -> shows(p, "再次编辑")));
		p.findViewById(R.id.btn_right).performClick();
		CaseReSubmitActivity a = start(CaseReSubmitActivity.class, next(p));
		// Opening the edit screen locks the case on the server, and offers are refused while it is
		// locked.
		assertTrue(waitFor(() -> Boolean.TRUE.equals(caseRow(id).get("locked"))));
		assertEquals("客户正在修改该招标，请稍后再试",
				call("lawyer/offer_case", "delegateId", id, "lawyerId", "2", "description", "报名").get("message"));

		row(a.findViewById(R.id.my_gv), 0, R.id.pic_iv).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.positive_btn).performClick();
		assertTrue(waitFor(() -> shows(a, "0/10")));
		// Deleting a picture that is already stored removes it on the server at once.
		assertTrue(((List<?>) caseRow(id).get("pics")).isEmpty());
		// The add cell that took the deleted picture's place asks nothing when long-pressed.
		Dialog asked = ShadowDialog.getLatestDialog();
		row(a.findViewById(R.id.my_gv), 0, R.id.pic_iv).performLongClick();
		// The dialog is unchanged, so the long press opened none.
		assertEquals(asked, ShadowDialog.getLatestDialog());
		((EditText) a.findViewById(R.id.title_et)).setText("新标题");
		a.findViewById(R.id.submit_tv).performClick();
		assertTrue(waitFor(() -> a.isFinishing()));
		assertEquals("新标题", caseRow(id).get("title"));
		// Submitting the edit unlocks the case.
		assertEquals(false, caseRow(id).get("locked"));
		Activity list = start(CaseListMyActivity.class, null);
		// The list shows the new title.
		assertTrue(waitFor(() -> shows(list, "新标题")));
	}

	@Test
	public void picturesAddedWhileEditingOutliveARestartAndAreEachUploaded() throws Exception {
		String id = newCase("旧标题");
		Activity p = start(CaseProgressActivity.class, new Intent().putExtra("id", id));
		assertTrue(waitFor(() -> shows(p, "再次编辑")));
		p.findViewById(R.id.btn_right).performClick();
		ActivityController<CaseReSubmitActivity> c = Robolectric.buildActivity(CaseReSubmitActivity.class, next(p)).setup();
		// Grid after each step: [40,add], [40,50,add]; deleting cell 0 gives [50,add], and adding
		// at cell 1 gives [50,60,add].
		addPicture(c.get(), 0, 40);
		addPicture(c.get(), 1, 50);
		deletePicture(c.get(), 0);
		addPicture(c.get(), 1, 60);
		// The system closes the screen while the album is open, and builds it again.
		c.recreate();
		// Both pictures survive the recreation.
		assertTrue(shows(c.get(), "2/10"));
		submitAndUpload(c.get());
		assertEquals(id, progressId(c.get()));
		// Only the two pictures still in the grid are uploaded.
		assertEquals(List.of(50, 60), widths(id));
	}

	@Test
	public void customerEvaluatesTheLawyer() {
		String id = newCase("借款纠纷");
		call("lawyer/offer_case", "delegateId", id, "lawyerId", "4", "description", "擅长债权债务");
		// Confirming through the API makes row 0's button open the evaluation screen.
		call("confirm_case", "delegateId", id, "lawyerId", "4");
		Activity p = start(CaseProgressActivity.class, new Intent().putExtra("id", id));
		row(p.findViewById(R.id.my_lv), 0, R.id.confirm_tv).performClick();
		Activity a = start(AddCommentActivity.class, next(p));
		((RatingBar) a.findViewById(R.id.rab1)).setRating(4);
		((EditText) a.findViewById(R.id.ed_content)).setText("认真负责，沟通及时");
		a.findViewById(R.id.btn_commit).performClick();
		assertTrue(waitFor(() -> a.isFinishing()));
		assertEquals("评论成功！", ShadowToast.getTextOfLatestToast());
		// A second evaluation of the same case is refused.
		assertEquals("您已评价过", call("evaluate_case", "customerId", caseRow(id).get("customerId").toString(),
				"delegateNum", "WT" + id, "lawyerId", "4", "evaluateLevel", "5", "evaluateContent", "再评").get("message"));
		Activity again = start(CaseProgressActivity.class, new Intent().putExtra("id", id));
		row(again.findViewById(R.id.my_lv), 0, R.id.confirm_tv).performClick();
		Activity seen = start(AddCommentActivity.class, next(again));
		// Opened again, the evaluation screen shows the saved comment and rating.
		assertTrue(waitFor(() -> shows(seen, "认真负责，沟通及时")));
		assertEquals(4f, ((RatingBar) seen.findViewById(R.id.rab1)).getRating(), 0);

		Activity profile = start(LawyerDetailShowActivity.class, new Intent().putExtra("id", "4"));
		// The review also appears on the lawyer's profile.
		assertTrue(waitFor(() -> shows(profile, "认真负责，沟通及时")));
		assertTrue(shows(profile, "深圳鹏城律师事务所"));
	}

	@Test
	public void customerReviewsAnOrder() {
		Map<String, Object> review = server.store.insert("reviews", Store.row("lawyerId", "5", "customerName", "赵六",
				"customerHeadIcon", "", "replyContent", ""));
		OrderList order = new OrderList();
		order.setType("3");
		ReviewOrder vo = new ReviewOrder();
		vo.setReviewId(review.get("id").toString());
		order.setCustomerReviewOrderVO(vo);
		// An order of type "3" carries the review id that the evaluation is saved under.
		Activity a = start(AddCommentActivity.class, new Intent().putExtra("user", order));
		((RatingBar) a.findViewById(R.id.rab1)).setRating(5);
		((EditText) a.findViewById(R.id.ed_content)).setText("电话咨询很专业");
		a.findViewById(R.id.btn_commit).performClick();
		assertTrue(waitFor(() -> a.isFinishing()));
		// The rating is stored as a string.
		assertEquals("5", review.get("evaluateLevel"));
		assertEquals("电话咨询很专业", review.get("evaluateContent"));
		// The request to addcomment must not carry a key parameter.
		assertFalse(server.lastParams.get("addcomment").containsKey("key"));
	}

	@Test
	public void lawyerProfileByChatId() {
		// Opened with type 5 and a userBaseId instead of an id, the profile is looked up by that
		// userBaseId.
		Activity a = start(LawyerDetailShowActivity.class, new Intent().putExtra("type", 5).putExtra("userBaseId", "880002"));
		assertTrue(waitFor(() -> shows(a, "李华")));
		assertTrue(shows(a, "浙江华诚律师事务所"));
		assertTrue(shows(a, "9年"));
		// This lawyer has no reviews.
		assertTrue(shows(a, "用户评价（0）"));
	}

	@Test
	public void lawyerWithoutFieldsOfPracticeShowsEachReviewWithItsReply() {
		// A copy of lawyer 4 without its id, so the store gives the new row an id of its own, and
		// with an empty field list.
		Map<String, Object> lawyer = new LinkedHashMap<>(server.store.find("lawyers", "id", "4"));
		lawyer.remove("id");
		lawyer.put("name", "周敏");
		lawyer.put("confirmLawyerClassifies", List.of());
		Object id = server.store.insert("lawyers", lawyer).get("id");
		server.store.insert("reviews", Store.row("lawyerId", id, "customerName", "钱七", "evaluateLevel", "5",
				"evaluateContent", "很专业", "evaluateTime", Store.now(), "replyContent", "感谢您的信任"));
		server.store.insert("reviews", Store.row("lawyerId", id, "customerName", "孙八", "evaluateLevel", "4",
				"evaluateContent", "还不错", "evaluateTime", Store.now(), "replyContent", ""));
		Activity a = start(LawyerDetailShowActivity.class, new Intent().putExtra("id", id.toString()));
		assertTrue(waitFor(() -> shows(a, "用户评价（2）")));
		assertTrue(shows(a, "周敏"));
		// A row that showed the review without a reply shows the other's reply when reused for it.
		ListView reviews = a.findViewById(R.id.listview);
		// The first row is built without a recycled row, then passed back in for the second.
		View row = reviews.getAdapter().getView(0, null, reviews);
		assertTrue(texts(reviews.getAdapter().getView(1, row, reviews)).contains("感谢您的信任"));
	}

	@Test
	public void favouriteLawyersAreListedOpenedAndRemoved() {
		Object me = signIn(newTel(), "123456").get("userBaseId");
		server.store.insert("favors", Store.row("customerId", me, "confirmLawyerId", "1"));
		server.store.insert("favors", Store.row("customerId", me, "confirmLawyerId", "2"));
		// A lawyer may come without a head icon, a price or a grade.
		Object plain = server.store.insert("lawyers", Store.row("name", "孙悦", "provinceName", "广东省")).get("id");
		server.store.insert("favors", Store.row("customerId", me, "confirmLawyerId", plain));
		Activity a = start(MyCollectionsListActivity.class, null);
		ListView list = a.findViewById(R.id.lv_collectionslist2);
		assertTrue(waitFor(() -> shows(a, "孙悦")));
		assertTrue(shows(a, "李华"));
		assertTrue(shows(a, "张明"));

		// Position 0 is the lawyer whose profile shows 北京明德律师事务所.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent[] profile = new Intent[1];
		assertTrue(waitFor(() -> (profile[0] = next(a)) != null));
		Activity p = start(LawyerDetailShowActivity.class, profile[0]);
		assertTrue(shows(p, "北京明德律师事务所"));

		// Used only to wait until row 1 is laid out.
		row(list, 1, R.id.tx_name);
		float y = list.getChildAt(1).getTop() + list.getChildAt(1).getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// A leftward swipe from near the right edge across row 1 opens its delete popup.
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, list.getWidth() - 20, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 40, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 40, y, 0));
		// The popup is looked up from the application, as it is not part of the activity's views.
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.id_item_btn).performClick();
		assertTrue(waitFor(() -> shows(a, "张明") && !shows(a, "李华")));
		assertEquals("删除成功！", ShadowToast.getTextOfLatestToast());
		// Three favourites minus the removed one leave two.
		assertEquals(2, server.store.where("favors", "customerId", me).size());
	}
}
