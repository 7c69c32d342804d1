// Plain stand-in for the Tencent QQ SDK's Tencent: no network; login always succeeds and hands the
// listener, on the main thread, the identity JSON {"ret":0,"openid":"qq-user","access_token":"qq-user-token"}.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

	private Tencent() {
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent();
	}

	public void login(Activity activity, String scope, final IUiListener listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject identity = new JSONObject();
					identity.put("ret", 0);
					identity.put("openid", "qq-user");
					identity.put("access_token", "qq-user-token");
					listener.onComplete(identity);
				} catch (JSONException e) {
					listener.onError(new UiError(e.getMessage()));
				}
			}
		});
	}
}
