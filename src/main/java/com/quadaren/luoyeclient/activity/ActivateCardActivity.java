package com.quadaren.luoyeclient.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.quadaren.luoyeclient.R;

public class ActivateCardActivity extends BaseActivity {
	public static Context context;
	public static String phone;
	public static String number;
	public static String name;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_activate_card);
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
