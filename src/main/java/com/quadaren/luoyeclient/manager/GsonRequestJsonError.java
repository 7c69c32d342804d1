/*
 * Overrides only parse, so URL building, params, error mapping and delivery behave exactly as in
 * GsonRequest.
 */
package com.quadaren.luoyeclient.manager;

import android.content.Context;

import com.android.volley.Response;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import java.util.Map;

/**
 * 容忍data格式不符的GsonRequest：data无法解析成T的字段时（例如记录已删除，data为空串或空数组），
 * 去掉data再解析，回调拿到code和message，getData()为null。
 */
public class GsonRequestJsonError<T> extends GsonRequest<T> {

	/** context只为与调用处的写法一致，请求本身不用它 */
	public GsonRequestJsonError(Context context, int method, String url, Class<T> clazz,
			Map<String, String> headers, Map<String, String> params, Response.Listener<T> listener,
			Response.ErrorListener errorListener) {
		super(method, url, clazz, headers, params, listener, errorListener);
	}

	@Override
	protected T parse(String json) {
		try {
			return super.parse(json);
		} catch (JsonParseException e) {
			// If the reply is not a JSON object, getAsJsonObject throws IllegalStateException,
			// which parseNetworkResponse turns into a ParseError; malformed text throws a
			// JsonParseException, which becomes one too.
			JsonObject object = JsonParser.parseString(json).getAsJsonObject();
			object.remove("data");
			return gson.fromJson(object, clazz);
		}
	}
}
