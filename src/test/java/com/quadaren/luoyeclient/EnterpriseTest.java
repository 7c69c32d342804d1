/*
 * Drives the enterprise-customer screens under Robolectric against the `server` inherited from
 * AppTestBase. The flows covered are picking personal or company on the chooser, filling the
 * company application through edit dialogs and album-and-crop pickers, showing and editing
 * enterprise data, and uploading a licence photo through the camera. The helpers fill, pickCropped
 * and upload script each dialog and feed back the activity results the screens wait for.
 * enterprise() turns a fresh signed-in user's row into an approved company customer before a
 * screen starts. The maps signIn returns are read again after the app acts, so assertions on them
 * see what the app sent to the server.
 */
package com.quadaren.luoyeclient;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quadaren.luoyeclient.activity.ApplyCommpanyUserActivity;
import com.quadaren.luoyeclient.activity.ChoosePersonalOrCommpanyActivity;
import com.quadaren.luoyeclient.activity.EnterpriseDataActivity;
import com.quadaren.luoyeclient.activity.EnterpriseUploadBusinessLicenseActivity;
import com.quadaren.luoyeclient.activity.MainActivity;
import com.quadaren.luoyeclient.util.Utils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;

public class EnterpriseTest extends AppTestBase {

	/**
	 * Text of the most recent toast, compared by the tests instead of holding on to a toast
	 * object.
	 */
	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Types the text into the edit dialog the row opens and confirms it. */
	private static void fill(Activity a, int row, String text) {
		// The row click must come first: it opens the dialog that getLatestDialog then picks up.
		// On an empty company name the confirm leaves the dialog open, as
		// applyingRefusesAnIncompleteForm shows.
		a.findViewById(row).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.content_tv)).setText(text);
		d.findViewById(R.id.btn_goxms).performClick();
	}

	/** Picks a picture from the album through the chooser dialog and hands back the cropped one. */
	private static void pickCropped(Activity a, int row) {
		// The chooser's album entry starts a pick request, and its result starts the crop request.
		// That is why the pick result must be delivered before the crop intent is read.
		a.findViewById(row).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.tv_userinfo_dialog_xc).performClick();
		Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
		// The content URI is only needed so that the pick result carries data; the screen answers
		// it with the crop request checked below.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		Intent crop = shadowOf(a).getNextStartedActivityForResult().intent;
		assertEquals("com.android.camera.action.CROP", crop.getAction());
		// A 32×32 bitmap filled with one opaque colour comes back in the "data" extra, where the
		// crop result is read.
		Bitmap photo = Bitmap.createBitmap(32, 32, Bitmap.Config.ARGB_8888);
		photo.eraseColor(0xFF3366CC);
		shadowOf(a).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
	}

	/**
	 * Status 2 is the value the application test sees after a successful apply, so this user
	 * counts as an enterprise. The licence bytes are stored through server.keepFile, and the value
	 * it returns becomes businessLicense. The contact number copies the user's own tel.
	 */
	private static Map<String, Object> enterprise(String companyName) {
		Map<String, Object> user = signIn(newTel(), "123456");
		user.put("companyCustomerStatus", 2);
		user.put("companyName", companyName);
		user.put("companyPosition", "经理");
		user.put("name", "王五");
		user.put("contactNumber", user.get("tel"));
		user.put("lawyerDemand1", "合同审查");
		user.put("businessLicense", server.keepFile("licence.jpg", new byte[] { 1, 2, 3 }));
		return user;
	}

	@Test
	public void choosingLeadsPersonalToMainAndCompanyToApplying() {
		// Each id gets a new chooser, because a tap finishes the activity it lands on.
		for (int id : new int[] { R.id.im_personal, R.id.im_company }) {
			Activity a = Robolectric.buildActivity(ChoosePersonalOrCommpanyActivity.class).setup().get();
			View image = a.findViewById(id);
			// A down and an up at the same point act as a tap on the image.
			image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
			image.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
			assertTrue(a.isFinishing());
			assertEquals(id == R.id.im_personal ? MainActivity.class.getName() : ApplyCommpanyUserActivity.class.getName(),
					shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		}
		// dragged down past the limit, on, and released: the application opens once
		Activity a = Robolectric.buildActivity(ChoosePersonalOrCommpanyActivity.class).setup().get();
		View company = a.findViewById(R.id.im_company);
		company.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		company.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 2000, 0));
		company.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 10, 2100, 0));
		company.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 2100, 0));
		assertEquals(ApplyCommpanyUserActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		// getNextStartedActivity removes what it returns, so null here proves the two moves and
		// the release started just one application screen.
		assertNull(shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void applyingSendsTheCompanyDataHeadAndLicence() throws Exception {
		// The signed-in row is the one the server updates, so its fields are checked after the
		// submit.
		Map<String, Object> user = signIn(newTel(), "123456");
		Activity a = Robolectric.buildActivity(ApplyCommpanyUserActivity.class).setup().get();
		fill(a, R.id.rl_userinfo_changelxrname, "落叶科技有限公司");
		fill(a, R.id.rl_lxrname, "张三");
		fill(a, R.id.rl_lxrjob, "总经理");
		// The contact phone is not typed in; it is shown from the signed-in user's tel.
		assertTrue(shows(a, "落叶科技有限公司") && shows(a, "张三") && shows(a, "总经理") && shows(a, (String) user.get("tel")));
		pickCropped(a, R.id.rl_lxricon);
		// The avatar row uploads its crop as the head picture; headIcon stops being the empty
		// string once the server has stored it.
		assertTrue(waitFor(() -> !"".equals(user.get("headIcon"))));
		pickCropped(a, R.id.im_add);
		// im_add shows the cropped licence; a BitmapDrawable there means the crop result was
		// applied.
		assertTrue(waitFor(() -> ((ImageView) a.findViewById(R.id.im_add)).getDrawable() instanceof BitmapDrawable));

		a.findViewById(R.id.rl_nex).performClick();
		assertTrue(waitFor(() -> "申请成功".equals(toast())));
		assertEquals("落叶科技有限公司", user.get("companyName"));
		assertEquals("总经理", user.get("companyPosition"));
		assertEquals(2, user.get("companyCustomerStatus"));
		String licence = (String) user.get("businessLicense");
		// The stored licence name is appended to URLS.IMGHEAD, and a non-empty download proves the
		// file reached the server.
		try (InputStream in = new URL(URLS.IMGHEAD + licence).openStream()) {
			assertTrue(in.readAllBytes().length > 0);
		}
		assertTrue(a.isFinishing());
		// The contact name also lands in the login info cached by LuoyeApplication.
		assertEquals("张三", LuoyeApplication.getLoginInfo().getData().getName());
	}

	@Test
	public void applyingRefusesAnIncompleteForm() {
		signIn(newTel(), "123456");
		Activity a = Robolectric.buildActivity(ApplyCommpanyUserActivity.class).setup().get();
		fill(a, R.id.rl_userinfo_changelxrname, "");
		assertEquals("请填写公司全称！", toast());
		// The refused dialog stays up, so it is dismissed by hand before the next row opens its
		// own.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		ShadowDialog.getLatestDialog().dismiss();
		fill(a, R.id.rl_lxrname, "张三");
		// Only the company name is missing now, since the blank entry was refused, which gives the
		// incomplete-form toast.
		a.findViewById(R.id.rl_nex).performClick();
		assertEquals("请填写完整信息！", toast());
		// Backing out with unsaved data asks first and does not close, so isFinishing stays false.
		a.onBackPressed();
		assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
				.contains("您还未保存资料，退出后将默认为用户账号，无法获得企业权限。"));
		assertFalse(a.isFinishing());
	}

	@Test
	public void enterpriseDataShowsWhatTheServerHoldsAndIsModified() {
		Map<String, Object> user = enterprise("好运贸易公司");
		ActivityController<EnterpriseDataActivity> screen = Robolectric.buildActivity(EnterpriseDataActivity.class).setup();
		Activity data = screen.get();
		assertTrue(waitFor(() -> shows(data, "好运贸易公司")));
		assertTrue(shows(data, "王五") && shows(data, "经理") && shows(data, "合同审查"));

		// The edit screen is built from the exact intent the data screen started, which puts it in
		// edit mode; that mode is shown by the "保存修改" label.
		data.findViewById(R.id.modify_company_name_tv).performClick();
		Intent edit = shadowOf(data).getNextStartedActivity();
		ActivityController<ApplyCommpanyUserActivity> editing = Robolectric.buildActivity(ApplyCommpanyUserActivity.class, edit).setup();
		fill(editing.get(), R.id.rl_lxrjob, "董事长");
		Activity a = editing.recreate().get(); // the phone is turned: the edit stays
		assertTrue(shows(a, "保存修改") && shows(a, "好运贸易公司") && shows(a, "董事长"));
		a.findViewById(R.id.rl_nex).performClick();
		assertTrue(waitFor(() -> "修改成功".equals(toast())));
		assertEquals("董事长", user.get("companyPosition"));
		assertTrue(a.isFinishing());

		// After pause and resume the data screen shows the new position, so it reloads on resume
		// and not only on create.
		screen.pause().resume();
		assertTrue(waitFor(() -> shows(data, "董事长")));
	}

	@Test
	public void licenceIsUploadedKeptAndServedBack() throws Exception {
		Map<String, Object> user = enterprise("好运贸易公司");
		// The photo path lies under Utils.getImgRootPath(), so storage is set to mounted before
		// the screen is built.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Activity a = upload(new Intent().putExtra("companyName", "好运贸易公司"));
		assertTrue(shows(a, "好运贸易公司"));
		assertTrue(waitFor(() -> "上传成功".equals(toast())));
		Button button = a.findViewById(R.id.upload_btn);
		assertEquals("审核中", button.getText().toString());
		assertFalse(button.isEnabled());
		// The upload sets the static EnterpriseDataActivity.isNeedRefresh flag, which stays set
		// for whoever reads it next.
		assertTrue(EnterpriseDataActivity.isNeedRefresh);
		// The file is read after the upload, so it holds what the app wrote back and sent, and the
		// server's copy must match it byte for byte.
		byte[] sent = Files.readAllBytes(new File(Utils.getImgRootPath() + "businessLicense.jpg").toPath());
		try (InputStream in = new URL(URLS.IMGHEAD + user.get("businessLicense")).openStream()) {
			assertArrayEquals(sent, in.readAllBytes());
		}
		// the photo, over 1024 KB, is sent scaled down and as it was taken, wider than high
		Bitmap licence = BitmapFactory.decodeByteArray(sent, 0, sent.length);
		// The photo was written 1280 wide by 960 high: a width under 1280 proves it was scaled
		// down, and width over height proves it was not turned.
		assertTrue(licence.getWidth() < 1280 && licence.getWidth() > licence.getHeight());
	}

	@Test
	public void licenceOfACustomerWhoIsNoEnterpriseIsRefused() throws Exception {
		signIn(newTel(), "123456");
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The intent has no companyName, and this user's row never got a company status, so the
		// server refuses and the button keeps its "上传" label.
		Activity a = upload(new Intent());
		assertTrue(waitFor(() -> "您还不是企业用户".equals(toast())));
		assertEquals("上传", ((TextView) a.findViewById(R.id.upload_btn)).getText().toString());
	}

	/** Takes a photo for the licence screen: the camera leaves the picture where the screen asked. */
	private static Activity upload(Intent intent) throws Exception {
		// upload_btn opens the chooser, and camera_ll in it starts the camera request that is
		// answered below.
		Activity a = Robolectric.buildActivity(EnterpriseUploadBusinessLicenseActivity.class, intent).setup().get();
		a.findViewById(R.id.upload_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.camera_ll).performClick();
		Intent camera = shadowOf(a).getNextStartedActivityForResult().intent;
		// The photo is written to businessLicense.jpg under the image root. mkdirs makes the
		// folder in case it does not exist yet.
		File photo = new File(Utils.getImgRootPath() + "businessLicense.jpg");
		photo.getParentFile().mkdirs();
		// Seed 1 gives the same noise every run. 1280 × 960 random pixels at JPEG quality 90 keep
		// the file large enough to trigger the scaling checked in the test.
		int[] noise = new java.util.Random(1).ints(1280 * 960).toArray(); // a photo that stays big as a JPEG
		Bitmap bmp = Bitmap.createBitmap(noise, 1280, 960, Bitmap.Config.ARGB_8888);
		try (FileOutputStream out = new FileOutputStream(photo)) {
			bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		// A RESULT_OK with no data is enough, because the screen reads the photo from the path it
		// gave the camera.
		shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
		return a;
	}
}
