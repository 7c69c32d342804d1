/*
 * Gson fills the SDK's PayReq from the data object by field name, so the JSON keys must match
 * those names.
 */
package com.quadaren.luoyeclient.bean;

import com.tencent.mm.sdk.modelpay.PayReq;

/**
 * 微信支付下单的结果：data为调起微信支付的参数，body为所付款的产品名称
 */
public class WxPayInfo extends Common {
	private PayReq data;
	private String body;

	public PayReq getData() {
		return data;
	}

	public String getBody() {
		return body;
	}
}
