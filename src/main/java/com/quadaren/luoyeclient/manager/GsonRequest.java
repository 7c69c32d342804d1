/*
 * Volley request whose reply becomes an instance of clazz through Gson. The constructor picks the
 * transport: for GET it folds params into the URL query and drops them, otherwise it keeps them
 * for Volley to send as a form body through getParams. parseNetworkResponse decodes the bytes and
 * calls the overridable parse hook; a decoding or Gson failure becomes a ParseError for the error
 * listener, while a success reaches the listener through deliverResponse.
 */
package com.quadaren.luoyeclient.manager;

import android.net.Uri;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.UnsupportedEncodingException;
import java.util.Map;

/**
 * 用Gson把服务器返回的JSON解析成T的Volley请求。POST时参数以表单提交，GET时参数拼在地址后面。
 */
public class GsonRequest<T> extends Request<T> {

	protected final Gson gson = new Gson();
	protected final Class<T> clazz;
	private final Map<String, String> headers;
	private final Map<String, String> params;
	private final Response.Listener<T> listener;

	public GsonRequest(int method, String url, Class<T> clazz, Map<String, String> headers,
			Map<String, String> params, Response.Listener<T> listener, Response.ErrorListener errorListener) {
		super(method, method == Method.GET ? withQuery(url, params) : url, errorListener);
		this.clazz = clazz;
		this.headers = headers;
		this.params = method == Method.GET ? null : params;
		this.listener = listener;
	}

	private static String withQuery(String url, Map<String, String> params) {
		if (params == null || params.isEmpty()) {
			return url;
		}
		// Example: url /list with params {page=2} gives /list?page=2; a url that already holds ?
		// gets & as the joiner instead.
		StringBuilder sb = new StringBuilder(url).append(url.contains("?") ? '&' : '?');
		for (Map.Entry<String, String> e : params.entrySet()) {
			sb.append(Uri.encode(e.getKey())).append('=').append(Uri.encode(e.getValue())).append('&');
		}
		// Cuts off the & left after the last pair.
		return sb.substring(0, sb.length() - 1);
	}

	@Override
	public Map<String, String> getHeaders() throws AuthFailureError {
		// A null headers map falls back to Volley's default headers.
		return headers != null ? headers : super.getHeaders();
	}

	@Override
	protected Map<String, String> getParams() throws AuthFailureError {
		return params;
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			// The body is always decoded as UTF-8, whatever charset the response headers name.
			String json = new String(response.data, "UTF-8");
			return Response.success(parse(json), HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException | JsonParseException | IllegalStateException e) {
			return Response.error(new ParseError(e));
		}
	}

	protected T parse(String json) {
		return gson.fromJson(json, clazz);
	}

	@Override
	protected void deliverResponse(T response) {
		listener.onResponse(response);
	}
}
