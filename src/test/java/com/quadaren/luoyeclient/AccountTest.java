/*
 * Drives the account screens under Robolectric against the local test server: each test opens
 * activities, types into fields and clicks, then runs the main looper until a toast, a started
 * screen or a server row shows the outcome. Helpers read verification codes and user rows straight
 * from the server's store, so no SMS is involved. The tests cover registration, automatic sign-in
 * with the version check, QQ and Weibo phone binding, password change and reset, profile edits,
 * settings, and the personal center's entries.
 */
package com.quadaren.luoyeclient;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.quadaren.luoyeclient.activity.*;
import com.quadaren.luoyeclient.util.MD5Method;
import com.quadaren.luoyeclient.util.MySharedPrefrence;


import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

import server.AccountEndpoints;

/** Register, sign in and out, passwords, phone, profile and settings, against the replacement. */
public class AccountTest extends AppTestBase {

	static <T extends Activity> T open(Class<T> screen, Intent intent) {
		// setup runs the whole start lifecycle, so views exist and are visible before the test
		// touches them.
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/**
	 * The cast means the id must name an EditText; any other widget throws ClassCastException.
	 */
	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	static boolean toast(String text) {
		// Only the latest toast is compared, so a toast that a later one has replaced counts as
		// not shown.
		return text.equals(ShadowToast.getTextOfLatestToast());
	}

	/** The intent of the screen the activity started next, checked to open the given one. */
	private static Intent next(Activity a, Class<?> screen) {
		// Screens are often started only when an answer arrives later, hence the wait; peek leaves
		// the intent queued.
		assertTrue(waitFor(() -> shadowOf(a).peekNextStartedActivity() != null));
		// This consumes the intent, so the next call sees the screen started after it.
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** The verification code the replacement last issued to the phone. */
	static String code(String tel) {
		// The code row appears only after the app's asynchronous request has reached the server.
		waitFor(() -> server.store.find("codes", "tel", tel) != null);
		return (String) server.store.find("codes", "tel", tel).get("code");
	}

	static Map<String, Object> user(String tel) {
		// The tests rely on the returned map being the server's live row, so later server-side
		// changes show in it without a new lookup.
		return server.store.find("users", "tel", tel);
	}

	@Test
	public void registerWithCodeSignsTheNewUserIn() {
		RegisterActivity.TYPE = "19"; // the home page records the channel at start
		String tel = newTel();
		Activity a = open(RegisterActivity.class, null);
		type(a, R.id.phonenum, tel);
		// The toast confirms the server has answered the code request, so code() can find the
		// code.
		click(a, R.id.rl_yzm);
		assertTrue(waitFor(() -> toast("请注意查收您的短信！")));
		type(a, R.id.ed_yzm, code(tel));
		type(a, R.id.ed_psw, "secret1");
		click(a, R.id.rl_rigester);
		// The screen finishes only once registration has succeeded and it has handed over to
		// MainActivity.
		assertTrue(waitFor(a::isFinishing));
		next(a, MainActivity.class);
		// The server keeps the MD5 of the password, not the typed text.
		assertEquals(MD5Method.MD5("secret1"), user(tel).get("password"));
		assertEquals(user(tel).get("userBaseId"), LuoyeApplication.getLoginInfo().getData().getUserBaseId());
		assertTrue(LuoyeApplication.isLogin());
		assertEquals(MD5Method.MD5("secret1"), MySharedPrefrence.getPassword()); // kept as the server gets it, not as typed
	}

	@Test
	public void startSignsInAgainAndComparesVersion() throws Exception {
		String tel = newTel();
		signIn(tel, "secret1");
		// Clearing both the in-memory user and the stored login info leaves only the saved phone
		// and password for MainActivity to sign in with.
		LuoyeApplication.setUser(null);
		MySharedPrefrence.saveLoginInfo(null);
		MainActivity main = open(MainActivity.class, null);
		// Login data appears only after MainActivity's own sign-in request is answered.
		assertTrue(waitFor(() -> LuoyeApplication.getLoginInfo().getData() != null));
		assertEquals(tel, LuoyeApplication.getLoginInfo().getData().getTel());
		assertEquals("com.quadaren.luoyeclient", LuoyeApplication.getInstance().getPackageInfo().packageName);
		// the replacement holds version 1.1 (code 2), newer than the app's 1.0 (code 1)
		assertTrue(waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		assertEquals("罗爷现在已有新版本，请立即下载更新",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		// Drains every intent started so far, one per call, so the next one read is the one the
		// dialog's button causes.
		while (shadowOf(main).getNextStartedActivity() != null) {
		}
		ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		Intent[] started = new Intent[1];
		// The one-element array lets the lambda hand out the intent that getNextStartedActivity
		// consumes.
		assertTrue(waitFor(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null));
		Intent download = started[0];
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals(URLS.IMGHEAD + "download.html", download.getDataString());
		// Checks that the server actually serves the download page, not just that the address is
		// right.
		assertTrue(page(download.getDataString()).contains("新版本已发布"));
	}

	@Test
	public void qqSignInThenBindPhone() throws Exception {
		Activity login = open(LoginActivity.class, null);
		click(login, R.id.qq);
		// A QQ sign-in of a new account goes straight to phone binding.
		Intent intent = next(login, VerifyPhoneActivity.class);
		assertEquals("qq", intent.getStringExtra("flagdsf"));
		// The value extra is the QQ id that the server stored the new user under.
		Map<String, Object> user = server.store.find("users", "qq", intent.getStringExtra("value"));
		assertNotNull(user);
		Activity a = open(VerifyPhoneActivity.class, intent);
		String taken = newTel();
		// A phone already owned by another account; an arbitrary code is enough to reach the
		// refusal.
		AccountEndpoints.createUser(server, taken, MD5Method.MD5("secret1"));
		type(a, R.id.et_verifyphone_telnum, taken);
		type(a, R.id.et_verifyphone_captcha, "123456");
		click(a, R.id.rl_verifyphone_submit);
		assertTrue(waitFor(() -> toast("该手机号已绑定其他账号")));
		String tel = newTel();
		type(a, R.id.et_verifyphone_telnum, tel);
		click(a, R.id.rl_verifyphone_get_captcha);
		type(a, R.id.et_verifyphone_captcha, code(tel));
		click(a, R.id.rl_verifyphone_submit);
		next(a, MainActivity.class);
		// The live row of the QQ user now carries the bound phone.
		assertEquals(tel, user.get("tel"));
		// MainActivity signs in with what the screen stored: the phone and the MD5 of its last six digits
		assertEquals(tel, MySharedPrefrence.getUserName());
		assertEquals(user.get("password"), MySharedPrefrence.getPassword());

		// Signed out and in with QQ again, the account that has its phone is not asked for one.
		Activity settings = open(SettingActivity.class, null);
		// Signing out from settings leads back to the login screen.
		click(settings, R.id.btn_change);
		next(settings, LoginActivity.class);
		Activity again = open(LoginActivity.class, null);
		click(again, R.id.qq);
		assertTrue(waitFor(LuoyeApplication::isLogin));
		// Finishing without starting any activity means the bound account signed in directly, with
		// only the message service started.
		assertTrue(again.isFinishing()); // back on the main screen below it
		assertNull(shadowOf(again).getNextStartedActivity());
		assertEquals(MessageService.class.getName(), shadowOf(again).getNextStartedService().getComponent().getClassName());
		// For example "13910000003".substring(5) is "000003", whose MD5 is the stored password.
		assertEquals(MD5Method.MD5(tel.substring(5)), MySharedPrefrence.getPassword());
		// The personal center shows the bound phone.
		assertTrue(shows(open(PersonalCenterActivity.class, null), tel));
	}

	@Test
	public void weiboUserWhoSkippedBindingBindsFromTheProfile() {
		MySharedPrefrence.saveTokenIfNotExist("device-1"); // the push token MainActivity registers at start
		Activity login = open(LoginActivity.class, null);
		click(login, R.id.weibo);
		// Binding is skipped here simply by not opening the binding screen.
		next(login, VerifyPhoneActivity.class);
		// The row is found by the signed-in user's id, since it has no phone yet.
		Map<String, Object> user = server.store.find("users", "userBaseId", LuoyeApplication.getLoginInfo().getData().getUserBaseId());
		Activity profile = open(UserInfoActivity.class, null);
		click(profile, R.id.tv_userinfo_tel);
		Intent intent = next(profile, VerifyPhoneActivity.class);
		Activity a = open(VerifyPhoneActivity.class, intent);
		String tel = newTel();
		type(a, R.id.et_verifyphone_telnum, tel);
		click(a, R.id.rl_verifyphone_get_captcha);
		type(a, R.id.et_verifyphone_captcha, code(tel));
		click(a, R.id.rl_verifyphone_submit);
		// The binding screen reports success with result code 109, which the profile screen is
		// handed next.
		assertTrue(waitFor(() -> shadowOf(a).getResultCode() == 109));
		assertEquals(tel, user.get("tel"));
		// The test hands the result to the profile screen itself, as the screens run separately
		// here.
		shadowOf(profile).receiveResult(intent, 109, shadowOf(a).getResultIntent());
		// The profile masks the middle digits: "13910000004" shows as "139****0004".
		assertTrue(shows(profile, tel.substring(0, 3) + "****" + tel.substring(7)));
	}

	@Test
	public void changePasswordChecksTheOldOne() {
		String tel = newTel();
		signIn(tel, "oldpass1");
		Activity a = open(ChangePasswordActivity.class, null);
		type(a, R.id.et_changepassword_ymm, "wrong11");
		type(a, R.id.et_changepassword_xmm, "newpass1");
		type(a, R.id.et_changepassword_zcsr, "newpass2");
		click(a, R.id.btn_changepassword_ok);
		// The mismatch is caught before any request, so the toast is checked without waiting.
		assertTrue(toast("两次密码输入不相同"));
		type(a, R.id.et_changepassword_zcsr, "newpass1");
		click(a, R.id.btn_changepassword_ok);
		assertTrue(waitFor(() -> toast("原密码错误")));
		// After the server refuses the old password, the progress dialog must be closed again.
		assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the progress dialog
		type(a, R.id.et_changepassword_ymm, "oldpass1");
		click(a, R.id.btn_changepassword_ok);
		// A successful change signs the user out and opens the login screen.
		next(a, LoginActivity.class);
		Activity login = open(LoginActivity.class, null);
		type(login, R.id.phonenum, tel);
		type(login, R.id.ed_psw, "newpass1");
		click(login, R.id.rl_login);
		// Signing in with the new password finishes the login screen.
		assertTrue(waitFor(login::isFinishing));
	}

	@Test
	public void forgottenPasswordIsResetByCode() throws Exception {
		String tel = newTel();
		AccountEndpoints.createUser(server, tel, MD5Method.MD5("oldpass1"));
		Activity login = open(LoginActivity.class, null);
		click(login, R.id.tf);
		Activity a = open(ForgetPasswordActivity.class, next(login, ForgetPasswordActivity.class));
		// A phone with no account is refused by the server before any code is checked.
		type(a, R.id.phonenum, newTel());
		type(a, R.id.ed_yzm, "123456");
		type(a, R.id.ed_psw, "newpass1");
		click(a, R.id.rl_rigester);
		assertTrue(waitFor(() -> toast("该手机号未注册")));
		type(a, R.id.phonenum, tel);
		click(a, R.id.rl_yzm);
		assertTrue(waitFor(() -> toast("请注意查收您的短信！")));
		type(a, R.id.ed_yzm, code(tel));
		click(a, R.id.rl_rigester);
		// The screen finishes once the reset is accepted, and the new password's MD5 is then
		// stored.
		assertTrue(waitFor(a::isFinishing));
		assertEquals(MD5Method.MD5("newpass1"), user(tel).get("password"));
	}

	@Test
	public void profileChangesShowOnPersonalCenter() {
		Map<String, Object> user = signIn(newTel(), "secret1");
		Activity a = open(UserInfoActivity.class, null);
		click(a, R.id.rl_userinfo_changename11);
		// The rename dialog is the latest dialog shown by the click.
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.content_tv)).setText("张三");
		d.findViewById(R.id.btn_goxms).performClick();
		assertTrue(waitFor(() -> "张三".equals(user.get("name"))));
		click(a, R.id.rl_userinfo_changesex);
		ShadowDialog.getLatestDialog().findViewById(R.id.ll_woman).performClick();
		assertTrue(waitFor(() -> "女".equals(user.get("sex")) && shows(a, "女")));

		click(a, R.id.rl_userinfo_changeaddress);
		// The address dialog shows only once its data has loaded, and it must be a different
		// dialog from the rename one.
		assertTrue(waitFor(() -> ShadowDialog.getLatestDialog() != d && ShadowDialog.getLatestDialog().isShowing()));
		Dialog address = ShadowDialog.getLatestDialog();
		View province = address.findViewById(R.id.wv_alert_applypostpone_dialog_select);
		// A fifth of the wheel's height is taken as one row; dragging up by that from the middle
		// moves the province by one, e.g. a height of 500 gives a drag from 250 to 150.
		float row = province.getHeight() / 5f, y = province.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// All three touch events share one time, so the drag is seen as instant.
		province.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
		province.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y - row, 0));
		province.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, y - row, 0));
		View city = address.findViewById(R.id.wv_alert_applypostpone_dialog_select2);
		// Waits for the city wheel to refill with the new province's cities.
		assertTrue(waitFor(() -> "杭州市".equals(((kankan.wheel.widget.WheelViewApplyPostponeCity) city)
				.getCurrentItemValue().getName())));
		address.findViewById(R.id.tv_applypostpone_dialog_ok).performClick();
		assertTrue(waitFor(() -> "浙江省-杭州市".equals(user.get("address")) && shows(a, "浙江省-杭州市")));

		click(a, R.id.rl_userinfo_changeicon);
		// Choosing the album starts two screens in turn: first the picture picker, then the crop.
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_userinfo_dialog_xc).performClick();
		// First the picker's answer, a content uri.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/1")));
		// Then the crop's answer, a bitmap in the data extra; the order must match the order the
		// screens were started in.
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("data", Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888)));
		// The head icon is set on the server only after the upload completes.
		assertTrue(waitFor(() -> !"".equals(user.get("headIcon"))));

		Activity center = open(PersonalCenterActivity.class, null);
		assertTrue(shows(center, "张三"));
		ImageView head = center.findViewById(R.id.im_my);
		// The head image is shown once it has been downloaded into the image view.
		assertTrue(waitFor(() -> head.getDrawable() instanceof BitmapDrawable));
	}

	@Test
	public void settingsOpenScreensTakeFeedbackAndSignOut() {
		Map<String, Object> user = signIn(newTel(), "secret1");
		Activity s = open(SettingActivity.class, null);
		click(s, R.id.rl_updatepsw);
		next(s, ChangePasswordActivity.class);
		click(s, R.id.rl_yjfk);
		Activity f = open(FeedBackActivity.class, next(s, FeedBackActivity.class));
		// Empty feedback is refused with a toast before any request is made.
		click(f, R.id.btn_feedback_exit);
		assertTrue(toast("请输入您的意见或建议"));
		type(f, R.id.et_feedback_content, "希望增加夜间咨询");
		click(f, R.id.btn_feedback_exit);
		assertTrue(waitFor(f::isFinishing));
		// The feedback row is tied to the signed-in user.
		assertEquals(user.get("userBaseId"), server.store.find("feedbacks", "content", "希望增加夜间咨询").get("userBaseId"));
		click(s, R.id.btn_change);
		next(s, LoginActivity.class);
		// Signing out clears the in-memory user and the stored login info alike.
		assertFalse(LuoyeApplication.isLogin());
		assertNull(LuoyeApplication.getLoginInfo().getData());
		assertNull(MySharedPrefrence.getLoginInfo());
	}

	@Test
	public void personalCenterEntriesNeedLoginThenOpenTheirScreens() {
		Activity out = open(PersonalCenterActivity.class, null);
		assertTrue(shows(out, PersonalCenterActivity.NAME_NO_LOGIN));
		// Each of these entries sends a signed-out user to login instead of its own screen.
		for (int id : new int[] { R.id.setting_rlt, R.id.myorder, R.id.im_my, R.id.case_rlt }) {
			click(out, id);
			next(out, LoginActivity.class);
		}
		signIn(newTel(), "secret1");
		Activity in = open(PersonalCenterActivity.class, null);
		int[] ids = { R.id.setting_rlt, R.id.about_rlt, R.id.im_my, R.id.myorder, R.id.myfavor, R.id.case_rlt,
				R.id.writ_rlt, R.id.share_rlt, R.id.my_search_rlt };
		Class<?>[] screens = { SettingActivity.class, SettingAboutActivity.class, UserInfoActivity.class,
				OrderListActivity.class, MyCollectionsListActivity.class, CaseListMyActivity.class, WritActivity.class,
				ShareDetailsActivity.class, SearchLawyerServiceListActivity.class };
		// ids and screens are parallel arrays, so their orders must match.
		for (int i = 0; i < ids.length; i++) {
			click(in, ids[i]);
			next(in, screens[i]);
		}
		// The about screen shows the app's version.
		assertTrue(shows(open(SettingAboutActivity.class, null), "当前版本：V1.0"));
	}
}
