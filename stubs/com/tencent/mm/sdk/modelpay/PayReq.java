// Plain stand-in for the WeChat SDK's PayReq: a payment request (the server's prepay id rides in transaction).
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayReq extends BaseReq {
	public String appId;

	@Override
	public int getType() {
		return BaseResp.TYPE_PAY;
	}
}
