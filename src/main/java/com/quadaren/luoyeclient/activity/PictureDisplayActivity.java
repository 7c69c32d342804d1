/*
 * Full-screen viewer that loads the image at the "url" Intent extra into my_iv and closes when
 * my_rlt is tapped. The url is also saved and restored with the instance state.
 */
package com.quadaren.luoyeclient.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.quadaren.luoyeclient.R;
import com.quadaren.luoyeclient.util.CommonTool;

/**
 * 图片显示
 */
public class PictureDisplayActivity extends BaseActivity {
	private RelativeLayout my_rlt;
	private ImageView my_iv;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_picture_display);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		my_rlt = getViewWithClick(R.id.my_rlt);
		my_iv = getView(R.id.my_iv);
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// url is filled only while it is still empty, so a value already set is kept.
		if (TextUtils.isEmpty(url)) {
			url = savedInstanceState.getString("url");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if (!TextUtils.isEmpty(url)) {
			outState.putString("url", url);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void loadData() {
		// Rereads the Intent extra on every load; nothing is displayed when it is null or empty.
		url = getIntent().getStringExtra("url");
		if (!TextUtils.isEmpty(url)) {
			CommonTool.getBitmapUtils(context).display(my_iv, url);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == my_rlt) {
			finish();
		}
	}
}
