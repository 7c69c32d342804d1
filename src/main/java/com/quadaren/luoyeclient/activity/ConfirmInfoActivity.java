/*
 * Shows the product from the "data" extra with its price, and with a business price when that
 * differs. On pay it checks the phone and calls PayMentActivity.wxPay with the product id, the
 * phone and the payment type. Once the server accepts, the callback stores the activity, phone and
 * product name in static fields and copies the type to WXPayEntryActivity.type for the result
 * handling.
 */
package com.quadaren.luoyeclient.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.Response;
import com.quadaren.luoyeclient.LuoyeApplication;
import com.quadaren.luoyeclient.R;
import com.quadaren.luoyeclient.bean.WxPayInfo;
import com.quadaren.luoyeclient.model.SearchLawyerList;
import com.quadaren.luoyeclient.util.BaseHashMapUtils;
import com.quadaren.luoyeclient.util.Out;
import com.quadaren.luoyeclient.util.Utils;
import com.quadaren.luoyeclient.wxapi.WXPayEntryActivity;

import java.util.HashMap;

/**
 * 确认购买信息：显示产品和价格，填写手机号后用微信支付。type为WXPayEntryActivity的支付类型（默认购买服务产品）
 */
public class ConfirmInfoActivity extends BaseActivity {
	public static Context context;
	public static String phone;
	public static String product;
	private SearchLawyerList data;
	/**
	 * Comes from the "type" extra, or TYPE_SEARCH_LAWYER when the extra is absent; it is sent to
	 * the server and handed to WXPayEntryActivity.
	 */
	private int type;
	private EditText phone_et;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_confirm_info);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		phone_et = getView(R.id.phone_et);
		getViewWithClick(R.id.pay_tv);
	}

	@Override
	protected void loadData() {
		data = (SearchLawyerList) getIntent().getSerializableExtra("data");
		type = getIntent().getIntExtra("type", WXPayEntryActivity.TYPE_SEARCH_LAWYER);
		((TextView) getView(R.id.name_tv)).setText(data.getName());
		((TextView) getView(R.id.price_tv)).setText("￥" + data.getPrice());
		TextView privilege_tv = getView(R.id.privilege_tv);
		// The line is hidden when there is no business price or it equals the normal price (e.g.
		// "99" and "99"); a price of "79" against "99" is shown.
		if (TextUtils.isEmpty(data.getPrivilegePrice()) || data.getPrivilegePrice().equals(data.getPrice())) {
			privilege_tv.setVisibility(View.GONE);
		} else {
			privilege_tv.setText("企业用户价：￥" + data.getPrivilegePrice());
		}
		if (LuoyeApplication.getLoginInfo().getData() != null) {
			phone_et.setText(LuoyeApplication.getLoginInfo().getData().getTel());
		}
	}

	@Override
	public void onClick(View v) {
		// The pay button is the only view wired to this listener.
		final String tel = phone_et.getText().toString().trim();
		if (!Utils.isPhoneNumberValid(tel)) {
			Out.Toast(this, "请输入正确的手机号！");
			return;
		}
		HashMap<String, String> map = new BaseHashMapUtils().getHashMap();
		// Appending "" turns the id into the string the request map needs.
		map.put("serviceProductId", data.getId() + "");
		map.put("tel", tel);
		map.put("type", type + "");
		PayMentActivity.wxPay(this, map, new Response.Listener<WxPayInfo>() {
			@Override
			public void onResponse(WxPayInfo response) {
				context = ConfirmInfoActivity.this;
				phone = tel;
				product = data.getName();
				WXPayEntryActivity.type = type;
			}
		});
	}
}
