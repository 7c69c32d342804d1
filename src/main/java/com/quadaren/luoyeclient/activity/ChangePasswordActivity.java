/*
 * Lets a signed-in user change their password. The confirm button runs the input checks, and if
 * they pass, a signed POST sends the user id with MD5 hashes of the old and new passwords. A
 * response code of "0" opens the login screen and closes this one, and the server's message is
 * toasted whatever the outcome. checkInput stores the entered passwords in fields that
 * changePassword later reads, so it must run first.
 */
package com.quadaren.luoyeclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.android.volley.Request;
import com.android.volley.Response;
import com.quadaren.luoyeclient.LuoyeApplication;
import com.quadaren.luoyeclient.R;
import com.quadaren.luoyeclient.URLS;
import com.quadaren.luoyeclient.bean.CommonInfo;
import com.quadaren.luoyeclient.manager.GsonRequest;
import com.quadaren.luoyeclient.util.CommonTool;
import com.quadaren.luoyeclient.util.MD5Method;
import com.quadaren.luoyeclient.util.Out;

import java.util.HashMap;

public class ChangePasswordActivity extends BaseActivity {

	// 原密码
	private EditText et_changepassword_ymm;
	// 新密码
	private EditText et_changepassword_xmm;
	// 再次输入
	private EditText et_changepassword_zcsr;

	private Button btn_changepassword_ok;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_changepassword);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {
		if (v == btn_changepassword_ok) {
			if (checkInput()) {
				changePassword();
			}
		}
	}

	/**
	 * 修改密码
	 */
	private void changePassword() {
		// Whole seconds since the epoch, so 12345678 ms becomes "12345".
		Long tsLong = System.currentTimeMillis() / 1000;
		String timestamp = tsLong.toString();
		String url = URLS.URL_UPDATEPASSWORD;
		// Token is the MD5 of the key string followed directly by the timestamp, so the same
		// timestamp must also be sent for the two to match.
		String token = MD5Method
				.MD5(new StringBuilder(String.valueOf(URLS.key)).append(timestamp)
						.toString());

		HashMap<String, String> map = new HashMap<String, String>();
		map.put("timestamp", timestamp);
		map.put("token", token);
		map.put("id", LuoyeApplication.getLoginInfo().getData().getUserBaseId());
		// Both passwords leave the device only as MD5 hashes of the entered text.
		map.put("password", MD5Method.MD5(password));
		map.put("oldPassword", MD5Method.MD5(oldPassword));
		// The dialog is kept in a field so the response callback can cancel it; failures go to the
		// shared errorListener().
		progressDialog = CommonTool.showProgressDialog(progressDialog, this);
		GsonRequest<CommonInfo> gr = new GsonRequest<CommonInfo>(Request.Method.POST,
				url, CommonInfo.class, null, map,
				new Response.Listener<CommonInfo>() {

					@Override
					public void onResponse(CommonInfo response) {
						if(progressDialog != null){
							progressDialog.cancel();
						}
						// The code is compared as a string; only "0" counts as success.
						if (response.getCode().equals("0")) {
							Intent i = new Intent();
							i.setClass(ChangePasswordActivity.this, LoginActivity.class);
							startActivity(i);
							finish();
						}
						Out.Toast(ChangePasswordActivity.this, response.getMessage());
					}

				}, errorListener());
		executeRequest(gr);
	}

	private String password;
	private String oldPassword;

	/**
	 * 检查数据
	 */
	private boolean checkInput() {
		// Checks run in order and only the first failing one shows a toast; a blank-only entry
		// passes, since TextUtils.isEmpty only tests for null or zero length.
		boolean is = false;
		oldPassword = et_changepassword_ymm.getText().toString();
		password = et_changepassword_xmm.getText().toString();
		String passwordAgain = et_changepassword_zcsr.getText().toString();

		if (TextUtils.isEmpty(oldPassword)) {
			Out.Toast(ChangePasswordActivity.this, "请输入原密码");
		} else if (TextUtils.isEmpty(password)) {
			Out.Toast(ChangePasswordActivity.this, "新密码不能为空");
		} else if (!password.equals(passwordAgain)) {
			Out.Toast(ChangePasswordActivity.this, "两次密码输入不相同");
		} else {
			is = true;
		}
		return is;
	}

	@Override
	protected void initView() {
		mTopBar = findViewById(R.id.topbar);
		mTopBar.setTopBarClickListener(this);

		et_changepassword_ymm = findViewById(R.id.et_changepassword_ymm);
		et_changepassword_xmm = findViewById(R.id.et_changepassword_xmm);

		et_changepassword_zcsr = findViewById(R.id.et_changepassword_zcsr);

		btn_changepassword_ok = findViewById(R.id.btn_changepassword_ok);

		// The activity is its own listener, and onClick picks the button by comparing view
		// identity.
		btn_changepassword_ok.setOnClickListener(this);
	}

	@Override
	protected void loadData() {
	}

}
