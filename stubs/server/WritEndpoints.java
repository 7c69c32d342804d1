// Part of the working replacement for the app's backend: the legal documents. From writ.json come the
// template categories ("writCategories", as model.CategoryIncludeTitle reads them), the templates
// ("writTemplates", as bean.WritList reads them, with their category, preview pages "pics" and the
// id of their document), the documents of the templates ("writDocs", as bean.WritMyList reads them,
// files in files/) and the documents written to order ("writFrees", as bean.WritFreeDetails reads
// them, with the lawyer who writes them). A customer holds a template's document once he pays for it
// or, as a company customer, adds it ("writHeld": customerId, docId); paying for a document to order
// (OrderEndpoints' "payments" of type 3) makes him his own document in "writDocs" with its "progress",
// which the lawyer delivers through "lawyer/writ_deliver" and the customer sends back for changes or
// accepts. Requests for other documents are kept in "writDemands".
package server;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WritEndpoints {

	static void register(ReplacementServer server) {
		Store store = server.store;
		store.load("writ.json");
		server.on("get_writ_template_menu", req -> store.table("writCategories"));
		server.on("get_writ_template_list", req -> {
			String category = req.p("serviceClassificationId");
			if (category != null && store.find("writCategories", "id", category) == null) {
				throw new ReplacementServer.Refusal("分类不存在");
			}
			return req.page(templates(server, req, t -> category == null || category.equals(t.get("categoryId"))));
		});
		server.on("get_writ_hot_template", req -> templates(server, req, t -> Boolean.TRUE.equals(t.get("hot"))));
		server.on("get_writ_free_list", req -> req.page(store.table("writFrees")));
		server.on("get_writ_hot", req -> store.filter("writFrees", f -> Boolean.TRUE.equals(f.get("hot"))));
		server.on("get_writ_free_details", req -> {
			Map<String, Object> view = new LinkedHashMap<>(Store.found(store.find("writFrees", "id", req.need("serviceProductId")),
					"文书不存在"));
			view.put("pic", server.url() + "/files/" + view.get("pic"));
			// The price that wxpay charges every customer: a document to order has no company price.
			view.put("discountPrice", view.get("price"));
			return view;
		});
		server.on("get_writ_free_other", req -> {
			Object customer = req.user("customerId").get("userBaseId");
			String demand = req.need("demand").trim();
			if (demand.length() > 255) {
				throw new ReplacementServer.Refusal("需求内容不能超过255个");
			}
			store.insert("writDemands", Store.row("customerId", customer, "demand", demand, "source", req.p("source"),
					"createTime", Store.now()));
			return null;
		});
		// A company customer adds a template's document; anyone else must have paid for it.
		server.on("get_writ_add", req -> {
			Map<String, Object> user = req.user("customerId");
			Map<String, Object> t = Store.found(store.find("writTemplates", "id", req.need("serviceProductId")), "文书模板不存在");
			if (!t.get("docId").equals(req.need("docId"))) {
				throw new ReplacementServer.Refusal("文书不存在");
			}
			if (!held(store, user.get("userBaseId")).contains(t.get("docId"))) {
				if (!"2".equals(String.valueOf(user.get("customerType")))) {
					throw new ReplacementServer.Refusal("请先购买该文书");
				}
				store.insert("writHeld", Store.row("customerId", user.get("userBaseId"), "docId", t.get("docId")));
			}
			return null;
		});
		server.on("get_writ_my_list", req -> {
			List<Object> ids = held(store, req.user("customerId").get("userBaseId"));
			Collections.reverse(ids);
			List<Map<String, Object>> docs = new ArrayList<>();
			for (Object id : ids) {
				docs.add(view(store.find("writDocs", "docId", id)));
			}
			return req.page(docs);
		});
		server.on("get_writ_my_details", req -> view(doc(req)));
		server.on("get_writ_my_trace", req -> {
			List<Map<String, Object>> steps = new ArrayList<>(progress(doc(req)));
			Collections.reverse(steps);
			return steps;
		});
		server.on("get_writ_my_modify", req -> {
			Map<String, Object> d = delivered(doc(req));
			String content = req.need("content").trim();
			if (content.length() > 200) {
				throw new ReplacementServer.Refusal("修改要求内容不能超过200个字");
			}
			d.put("status", "2");
			step(d, "您提出了修改要求：" + content);
			return null;
		});
		server.on("get_writ_my_confirm", req -> {
			Map<String, Object> d = delivered(doc(req));
			d.put("status", "3");
			step(d, "您已验收文书，服务完成");
			return null;
		});
		// The lawyer's app delivers the document (its file's name and text) to be accepted.
		server.on("lawyer/writ_deliver", req -> {
			Map<String, Object> d = doc(req);
			if (!req.need("lawyerId").equals(d.get("lawyerId"))) {
				throw new ReplacementServer.Refusal("只有承办律师可以提交文书");
			}
			if (!"0".equals(d.get("status")) && !"2".equals(d.get("status"))) {
				throw new ReplacementServer.Refusal("该文书不在撰写中");
			}
			String name = req.need("fileName");
			d.put("path", server.keepFile(name, req.need("content").getBytes(StandardCharsets.UTF_8)));
			d.put("name", name);
			d.put("updateTime", Store.now());
			d.put("status", "1");
			step(d, "律师已提交文书，请查阅并验收");
			return null;
		});
	}

	/** The templates that pass the test, "type" set where the request's customer holds one. */
	private static List<Map<String, Object>> templates(ReplacementServer server, Req req,
			java.util.function.Predicate<Map<String, Object>> test) {
		Map<String, Object> user = req.store.find("users", "userBaseId", req.p("customerId"));
		List<Object> held = user == null ? new ArrayList<>() : held(req.store, user.get("userBaseId"));
		List<Map<String, Object>> list = new ArrayList<>();
		for (Map<String, Object> t : req.store.filter("writTemplates", test)) {
			StringBuilder pages = new StringBuilder("<p>");
			for (Object pic : (List<?>) t.get("pics")) {
				pages.append("<img src=\"").append(server.url()).append("/files/").append(pic).append("\"/>");
			}
			list.add(Store.row("id", t.get("id"), "docId", t.get("docId"), "type", held.contains(t.get("docId")) ? "1" : null,
					"name", t.get("name"), "subhead", t.get("subhead"), "pic", t.get("pic"), "price", t.get("price"),
					"content", pages.append("</p>").toString(), "confirmLawyerId", ""));
		}
		return list;
	}

	/**
	 * The ids of the documents the customer holds, oldest first; first gives him what his paid
	 * document payments bought and he has not got yet.
	 */
	private static synchronized List<Object> held(Store store, Object customer) {
		for (Map<String, Object> pay : store.filter("payments", p -> customer.equals(p.get("customerId"))
				&& "1".equals(p.get("paid")) && p.get("docId") == null)) {
			if ("4".equals(pay.get("type"))) {
				pay.put("docId", store.find("writTemplates", "id", pay.get("productId")).get("docId"));
			} else if ("3".equals(pay.get("type"))) {
				Map<String, Object> f = store.find("writFrees", "id", pay.get("productId"));
				String id = store.nextId("writDocs");
				Map<String, Object> d = store.insert("writDocs", Store.row("docId", id, "type", "1", "status", "0",
						"name", f.get("name"), "subhead", f.get("subhead"), "logo", f.get("pic"), "path", "",
						"previewPath", "", "updateTime", Store.now(), "customerId", customer, "lawyerId", f.get("confirmLawyerId"),
						"progress", new ArrayList<Map<String, Object>>()));
				step(d, "您已付款，律师将在24小时内与您电话沟通");
				pay.put("docId", id);
			} else {
				continue;
			}
			if (store.filter("writHeld", h -> customer.equals(h.get("customerId")) && pay.get("docId").equals(h.get("docId"))).isEmpty()) {
				store.insert("writHeld", Store.row("customerId", customer, "docId", pay.get("docId")));
			}
		}
		List<Object> ids = new ArrayList<>();
		for (Map<String, Object> h : store.where("writHeld", "customerId", customer)) {
			ids.add(h.get("docId"));
		}
		return ids;
	}

	private static Map<String, Object> doc(Req req) throws ReplacementServer.Refusal {
		return Store.found(req.store.find("writDocs", "docId", req.need("docId")), "文书不存在");
	}

	/** A document to order that waits for the customer to accept it. */
	private static Map<String, Object> delivered(Map<String, Object> d) throws ReplacementServer.Refusal {
		if (!"1".equals(d.get("status"))) {
			throw new ReplacementServer.Refusal("该文书不在待验收状态");
		}
		return d;
	}

	private static Map<String, Object> view(Map<String, Object> d) {
		Map<String, Object> view = new LinkedHashMap<>(d);
		view.remove("progress");
		return view;
	}

	@SuppressWarnings("unchecked")
	private static List<Map<String, Object>> progress(Map<String, Object> d) {
		List<Map<String, Object>> steps = (List<Map<String, Object>>) d.get("progress");
		return steps == null ? new ArrayList<>() : steps;
	}

	private static void step(Map<String, Object> d, String content) {
		progress(d).add(Store.row("time", Store.now(), "content", content));
	}
}
