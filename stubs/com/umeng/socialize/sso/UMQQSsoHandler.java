// Plain stand-in for the Umeng social SDK's UMQQSsoHandler (QQ sign-in and share).
package com.umeng.socialize.sso;

import android.app.Activity;

public class UMQQSsoHandler extends UMSsoHandler {

	public UMQQSsoHandler(Activity activity, String appId, String appKey) {
	}
}
