// Plain stand-in for the Umeng analytics SDK's MobclickAgent: collects and sends nothing.
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void updateOnlineConfig(Context context) {
	}
}
