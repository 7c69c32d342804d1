// Part of the working replacement for the app's backend: the lawyer services. The service products
// (table "serviceProducts", fields as model.SearchLawyerList reads them, plus the basic services each
// holds with the "times" each may be used, none for no limit, and the ids of its top-level business
// categories) and the business categories ("serviceCategories", as model.CategoryIncludeTitle reads
// them) come from services.json. A customer holds a product once it is bought or its card activated
// (table "cardActivations": customerId, cardId = the product's id); each service order uses one of
// its basic services ("serviceUses"). The service orders ("demands", fields as bean.SearchLawyerDetails
// reads them, with their "progress" steps) are taken and advanced by the lawyers' app through
// "lawyer/take_service" and "lawyer/service_progress".
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ServiceEndpoints {

	static void register(ReplacementServer server) {
		Store store = server.store;
		store.load("services.json");
		server.on("get_service_products", req -> {
			List<Map<String, Object>> products = new ArrayList<>();
			for (Map<String, Object> p : store.table("serviceProducts")) {
				products.add(product(server, p));
			}
			return products;
		});
		server.on("get_activated_service", req -> {
			List<Map<String, Object>> products = new ArrayList<>();
			for (Map<String, Object> held : held(req)) {
				products.add(product(server, store.find("serviceProducts", "id", held.get("cardId"))));
			}
			return products;
		});
		// The customer's products that have basic services left, each with those services.
		server.on("get_service_list_search_lawyer", req -> {
			List<Map<String, Object>> list = new ArrayList<>();
			for (Map<String, Object> held : held(req)) {
				Map<String, Object> p = store.find("serviceProducts", "id", held.get("cardId"));
				List<Map<String, Object>> left = new ArrayList<>();
				for (Map<String, Object> s : basics(p)) {
					if (left(store, held, s) > 0) {
						left.add(Store.row("basicServiceId", s.get("basicServiceId"), "basicServiceName", s.get("basicServiceName")));
					}
				}
				if (!left.isEmpty()) {
					list.add(Store.row("id", held.get("id"), "productId", p.get("id"), "productName", p.get("name"),
							"basicServiceProducts", left));
				}
			}
			return list;
		});
		// The product's top-level categories and their children.
		server.on("get_category_add_service", req -> {
			List<?> ids = (List<?>) Store.found(store.find("serviceProducts", "id", req.need("serviceProductId")), "服务产品不存在")
					.get("categoryIds");
			return store.filter("serviceCategories", c -> ids.contains(c.get("id")) || ids.contains(c.get("pid")));
		});
		server.on("add_service_search_lawyer", req -> {
			Object customer = req.user("customerId").get("userBaseId");
			Map<String, Object> category = Store.found(store.find("serviceCategories", "id", req.need("businessClassificationId")),
					"业务分类不存在");
			String basic = req.need("customerBasicServiceId");
			Map<String, Object> service = null;
			for (Map<String, Object> held : held(req)) {
				for (Map<String, Object> s : basics(store.find("serviceProducts", "id", held.get("cardId")))) {
					if (basic.equals(s.get("basicServiceId")) && left(store, held, s) > 0) {
						service = s;
					}
				}
			}
			if (service == null) {
				throw new ReplacementServer.Refusal("您没有可用的该项服务");
			}
			String demand = req.need("demand");
			if (demand.length() > 500) {
				throw new ReplacementServer.Refusal("内容不能超过500字");
			}
			Map<String, Object> city = store.find("cities", "id", req.need("cityId"));
			if (city == null || !city.get("provinceId").equals(req.need("provinceId"))) {
				throw new ReplacementServer.Refusal("地区不存在");
			}
			Map<String, Object> d = store.insert("demands", Store.row("customerId", customer, "title", req.need("title"),
					"demand", demand, "address", req.p("address"), "name", req.p("name"), "gender", req.p("gender"),
					"tel", req.p("tel"), "froms", req.need("froms"), "businessClassificationId", category.get("id"),
					"businessClassificationName", category.get("name"), "basicServiceId", basic,
					"basicServiceName", service.get("basicServiceName"), "provinceId", city.get("provinceId"),
					"cityId", city.get("id"), "status", 0, "createTime", Store.now(), "legalAdvice", "",
					"pics", new ArrayList<Map<String, Object>>(), "progress", new ArrayList<Map<String, Object>>()));
			d.put("oddNum", "FW" + d.get("id"));
			step(d, "服务单已提交，罗小二将尽快为您安排律师");
			return Store.row("id", d.get("id"), "oddNum", d.get("oddNum"));
		});
		// Uses one of the basic services of the customer's product.
		server.on("update_basic_service", req -> {
			Map<String, Object> held = Store.found(store.find("cardActivations", "id", req.need("customerServiceProductId")),
					"服务产品不存在");
			String basic = req.need("basicServiceId");
			for (Map<String, Object> s : basics(store.find("serviceProducts", "id", held.get("cardId")))) {
				if (basic.equals(s.get("basicServiceId"))) {
					if (left(store, held, s) <= 0) {
						throw new ReplacementServer.Refusal("该项服务已用完");
					}
					store.insert("serviceUses", Store.row("heldId", held.get("id"), "basicServiceId", basic));
					return null;
				}
			}
			throw new ReplacementServer.Refusal("该产品不含此项服务");
		});
		server.on("upload_service_pic", req -> {
			List<Map<String, Object>> pics = list(Store.found(store.find("demands", "id", req.need("demandWorksheetsId")),
					"服务单不存在"), "pics");
			String file = req.files.get("file");
			if (file == null) {
				throw new ReplacementServer.Refusal("请选择图片");
			}
			if (pics.size() >= 10) {
				throw new ReplacementServer.Refusal("最多上传10张图片");
			}
			pics.add(Store.row("pic", file));
			return file;
		});
		server.on("get_service_search_lawyer", req -> {
			List<Map<String, Object>> list = new ArrayList<>();
			for (Map<String, Object> d : store.where("demands", "customerId", req.user("customerId").get("userBaseId"))) {
				list.add(0, Store.row("oddNum", d.get("oddNum"), "title", d.get("title"), "createTime", d.get("createTime"),
						"status", d.get("status")));
			}
			return list;
		});
		// An unknown order answers without data: the app reads that as deleted.
		server.on("get_service_details_search_lawyer", req -> {
			Map<String, Object> d = demand(req);
			if (d == null) {
				return null;
			}
			Map<String, Object> view = new LinkedHashMap<>(d);
			view.remove("progress");
			return view;
		});
		// The steps, latest first; an unknown order answers without data.
		server.on("get_service_progress_search_lawyer", req -> {
			Map<String, Object> d = demand(req);
			if (d == null) {
				return null;
			}
			List<Map<String, Object>> steps = new ArrayList<>(list(d, "progress"));
			Collections.reverse(steps);
			return steps;
		});
		server.on("lawyer/take_service", req -> {
			Map<String, Object> lawyer = CaseEndpoints.lawyer(store, req.need("lawyerId"));
			Map<String, Object> d = Store.found(store.find("demands", "oddNum", req.need("oddNum")), "服务单不存在");
			if (!Integer.valueOf(0).equals(d.get("status"))) {
				throw new ReplacementServer.Refusal("该服务单已有律师接单");
			}
			d.put("confirmLawyerId", lawyer.get("id"));
			d.put("lawyerUserBaseId", lawyer.get("userBaseId"));
			d.put("lawyerName", lawyer.get("name"));
			d.put("lawyerTel", lawyer.get("tel"));
			d.put("headIcon", lawyer.get("headIcon"));
			d.put("lawOfficeName", lawyer.get("lawOfficeName"));
			d.put("status", 1);
			step(d, "律师" + lawyer.get("name") + "已接单，将尽快与您联系");
			return null;
		});
		// A step of the service; with legalAdvice the lawyer also ends it.
		server.on("lawyer/service_progress", req -> {
			Map<String, Object> d = Store.found(store.find("demands", "oddNum", req.need("oddNum")), "服务单不存在");
			if (!req.need("lawyerId").equals(d.get("confirmLawyerId"))) {
				throw new ReplacementServer.Refusal("只有接单律师可以更新进度");
			}
			if (!Integer.valueOf(1).equals(d.get("status"))) {
				throw new ReplacementServer.Refusal("该服务单不在服务中");
			}
			step(d, req.need("content"));
			String advice = req.p("legalAdvice");
			if (advice != null && !advice.trim().isEmpty()) {
				d.put("legalAdvice", advice);
				d.put("status", 2);
			}
			return null;
		});
	}

	/** The product as the app reads it, its page's full address. */
	static Map<String, Object> product(ReplacementServer server, Map<String, Object> p) {
		Map<String, Object> view = new LinkedHashMap<>(p);
		view.put("wapUrl", server.url() + "/files/" + p.get("wapUrl"));
		return view;
	}

	/** The products the request's customer holds. */
	private static List<Map<String, Object>> held(Req req) throws ReplacementServer.Refusal {
		Object customer = req.user("customerId").get("userBaseId");
		return req.store.filter("cardActivations", a -> customer.equals(a.get("customerId"))
				&& req.store.find("serviceProducts", "id", a.get("cardId")) != null);
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> basics(Map<String, Object> product) {
		return (List<Map<String, Object>>) product.get("basicServices");
	}

	/** How many more times the held product's basic service may be used. */
	private static int left(Store store, Map<String, Object> held, Map<String, Object> service) {
		if (service.get("times") == null) {
			return Integer.MAX_VALUE;
		}
		return ((Number) service.get("times")).intValue() - store.filter("serviceUses", u -> held.get("id")
				.equals(u.get("heldId")) && service.get("basicServiceId").equals(u.get("basicServiceId"))).size();
	}

	/** The order that oddNum, or else demandWorksheetsId, names; null if none. */
	private static Map<String, Object> demand(Req req) throws ReplacementServer.Refusal {
		String odd = req.p("oddNum");
		return odd != null && !odd.isEmpty() ? req.store.find("demands", "oddNum", odd)
				: req.store.find("demands", "id", req.need("demandWorksheetsId"));
	}

	private static void step(Map<String, Object> demand, String content) {
		list(demand, "progress").add(Store.row("time", Store.now(), "content", content));
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> list(Map<String, Object> row, String field) {
		return (List<Map<String, Object>>) row.get(field);
	}
}
