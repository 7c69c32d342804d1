/*
 * Volley POST request whose body is built in memory as multipart/form-data: one part per text
 * field, then an optional file part, then the closing delimiter. The content type header carries
 * the same fixed boundary the body uses. The reply bytes are parsed as JSON into the given class
 * on the network thread, and the result goes to the success listener.
 */
package com.quadaren.luoyeclient.util;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

/**
 * 以multipart/form-data上传一个文件（表单字段名file）和若干文字字段，返回的JSON用Gson解析成T
 */
public class MultipartRequest<T> extends Request<T> {

	/**
	 * The boundary must not occur inside any field value or the file bytes, or the receiver will
	 * split the body there.
	 */
	private static final String BOUNDARY = "----LuoyeFormBoundary7MA4YWxkTrZu0gW";

	private final Response.Listener<T> listener;
	private final File file;
	private final Map<String, String> params;
	private final Class<T> clazz;

	public MultipartRequest(String url, Response.ErrorListener errorListener, Response.Listener<T> listener,
			File file, Map<String, String> params, Class<T> clazz) {
		super(Method.POST, url, errorListener);
		this.listener = listener;
		this.file = file;
		this.params = params;
		this.clazz = clazz;
	}

	@Override
	public String getBodyContentType() {
		return "multipart/form-data; boundary=" + BOUNDARY;
	}

	@Override
	public byte[] getBody() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		try {
			if (params != null) {
				for (Map.Entry<String, String> e : params.entrySet()) {
					// Each text field becomes one part: delimiter line, Content-Disposition
					// header, blank line, the raw value, CRLF.
					write(bos, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
							+ "\"\r\n\r\n" + e.getValue() + "\r\n");
				}
			}
			if (file != null) {
				write(bos, "--" + BOUNDARY + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\""
						+ file.getName() + "\"\r\nContent-Type: application/octet-stream\r\n\r\n");
				// The whole file is read into memory, so the body is the file size plus the part
				// headers.
				bos.write(Files.readAllBytes(file.toPath()));
				write(bos, "\r\n");
			}
			// The final delimiter ends with two dashes; it is written even when params and file
			// are both null, leaving a body with only the terminator.
			write(bos, "--" + BOUNDARY + "--\r\n");
		} catch (IOException e) {
			// getBody cannot throw IOException, so a failed file read surfaces as an unchecked
			// exception.
			throw new IllegalStateException(e);
		}
		return bos.toByteArray();
	}

	private static void write(ByteArrayOutputStream bos, String s) throws IOException {
		bos.write(s.getBytes(StandardCharsets.UTF_8));
	}

	@Override
	protected Response<T> parseNetworkResponse(NetworkResponse response) {
		try {
			// The bytes are decoded as UTF-8 whatever charset the response declares, then Gson
			// maps the JSON onto clazz.
			T result = new Gson().fromJson(new String(response.data, StandardCharsets.UTF_8), clazz);
			return Response.success(result, HttpHeaderParser.parseCacheHeaders(response));
		} catch (RuntimeException e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(T response) {
		// Volley delivers this on the main thread by default, after parseNetworkResponse
		// succeeded.
		listener.onResponse(response);
	}
}
