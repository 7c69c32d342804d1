package com.quadaren.luoyeclient.activity;

import android.os.Bundle;
import android.view.View;

import com.quadaren.luoyeclient.R;

public class WithDrawActivity extends BaseActivity {
	public static boolean IS_REFRESH;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_withdraw);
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
