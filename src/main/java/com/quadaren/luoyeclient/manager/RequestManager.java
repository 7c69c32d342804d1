/*
 * Holds one static Volley queue; init must run before addRequest, because the queue field stays
 * null until then.
 */
package com.quadaren.luoyeclient.manager;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * 全应用共用的一个Volley请求队列，在LuoyeApplication启动时创建
 */
public class RequestManager {

	private static RequestQueue mRequestQueue;

	public static void init(Context context) {
		mRequestQueue = Volley.newRequestQueue(context);
	}

	public static void addRequest(Request<?> request, Object tag) {
		if (tag != null) {
			// A null tag leaves any tag already set on the request in place.
			request.setTag(tag);
		}
		mRequestQueue.add(request);
	}
}
