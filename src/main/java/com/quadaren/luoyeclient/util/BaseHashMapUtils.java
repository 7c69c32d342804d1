/*
 * Builds a new map holding the current time in whole seconds and a token from MD5Method.MD5 over
 * URLS.key followed by that timestamp, for callers to extend with request fields.
 */
package com.quadaren.luoyeclient.util;

import com.quadaren.luoyeclient.URLS;

import java.util.HashMap;

/**
 * 获得一个有timestamp,token的Map
 */
public class BaseHashMapUtils {

	public HashMap<String, String> getHashMap() {
		HashMap<String, String> map = new HashMap<String, String>();

		Long tsLong = System.currentTimeMillis() / 1000;
		String timestamp = tsLong.toString();
		String token = MD5Method.MD5(URLS.key + timestamp);

		map.put("timestamp", timestamp);
		map.put("token", token);

		return map;
	}

}
