/*
 * Shows that an Alipay account is bound, with the login phone masked after the HEAD prefix, and
 * offers an unbind button that posts the customer id. A successful unbind, the system back key and
 * the top bar's left button all go through back(). back() flags WithDrawActivity.IS_REFRESH, jumps
 * to WithDrawActivity through JumpActivityUtils.jumpClearTop and finishes this screen.
 */
package com.quadaren.luoyeclient.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.android.volley.Request;
import com.android.volley.Response;
import com.quadaren.luoyeclient.LuoyeApplication;
import com.quadaren.luoyeclient.R;
import com.quadaren.luoyeclient.URLS;
import com.quadaren.luoyeclient.bean.CommonInfo;
import com.quadaren.luoyeclient.manager.GsonRequest;
import com.quadaren.luoyeclient.util.BaseHashMapUtils;
import com.quadaren.luoyeclient.util.CommonTool;
import com.quadaren.luoyeclient.util.JumpActivityUtils;
import com.quadaren.luoyeclient.util.Out;
import com.quadaren.luoyeclient.util.Utils;
import com.quadaren.luoyeclient.view.StartCustomTextView;

import java.util.HashMap;

/**
 * 已绑定支付宝信息的界面
 *
 */
public class BindAliPaySuccessActivity extends BaseActivity {
	private static final String HEAD = "已绑定支付宝：";

	private StartCustomTextView account_tv;
	private TextView unbind_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_bind_alipay_success);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		account_tv = getView(R.id.account_tv);
		unbind_tv = getViewWithClick(R.id.unbind_tv);
	}

	/**
	 * Back is redirected so leaving this screen always lands on WithDrawActivity with the refresh
	 * flag set, rather than on the SMS screen, which has already finished.
	 */
	@Override
	public void onBackPressed() {
		back();
	}

	@Override
	public void leftClick() {
		back();
	}

	@Override
	protected void loadData() {
		mTopBar.setCenterText("绑定支付宝");

		// Same masking as the SMS screen: the first three characters, "****", then everything from
		// index 7.
		String str = HEAD + LuoyeApplication.getLoginInfo().getData().getTel().substring(0, 3) + "****"
				+ LuoyeApplication.getLoginInfo().getData().getTel().substring(7);
		account_tv.setMText(str);

	}

	@Override
	public void onClick(View v) {
		if (v == unbind_tv) {
			unbind();
		}
	}

	/**
	 * Only customerId plus the base parameters from BaseHashMapUtils are posted; the progress
	 * dialog stays up until the listener closes it.
	 */
	private void unbind() {
		progressDialog = CommonTool.showProgressDialog(progressDialog, context);
		HashMap<String, String> params = new BaseHashMapUtils().getHashMap();
		params.put("customerId", LuoyeApplication.getLoginInfo().getData().getId());

		GsonRequest<CommonInfo> myReq = new GsonRequest<CommonInfo>(Request.Method.POST, URLS.URL_UNBIND_ZFB, CommonInfo.class,
				null, params, unbindResponseListener(), errorListener());
		executeRequest(myReq);
	}

	Response.Listener<CommonInfo> unbindResponseListener() {
		return new Response.Listener<CommonInfo>() {

			@Override
			public void onResponse(CommonInfo response) {
				closeProgressDialog();
				// A code of 0 leaves the screen through back(); otherwise the server message is
				// toasted and the screen stays.
				if (Utils.stringToInt(response.getCode()) == 0) {
					back();
				} else {
					Out.Toast(context, response.getMessage());
				}

			}
		};
	}

	private void back() {
		// The static flag is set before the jump, so WithDrawActivity can read it when it is shown
		// again.
		WithDrawActivity.IS_REFRESH = true;
		JumpActivityUtils.jumpClearTop(context, WithDrawActivity.class);
		finish();
	}

}
