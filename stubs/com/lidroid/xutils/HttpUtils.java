// Replacement for the xUtils library's HttpUtils: downloads a URL into a file, or sends a request
// with its form fields and files (multipart/form-data), on a background thread (HttpURLConnection),
// and reports the result on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Unlike xUtils, which works through Apache HttpClient and returns an HttpHandler from each call,
 * this stub runs plain HttpURLConnection tasks that no caller can cancel once queued.
 */
public class HttpUtils {

	/** Worker threads shared with BitmapUtils; daemon threads, so they never keep the process alive. */
	static final ExecutorService POOL = Executors.newFixedThreadPool(3, new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "xutils-http");
			t.setDaemon(true);
			return t;
		}
	});
	static final Handler MAIN = new Handler(Looper.getMainLooper());

	/** The file appears under target only once complete, so an existing file is always whole. */
	public void download(final String url, final String target, final RequestCallBack<File> callback) {
		POOL.execute(new Runnable() {
			@Override
			public void run() {
				final File file = new File(target);
				File part = new File(target + ".part");
				try {
					if (file.getParentFile() != null) {
						file.getParentFile().mkdirs();
					}
					InputStream in = open(url);
					try {
						OutputStream out = new FileOutputStream(part);
						try {
							copy(in, out);
						} finally {
							out.close();
						}
					} finally {
						in.close();
					}
					if (!part.renameTo(file)) {
						throw new IOException("cannot move download to " + target);
					}
					MAIN.post(new Runnable() {
						@Override
						public void run() {
							callback.onSuccess(new ResponseInfo<File>(file));
						}
					});
				} catch (final IOException e) {
					part.delete();
					MAIN.post(new Runnable() {
						@Override
						public void run() {
							callback.onFailure(new HttpException(e.getMessage(), e), String.valueOf(e.getMessage()));
						}
					});
				}
			}
		});
	}

	/** Sends the fields and files of params to url; onSuccess gets the answer's body as a String. */
	@SuppressWarnings("unchecked")
	public <T> void send(final HttpRequest.HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<T> callback) {
		POOL.execute(new Runnable() {
			@Override
			public void run() {
				try {
					String boundary = "----xutils" + System.nanoTime();
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					// Fields always go out as multipart parts, even when there are no files,
					// whereas xUtils sends fields without files as a URL-encoded form.
					for (Map.Entry<String, String> e : params.fields.entrySet()) {
						body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
								+ "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes(StandardCharsets.UTF_8));
					}
					for (Map.Entry<String, File> e : params.files.entrySet()) {
						body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
								+ "\"; filename=\"" + e.getValue().getName()
								+ "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(StandardCharsets.UTF_8));
						InputStream in = new FileInputStream(e.getValue());
						try {
							copy(in, body);
						} finally {
							in.close();
						}
						body.write("\r\n".getBytes(StandardCharsets.UTF_8));
					}
					body.write(("--" + boundary + "--\r\n").getBytes(StandardCharsets.UTF_8));
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(30000);
					conn.setRequestMethod(method.name());
					conn.setDoOutput(true);
					conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
					OutputStream out = conn.getOutputStream();
					try {
						body.writeTo(out);
					} finally {
						out.close();
					}
					if (conn.getResponseCode() < 200 || conn.getResponseCode() > 299) {
						throw new IOException("HTTP " + conn.getResponseCode() + " for " + url);
					}
					ByteArrayOutputStream answer = new ByteArrayOutputStream();
					InputStream in = conn.getInputStream();
					try {
						copy(in, answer);
					} finally {
						in.close();
					}
					final String text = new String(answer.toByteArray(), StandardCharsets.UTF_8);
					MAIN.post(new Runnable() {
						@Override
						public void run() {
							callback.onSuccess(new ResponseInfo<T>((T) text));
						}
					});
				} catch (final IOException e) {
					MAIN.post(new Runnable() {
						@Override
						public void run() {
							callback.onFailure(new HttpException(e.getMessage(), e), String.valueOf(e.getMessage()));
						}
					});
				}
			}
		});
	}

	/** Opens a GET on url and returns the body; a status other than 2xx is an IOException. */
	static InputStream open(String url) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		int code = conn.getResponseCode();
		if (code < 200 || code > 299) {
			conn.disconnect();
			throw new IOException("HTTP " + code + " for " + url);
		}
		return conn.getInputStream();
	}

	static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		int n;
		while ((n = in.read(buf)) != -1) {
			out.write(buf, 0, n);
		}
	}
}
