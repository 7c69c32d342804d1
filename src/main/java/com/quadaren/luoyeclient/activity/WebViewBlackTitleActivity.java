/*
 * Loads a page into a WebView titled from intent extras, keeping links opened inside the same
 * view. The URL, title and type come from the intent and are saved to instance state and restored
 * when the intent no longer supplies a URL. The page loads and the top bar title is set only when
 * both URL and title are present.
 */
package com.quadaren.luoyeclient.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.quadaren.luoyeclient.R;

/** 
 * webview黑色标题的页面，点击网页的链接在本页重新加载网页，不会跳入系统默认的浏览器
 */

public class WebViewBlackTitleActivity extends BaseActivity{
	//加载的标题
	String title;
	//加载的链接
	String url;
	//加载的数据类型
	private int type;
	
	WebView wb;
	/**注册激活tv*/
	private TextView activate_tv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_webview_description);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected void initView() {
		Intent intent = getIntent();
		title = intent.getStringExtra("title");
		url = intent.getStringExtra("url");
		type = intent.getIntExtra("type", 0);
		wb = findViewById(R.id.webview);
		activate_tv = findViewById(R.id.activate_tv);
		
		wb.getSettings().setJavaScriptEnabled(true);
		wb.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Loading the link here and returning true keeps navigation inside this WebView.
				view.loadUrl(url);

				return true;
			}
		});
		activate_tv.setOnClickListener(this);
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// Saved values are used only when the intent gave no URL.
		if(TextUtils.isEmpty(url)){
			url = savedInstanceState.getString("url");
			title = savedInstanceState.getString("title");
			type = savedInstanceState.getInt("type");
		}
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		if(!TextUtils.isEmpty(url)){
			outState.putString("url", url);
			outState.putString("title", title);
			outState.putInt("type", type);
		}
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void loadData() {
		// Both values must be present; otherwise nothing is loaded and the title is left
		// unchanged.
		if (url != null && title != null) {
			wb.loadUrl(url);
			mTopBar.setCenterText(title);
		}
	}
}
