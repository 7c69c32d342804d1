/*
 * Displays the app's version name, prefixed with "V", on a page with no clickable views.
 */
package com.quadaren.luoyeclient.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.quadaren.luoyeclient.R;
import com.quadaren.luoyeclient.util.Utils;

/**
 * 关于我们：显示当前版本
 */
public class SettingAboutActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_about);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
	}

	/**
	 * Runs after BaseActivity.onCreate has set context, so it can be used here.
	 */
	@Override
	protected void loadData() {
		((TextView) getView(R.id.version_tv)).setText("当前版本：V" + Utils.getAppVersionName(context));
	}

	@Override
	public void onClick(View v) {
	}
}
