// Working replacement for the app's own backend, which cannot be had: a small HTTP server on the
// JDK's com.sun.net.httpserver with its state in memory. It serves the endpoints that URLS names
// under /api/<name>, checks each request's token (MD5(key + timestamp); the app asks for the share
// products, which depend on no user, without one), keeps uploaded files and
// serves them back under /files/. The endpoint groups register themselves in ENDPOINTS.
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

public class ReplacementServer {

	public static final String KEY = "luoyeclient";
	/** The endpoints that the app calls without a token. */
	private static final java.util.Set<String> OPEN = java.util.Set.of("get_share_list");

	/** The endpoint groups; each registers its endpoints on a new server. */
	@SuppressWarnings("unchecked")
	static final Consumer<ReplacementServer>[] ENDPOINTS = new Consumer[] {
			(Consumer<ReplacementServer>) CommonEndpoints::register,
			(Consumer<ReplacementServer>) CaseEndpoints::register,
			(Consumer<ReplacementServer>) AccountEndpoints::register,
			(Consumer<ReplacementServer>) LawyerEndpoints::register,
			(Consumer<ReplacementServer>) EnterpriseEndpoints::register,
			(Consumer<ReplacementServer>) OrderEndpoints::register,
			(Consumer<ReplacementServer>) ChatEndpoints::register,
			(Consumer<ReplacementServer>) ShareEndpoints::register,
			(Consumer<ReplacementServer>) ServiceEndpoints::register,
			(Consumer<ReplacementServer>) WritEndpoints::register,
	};

	public interface Endpoint {
		Object handle(Req req) throws Refusal;
	}

	/** An answer with a non-zero code and the message the app shows. */
	public static class Refusal extends Exception {
		final String code;

		public Refusal(String message) {
			this("1", message);
		}

		public Refusal(String code, String message) {
			super(message);
			this.code = code;
		}
	}

	public final Store store;
	public final ChatServer chat;
	private final HttpServer http;
	private final Map<String, Endpoint> endpoints = new ConcurrentHashMap<>();
	private final Map<String, byte[]> files = new ConcurrentHashMap<>();
	/** Each endpoint's last request parameters, as the app sent them. */
	public final Map<String, Map<String, String>> lastParams = new ConcurrentHashMap<>();
	private final Gson gson = new GsonBuilder().serializeNulls().create();

	private ReplacementServer(int port, ChatServer chat) throws IOException {
		this.chat = chat;
		this.store = new Store();
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.setExecutor(Executors.newFixedThreadPool(4, r -> {
			Thread t = new Thread(r, "replacement-server");
			t.setDaemon(true);
			return t;
		}));
		http.createContext("/api/", this::api);
		http.createContext("/files/", this::file);
		for (Consumer<ReplacementServer> group : ENDPOINTS) {
			group.accept(this);
		}
	}

	/**
	 * Starts the server on a loopback port (0 for a free one) beside a chat server (null for none)
	 * and points the app's settings at it.
	 */
	public static ReplacementServer start(int port, ChatServer chat) throws IOException {
		ReplacementServer server = new ReplacementServer(port, chat);
		server.http.start();
		System.setProperty("luoye.server", server.url());
		return server;
	}

	public String url() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void on(String name, Endpoint endpoint) {
		endpoints.put(name, endpoint);
	}

	public Endpoint endpoint(String name) {
		return endpoints.get(name);
	}

	/** Keeps a file and answers the name under which /files/ serves it. */
	public String keepFile(String name, byte[] data) {
		String stored = store.nextId("file") + "_" + name.replaceAll("[^A-Za-z0-9._-]", "_");
		files.put(stored, data);
		return stored;
	}

	/** Keeps under another name what derive makes of a kept file (a thumbnail); false if it makes nothing. */
	public boolean keepDerived(String stored, String name, java.util.function.UnaryOperator<byte[]> derive) {
		byte[] data = derive.apply(files.get(stored));
		if (data != null) {
			files.put(name, data);
		}
		return data != null;
	}

	public static String md5(String text) {
		try {
			StringBuilder sb = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
				sb.append(String.format("%02x", b));
			}
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private void api(HttpExchange ex) throws IOException {
		String name = ex.getRequestURI().getPath().substring("/api/".length());
		Map<String, Object> answer;
		try {
			Req req = Req.parse(this, ex);
			lastParams.put(name, req.params);
			String timestamp = req.p("timestamp");
			if (!OPEN.contains(name)
					&& (timestamp == null || !md5(KEY + timestamp).equals(req.p("token")))) {
				throw new Refusal("-1", "签名错误");
			}
			Endpoint endpoint = endpoints.get(name);
			if (endpoint == null) {
				throw new Refusal("404", "接口不存在");
			}
			Object result = endpoint.handle(req);
			answer = ok(result);
		} catch (Refusal r) {
			answer = new LinkedHashMap<>();
			answer.put("code", r.code);
			answer.put("message", r.getMessage());
		} catch (RuntimeException e) {
			e.printStackTrace();
			answer = new LinkedHashMap<>();
			answer.put("code", "500");
			answer.put("message", "服务器错误");
		}
		send(ex, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
	}

	/** A map that holds "code" is the whole answer; anything else is the data of a success. */
	@SuppressWarnings("unchecked")
	static Map<String, Object> ok(Object result) {
		if (result instanceof Map && ((Map<String, Object>) result).containsKey("code")) {
			return (Map<String, Object>) result;
		}
		Map<String, Object> answer = new LinkedHashMap<>();
		answer.put("code", "0");
		answer.put("message", "成功");
		if (result != null) {
			answer.put("data", result);
		}
		return answer;
	}

	private void file(HttpExchange ex) throws IOException {
		String name = URLDecoder.decode(ex.getRequestURI().getPath().substring("/files/".length()), "UTF-8");
		byte[] data = files.get(name);
		if (data == null) {
			data = Store.resource("files/" + name);
		}
		if (data == null) {
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		} else {
			String type = name.endsWith(".html") ? "text/html; charset=utf-8" : "application/octet-stream";
			send(ex, 200, type, data);
		}
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		in.transferTo(out);
		return out.toByteArray();
	}

	static Map<String, String> form(String body) {
		Map<String, String> map = new HashMap<>();
		if (body == null || body.isEmpty()) {
			return map;
		}
		for (String pair : body.split("&")) {
			int eq = pair.indexOf('=');
			String k = eq < 0 ? pair : pair.substring(0, eq);
			String v = eq < 0 ? "" : pair.substring(eq + 1);
			map.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
		return map;
	}
}
