/*
 * Persists app settings and per-user state in two private SharedPreferences files. The "luoye"
 * file holds flags, login info, chat and message counters and the device token. The
 * LuoyeApplication.LOGIN_INFO file holds the username, password and user ids. Every method is
 * static and reopens its file from the application context on each call, so nothing is cached
 * here. Per-user values are kept apart by building the key from the current user id, either as a
 * myId() prefix or as a suffix of the logged-in user's id. Writes use apply(), which updates
 * memory at once and saves to disk in the background.
 */
package com.quadaren.luoyeclient.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.quadaren.luoyeclient.LuoyeApplication;
import com.quadaren.luoyeclient.bean.LoginInfo;
import com.quadaren.luoyeclient.model.ContactPrompt;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class MySharedPrefrence {

	/**
	 * Stored under a global key rather than a per-user one; getIsNeedCheckCity returns true until
	 * a value is saved.
	 */
	public static void saveIsNeedCheckCity(boolean isNeedCheckCity) {
		SharedPreferences sp = getSpLuoYe();
		SharedPreferences.Editor ed = sp.edit();
		ed.putBoolean("saveIsNeedCheckCity", isNeedCheckCity);
		ed.apply();
	}

	public static boolean getIsNeedCheckCity() {
		SharedPreferences sp = getSpLuoYe();
		return sp.getBoolean("saveIsNeedCheckCity", true);
	}

	/**
	 * 保存预约律师的lawyerUserBaseId，键里加上用户id以区别不同的用户
	 */
	public static void saveAppointmentLawyerUserBaseId(String lawyerUserBaseId) {
		// Does nothing when no user is logged in; otherwise the key is "lawyerUserBaseId" followed
		// by the user's id, e.g. user 42 writes "lawyerUserBaseId42".
		if (LuoyeApplication.getLoginInfo().getData() != null) {
			SharedPreferences sp = getSpLuoYe();
			SharedPreferences.Editor editor = sp.edit();
			editor.putString("lawyerUserBaseId" + LuoyeApplication.getLoginInfo().getData().getId(), lawyerUserBaseId);
			editor.apply();
		}
	}

	public static String getAppointmentLawyerUserBaseId() {
		String result = "";
		// Returns "" when logged out, and also when this user never saved a value.
		if (LuoyeApplication.getLoginInfo().getData() == null) {
			result = "";
		} else {
			SharedPreferences sp = getSpLuoYe();
			result = sp.getString("lawyerUserBaseId" + LuoyeApplication.getLoginInfo().getData().getId(), "");
		}
		return result;
	}

	public static void saveLoginInfo(LoginInfo loginInfo) {
		SharedPreferences sp = getSpLuoYe();
		// Serializes the whole object to a Base64 string with Utils.getObjectBase64; getLoginInfo
		// reverses this with Utils.restoreObjectByBase64.
		String value = Utils.getObjectBase64(loginInfo);
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("LoginInfo", value);
		editor.apply();
	}

	public static LoginInfo getLoginInfo() {
		// With nothing saved, the empty string is what gets passed to the restore helper.
		return (LoginInfo) Utils.restoreObjectByBase64(getSpLuoYe().getString("LoginInfo", ""));
	}

	public static void saveCouponsDialogDisplay(boolean isDisplay) {
		SharedPreferences sp = getSpLuoYe();
		SharedPreferences.Editor ed = sp.edit();
		ed.putBoolean("CouponsDialogDisplay", isDisplay);
		ed.apply();
	}

	public static boolean getCouponsDialogDisplay() {
		SharedPreferences sp = getSpLuoYe();
		return sp.getBoolean("CouponsDialogDisplay", true);
	}

	/**
	 * Flattens the map into numbered slots starting at 1, with four keys per entry plus a count,
	 * all prefixed by myId(). For example, two entries write Key1, Unread1, Content1, Time1, Key2
	 * … Time2 and Num = 2. Every value must be non-null, since its getters are called.
	 */
	public static void saveContactUnreadMap(HashMap<String, ContactPrompt> map) {
		SharedPreferences sp = getSpLuoYe();
		SharedPreferences.Editor ed = sp.edit();
		Iterator<Map.Entry<String, ContactPrompt>> iterator = map.entrySet().iterator();
		int i = 0;
		while (iterator.hasNext()) {
			i++;
			Map.Entry<String, ContactPrompt> entry = iterator.next();
			String key = entry.getKey();
			ContactPrompt value = entry.getValue();
			// Slots above the new count, left from an earlier and larger save, stay in the file,
			// but getContactUnreadMap stops at the saved count and never reads them.
			ed.putString(myId() + "saveContactUnreadMapKey" + i, key);
			ed.putInt(myId() + "saveContactUnreadMapUnread" + i, value.getUnreadNum());
			ed.putString(myId() + "saveContactUnreadMapContent" + i, value.getContent());
			ed.putLong(myId() + "saveContactUnreadMapTime" + i, value.getTime());
		}
		// An empty map stores a count of 0, which makes the reader return an empty map.
		ed.putInt(myId() + "saveContactUnreadMapNum", i);
		ed.apply();
	}

	public static HashMap<String, ContactPrompt> getContactUnreadMap() {
		SharedPreferences sp = getSpLuoYe();
		HashMap<String, ContactPrompt> map = new HashMap<String, ContactPrompt>();
		// With no saved count the loop does not run. Slot numbers follow the HashMap iteration
		// order at save time, so they carry no meaning.
		int num = sp.getInt(myId() + "saveContactUnreadMapNum", 0);
		for (int i = 1; i <= num; i++) {
			String key = sp.getString(myId() + "saveContactUnreadMapKey" + i, "");
			int unreadNum = sp.getInt(myId() + "saveContactUnreadMapUnread" + i, 0);
			String content = sp.getString(myId() + "saveContactUnreadMapContent" + i, "");
			long time = sp.getLong(myId() + "saveContactUnreadMapTime" + i, 0);
			ContactPrompt cp = new ContactPrompt();
			cp.setUnreadNum(unreadNum);
			cp.setContent(content);
			cp.setTime(time);
			// A missing key slot reads back as "", and slots holding the same key overwrite each
			// other here.
			map.put(key, cp);
		}
		return map;
	}

	public static void saveWritLastUpdateTime(String writId, String time) {
		SharedPreferences sp = getSpLuoYe();
		SharedPreferences.Editor ed = sp.edit();
		// Combines the user prefix with writId, so each writId has its own value per user.
		ed.putString(myId() + "WritLastUpdateTime" + writId, time);
		ed.apply();
	}

	public static String getWritLastUpdateTime(String writId) {
		SharedPreferences sp = getSpLuoYe();
		return sp.getString(myId() + "WritLastUpdateTime" + writId, "");
	}

	public static void saveAllMessageNum(int num) {
		SharedPreferences sp = getSpLuoYe();
		SharedPreferences.Editor ed = sp.edit();
		ed.putInt(myId() + "AllMessageNum", num);
		ed.apply();

	}

	public static int getAllMessageNum() {
		SharedPreferences sp = getSpLuoYe();
		// Returns 0 when no user id is set; for a user who never saved a count it returns 1.
		return TextUtils.isEmpty(myId()) ? 0 : sp.getInt(myId() + "AllMessageNum", 1);
	}

	public static void saveSecretaryLatest(String secretaryLatest) {
		SharedPreferences sp = getSpLuoYe();
		SharedPreferences.Editor editor = sp.edit();
		// Keyed by the logged-in user's id as a suffix rather than the myId() prefix used by
		// neighbouring methods; both save and get call getData().getId(), so they need a logged-in
		// user.
		editor.putString("saveSecretaryLatest" + LuoyeApplication.getLoginInfo().getData().getId(), secretaryLatest);
		editor.apply();
	}

	public static String getSecretaryLatest() {
		SharedPreferences sp = getSpLuoYe();
		return sp.getString("saveSecretaryLatest" + LuoyeApplication.getLoginInfo().getData().getId(), "");
	}

	public static void saveIsSecretaryRemindFirstLogin(boolean isRemind) {
		SharedPreferences sp = getSpLuoYe();
		// Skips the write entirely when no user id is set.
		if (!TextUtils.isEmpty(myId())) {
			SharedPreferences.Editor ed = sp.edit();
			ed.putBoolean(myId() + "saveIsSecretaryRemindFirstLogin", isRemind);
			ed.apply();
		}
	}

	public static boolean getIsSecretaryRemindFirstLogin() {
		SharedPreferences sp = getSpLuoYe();
		// Returns false with no user id, otherwise true until the user saves a value.
		return TextUtils.isEmpty(myId()) ? false : sp.getBoolean(myId() + "saveIsSecretaryRemindFirstLogin", true);
	}

	public static void saveLatestSystemMsg(String systemMsg) {
		SharedPreferences sp = getSpLuoYe();
		SharedPreferences.Editor ed = sp.edit();
		ed.putString(myId() + "saveLatestSystemMsg", systemMsg);
		ed.apply();
	}

	public static String getLatestSystemMsg() {
		SharedPreferences sp = getSpLuoYe();
		return sp.getString(myId() + "saveLatestSystemMsg", "");
	}

	/**
	 * 保存设备token，已有token时不覆盖
	 * 
	 * @param deviceToken
	 */
	public static void saveTokenIfNotExist(String deviceToken) {
		// An empty deviceToken is ignored, and because a stored token is never replaced, the first
		// non-empty token saved stays.
		if (!TextUtils.isEmpty(deviceToken)) {
			SharedPreferences sp = getSpLuoYe();
			String token = sp.getString("token", "");
			if (TextUtils.isEmpty(token)) {
				SharedPreferences.Editor ed = sp.edit();
				ed.putString("token", deviceToken).apply();
			}
		}
	}

	public static String getToken() {
		return getSpLuoYe().getString("token", "");
	}

	public static String getUserName() {
		return getSpLogin().getString("username", "");
	}

	public static void saveUserName(String userName) {
		SharedPreferences sp = getSpLogin();
		SharedPreferences.Editor ed = sp.edit();
		ed.putString("username", userName);
		ed.apply();
	}

	/**
	 * Stored under "myuid" in the login file; no method in this class reads it back.
	 */
	public static void saveOpenFireUserName(String userName) {
		SharedPreferences sp = getSpLogin();
		SharedPreferences.Editor ed = sp.edit();
		ed.putString("myuid", userName);
		ed.apply();
	}

	public static String getPassword() {
		return getSpLogin().getString("password", "");
	}

	public static void savePassword(String password) {
		SharedPreferences sp = getSpLogin();
		SharedPreferences.Editor ed = sp.edit();
		ed.putString("password", password);
		ed.apply();
	}

	/**
	 * 保存当前用户id
	 * 
	 * @param id
	 */
	public static void saveMyId(String id) {
		SharedPreferences sp = getSpLogin();
		SharedPreferences.Editor ed = sp.edit();
		ed.putString("saveMyId", id);
		ed.apply();
	}

	public static String getMyId() {
		return getSpLogin().getString("saveMyId", "");
	}

	/**
	 * 用户基类id
	 */
	public static String getUserBaseId() {
		// Reads the key "userid", which no method in this class writes.
		return getSpLogin().getString("userid", "");
	}

	/**
	 * Opens the "luoye" file in MODE_PRIVATE through the application context on every call.
	 */
	private static SharedPreferences getSpLuoYe() {
		return LuoyeApplication.getContext().getSharedPreferences(LUOYE, Context.MODE_PRIVATE);
	}

	/**
	 * Prefix for per-user keys; it comes from the LuoyeApplication instance, not from getMyId() in
	 * this class.
	 */
	public static String myId() {
		return LuoyeApplication.getInstance().getMyId();
	}

	private static SharedPreferences getSpLogin() {
		return LuoyeApplication.getContext().getSharedPreferences(LuoyeApplication.LOGIN_INFO,
				Context.MODE_PRIVATE);
	}

	public static final String LUOYE = "luoye";
}
