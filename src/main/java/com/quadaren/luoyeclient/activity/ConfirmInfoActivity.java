package com.quadaren.luoyeclient.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.quadaren.luoyeclient.R;

public class ConfirmInfoActivity extends BaseActivity {
	public static Context context;
	public static String phone;
	public static String product;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_confirm_info);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
	}

	@Override
	protected void loadData() {
	}

	@Override
	public void onClick(View v) {
	}
}
