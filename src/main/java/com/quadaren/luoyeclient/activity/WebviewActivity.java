/*
 * Shows a page with a title bar, back and share buttons, and a loading cover. With flag true, the
 * url extra is loaded as given. With flag false, it is treated as an article id, turned into a
 * page address on the server, and shown with its praise count. Sharing passes the final address.
 */
package com.quadaren.luoyeclient.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.quadaren.luoyeclient.R;
import com.quadaren.luoyeclient.URLS;
import com.quadaren.luoyeclient.util.ShareUtils;
import com.quadaren.luoyeclient.util.Utils;

/**
 * 网页：flag为true时url就是网页地址（协议、广告页）；为false时url是文章的id，打开服务器上的文章页并显示赞数（广场的文章和广告）
 */
public class WebviewActivity extends BaseActivity {
	private WebView webview;
	private View iv_wb_back, iv_wb_share, rl_web_jiazai;
	private TextView tv_title;
	private String title, url, content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_web);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		webview = getView(R.id.webview);
		tv_title = getView(R.id.tv_title);
		rl_web_jiazai = getView(R.id.rl_web_jiazai);
		iv_wb_back = getViewWithClick(R.id.iv_wb_back);
		iv_wb_share = getViewWithClick(R.id.iv_wb_share);
		// 加载时显示加载中（BaseWebView的客户端换成这个，链接仍在本页打开）
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// This client replaces the web view's previous one; the cover shows from each page
				// start until onPageFinished hides it.
				rl_web_jiazai.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				rl_web_jiazai.setVisibility(View.GONE);
			}
		});
	}

	@Override
	protected void loadData() {
		boolean flag = getIntent().getBooleanExtra("flag", true);
		title = getIntent().getStringExtra("title");
		content = getIntent().getStringExtra("content");
		url = getIntent().getStringExtra("url");
		// A given title always wins; type 1 only fills in a missing one.
		if (title == null && getIntent().getIntExtra("type", 0) == 1) {
			title = "用户协议";
		}
		tv_title.setText(title);
		if (!flag) {
			// For example, url 42 becomes IMGHEAD followed by article_42.html, and this built
			// address is also what share sends.
			url = URLS.IMGHEAD + "article_" + url + ".html";
			((TextView) getView(R.id.tv_wb_zan_sum)).setText(getIntent().getStringExtra("praisecount"));
			getView(R.id.rl_wb_zan_bg).setVisibility(View.VISIBLE);
		}
		// 协议页没有要分享的内容
		iv_wb_share.setVisibility(content == null ? View.GONE : View.VISIBLE);
		// With flag true, an empty or absent url leaves the page blank.
		if (!TextUtils.isEmpty(url)) {
			webview.loadUrl(url);
		}
	}

	@Override
	public void onClick(View v) {
		if (v == iv_wb_back) {
			finish();
		} else if (v == iv_wb_share) {
			Utils.bitmap = null;
			new ShareUtils().share(this, content, title, url);
		}
	}
}
