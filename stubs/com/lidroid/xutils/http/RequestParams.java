// Replacement for the xUtils library's RequestParams: the form fields and files of a request that
// HttpUtils.send posts as multipart/form-data.
package com.lidroid.xutils.http;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class RequestParams {
	public final Map<String, String> fields = new LinkedHashMap<String, String>();
	public final Map<String, File> files = new LinkedHashMap<String, File>();

	public void addBodyParameter(String name, String value) {
		fields.put(name, value);
	}

	public void addBodyParameter(String name, File file) {
		files.put(name, file);
	}
}
