// Part of the working replacement for the app's backend: the customers' orders of a lawyer's service
// (table "orders", fields as bean.OrderList reads them, with the pending postponement and refund in
// customerDeferOrderVO / customerRefundOrderVO), made from the lawyers' services and the VIP card
// numbers of orders.json ("lawyerServices", "cardNumbers"), and the WeChat payments ("payments").
// A payment is placed through "wxpay" (what it pays: an order, a product of type 1 = a service
// product, 3 / 4 = a document's product from "writFrees" / "writTemplates", or a card number) and
// takes effect when WeChat's server reports it paid through "wxpayresult" (the app makes no such
// report; tests play WeChat's server): the order is paid,
// a product or card is held by the customer (table "cardActivations", as get_card_list and the
// services read it), a document payment stays in "payments" with paid "1". A completed order gets
// its review row ("reviews", reviewed through addcomment). The lawyers' app asks for more time
// through "lawyer/applydefer" and agrees to a refund through "lawyer/agreerefund"; the platform
// reports the refund made through "platform/refundresult".
package server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class OrderEndpoints {
	private static final String[] PRODUCTS = { null, "serviceProducts", null, "writFrees", "writTemplates" };

	static void register(ReplacementServer server) {
		Store store = server.store;
		store.load("orders.json");
		server.on("addorder", req -> {
			Map<String, Object> user = req.user("customerId");
			Map<String, Object> lawyer = CaseEndpoints.lawyer(store, req.need("confirmLawyerId"));
			Map<String, Object> s = store.find("lawyerServices", "id", req.need("confirmServiceProductId"));
			if (s == null || !s.get("confirmLawyerId").equals(lawyer.get("id"))) {
				throw new ReplacementServer.Refusal("该律师没有此项服务");
			}
			long now = now();
			Map<String, Object> o = store.insert("orders", Store.row("customerId", user.get("userBaseId"),
					"createTime", String.valueOf(now), "orderServiceCycle", s.get("serviceCycle"),
					"payAmount", s.get("price"), "paymentMethod", "3", "finishTime",
					String.valueOf(now + 86400L * Integer.parseInt(s.get("serviceCycle").toString())),
					"confirmLawyerId", lawyer.get("id"), "confirmLawyerName", lawyer.get("name"),
					"confirmLawyerServiceTel", lawyer.get("serviceTel"), "confirmLawyerHeadIcon", lawyer.get("headIcon"),
					"lawyerUserBaseId", lawyer.get("userBaseId"), "serviceProductId", s.get("id"),
					"serviceProductName", s.get("name"), "serviceProductPrice", s.get("price"),
					"serviceProductDescription", s.get("description"), "type", s.get("type"), "orderStatus", "2"));
			o.put("orderNumber", "DD" + now + o.get("id"));
			LawyerEndpoints.message(store, user.get("userBaseId"), "1",
					"您已预约" + lawyer.get("name") + "律师的「" + s.get("name") + "」，请尽快付款");
			return o.get("id");
		});
		// The customer's orders, latest first, each with its review once it is completed.
		server.on("customerorders", req -> {
			Object customer = req.user("customerId").get("userBaseId");
			List<Map<String, Object>> list = new ArrayList<>();
			for (Map<String, Object> o : store.where("orders", "customerId", customer)) {
				Map<String, Object> view = new LinkedHashMap<>(o);
				view.put("customerReviewOrderVO", store.find("reviews", "orderId", o.get("id")));
				list.add(view);
			}
			Collections.reverse(list);
			return req.page(list);
		});
		server.on("comfirmfinish", req -> {
			Map<String, Object> o = paid(order(req, "id"));
			if (o.get("customerRefundOrderVO") != null) {
				throw new ReplacementServer.Refusal("退款处理中，不能确认完成");
			}
			Map<String, Object> user = store.find("users", "userBaseId", o.get("customerId"));
			Map<String, Object> review = store.insert("reviews", Store.row("orderId", o.get("id"),
					"delegateNum", o.get("orderNumber"), "lawyerId", o.get("confirmLawyerId"),
					"customerId", o.get("customerId"), "customerName", user.get("name"),
					"customerHeadIcon", user.get("headIcon"), "reviewStatus", "0", "replyContent", "",
					"replyLevel", "", "replyTime", ""));
			review.put("reviewId", review.get("id"));
			o.put("orderStatus", "10");
			o.put("finishTime", String.valueOf(now()));
			return null;
		});
		server.on("deleteorder", req -> {
			Map<String, Object> o = order(req, "id");
			if (!"10".equals(o.get("orderStatus")) && !"11".equals(o.get("orderStatus"))) {
				throw new ReplacementServer.Refusal("订单未完成，不能删除");
			}
			store.remove("orders", o);
			return null;
		});
		server.on("applydefer", req -> defer(req, order(req, "id"), "1"));
		server.on("lawyer/applydefer", req -> {
			Map<String, Object> o = order(req, "id");
			if (!req.need("lawyerId").equals(o.get("confirmLawyerId"))) {
				throw new ReplacementServer.Refusal("只有服务律师可以申请延期");
			}
			defer(req, o, "2");
			LawyerEndpoints.message(store, o.get("customerId"), "2", o.get("confirmLawyerName") + "律师申请将订单「"
					+ o.get("serviceProductName") + "」延期" + req.p("deferDays") + "天");
			return null;
		});
		// Agreeing to the lawyer's request adds its days to the service; either answer ends it.
		server.on("agreedefer", req -> {
			Map<String, Object> o = with(store, "customerDeferOrderVO", "deferId", req.need("id"), "延期申请不存在");
			Map<String, Object> d = vo(o, "customerDeferOrderVO");
			if (!"2".equals(d.get("deferOrderSource"))) {
				throw new ReplacementServer.Refusal("只能同意律师的延期申请");
			}
			int days = Integer.parseInt(d.get("deferDays").toString());
			o.put("orderServiceCycle", String.valueOf(Integer.parseInt(o.get("orderServiceCycle").toString()) + days));
			o.put("finishTime", String.valueOf(Long.parseLong(o.get("finishTime").toString()) + 86400L * days));
			o.put("customerDeferOrderVO", null);
			return null;
		});
		server.on("canceldefer", req -> {
			with(store, "customerDeferOrderVO", "deferId", req.need("id"), "延期申请不存在").put("customerDeferOrderVO", null);
			return null;
		});
		server.on("customerapplyrefund", req -> {
			Map<String, Object> o = paid(order(req, "orderId"));
			if (o.get("customerRefundOrderVO") != null) {
				throw new ReplacementServer.Refusal("该订单已申请退款");
			}
			o.put("customerRefundOrderVO", refund(req, o, Store.row("refundId", store.nextId("refunds"),
					"refundStatus", "0", "refundApplyTime", String.valueOf(now()), "refundAgreeTime", "")));
			return null;
		});
		server.on("customerupdaterefund", req -> {
			Map<String, Object> o = with(store, "customerRefundOrderVO", "refundId", req.need("id"), "退款申请不存在");
			refund(req, o, pending(vo(o, "customerRefundOrderVO")));
			return null;
		});
		server.on("cancelrefund", req -> {
			Map<String, Object> o = with(store, "customerRefundOrderVO", "refundId", req.need("id"), "退款申请不存在");
			pending(vo(o, "customerRefundOrderVO"));
			o.put("customerRefundOrderVO", null);
			return null;
		});
		// The lawyers' app agrees to the customer's refund; the platform then reports it refunded and
		// the order ends.
		server.on("lawyer/agreerefund", req -> {
			Map<String, Object> o = with(store, "customerRefundOrderVO", "refundId", req.need("id"), "退款申请不存在");
			if (!req.need("lawyerId").equals(o.get("confirmLawyerId"))) {
				throw new ReplacementServer.Refusal("只有服务律师可以同意退款");
			}
			Map<String, Object> r = pending(vo(o, "customerRefundOrderVO"));
			r.put("refundStatus", "1");
			r.put("refundAgreeTime", String.valueOf(now()));
			LawyerEndpoints.message(store, o.get("customerId"), "3", o.get("confirmLawyerName") + "律师已同意您对订单「"
					+ o.get("serviceProductName") + "」的退款申请");
			return null;
		});
		server.on("platform/refundresult", req -> {
			Map<String, Object> o = with(store, "customerRefundOrderVO", "refundId", req.need("id"), "退款申请不存在");
			Map<String, Object> r = vo(o, "customerRefundOrderVO");
			if (!"1".equals(r.get("refundStatus"))) {
				throw new ReplacementServer.Refusal("律师尚未同意该退款");
			}
			r.put("refundStatus", "2");
			o.put("orderStatus", "10");
			LawyerEndpoints.message(store, o.get("customerId"), "3", "订单「" + o.get("serviceProductName") + "」已退款"
					+ r.get("refundAmount") + "元");
			return null;
		});
		// A product as the confirm screen shows it before buying.
		server.on("get_banner_service", req -> ServiceEndpoints.product(server,
				Store.found(store.find("serviceProducts", "id", req.need("serviceProductId")), "服务产品不存在")));
		server.on("wxpay", req -> {
			Map<String, Object> pay;
			String name;
			if (req.p("orderId") != null) {
				Map<String, Object> o = order(req, "orderId");
				if (!"2".equals(o.get("orderStatus"))) {
					throw new ReplacementServer.Refusal("该订单无需付款");
				}
				pay = Store.row("type", "0", "orderId", o.get("id"), "customerId", o.get("customerId"), "amount", o.get("payAmount"));
				name = o.get("serviceProductName").toString();
			} else {
				Map<String, Object> user = store.find("users", "tel", req.need("tel"));
				if (user == null) {
					throw new ReplacementServer.Refusal("该手机号未注册，请先注册");
				}
				Map<String, Object> product;
				if (req.p("number") != null) {
					Map<String, Object> card = store.find("cardNumbers", "number", req.need("number").trim());
					if (card == null || card.get("used") != null) {
						throw new ReplacementServer.Refusal("卡号无效或已被激活");
					}
					product = store.find("serviceProducts", "id", card.get("cardId"));
					pay = Store.row("type", "2", "number", card.get("number"));
				} else {
					int type = req.num("type", 0);
					String table = type > 0 && type < PRODUCTS.length ? PRODUCTS[type] : null;
					product = table == null ? null : store.find(table, "id", req.need("serviceProductId"));
					pay = Store.row("type", String.valueOf(type));
				}
				product = Store.found(product, "服务产品不存在");
				Object privilege = product.get("privilegePrice");
				boolean company = "2".equals(String.valueOf(user.get("customerType")));
				pay.put("productId", product.get("id"));
				pay.put("customerId", user.get("userBaseId"));
				pay.put("amount", company && privilege != null && !"".equals(privilege) ? privilege : product.get("price"));
				name = product.get("name").toString();
			}
			pay.put("paid", "0");
			pay = store.insert("payments", pay);
			// The pay request the app hands to WeChat; WeChat's answer carries its transaction back.
			pay.put("prepayId", "wx" + pay.get("id"));
			return Store.row("code", "0", "message", "成功", "data", Store.row("appId", "wx" + ReplacementServer.KEY,
					"transaction", pay.get("prepayId")), "body", name);
		});
		// WeChat's server reports the payment paid: its effect is made once.
		server.on("wxpayresult", req -> {
			Map<String, Object> pay = Store.found(store.find("payments", "prepayId", req.need("prepayId")), "支付单不存在");
			synchronized (store) {
				if ("1".equals(pay.get("paid"))) {
					return null;
				}
				pay.put("paid", "1");
			}
			if (pay.get("orderId") != null) {
				Map<String, Object> o = store.find("orders", "id", pay.get("orderId"));
				o.put("orderStatus", "3");
				o.put("paymentMethod", "2");
			} else if ("1".equals(pay.get("type")) || "2".equals(pay.get("type"))) {
				if (pay.get("number") != null) {
					store.find("cardNumbers", "number", pay.get("number")).put("used", pay.get("customerId"));
				}
				store.insert("cardActivations", Store.row("customerId", pay.get("customerId"), "cardId",
						pay.get("productId"), "type", pay.get("type")));
			}
			return null;
		});
	}

	private static Map<String, Object> order(Req req, String param) throws ReplacementServer.Refusal {
		return Store.found(req.store.find("orders", "id", req.need(param)), "订单不存在");
	}

	private static Map<String, Object> paid(Map<String, Object> o) throws ReplacementServer.Refusal {
		if (!"3".equals(o.get("orderStatus"))) {
			throw new ReplacementServer.Refusal("订单不在服务中");
		}
		return o;
	}

	/** The order whose pending postponement or refund (vo) has this id. */
	private static Map<String, Object> with(Store store, String vo, String field, String id, String message)
			throws ReplacementServer.Refusal {
		List<Map<String, Object>> found = store.filter("orders", o -> o.get(vo) != null && id.equals(vo(o, vo).get(field)));
		return Store.found(found.isEmpty() ? null : found.get(0), message);
	}

	@SuppressWarnings("unchecked")
	private static Map<String, Object> vo(Map<String, Object> o, String field) {
		return (Map<String, Object>) o.get(field);
	}

	private static Object defer(Req req, Map<String, Object> o, String source) throws ReplacementServer.Refusal {
		paid(o);
		if (o.get("customerDeferOrderVO") != null) {
			throw new ReplacementServer.Refusal("已有延期申请在处理中");
		}
		int days = req.num("deferDays", 0);
		if (days < 1 || days > 60) {
			throw new ReplacementServer.Refusal("请选择延期时间");
		}
		o.put("customerDeferOrderVO", Store.row("deferId", req.store.nextId("defers"), "deferApplyTime",
				String.valueOf(now()), "deferReason", req.need("deferReason"), "deferOrderSource", source,
				"deferStatus", "0", "deferDays", String.valueOf(days), "deferFinishTime",
				String.valueOf(Long.parseLong(o.get("finishTime").toString()) + 86400L * days)));
		return null;
	}

	/** Takes the refund's amount (1 to the paid amount) and reason into it. */
	private static Map<String, Object> refund(Req req, Map<String, Object> o, Map<String, Object> refund)
			throws ReplacementServer.Refusal {
		int amount = req.num("refundAmount", 0);
		if (amount < 1 || amount > Double.parseDouble(o.get("payAmount").toString())) {
			throw new ReplacementServer.Refusal("退款金额不正确");
		}
		refund.put("refundAmount", String.valueOf(amount));
		refund.put("refundReason", req.need("refundReason"));
		return refund;
	}

	private static Map<String, Object> pending(Map<String, Object> refund) throws ReplacementServer.Refusal {
		if (!"0".equals(refund.get("refundStatus"))) {
			throw new ReplacementServer.Refusal("律师已处理该退款申请");
		}
		return refund;
	}

	private static long now() {
		return System.currentTimeMillis() / 1000;
	}
}
