/*
 * Collects a service card number and a phone number, checks both, and places a WeChat payment
 * through PayMentActivity.wxPay. The phone field is prefilled from the login info in loadData.
 * Once the server accepts the order, the callback fills the static fields and sets
 * WXPayEntryActivity.type, so the payment result handling can tell what was paid for.
 */
package com.quadaren.luoyeclient.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Response;
import com.quadaren.luoyeclient.LuoyeApplication;
import com.quadaren.luoyeclient.R;
import com.quadaren.luoyeclient.bean.WxPayInfo;
import com.quadaren.luoyeclient.util.BaseHashMapUtils;
import com.quadaren.luoyeclient.util.Out;
import com.quadaren.luoyeclient.util.Utils;
import com.quadaren.luoyeclient.wxapi.WXPayEntryActivity;

import java.util.HashMap;

/**
 * 激活服务卡：填写卡号和手机号，用微信支付后激活
 */
public class ActivateCardActivity extends BaseActivity {
	/**
	 * These static fields are set only after the server accepts the payment order, and they carry
	 * the card details to the payment result handling.
	 */
	public static Context context;
	public static String phone;
	public static String number;
	public static String name;
	private EditText number_et, phone_et;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The layout must be set before super.onCreate, because BaseActivity looks up the top bar
		// and calls initView there.
		setContentView(R.layout.activity_activate_card);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		number_et = getView(R.id.number_et);
		phone_et = getView(R.id.phone_et);
		getViewWithClick(R.id.activate_tv);
	}

	@Override
	protected void loadData() {
		// When the login info has no data, the phone field is left for the user to fill in.
		if (LuoyeApplication.getLoginInfo().getData() != null) {
			phone_et.setText(LuoyeApplication.getLoginInfo().getData().getTel());
		}
	}

	@Override
	public void onClick(View v) {
		// The activate button is the only view wired to this listener, so every click runs these
		// checks.
		final String num = number_et.getText().toString().trim();
		final String tel = phone_et.getText().toString().trim();
		if (TextUtils.isEmpty(num)) {
			Out.Toast(this, "请输入服务卡编号");
			return;
		}
		if (!Utils.isPhoneNumberValid(tel)) {
			Out.Toast(this, "请输入正确的手机号！");
			return;
		}
		HashMap<String, String> map = new BaseHashMapUtils().getHashMap();
		map.put("number", num);
		map.put("tel", tel);
		// wxPay runs this callback before it calls WeChat, so the static fields are filled before
		// any payment result can come back.
		PayMentActivity.wxPay(this, map, new Response.Listener<WxPayInfo>() {
			@Override
			public void onResponse(WxPayInfo response) {
				context = ActivateCardActivity.this;
				phone = tel;
				number = num;
				name = response.getBody();
				WXPayEntryActivity.type = WXPayEntryActivity.TYPE_ACTIVATE_CARD;
			}
		});
	}
}
