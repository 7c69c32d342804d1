/*
 * Collects a free-text requirement and posts it for the logged-in customer. A tap on submit_ll
 * passes through Utils.isFastDoubleClick and then checkInput before submit sends the trimmed text.
 * A success reply shows a confirmation dialog whose button closes the screen.
 */
package com.quadaren.luoyeclient.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.quadaren.luoyeclient.LuoyeApplication;
import com.quadaren.luoyeclient.R;
import com.quadaren.luoyeclient.URLS;
import com.quadaren.luoyeclient.bean.CommonInfo;
import com.quadaren.luoyeclient.dialog.MyDialogUnity;
import com.quadaren.luoyeclient.manager.GsonRequest;
import com.quadaren.luoyeclient.util.BaseHashMapUtils;
import com.quadaren.luoyeclient.util.Out;
import com.quadaren.luoyeclient.util.Utils;

import java.util.HashMap;

public class WritFreeOtherActivity extends BaseActivity {
	
	private EditText require_et;
	private LinearLayout submit_ll;
	
	/**
	 * Upper bound on the trimmed requirement length, checked in checkInput: a 255-character text
	 * passes and a 256-character one is rejected.
	 */
	private static final int MAX_CONTENT = 255;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_writ_free_other);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		require_et = getView(R.id.require_et);
		submit_ll = getViewWithClick(R.id.submit_ll);
		
	}

	@Override
	protected void loadData() {
		mTopBar.setCenterText("提交法律文书定制需求");
	}
	
	@Override
	public void onClick(View v) {
		if(v == submit_ll){
			// Validation and submission run only when isFastDoubleClick returns true.
			if (Utils.isFastDoubleClick()) {
				if(checkInput()){
					submit();
				}
			}
		}
	}
	
	private void submit(){
		showProgressDialog();
		String url = URLS.URL_GET_WRIT_FREE_OTHER;
		HashMap<String, String> map = new BaseHashMapUtils().getHashMap();
		map.put("customerId", LuoyeApplication.getLoginInfo().getData().getId());
		map.put("demand", require_et.getText().toString().trim());
		// The request body holds the customer id, the trimmed demand and a fixed source of "2".
		map.put("source", "2");
		GsonRequest<CommonInfo> request = new GsonRequest<CommonInfo>(Method.POST,
				url,CommonInfo.class, null, map,
				new Response.Listener<CommonInfo>() {

					@Override
					public void onResponse(CommonInfo response) {
						closeProgressDialog();
						// A success code "0" shows the confirmation. It cannot be cancelled, so only its
						// button closes it, and that also finishes the activity.
						if(response.getCode().equals("0")){
							final MyDialogUnity dialog = new MyDialogUnity(context);
							dialog.setTitle("");
							dialog.setContent("已提交，24小时内工作人员将与你电话沟通详细服务内容");
							dialog.setPositiveButton("我已知晓", new View.OnClickListener() {
								
								@Override
								public void onClick(View view) {
									dialog.dismiss();
									finish();
								}
							});
							dialog.setCanceled(false);
							dialog.show();
						}else{
							Out.Toast(context, response.getMessage());
						}
					}
				}, errorListener());
		executeRequest(request);
	}
	
	/**
	 * Returns true only for trimmed text that is non-empty and at most MAX_CONTENT characters, and
	 * each failure toasts its own message. Whitespace-only input trims to empty and is rejected as
	 * empty.
	 */
	private boolean checkInput(){
		boolean result = false;
		if(TextUtils.isEmpty(require_et.getText().toString().trim())){
			Out.Toast(context, "需求内容不能为空");
		}else if(require_et.getText().toString().trim().length()>MAX_CONTENT){
			Out.Toast(context, "需求内容不能超过255个");
		}else{
			result = true;
		}
		
		return result;
	}

	
}
