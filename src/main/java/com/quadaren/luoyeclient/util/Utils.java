/*
 * Static helpers for parsing strings with fallback values, dp and screen-size math, version
 * lookups, input checks, click throttling, file and Uri paths, Java serialization to Base64 and
 * back, and downloading a share image. The click throttle keeps the last accepted click time and
 * the identity of the latest activity in static fields. The share helper stores the downloaded
 * image in the public static bitmap before posting ShareUtils to the main thread.
 */
package com.quadaren.luoyeclient.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Base64;

import com.quadaren.luoyeclient.LuoyeApplication;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.util.List;

/**
 * 常用工具
 */
public class Utils {

	/** 分享时用的图片，getBitmapAndShare下载后放在这里，ShareUtils读取 */
	public static Bitmap bitmap;

	private static long lastClickTime;
	private static int lastClickScreen;

	public static int stringToInt(String s) {
		try {
			// Surrounding whitespace is trimmed first, so " 42 " parses to 42.
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			// 不是数字（包括null）时返回-1，不会被当作成功码0
			return -1;
		}
	}

	public static long stringToLong(String s) {
		try {
			return Long.parseLong(s.trim());
		} catch (Exception e) {
			// Unlike stringToInt, bad or null input yields 0 here, the same as a real 0.
			return 0;
		}
	}

	/**
	 * Same trim and parse as above, falling back to 0f for null or non-numeric input.
	 */
	public static float stringToFloat(String s) {
		try {
			return Float.parseFloat(s.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before the cast rounds positive values to nearest: 10dp at density 1.5 is
		// 15.0 and gives 15, 3dp at 1.5 is 4.5 + 0.5 and gives 5.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/** 按宽高比算出铺满屏宽的图片高度 */
	public static int getImageRealHeight(float rate, Context context) {
		// rate is height over width; a 1080-pixel-wide screen with rate 0.5 gives 540.
		return (int) (getScreenWidth(context) * rate);
	}

	public static int getResourceColor(Context context, int id) {
		return context.getResources().getColor(id);
	}

	public static int getAppVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		// 0 when the package lookup fails.
		return info == null ? 0 : info.versionCode;
	}

	public static String getAppVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		// Falls back to an empty string when the lookup fails or no versionName is set.
		return info == null || info.versionName == null ? "" : info.versionName;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/** 手机号：1开头的11位数字 */
	public static boolean isPhoneNumberValid(String phone) {
		// matches needs the whole string to fit: second digit 3-9, then nine more digits;
		// 13812345678 passes, 12812345678 and the ten-digit 1381234567 fail.
		return phone != null && phone.matches("1[3-9]\\d{9}");
	}

	/** 超过max个字时提示并返回true */
	public static boolean checkInputIsMax(int max, String text, Context context) {
		// text must not be null; length counts UTF-16 units, so a character outside the BMP counts
		// as two.
		if (text.length() > max) {
			Out.Toast(context, "最多只能输入" + max + "个字！");
			return true;
		}
		return false;
	}

	/** 把中文标点换成半角，避免TextView排版时提前换行 */
	public static String StringFilter(String str) {
		// Each replace swaps one full-width mark for its ASCII form; other full-width punctuation
		// stays as it is.
		return str.replace("【", "[").replace("】", "]").replace("！", "!").replace("：", ":")
				.replace("，", ",").replace("。", ".");
	}

	/** 可以响应点击时返回true；同一页面0.5秒内的再次点击返回false */
	public static boolean isFastDoubleClick() {
		return acceptClick(500);
	}

	/** 同isFastDoubleClick，间隔2秒，用于提交类按钮 */
	public static boolean isFastDoubleClickLong() {
		return acceptClick(2000);
	}

	/**
	 * Synchronized because the two static fields are read and written together. A click is refused
	 * only when it comes from the same latest activity as the last accepted one and within
	 * interval ms; a refused click does not restart the timer, so with 500: accepted at 1000,
	 * refused at 1300, accepted at 1600.
	 */
	private static synchronized boolean acceptClick(long interval) {
		// elapsedRealtime keeps counting through sleep and ignores wall-clock changes.
		long now = SystemClock.elapsedRealtime();
		// The latest activity's identity hash stands for the current screen, so a click on a
		// different screen is accepted at once; a null activity gives 0.
		int screen = System.identityHashCode(LuoyeApplication.getInstance().getLatestActivity());
		if (screen == lastClickScreen && now - lastClickTime >= 0 && now - lastClickTime < interval) {
			return false;
		}
		lastClickTime = now;
		lastClickScreen = screen;
		return true;
	}

	/** 删除数组中index处的元素，后面的前移，末尾补null */
	public static <T> void ArrayDelete(T[] array, int index) {
		// Shifts length - index - 1 elements one slot left; with length 5 and index 1, elements
		// 2..4 move to 1..3 and slot 4 becomes null. index must lie in 0..length-1 or arraycopy
		// throws.
		System.arraycopy(array, index + 1, array, index, array.length - index - 1);
		array[array.length - 1] = null;
	}

	public static boolean isFileExist(String dir, String name) {
		// name is resolved under dir; a null dir gives false rather than a relative path.
		return dir != null && new File(dir, name).exists();
	}

	/** 本应用图片目录，以/结尾 */
	public static String getImgRootPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath() + LuoyeApplication.PATH;
	}

	/** 相册等返回的Uri对应的文件路径 */
	public static String getPathByUri(Context context, Uri uri) {
		if (uri == null) {
			return null;
		}
		// file: Uris carry the path directly; anything else is queried through the content
		// resolver.
		if ("file".equals(uri.getScheme())) {
			return uri.getPath();
		}
		// Only the MediaStore DATA column is requested, so column 0 holds the file path.
		Cursor cursor = context.getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor == null) {
			return null;
		}
		try {
			// null when the query finds no row; the finally closes the cursor on both paths.
			return cursor.moveToFirst() ? cursor.getString(0) : null;
		} finally {
			cursor.close();
		}
	}

