// Plain stand-in for the Tencent XG push SDK's XGPushManager: no push server. Registration always
// succeeds, on the main thread, with a device token made locally from the package and the account
// (the same each time). Pushes reach the app as broadcasts (see XGPushBaseReceiver).
package com.tencent.android.tpush;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class XGPushManager {

	public static void registerPush(Context context, String account, final XGIOperateCallback callback) {
		final String token = UUID.nameUUIDFromBytes((context.getPackageName() + "/" + account)
				.getBytes(StandardCharsets.UTF_8)).toString().replace("-", "");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				callback.onSuccess(token, 0);
			}
		});
	}

	public static void unregisterPush(Context context) {
	}
}
