/*
 * Static helpers that build an explicit Intent for a class from the caller's Context and start it
 * as an activity or a service; the web-page variant targets WebViewDescriptionActivity and passes
 * the title and url as extras.
 */
package com.quadaren.luoyeclient.util;

import android.content.Context;
import android.content.Intent;

import com.quadaren.luoyeclient.activity.WebViewDescriptionActivity;

/**
 * 页面跳转
 */
public class JumpActivityUtils {

	public static void jump(Context context, Class<?> cls) {
		context.startActivity(new Intent(context, cls));
	}

	/** 跳到已在栈中的页面时关闭它上面的页面，并把新Intent交给它 */
	public static void jumpClearTop(Context context, Class<?> cls) {
		Intent intent = new Intent(context, cls);
		// Without SINGLE_TOP, CLEAR_TOP alone would finish the existing instance under the
		// standard launch mode and create a fresh one.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
		context.startActivity(intent);
	}

	public static void jumpService(Context context, Class<?> cls) {
		context.startService(new Intent(context, cls));
	}

	public static void jumpWebViewDescription(String title, String url, Context context) {
		Intent intent = new Intent(context, WebViewDescriptionActivity.class);
		// The keys are plain literals, so the receiving activity has to read exactly "title" and
		// "url".
		intent.putExtra("title", title);
		intent.putExtra("url", url);
		context.startActivity(intent);
	}
}
