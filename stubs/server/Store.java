// Part of the working replacement for the app's backend: its state in memory, as tables of rows.
// What the operators and the lawyers' app would have put on the server (banners, articles, cards,
// categories, cities, lawyers, templates ...) is loaded at start from the JSON files beside this
// file, each endpoint group loading its own.
package server;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

public class Store {
	private final Map<String, List<Map<String, Object>>> tables = new ConcurrentHashMap<>();
	private final AtomicInteger ids = new AtomicInteger(1000);

	/** Adds the rows of a JSON file beside this class: an object of table names to lists of rows. */
	public void load(String file) {
		Map<String, List<Map<String, Object>>> data = new Gson().fromJson(
				new String(Objects.requireNonNull(resource(file), file), StandardCharsets.UTF_8),
				new TypeToken<Map<String, List<LinkedHashMap<String, Object>>>>() {
				}.getType());
		for (Map.Entry<String, List<Map<String, Object>>> e : data.entrySet()) {
			for (Map<String, Object> row : e.getValue()) {
				row.replaceAll((k, v) -> v instanceof Double && (Double) v == Math.rint((Double) v)
						? String.valueOf(((Double) v).longValue()) : v);
				table(e.getKey()).add(row);
			}
		}
	}

	/** A file shipped beside this class, or null. */
	static byte[] resource(String name) {
		try (InputStream in = Store.class.getResourceAsStream(name)) {
			return in == null ? null : ReplacementServer.readAll(in);
		} catch (IOException e) {
			return null;
		}
	}

	public String nextId(String table) {
		return String.valueOf(ids.incrementAndGet());
	}

	public synchronized List<Map<String, Object>> table(String name) {
		return tables.computeIfAbsent(name, k -> new ArrayList<>());
	}

	/** Adds the row under a new "id" (unless it has one) and answers it. */
	public synchronized Map<String, Object> insert(String table, Map<String, Object> row) {
		row.putIfAbsent("id", nextId(table));
		table(table).add(row);
		return row;
	}

	public synchronized Map<String, Object> find(String table, String field, Object value) {
		for (Map<String, Object> row : table(table)) {
			if (value != null && value.toString().equals(String.valueOf(row.get(field)))) {
				return row;
			}
		}
		return null;
	}

	public synchronized List<Map<String, Object>> where(String table, String field, Object value) {
		return filter(table, row -> value != null && value.toString().equals(String.valueOf(row.get(field))));
	}

	public synchronized List<Map<String, Object>> filter(String table, Predicate<Map<String, Object>> test) {
		List<Map<String, Object>> rows = new ArrayList<>();
		for (Map<String, Object> row : table(table)) {
			if (test.test(row)) {
				rows.add(row);
			}
		}
		return rows;
	}

	public synchronized boolean remove(String table, Map<String, Object> row) {
		return table(table).remove(row);
	}

	/** The row; none is refused with the message. */
	public static Map<String, Object> found(Map<String, Object> row, String message) throws ReplacementServer.Refusal {
		if (row == null) {
			throw new ReplacementServer.Refusal(message);
		}
		return row;
	}

	/** The time now in seconds, as the app's beans read times. */
	public static String now() {
		return String.valueOf(System.currentTimeMillis() / 1000);
	}

	/** A new row from alternating keys and values. */
	public static Map<String, Object> row(Object... kv) {
		Map<String, Object> row = new LinkedHashMap<>();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			row.put(kv[i].toString(), kv[i + 1]);
		}
		return row;
	}
}
