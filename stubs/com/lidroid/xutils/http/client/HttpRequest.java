// Replacement for the xUtils library's HttpRequest: only its HttpMethod names, which HttpUtils.send takes.
package com.lidroid.xutils.http.client;

public class HttpRequest {
	public enum HttpMethod {
		GET, POST
	}
}
