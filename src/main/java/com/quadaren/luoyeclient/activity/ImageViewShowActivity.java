/*
 * Shows one image full screen from the "url" extra and keeps that string in the instance state
 * bundle across state saves.
 */
package com.quadaren.luoyeclient.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.quadaren.luoyeclient.R;
import com.quadaren.luoyeclient.URLS;
import com.quadaren.luoyeclient.util.CommonTool;
import com.quadaren.luoyeclient.util.Out;

public class ImageViewShowActivity extends BaseActivity {
	ImageView mgv;
	String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_imageshow);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View arg0) {

	}

	@Override
	protected void initView() {
		mTopBar = findViewById(R.id.topbar);
		mTopBar.setTopBarClickListener(this);
		mgv = findViewById(R.id.imshow2s);

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		if (url == null) {
			url = (String) savedInstanceState.getSerializable("url");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// Nothing is stored while url is unset; on restore, a missing entry then reads back as
		// null.
		if (url != null) {
			outState.putSerializable("url", url);
		}
		super.onSaveInstanceState(outState);
	}

	@Override
	protected void loadData() {
		url  = getIntent().getStringExtra("url");
		Out.out("url=="+url);
		// Addresses starting with http, which includes https, load as given. Anything else is
		// treated as a relative path on the image host, so "a.jpg" loads from URLS.IMGHEAD +
		// "a.jpg".
		if(url.startsWith("http")){
			CommonTool.getBitmapUtils(this).display(mgv, url);	
		}else{
			CommonTool.getBitmapUtils(this).display(mgv, URLS.IMGHEAD + url);
		}
	}
}
