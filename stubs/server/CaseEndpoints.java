// Part of the working replacement for the app's backend: the customers' cases (table "cases",
// fields as bean.CaseList and bean.CaseProgress read them, pictures in their "pics"), the lawyers'
// offers to take them ("offers", as bean.CaseLawyer reads them), the customers' reviews of lawyers
// ("reviews", as model.Review reads them), the favourite lawyers ("favors") and the lawyers
// themselves ("lawyers", loaded from lawyers.json; a lawyer's "id" is what the app also calls
// lawyerId and confirmLawyerId, and its "userBaseId" names its chat account). The case services
// come from cases.json ("basicServices"). The lawyers' app offers to take a case through
// "lawyer/offer_case"; the first offer on a pending case opens its bidding.
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CaseEndpoints {

	static void register(ReplacementServer server) {
		Store store = server.store;
		store.load("lawyers.json");
		store.load("cases.json");
		// customerId "0" lists every customer's cases, any other id that customer's own.
		server.on("get_case_list", req -> {
			String customer = req.need("customerId");
			List<Map<String, Object>> cases = new ArrayList<>("0".equals(customer)
					? store.table("cases") : store.where("cases", "customerId", customer));
			Collections.reverse(cases);
			List<Map<String, Object>> page = new ArrayList<>();
			for (Map<String, Object> c : req.page(cases)) {
				Map<String, Object> row = new LinkedHashMap<>(c);
				row.put("status", status(c));
				row.put("enrolNum", String.valueOf(store.where("offers", "delegateId", c.get("id")).size()));
				page.add(row);
			}
			return page;
		});
		server.on("get_case_service_list", req -> {
			req.user("customerId");
			return store.table("basicServices");
		});
		server.on("add_case", req -> {
			Map<String, Object> user = req.user("customerId");
			Map<String, Object> c = fill(req, Store.row("customerId", user.get("userBaseId"), "status", 0,
					"reviewStatus", "", "locked", false, "pics", new ArrayList<Map<String, Object>>()));
			store.insert("cases", c);
			c.put("delegateNum", "WT" + c.get("id"));
			return Store.row("id", c.get("id"), "oddNum", c.get("delegateNum"));
		});
		server.on("update_case", req -> {
			Map<String, Object> c = found(store.find("cases", "id", req.need("id")));
			if (!c.get("customerId").equals(req.user("customerId").get("userBaseId"))) {
				throw new ReplacementServer.Refusal("只能修改自己的招标");
			}
			if (status(c) != 0) {
				throw new ReplacementServer.Refusal("招标已开始，不能再修改");
			}
			fill(req, c).put("locked", false);
			return null;
		});
		// type 1 takes the lock while the customer edits the case, type 0 releases it.
		server.on("lock_case", req -> {
			found(store.find("cases", "id", req.need("delegateId"))).put("locked", "1".equals(req.need("type")));
			return null;
		});
		server.on("upload_pic_case", req -> {
			List<Map<String, Object>> pics = pics(found(store.find("cases", "id", req.need("delegateId"))));
			String file = req.files.get("file");
			if (file == null) {
				throw new ReplacementServer.Refusal("请选择图片");
			}
			if (pics.size() >= 10) {
				throw new ReplacementServer.Refusal("最多上传10张图片");
			}
			pics.add(Store.row("id", store.nextId("pics"), "path", file));
			return file;
		});
		// Deletes one picture of a case.
		server.on("delete_case", req -> {
			String pic = req.need("delegatePicId");
			for (Map<String, Object> c : store.table("cases")) {
				if (pics(c).removeIf(p -> pic.equals(p.get("id")))) {
					return null;
				}
			}
			throw new ReplacementServer.Refusal("图片不存在");
		});
		// An unknown case answers without data: the app reads that as deleted.
		server.on("get_case_details", req -> {
			Map<String, Object> c = store.find("cases", "id", req.need("delegateId"));
			if (c == null) {
				return null;
			}
			Map<String, Object> view = new LinkedHashMap<>(c);
			view.put("status", status(c));
			return view;
		});
		server.on("get_case_details_lawyer", req -> store.where("offers", "delegateId",
				found(store.find("cases", "id", req.need("delegateId"))).get("id")));
		server.on("confirm_case", req -> {
			Map<String, Object> c = found(store.find("cases", "id", req.need("delegateId")));
			if (status(c) != 1) {
				throw new ReplacementServer.Refusal("该招标不在招标中");
			}
			Map<String, Object> offer = offer(store, c, req.need("lawyerId"));
			if (offer == null) {
				throw new ReplacementServer.Refusal("该律师没有报名");
			}
			offer.put("status", 1);
			c.put("status", 2);
			c.put("confirmLawyerId", offer.get("lawyerId"));
			return null;
		});
		server.on("lawyer/offer_case", req -> {
			Map<String, Object> lawyer = lawyer(store, req.need("lawyerId"));
			Map<String, Object> c = found(store.find("cases", "id", req.need("delegateId")));
			if (status(c) > 1) {
				throw new ReplacementServer.Refusal("该招标已结束");
			}
			if (Boolean.TRUE.equals(c.get("locked"))) {
				throw new ReplacementServer.Refusal("客户正在修改该招标，请稍后再试");
			}
			if (offer(store, c, lawyer.get("id")) != null) {
				throw new ReplacementServer.Refusal("您已报名");
			}
			c.put("status", 1);
			LawyerEndpoints.message(store, c.get("customerId"), "4", "您的案件「" + c.get("title") + "」已有律师报名");
			return store.insert("offers", Store.row("delegateId", c.get("id"), "lawyerId", lawyer.get("id"),
					"confirmLawyerId", lawyer.get("id"), "userBaseId", lawyer.get("userBaseId"),
					"lawyerName", lawyer.get("name"), "headIcon", lawyer.get("headIcon"), "tel", lawyer.get("tel"),
					"lawOfficeName", lawyer.get("lawOfficeName"), "description", req.need("description"),
					"createTime", Store.now(), "status", 0));
		});
		server.on("evaluate_case", req -> {
			Map<String, Object> user = req.user("customerId");
			Map<String, Object> c = found(store.find("cases", "delegateNum", req.need("delegateNum")));
			if (!c.get("customerId").equals(user.get("userBaseId")) || status(c) != 2
					|| !req.need("lawyerId").equals(c.get("confirmLawyerId"))) {
				throw new ReplacementServer.Refusal("只能评价已委托的律师");
			}
			if (!"".equals(c.get("reviewStatus"))) {
				throw new ReplacementServer.Refusal("您已评价过");
			}
			Map<String, Object> review = store.insert("reviews", Store.row("delegateNum", c.get("delegateNum"),
					"lawyerId", c.get("confirmLawyerId"), "customerId", user.get("userBaseId"),
					"customerName", user.get("name"), "customerHeadIcon", user.get("headIcon"),
					"replyContent", "", "replyLevel", "", "replyTime", ""));
			evaluate(req, review);
			c.put("reviewStatus", "1");
			return null;
		});
		server.on("get_review_case", req -> {
			Map<String, Object> review = store.find("reviews", "delegateNum", req.need("delegateNum"));
			if (review == null) {
				throw new ReplacementServer.Refusal("暂无评价");
			}
			return review;
		});
		// Reviews an order: the review row is the one the order's completion made (its reviewId).
		server.on("addcomment", req -> {
			Map<String, Object> review = found(store.find("reviews", "id", req.need("id")));
			if (review.get("evaluateLevel") != null) {
				throw new ReplacementServer.Refusal("您已评价过");
			}
			evaluate(req, review);
			return null;
		});
		server.on("getlawyerdetail", req -> {
			Map<String, Object> lawyer = req.p("id") != null ? lawyer(store, req.p("id"))
					: found(store.find("lawyers", "userBaseId", req.need("userBaseId")));
			Map<String, Object> view = new LinkedHashMap<>(lawyer);
			List<Map<String, Object>> reviews = store.filter("reviews",
					r -> lawyer.get("id").equals(r.get("lawyerId")) && r.get("evaluateLevel") != null);
			Collections.reverse(reviews);
			view.put("reviews", reviews);
			return view;
		});
		server.on("mycollections", req -> {
			List<Map<String, Object>> favors = new ArrayList<>();
			for (Map<String, Object> f : store.where("favors", "customerId", req.user("customerId").get("userBaseId"))) {
				Map<String, Object> view = new LinkedHashMap<>(lawyer(store, f.get("confirmLawyerId").toString()));
				view.put("id", f.get("id"));
				view.put("confirmLawyerId", f.get("confirmLawyerId"));
				favors.add(view);
			}
			return favors;
		});
		server.on("deletefavor", req -> {
			store.remove("favors", found(store.find("favors", "id", req.need("id"))));
			return null;
		});
	}

	/** Takes the case's fields from the request into the row, once all are checked. */
	private static Map<String, Object> fill(Req req, Map<String, Object> c) throws ReplacementServer.Refusal {
		Map<String, Object> service = req.store.find("basicServices", "basicServiceId", req.need("basicServiceId"));
		if (service == null) {
			throw new ReplacementServer.Refusal("服务类型不存在");
		}
		Map<String, Object> fields = Store.row("provinceName", place(req, "provinces", "provinceId"),
				"cityName", place(req, "cities", "cityId"), "lawyerProvinceName", place(req, "provinces", "lawyerProvinceId"),
				"lawyerCityName", place(req, "cities", "lawyerCityId"), "basicServiceId", service.get("basicServiceId"),
				"basicServiceName", service.get("basicServiceName"), "businessType", req.p("businessType"),
				"name", req.p("name"), "tel", req.p("tel"), "gender", req.p("gender"));
		for (String k : new String[] {"title", "description", "provinceId", "cityId", "lawyerProvinceId",
				"lawyerCityId", "isAmend"}) {
			fields.put(k, req.need(k));
		}
		try {
			fields.put("expirationDate", Long.parseLong(req.need("expirationDate")));
			fields.put("privacy", Integer.parseInt(req.need("privacy")));
		} catch (NumberFormatException e) {
			throw new ReplacementServer.Refusal("参数格式错误");
		}
		c.putAll(fields);
		return c;
	}

	/** The name of the province or city that the parameter names. */
	private static Object place(Req req, String table, String param) throws ReplacementServer.Refusal {
		Map<String, Object> place = req.store.find(table, "id", req.need(param));
		if (place == null) {
			throw new ReplacementServer.Refusal("地区不存在");
		}
		return place.get("name");
	}

	/** Stores the rating and text on the review. */
	private static void evaluate(Req req, Map<String, Object> review) throws ReplacementServer.Refusal {
		int level = req.num("evaluateLevel", 0);
		if (level < 1 || level > 5) {
			throw new ReplacementServer.Refusal("请打分");
		}
		review.put("evaluateContent", req.need("evaluateContent"));
		review.put("evaluateLevel", String.valueOf(level));
		review.put("evaluateTime", Store.now());
		review.put("reviewStatus", "1");
	}

	/** 0 pending, 1 bidding, 2 lawyer chosen, 3 cancelled; a pending or bidding case past its date is 4, expired. */
	static int status(Map<String, Object> c) {
		int status = ((Number) c.get("status")).intValue();
		return status < 2 && ((Number) c.get("expirationDate")).longValue() + 86400 < System.currentTimeMillis() / 1000
				? 4 : status;
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> pics(Map<String, Object> c) {
		return (List<Map<String, Object>>) c.get("pics");
	}

	private static Map<String, Object> offer(Store store, Map<String, Object> c, Object lawyerId) {
		for (Map<String, Object> o : store.where("offers", "delegateId", c.get("id"))) {
			if (o.get("lawyerId").equals(lawyerId)) {
				return o;
			}
		}
		return null;
	}

	static Map<String, Object> lawyer(Store store, String id) throws ReplacementServer.Refusal {
		return Store.found(store.find("lawyers", "id", id), "律师不存在");
	}

	private static Map<String, Object> found(Map<String, Object> row) throws ReplacementServer.Refusal {
		return Store.found(row, "记录不存在");
	}
}
