/*
 * Opens the free debt-assessment page in a JavaScript-enabled WebView, putting the logged-in
 * user's phone number and from=2 in the query string.
 */
package com.quadaren.luoyeclient.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quadaren.luoyeclient.LuoyeApplication;
import com.quadaren.luoyeclient.R;

public class DebtActivity extends BaseActivity {
	private WebView wb;
	private String url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		setContentView(R.layout.activity_debt);
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void initView() {
		wb = findViewById(R.id.my_web);
	}

	@Override
	protected void loadData() {
		setTopBarCenterText("债权免费评估"); 
		WebSettings webSettings = wb.getSettings();
		webSettings.setJavaScriptEnabled(true);
		// A plain WebViewClient keeps followed links inside this WebView instead of passing them
		// to another app.
		wb.setWebViewClient(new WebViewClient());
		wb.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsAlert(WebView view, String url, String message,
					JsResult result) {
				// Alerts get the default handling.
				return super.onJsAlert(view, url, message, result);
			}
		});
		// Requires login info with data to be present, since both are dereferenced to read the
		// phone number.
		url = "https://www.legal-app.example/demand/zqpg_pre?tel="
				+ LuoyeApplication.getLoginInfo().getData().getTel() + "&from=2";
		wb.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
	}

}
