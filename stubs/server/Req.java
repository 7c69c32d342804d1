// Part of the working replacement for the app's backend: one request's parameters (query string,
// form body or multipart fields) and the files it uploaded, already kept by the server.
package server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Req {
	public final ReplacementServer server;
	public final Store store;
	public final Map<String, String> params = new HashMap<>();
	/** Part name to the name under which /files/ serves the uploaded file. */
	public final Map<String, String> files = new HashMap<>();
	public final List<String> fileList = new ArrayList<>();

	Req(ReplacementServer server) {
		this.server = server;
		this.store = server.store;
	}

	static Req parse(ReplacementServer server, HttpExchange ex) throws IOException {
		Req req = new Req(server);
		req.params.putAll(ReplacementServer.form(ex.getRequestURI().getRawQuery()));
		byte[] body = ReplacementServer.readAll(ex.getRequestBody());
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		if (type != null && type.startsWith("multipart/form-data")) {
			req.multipart(body, type.substring(type.indexOf("boundary=") + 9).replace("\"", ""));
		} else {
			req.params.putAll(ReplacementServer.form(new String(body, StandardCharsets.UTF_8)));
		}
		return req;
	}

	private void multipart(byte[] body, String boundary) {
		String text = new String(body, StandardCharsets.ISO_8859_1);
		String delimiter = "--" + boundary;
		for (String part : text.split(java.util.regex.Pattern.quote(delimiter))) {
			int headerEnd = part.indexOf("\r\n\r\n");
			if (headerEnd < 0) {
				continue;
			}
			String headers = part.substring(0, headerEnd);
			String content = part.substring(headerEnd + 4);
			if (content.endsWith("\r\n")) {
				content = content.substring(0, content.length() - 2);
			}
			String name = attribute(headers, "name");
			String filename = attribute(headers, "filename");
			byte[] data = content.getBytes(StandardCharsets.ISO_8859_1);
			if (filename != null) {
				String stored = server.keepFile(filename.isEmpty() ? "upload" : filename, data);
				files.put(name, stored);
				fileList.add(stored);
			} else if (name != null) {
				params.put(name, new String(data, StandardCharsets.UTF_8));
			}
		}
	}

	private static String attribute(String headers, String key) {
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
		return m.find() ? m.group(1) : null;
	}

	/** The parameter, or null. */
	public String p(String name) {
		return params.get(name);
	}

	/** The parameter; a missing or empty one is refused. */
	public String need(String name) throws ReplacementServer.Refusal {
		String value = params.get(name);
		if (value == null || value.trim().isEmpty()) {
			throw new ReplacementServer.Refusal("参数" + name + "不能为空");
		}
		return value;
	}

	public int num(String name, int otherwise) {
		try {
			return Integer.parseInt(params.get(name));
		} catch (RuntimeException e) {
			return otherwise;
		}
	}

	/** The user whose id one of the given parameters names; an unknown one is refused. */
	public Map<String, Object> user(String... names) throws ReplacementServer.Refusal {
		for (String name : names) {
			Map<String, Object> user = store.find("users", "userBaseId", params.get(name));
			if (user != null) {
				return user;
			}
		}
		throw new ReplacementServer.Refusal("用户不存在");
	}

	/** One page of a list: pageNo/page from 1, rows/pageSize as given or 20. */
	public <T> List<T> page(List<T> all) {
		int pageNo = Math.max(1, num("pageNo", num("page", num("pageIndex", 1))));
		int size = Math.max(1, num("pageSize", num("rows", num("size", 20))));
		int from = Math.min(all.size(), (pageNo - 1) * size);
		return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
	}
}
