/*
 * WebView whose constructors all apply the same settings: wide viewport, JavaScript on, UTF-8 as
 * the default encoding, overview mode, and a client that keeps link navigation inside this view. A
 * caller may attach a horizontal ProgressBar that is shown while a page loads and hidden at 100.
 * Callers may also turn zoom on or off. destroy() drops the bar reference before the base
 * teardown.
 */
package com.quadaren.luoyeclient.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

public class BaseWebView extends WebView {

	private ProgressBar progress_horizontal;

	private boolean isDestory = false;
	
	public BaseWebView(Context context) {
		super(context);
		init();
	}

	public BaseWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public BaseWebView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	@TargetApi(Build.VERSION_CODES.ECLAIR)
	private void init() {
		getSettings().setUseWideViewPort(true);
		getSettings().setJavaScriptEnabled(true);
		getSettings().setDefaultTextEncodingName("utf-8");

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ECLAIR) {
			getSettings().setLoadWithOverviewMode(true);
		}

		setWebViewClient(new WebViewClient() {

			// Loading the URL in the same view and returning true keeps links from being handed to
			// another app.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});
		isDestory = false;
	}

	public void bindProgressBar(ProgressBar progressBar) {
		// A null bar is ignored, leaving any chrome client already set in place.
		if (progressBar == null) {
			return;
		}

		progress_horizontal = progressBar;

		setWebChromeClient(new WebChromeClient() {

			public void onProgressChanged(WebView view, int progress) {
				// The bar stays visible with the current value until progress reaches 100, then it
				// is hidden.
				if (progress < 100) {
					progress_horizontal.setVisibility(View.VISIBLE);
					progress_horizontal.setProgress(progress);
				} else {
					progress_horizontal.setVisibility(View.GONE);
				}
			}
		});
	}

	@Override
	public void destroy() {
		isDestory = true;
		// Releases the ProgressBar so the destroyed view keeps no reference to it.
		progress_horizontal = null;
		super.destroy();
	}

	public void setZoomable(boolean zoomable) {
		// Setting both together keeps pinch zoom and the built-in zoom controls in agreement.
		getSettings().setSupportZoom(zoomable);
		getSettings().setBuiltInZoomControls(zoomable);
	}
}
