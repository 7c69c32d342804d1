// Part of the working replacement for the app's backend: what the home, square and VIP tabs load
// (banners by placement, the app's version, articles, VIP cards), answered from common.json. A page
// that the replacement serves is held as its path and answered as its full address.
package server;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CommonEndpoints {

	static void register(ReplacementServer server) {
		Store store = server.store;
		store.load("common.json");
		// status: where the banner shows (0 home page, 1 square, 2 lawyer services).
		server.on("advertisements", req -> {
			List<Map<String, Object>> banners = new ArrayList<>();
			for (Map<String, Object> banner : store.where("banners", "status", req.need("status"))) {
				banners.add(address(server, banner, "redirectParam"));
			}
			return banners;
		});
		server.on("getversion", req -> {
			Map<String, Object> version = store.find("versions", "type", req.need("type"));
			if (version == null) {
				throw new ReplacementServer.Refusal("没有版本信息");
			}
			return address(server, version, "url");
		});
		server.on("articles", req -> {
			List<Map<String, Object>> all = new ArrayList<>(store.table("articles"));
			all.sort((a, b) -> String.valueOf(b.get("createdTime")).compareTo(String.valueOf(a.get("createdTime"))));
			return req.page(all);
		});
		// A card's type is set only for a customer who has activated it (table "cardActivations").
		server.on("get_card_list", req -> {
			List<Map<String, Object>> cards = new ArrayList<>();
			for (Map<String, Object> card : store.table("vipCards")) {
				Map<String, Object> copy = new java.util.LinkedHashMap<>(card);
				for (Map<String, Object> a : store.where("cardActivations", "customerId", req.p("customerId"))) {
					if (card.get("id").equals(a.get("cardId"))) {
						copy.put("type", a.get("type"));
					}
				}
				cards.add(copy);
			}
			return cards;
		});
	}

	/** A copy of the row whose field, when it is a path on the replacement, is its full address. */
	private static Map<String, Object> address(ReplacementServer server, Map<String, Object> row, String field) {
		Map<String, Object> copy = new java.util.LinkedHashMap<>(row);
		if (String.valueOf(row.get(field)).startsWith("/")) {
			copy.put(field, server.url() + row.get(field));
		}
		return copy;
	}
}
