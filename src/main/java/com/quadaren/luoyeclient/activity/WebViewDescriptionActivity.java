package com.quadaren.luoyeclient.activity;

import android.os.Bundle;
import android.view.View;

import com.quadaren.luoyeclient.R;

public class WebViewDescriptionActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_webview);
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
