/*
 * Confirms an Alipay binding with an SMS code. loadData takes the holder name and account from the
 * launching intent, shows the login phone masked, and starts a 60-second countdown on code_tv.
 * Once that label reads "获取验证码" again, tapping it asks the server to send a new code, and a
 * successful reply restarts the countdown. The next button checks that a code was typed, posts it
 * with the phone, customer id, name and account, and on success opens BindAliPaySuccessActivity
 * and closes this screen. The countdown field is shared: timer threads decrement it, and the UI
 * thread shows and resets it.
 */
package com.quadaren.luoyeclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import java.util.Timer;
import java.util.TimerTask;

/**
 * 绑定支付宝 验证短信的界面
 *
 */
public class BindAliPayMsgActivity extends BaseActivity {
	private static final String HEAD = "绑定支付宝需短信确认，验证码已发送至";

	/**
	 * code_tv is both the countdown label and the resend button, and its text is the state onClick
	 * tests; code_et holds the typed code.
	 */
	private TextView code_tv, code_et;
	private StartCustomTextView phone_tv;
	private TextView next_tv;
	/**
	 * Filled by check() and read by next(), so next() must only run after check() has returned
	 * true.
	 */
	private String checkCode;

	/**
	 * Holder name and account from the intent, kept across recreation and sent as alipayName and
	 * alipayNumber.
	 */
	private String name;
	private String account;

	/**
	 * One Timer per countdown run; it is replaced on each successful resend, cancelled when the
	 * count reaches zero, and cancelled in onDestroy.
	 */
	private Timer timer;
	// 验证码倒计时秒数
	private int countdown = 60;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_bind_alipay_msg);
		super.onCreate(savedInstanceState);

	}

	@Override
	protected void initView() {
		code_tv = getViewWithClick(R.id.code_tv);
		code_et = getView(R.id.code_et);
		phone_tv = getView(R.id.phone_tv);
		next_tv = getViewWithClick(R.id.next_tv);

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Only fills the fields from the bundle when they are still empty, and the bundle has them
		// only if onSaveInstanceState saw a non-empty name.
		if (TextUtils.isEmpty(name)) {
			name = savedInstanceState.getString("name");
			account = savedInstanceState.getString("account");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (!TextUtils.isEmpty(name)) {
			outState.putString("name", name);
			outState.putString("account", account);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void loadData() {
		mTopBar.setCenterText("绑定支付宝");

		Intent intent = getIntent();
		name = intent.getStringExtra("name");
		account = intent.getStringExtra("account");

		// Keeps the first three characters and everything from index 7, so "13812345678" becomes
		// "138****5678"; a phone shorter than 7 characters makes substring throw.
		String str = HEAD + LuoyeApplication.getLoginInfo().getData().getTel().substring(0, 3) + "****"
				+ LuoyeApplication.getLoginInfo().getData().getTel().substring(7);
		phone_tv.setMText(str);

		// Shows "60s" at once, because the first tick comes only after one second.
		code_tv.setText(countdown + "s");
		timer = new Timer();
		// First tick after 1000 ms, then every 1000 ms, so 60 ticks bring countdown from 60 to 0.
		timer.schedule(new TimerTask() {

			@Override
			public void run() {
				// The decrement runs on the Timer's background thread, while the label change is
				// posted to the UI thread, since views may only be touched there.
				countdown--;
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						code_tv.setText(countdown + "s");
						// At zero the label goes back to "获取验证码", countdown is reset to 60 for the next
						// run, and this timer stops.
						if (countdown == 0) {
							code_tv.setText("获取验证码");
							countdown = 60;
							timer.cancel();
						}
					}
				});

			}
		}, 1000, 1000);
	}

	@Override
	protected void onDestroy() {
		// Stops further ticks from posting label updates once the screen is gone.
		timer.cancel();
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		if (v == next_tv) {
			if (check()) {
				next();
			}
		} else if (v == code_tv) {
			if (Utils.isFastDoubleClick()) {
				// The label test means a code is only requested when no countdown is running;
				// during a countdown the label reads like "42s" and taps do nothing.
				if (code_tv.getText().toString().equals("获取验证码")) {
					progressDialog = CommonTool.showProgressDialog(progressDialog, context);
					HashMap<String, String> params = new BaseHashMapUtils().getHashMap();
					// The full login phone is sent, not the masked text shown on screen.
					params.put("tel", LuoyeApplication.getLoginInfo().getData().getTel());

					GsonRequest<CommonInfo> myReq = new GsonRequest<CommonInfo>(Request.Method.POST, URLS.URL_SENDVERIFYCODE,
							CommonInfo.class, null, params, getMsgResponseListener(), errorListener());
					executeRequest(myReq);
				}
			}
		}
	}

	private boolean check() {
		checkCode = code_et.getText().toString().trim();
		if (TextUtils.isEmpty(checkCode)) {
			Out.Toast(context, "验证码不能为空");
			return false;
		}
		return true;
	}

	private void next() {
		progressDialog = CommonTool.showProgressDialog(progressDialog, context);
		HashMap<String, String> params = new BaseHashMapUtils().getHashMap();
		params.put("tel", LuoyeApplication.getLoginInfo().getData().getTel());
		params.put("customerId", LuoyeApplication.getLoginInfo().getData().getId());
		params.put("alipayName", name);
		params.put("alipayNumber", account);
		params.put("checkCode", checkCode);

		GsonRequest<CommonInfo> myReq = new GsonRequest<CommonInfo>(Request.Method.POST, URLS.URL_BIND_ZFB, CommonInfo.class,
				null, params, bindResponseListener(), errorListener());
		executeRequest(myReq);
	}

	Response.Listener<CommonInfo> bindResponseListener() {
		return new Response.Listener<CommonInfo>() {

			@Override
			public void onResponse(CommonInfo response) {
				closeProgressDialog();
				// The reply code is parsed to an int and 0 means success; for any other code the
				// server message is toasted and the user stays here to retry.
				if (Utils.stringToInt(response.getCode()) == 0) {
					JumpActivityUtils.jump(context, BindAliPaySuccessActivity.class);
					finish();
				} else {
					Out.Toast(context, response.getMessage());
				}
			}
		};
	}

	Response.Listener<CommonInfo> getMsgResponseListener() {
		return new Response.Listener<CommonInfo>() {

			@Override
			public void onResponse(CommonInfo response) {
				closeProgressDialog();
				if (Utils.stringToInt(response.getCode()) == 0) {
					// A fresh Timer is needed because a cancelled java.util.Timer cannot schedule
					// again. countdown was reset to 60 at the previous zero, so this run counts 59
					// down to 0, with the same tick logic as loadData.
					timer = new Timer();
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							countdown--;
							runOnUiThread(new Runnable() {

								@Override
								public void run() {
									code_tv.setText(countdown + "s");
									if (countdown == 0) {
										code_tv.setText("获取验证码");
										countdown = 60;
										timer.cancel();
									}
								}
							});

						}
					}, 1000, 1000);
				} else {
					Out.Toast(context, response.getMessage());
				}
			}
		};
	}

}
