/*
 * Shows the result of activating a service card, with the card number, phone and product taken
 * from the launching intent. The single action button changes its label by login state: if the
 * card's phone matches the logged-in tel it offers to submit a legal question, otherwise it offers
 * to log in. onClick branches on that label text, so the strings set in loadData and checked in
 * onClick must stay identical.
 */
package com.quadaren.luoyeclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.quadaren.luoyeclient.LuoyeApplication;
import com.quadaren.luoyeclient.R;
import com.quadaren.luoyeclient.util.JumpActivityUtils;
import com.quadaren.luoyeclient.util.SearchLawyerJump;

public class ActivateCardSuccessActivity extends BaseActivity {
	private TextView number_tv, phone_tv, product_tv, login_tv;
	private String number;
	private String phone;
	private String product;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_activate_success);
		super.onCreate(savedInstanceState);
	}
	@Override
	protected void initView() {
		number_tv =findViewById(R.id.number_tv);
		phone_tv = findViewById(R.id.phone_tv);
		product_tv = findViewById(R.id.product_tv);
		login_tv = findViewById(R.id.login_tv);
		login_tv.setOnClickListener(this);
	}
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Restores only when phone is still empty, so values already read from the intent are
		// kept.
		if(TextUtils.isEmpty(phone)){
			phone = savedInstanceState.getString("phone");
			number = savedInstanceState.getString("number");
			product = savedInstanceState.getString("product");
		}

	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Nothing is saved when phone is empty, which matches the restore check above.
		if(!TextUtils.isEmpty(phone)){
			outState.putString("phone",phone);
			outState.putString("number",number);
			outState.putString("product",product);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void loadData() {
		mTopBar.setCenterText("信息");
		Intent intent = getIntent();
		number = intent.getStringExtra("number");
		phone = intent.getStringExtra("phone");
		product = intent.getStringExtra("product");
		// The number decides whether any of the three text views are filled; with no number, phone
		// and product are not shown either.
		if(!TextUtils.isEmpty(number)){
			number_tv.setText("服务卡编号："+number);
			phone_tv.setText(phone);
			product_tv.setText(product);
		}

		// Missing login data or tel counts as not logged in and keeps the login label.
		if(LuoyeApplication.getLoginInfo().getData() == null || LuoyeApplication.getLoginInfo().getData().getTel() == null){
			login_tv.setText("现在登录");
		}else{
			if (!phone.equals(LuoyeApplication.getLoginInfo().getData().getTel())) {
				login_tv.setText("现在登录");
			}else{
				login_tv.setText("提交法律问题");
			}
		}
	}
	@Override
	public void onClick(View v) {
		if(v == login_tv){
			// The click action comes from the label text, so a label change in loadData needs the
			// same change here; both branches close this screen.
			if (login_tv.getText().toString().equals("现在登录")) {
				JumpActivityUtils.jump(context,LoginActivity.class);
				finish();
			}else if(login_tv.getText().toString().equals("提交法律问题")){
				new SearchLawyerJump().jump(progressDialog,context);
				finish();
			}
		}
	}

}