	public static boolean isActivityClosed(Context context) {
		// context must be an Activity, otherwise the cast throws ClassCastException.
		Activity activity = (Activity) context;
		return activity.isFinishing() || activity.isDestroyed();
	}

	public static boolean isAppRunningForeground(Context context) {
		ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
		// A null process list is treated as not in the foreground.
		if (processes != null) {
			for (ActivityManager.RunningAppProcessInfo p : processes) {
				// Matches the process named after the package, that is the default process, and
				// requires foreground importance.
				if (p.processName.equals(context.getPackageName())
						&& p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
					return true;
				}
			}
		}
		return false;
	}

	/** 对象序列化后转成Base64文字，null得到空串 */
	public static String getObjectBase64(Object object) {
		if (object == null) {
			return "";
		}
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// The object and all its fields must be Serializable, otherwise writeObject throws and
			// the catch returns an empty string.
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(object);
			// Closing flushes the object stream's buffer into bos; reading bos before this could
			// miss bytes.
			oos.close();
			// DEFAULT inserts line breaks every 76 characters; restoreObjectByBase64 decodes with
			// the same flag.
			return Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/** getObjectBase64的逆过程，空串或无法还原时返回null */
	public static Object restoreObjectByBase64(String value) {
		// The empty string is what getObjectBase64 returns for null or failure, so both come back
		// as null.
		if (value == null || value.length() == 0) {
			return null;
		}
		try {
			ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(value, Base64.DEFAULT)));
			try {
				// The stored object's class must still be present and compatible, otherwise
				// readObject throws and null is returned.
				return ois.readObject();
			} finally {
				ois.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/** 后台下载分享图片，完成后（失败时用默认图）打开分享面板 */
	public static void getBitmapAndShare(final String imgUrl, final Activity activity, final String content,
			final String title, final String url) {
		// The download runs on its own thread because Android forbids network access on the main
		// thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					InputStream in = new URL(imgUrl).openStream();
					try {
						// decodeStream gives null for data it cannot decode, which ends the same
						// as a failed download.
						bitmap = BitmapFactory.decodeStream(in);
					} finally {
						in.close();
					}
				} catch (Exception e) {
					// Clearing the static field on failure keeps a previous share's image from
					// being reused.
					bitmap = null;
				}
				// ShareUtils runs on the main looper because it shows UI, and only after bitmap
				// has been set, whether or not the download worked.
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						new ShareUtils().share(activity, content, title, url);
					}
				});
			}
		}).start();
	}

	/** 拨号 */
	public void Call(Context context, String number) {
		// ACTION_DIAL only opens the dialer with the number filled in, so no call permission is
		// needed.
		context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
	}

	/** 关闭所有页面并退出应用 */
	public void exit(Context context) {
		Context main = LuoyeApplication.getInstance().getMainActivity();
		// The instanceof check also skips a null main activity before the application-wide exit.
		if (main instanceof Activity) {
			((Activity) main).finish();
		}
		LuoyeApplication.getInstance().exit();
	}
}
