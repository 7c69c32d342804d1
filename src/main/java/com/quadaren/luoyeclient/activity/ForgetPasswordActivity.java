/*
 * Resets a password in two steps. The code button posts the phone to URL_SENDVERIFYCODE; the
 * confirm button posts the phone, the code and the MD5-hashed new password to URL_FORGETPASSWORD.
 * Both requests go through send, which shows the result, and only a successful reset closes the
 * page.
 */
package com.quadaren.luoyeclient.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.quadaren.luoyeclient.R;
import com.quadaren.luoyeclient.URLS;
import com.quadaren.luoyeclient.bean.CommonInfo;
import com.quadaren.luoyeclient.manager.GsonRequest;
import com.quadaren.luoyeclient.util.BaseHashMapUtils;
import com.quadaren.luoyeclient.util.MD5Method;
import com.quadaren.luoyeclient.util.Out;
import com.quadaren.luoyeclient.util.Utils;

import java.util.HashMap;

/**
 * 忘记密码：手机号收验证码后设置新密码
 */
public class ForgetPasswordActivity extends BaseActivity {

	private EditText ed_tel, ed_yzm, ed_psw;
	private View rl_yzm, rl_ok;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_forgetpassword);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		ed_tel = getView(R.id.phonenum);
		ed_yzm = getView(R.id.ed_yzm);
		ed_psw = getView(R.id.ed_psw);
		rl_yzm = getViewWithClick(R.id.rl_yzm);
		rl_ok = getViewWithClick(R.id.rl_rigester);
	}

	@Override
	protected void loadData() {
	}

	@Override
	public void onClick(View v) {
		String tel = ed_tel.getText().toString().trim();
		// The phone is checked first for both buttons, so an invalid number blocks either request.
		if (!Utils.isPhoneNumberValid(tel)) {
			Out.Toast(this, "请输入正确的手机号！");
		} else if (v == rl_yzm) {
			send(URLS.URL_SENDVERIFYCODE, tel, null, "请注意查收您的短信！");
		} else if (v == rl_ok) {
			String yzm = ed_yzm.getText().toString().trim();
			String psw = ed_psw.getText().toString().trim();
			if (yzm.equals("") || psw.equals("")) {
				Out.Toast(this, "请输入完整信息！");
			} else if (psw.length() < 6) {
				Out.Toast(this, "密码不能小于6位");
			} else {
				// This is a plain map; send merges it into the base map that already holds tel.
				HashMap<String, String> map = new HashMap<String, String>();
				map.put("checkCode", yzm);
				// Only the MD5 hash of the password leaves the device.
				map.put("password", MD5Method.MD5(psw));
				send(URLS.URL_FORGETPASSWORD, tel, map, null);
			}
		}
	}

	/** 发送请求；成功时提示ok（为null时提示返回的消息并关闭页面） */
	private void send(String url, String tel, HashMap<String, String> params, final String ok) {
		HashMap<String, String> map = new BaseHashMapUtils().getHashMap();
		map.put("tel", tel);
		if (params != null) {
			map.putAll(params);
		}
		showProgressDialog();
		executeRequest(new GsonRequest<CommonInfo>(Method.POST, url, CommonInfo.class, null, map,
				new Response.Listener<CommonInfo>() {
					@Override
					public void onResponse(CommonInfo response) {
						closeProgressDialog();
						boolean done = response.getCode().equals("0");
						// A successful code request shows ok; a failed code request and any reset
						// result show the server message.
						Out.Toast(context, done && ok != null ? ok : response.getMessage());
						if (done && ok == null) {
							finish();
						}
					}
				}, errorListener()));
	}
}
