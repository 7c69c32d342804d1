// Plain stand-in for the WeChat SDK's IWXAPI: see WXAPIFactory for what this stand-in does.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {
	/** Hands a WeChat answer carried by intent to handler; false when the intent carries none. */
	boolean handleIntent(Intent intent, IWXAPIEventHandler handler);

	/** Sends a request to WeChat; false when this stand-in does not serve its kind. */
	boolean sendReq(BaseReq req);
}
