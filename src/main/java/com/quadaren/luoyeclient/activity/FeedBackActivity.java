/*
 * Posts the feedback text, the phone and the user id stored in MySharedPrefrence to URL_FEEDBACK.
 * The phone is prefilled from the login info. Code "0" shows thanks and closes the page; other
 * codes show the server message, and network errors go through errorListener.
 */
package com.quadaren.luoyeclient.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.quadaren.luoyeclient.LuoyeApplication;
import com.quadaren.luoyeclient.R;
import com.quadaren.luoyeclient.URLS;
import com.quadaren.luoyeclient.bean.CommonInfo;
import com.quadaren.luoyeclient.manager.GsonRequest;
import com.quadaren.luoyeclient.util.BaseHashMapUtils;
import com.quadaren.luoyeclient.util.MySharedPrefrence;
import com.quadaren.luoyeclient.util.Out;

import java.util.HashMap;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity {

	private EditText et_content, et_tel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_feedback);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		et_content = getView(R.id.et_feedback_content);
		et_tel = getView(R.id.et_feedback_tel);
		getViewWithClick(R.id.btn_feedback_exit);
	}

	@Override
	protected void loadData() {
		if (LuoyeApplication.getLoginInfo().getData() != null) {
			et_tel.setText(LuoyeApplication.getLoginInfo().getData().getTel());
		}
	}

	@Override
	public void onClick(View v) {
		// The submit button is the only view wired to this listener.
		String content = et_content.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			Out.Toast(this, "请输入您的意见或建议");
			return;
		}
		HashMap<String, String> map = new BaseHashMapUtils().getHashMap();
		map.put("content", content);
		// The phone is not checked here, so an empty string can be sent.
		map.put("tel", et_tel.getText().toString().trim());
		map.put("userBaseId", MySharedPrefrence.getUserBaseId());
		showProgressDialog();
		executeRequest(new GsonRequest<CommonInfo>(Method.POST, URLS.URL_FEEDBACK, CommonInfo.class, null, map,
				new Response.Listener<CommonInfo>() {
					@Override
					public void onResponse(CommonInfo response) {
						closeProgressDialog();
						if (response.getCode().equals("0")) {
							Out.Toast(context, "感谢您的反馈！");
							finish();
						} else {
							Out.Toast(context, response.getMessage());
						}
					}
				}, errorListener()));
	}
}
