// Plain stand-in for the Umeng social SDK's UMSocialService: no network and no share panel. Sign-in
// always succeeds with an identity made from the platform's name (uid and screen_name "sina-user",
// "qq-user", "weixin-user"), delivered through the caller's listeners on the main thread.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;
import com.umeng.socialize.sso.UMSsoHandler;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class UMSocialService {
	private static final Handler MAIN = new Handler(Looper.getMainLooper());
	private final Config config = new Config();

	public static class Config {
		public void setSsoHandler(UMSsoHandler handler) {
		}
	}

	UMSocialService() {
	}

	public Config getConfig() {
		return config;
	}

	private static String identity(SHARE_MEDIA platform) {
		return platform.name().toLowerCase(Locale.ROOT) + "-user";
	}

	public void doOauthVerify(Context context, final SHARE_MEDIA platform, final SocializeListeners.UMAuthListener listener) {
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				listener.onStart(platform);
				Bundle value = new Bundle();
				value.putString("uid", identity(platform));
				listener.onComplete(value, platform);
			}
		});
	}

	public void getPlatformInfo(Context context, final SHARE_MEDIA platform, final SocializeListeners.UMDataListener listener) {
		MAIN.post(new Runnable() {
			@Override
			public void run() {
				listener.onStart();
				Map<String, Object> info = new HashMap<String, Object>();
				info.put("uid", identity(platform));
				info.put("screen_name", identity(platform));
				listener.onComplete(200, info);
			}
		});
	}

	public void setShareMedia(BaseShareContent content) {
	}

	public void openShare(Activity activity, boolean forceLogin) {
	}
}
