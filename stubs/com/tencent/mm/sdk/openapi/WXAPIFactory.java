// Plain stand-in for the WeChat SDK's WXAPIFactory and API: no WeChat, no money moves. A payment
// request (PayReq) is answered UNPAID: the app's <package>.wxapi.WXPayEntryActivity is started with an
// answer of type 5 and errCode -2 (cancelled), which handleIntent hands to the activity's onResp.
// Only test code may set paid, to have the answer come back as paid (errCode 0).
package com.tencent.mm.sdk.openapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {
	/** Set by tests only; the app never sets it, so every payment comes back unpaid. */
	public static boolean paid = false;

	private static final String EXTRA_TYPE = "wx_stand_in_resp_type";
	private static final String EXTRA_ERR = "wx_stand_in_resp_errcode";
	private static final String EXTRA_TRANSACTION = "wx_stand_in_resp_transaction";

	public static IWXAPI createWXAPI(final Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				if (intent == null || !intent.hasExtra(EXTRA_TYPE)) {
					return false;
				}
				BaseResp resp = new BaseResp(intent.getIntExtra(EXTRA_TYPE, 0));
				resp.errCode = intent.getIntExtra(EXTRA_ERR, BaseResp.ERR_USER_CANCEL);
				resp.transaction = intent.getStringExtra(EXTRA_TRANSACTION);
				handler.onResp(resp);
				return true;
			}

			@Override
			public boolean sendReq(BaseReq req) {
				if (req.getType() != BaseResp.TYPE_PAY) {
					return false;
				}
				Intent answer = new Intent().setClassName(context, context.getPackageName() + ".wxapi.WXPayEntryActivity")
						.putExtra(EXTRA_TYPE, BaseResp.TYPE_PAY)
						.putExtra(EXTRA_ERR, paid ? BaseResp.ERR_OK : BaseResp.ERR_USER_CANCEL)
						.putExtra(EXTRA_TRANSACTION, req.transaction);
				if (!(context instanceof Activity)) {
					answer.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				}
				context.startActivity(answer);
				return true;
			}
		};
	}
}
