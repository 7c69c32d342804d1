package com.quadaren.luoyeclient;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.google.gson.Gson;
import com.quadaren.luoyeclient.bean.LoginInfo;
import com.quadaren.luoyeclient.util.MD5Method;
import com.quadaren.luoyeclient.util.MySharedPrefrence;

import java.util.ArrayList;
import java.util.Map;
import java.util.List;
import java.util.function.BooleanSupplier;

import server.AccountEndpoints;
import server.ChatServer;
import server.ReplacementServer;

/** Starts the replacement server and the chat server once, and waits for the app's answers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
	protected static ReplacementServer server;

	static {
		try {
			server = ReplacementServer.start(0, ChatServer.start(0));
			if (!URLS.HEAD.equals(server.url())) {
				throw new IllegalStateException("URLS was read before the server started: " + URLS.HEAD);
			}
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static int tels = 10000000;

	/** The app's statics outlive a test under Robolectric: each test starts signed out. */
	@Before
	public void signedOut() {
		LuoyeApplication.setUser(null);
		// Downloads and pictures go to the sandbox's external storage, as on a phone with a card.
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
	}

	/** Answers still on their way are handled in the test that asked for them, not in the next. */
	@After
	public void settle() {
		for (int i = 0; i < 8; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				return;
			}
		}
	}

	/** A phone number no test has used yet. */
	protected static String newTel() {
		return "139" + (tels++);
	}

	/**
	 * A new customer with this phone and password on the replacement, signed in on the app as
	 * LoginActivity leaves it; answers the user's row on the server.
	 */
	protected static Map<String, Object> signIn(String tel, String password) {
		try {
			Map<String, Object> user = AccountEndpoints.createUser(server, tel, MD5Method.MD5(password));
			LoginInfo login = new Gson().fromJson(new Gson().toJson(
					Map.of("code", "0", "message", "", "data", AccountEndpoints.view(user))), LoginInfo.class);
			LuoyeApplication.getContext().getSharedPreferences(LuoyeApplication.LOGIN_INFO, 0).edit()
					.putString("username", tel).putString("password", MD5Method.MD5(password))
					.putString("userid", login.getData().getUserBaseId())
					.putString("myuid", login.getData().getUserBaseId()).commit();
			LuoyeApplication.setUser(login);
			MySharedPrefrence.saveLoginInfo(login);
			MySharedPrefrence.saveMyId(login.getData().getId());
			LuoyeApplication.getInstance().setMyId(LuoyeApplication.getContext(), login.getData().getId());
			return user;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** Plays WeChat's server: reports to the replacement the payment that WeChat's answer says is paid. */
	protected static void wechatReportsPaid(android.content.Intent answer) {
		call("wxpayresult", "prepayId", answer.getStringExtra("wx_stand_in_resp_transaction"));
	}

	/** Calls the replacement as the lawyers' app (or an earlier screen) would; answers the reply. */
	@SuppressWarnings("unchecked")
	protected static Map<String, Object> call(String name, String... kv) {
		try {
			String t = String.valueOf(System.currentTimeMillis() / 1000);
			StringBuilder body = new StringBuilder("timestamp=" + t + "&token=" + MD5Method.MD5(URLS.key + t));
			for (int i = 0; i < kv.length; i += 2) {
				body.append('&').append(kv[i]).append('=').append(java.net.URLEncoder.encode(kv[i + 1], "UTF-8"));
			}
			java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(server.url() + "/api/" + name).openConnection();
			c.setDoOutput(true);
			try (java.io.OutputStream out = c.getOutputStream()) {
				out.write(body.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8));
			}
			return new Gson().fromJson(new String(c.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8), Map.class);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/** The replacement refuses the endpoint's next request with the message, then serves it again. */
	protected static void refuseOnce(String name, String message) {
		ReplacementServer.Endpoint served = server.endpoint(name);
		server.on(name, req -> {
			server.on(name, served);
			throw new ReplacementServer.Refusal(message);
		});
	}

	/** Runs the main looper until the condition holds; false after about twenty seconds. */
	protected static boolean waitFor(BooleanSupplier condition) {
		for (int i = 0; i < 800; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return false;
	}

	/** The texts of the visible text views under the view, in order. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<>();
		collect(view, out);
		return out;
	}

	protected static List<String> texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	/** The address that the screen's web view last loaded. */
	protected static String loaded(Activity a) {
		return shadowOf((android.webkit.WebView) a.findViewById(R.id.webview)).getLastLoadedUrl();
	}

	/** The page that the address serves. */
	protected static String page(String url) throws java.io.IOException {
		try (java.io.InputStream in = new java.net.URL(url).openStream()) {
			return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
		}
	}

	protected static boolean shows(Activity activity, String text) {
		return String.join("\n", texts(activity)).contains(text);
	}
}
