// Plain stand-in for the WeChat SDK's PayReq: a payment request (the order's fields are carried, not checked).
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class PayReq extends BaseReq {
	public String appId, partnerId, prepayId, packageValue, nonceStr, timeStamp, sign;

	@Override
	public int getType() {
		return BaseResp.TYPE_PAY;
	}
}
