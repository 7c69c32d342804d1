// Part of the working replacement for the app's backend: finding a lawyer (the cities that have
// lawyers, company and phone lawyers, matching one by city and category) from the table "lawyers",
// the customer's best unused coupon from "coupons" (customerId, money, status "0" unused), and the
// message centre: contacts from "relations" (written by "changce"), system messages from
// "messages" (userBaseId, type, content, sendTime in seconds), newest first, written to a customer
// when a lawyer offers on his case, when he orders and when his order is to be postponed.
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class LawyerEndpoints {

	static void register(ReplacementServer server) {
		Store store = server.store;
		server.on("getcustomcitys", req -> {
			Map<Object, Map<String, Object>> cities = new LinkedHashMap<>();
			for (Map<String, Object> l : store.table("lawyers")) {
				cities.putIfAbsent(l.get("cityId"), Store.row("id", l.get("cityId"), "name", l.get("cityName")));
			}
			return new ArrayList<>(cities.values());
		});
		// Company lawyers offer service products; phone lawyers take calls at their service phone.
		server.on("get_enterprise_lawyer", req -> req.page(lawyers(req, "confirmLawyerServiceproducts")));
		server.on("get_phone_lawyer", req -> req.page(lawyers(req, "serviceTel")));
		// The number-th best lawyer of the city and category; 231 once the number passes the last.
		server.on("getlawyer", req -> {
			List<Map<String, Object>> found = lawyers(req, null);
			int number = Math.max(1, req.num("number", 1));
			if (found.isEmpty()) {
				throw new ReplacementServer.Refusal("暂无符合条件的律师");
			}
			if (number > found.size()) {
				throw new ReplacementServer.Refusal("231", "没有更多律师了");
			}
			return found.get(number - 1);
		});
		server.on("getmaxyhq", req -> {
			Object id = req.user("customerId").get("id");
			double max = 0;
			for (Map<String, Object> c : store.where("coupons", "customerId", id)) {
				if ("0".equals(c.get("status"))) {
					max = Math.max(max, Double.parseDouble(c.get("money").toString()));
				}
			}
			return max == (long) max ? String.valueOf((long) max) : String.valueOf(max);
		});
		// The lawyers the customer has talked to, latest first.
		server.on("getcontacter", req -> {
			Object id = req.user("customerId").get("userBaseId");
			List<Map<String, Object>> contacts = new ArrayList<>();
			for (Map<String, Object> r : store.where("relations", "customerUserBaseId", id)) {
				Map<String, Object> l = store.find("lawyers", "userBaseId", r.get("lawyerUserBaseId"));
				if (l != null) {
					contacts.add(0, Store.row("confirmLawyerId", l.get("id"), "userBaseId", l.get("userBaseId"),
							"name", l.get("name"), "headIcon", l.get("headIcon"), "lawyerTel", l.get("tel")));
				}
			}
			return contacts;
		});
		server.on("getmessage", req -> {
			List<Map<String, Object>> messages = new ArrayList<>(store.where("messages", "userBaseId",
					req.user("userBaseId").get("userBaseId")));
			Collections.reverse(messages);
			return req.page(messages);
		});
	}

	/** Writes the user a system message of the type MessageDetailActivity reads (1 预约, 2 延期, 3 退款, 4 系统). */
	static void message(Store store, Object userBaseId, String type, String content) {
		store.insert("messages", Store.row("userBaseId", userBaseId, "type", type, "content", content,
				"sendTime", Store.now()));
	}

	/** The lawyers of the request's city and category (either empty for all) that have the field, best graded first. */
	@SuppressWarnings("unchecked")
	static List<Map<String, Object>> lawyers(Req req, String field) {
		String city = req.p("cityId"), classify = req.p("classifyId");
		List<Map<String, Object>> found = req.store.filter("lawyers", l -> {
			Object has = field == null ? "all" : l.get(field);
			if (has == null || (has instanceof List ? ((List<?>) has).isEmpty() : has.toString().isEmpty())) {
				return false;
			}
			if (city != null && !city.isEmpty() && !city.equals(String.valueOf(l.get("cityId")))) {
				return false;
			}
			if (classify == null || classify.isEmpty()) {
				return true;
			}
			for (Map<String, Object> c : (List<Map<String, Object>>) l.get("confirmLawyerClassifies")) {
				if (classify.equals(String.valueOf(c.get("confirmServiceFirstClassifyId")))) {
					return true;
				}
			}
			return false;
		});
		found.sort((a, b) -> Double.compare(Double.parseDouble(b.get("customerGrade").toString()),
				Double.parseDouble(a.get("customerGrade").toString())));
		return found;
	}
}
