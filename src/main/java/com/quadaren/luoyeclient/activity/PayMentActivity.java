/*
 * Shows the order from the "data" extra and, on the pay button, places a WeChat payment for its
 * id. wxPay is shared with ActivateCardActivity and ConfirmInfoActivity. It posts the map to
 * URL_WXPAY under the progress dialog. On code "0" it runs the caller's listener and then sends
 * the returned request to WeChat; other codes show the server message.
 */
package com.quadaren.luoyeclient.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.quadaren.luoyeclient.LuoyeApplication;
import com.quadaren.luoyeclient.R;
import com.quadaren.luoyeclient.URLS;
import com.quadaren.luoyeclient.bean.OrderList;
import com.quadaren.luoyeclient.bean.WxPayInfo;
import com.quadaren.luoyeclient.manager.GsonRequest;
import com.quadaren.luoyeclient.util.BaseHashMapUtils;
import com.quadaren.luoyeclient.util.CommonTool;
import com.quadaren.luoyeclient.util.Out;
import com.quadaren.luoyeclient.wxapi.WXPayEntryActivity;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;

/**
 * 订单付款：显示订单的服务、律师和金额，用微信支付
 */
public class PayMentActivity extends BaseActivity {
	/**
	 * Static, set only once the server accepts the payment order.
	 */
	public static Context context;
	private OrderList data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_payment);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		getViewWithClick(R.id.btn_xiadan);
	}

	@Override
	protected void loadData() {
		data = (OrderList) getIntent().getSerializableExtra("data");
		((TextView) getView(R.id.tv_selectpayment_name)).setText(data.getServiceProductName());
		((TextView) getView(R.id.tv_selectpayment_lawyername)).setText(data.getConfirmLawyerName());
		((TextView) getView(R.id.tv_selectpayment_money)).setText("￥" + data.getPayAmount());
		// The lawyer's head icon is loaded from IMGHEAD plus the icon name from the order.
		CommonTool.getBitmapUtils(this).display(getView(R.id.iv_selectpayment_head),
				URLS.IMGHEAD + data.getConfirmLawyerHeadIcon());
	}

	@Override
	public void onClick(View v) {
		// The order button is the only view wired to this listener.
		HashMap<String, String> map = new BaseHashMapUtils().getHashMap();
		map.put("orderId", data.getId());
		wxPay(this, map, new Response.Listener<WxPayInfo>() {
			@Override
			public void onResponse(WxPayInfo response) {
				context = PayMentActivity.this;
				// Remembers the order's lawyer for use after payment; the type is set to 0 here,
				// while the other callers use named types.
				LuoyeApplication.orderLawyerUserBaseId = data.getLawyerUserBaseId();
				WXPayEntryActivity.type = 0;
			}
		});
	}

	/**
	 * 向服务器下微信支付单，成功后先交给placed记下所付款的内容，再调起微信支付；支付结果由WXPayEntryActivity处理
	 */
	static void wxPay(final BaseActivity activity, HashMap<String, String> map, final Response.Listener<WxPayInfo> placed) {
		activity.showProgressDialog();
		activity.executeRequest(new GsonRequest<WxPayInfo>(Request.Method.POST, URLS.URL_WXPAY, WxPayInfo.class,
				null, map, new Response.Listener<WxPayInfo>() {
					@Override
					public void onResponse(WxPayInfo response) {
						activity.closeProgressDialog();
						if (response.getCode().equals("0")) {
							// The caller's listener runs before sendReq, so its static state is in
							// place before WeChat reports back.
							placed.onResponse(response);
							// The API object is created with the appId returned by the server.
							WXAPIFactory.createWXAPI(activity, response.getData().appId).sendReq(response.getData());
						} else {
							Out.Toast(activity, response.getMessage());
						}
					}
				}, activity.errorListener()));
	}
}
