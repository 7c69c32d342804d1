// Part of the working replacement for the app's backend: share and earn. The products a customer
// may share come from share.json; what happens on the shared page (someone registers or buys
// through the link, the operator credits the cashback) arrives through the "web/..." endpoints
// that page and the operators would call. The balance is the credited cashback less what was
// withdrawn (a failed withdrawal gives its amount back). Also the Alipay account bound for
// withdrawals and the debt-collection requirements customers register.
package server;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShareEndpoints {

	static void register(ReplacementServer server) {
		Store store = server.store;
		store.load("share.json");
		server.on("get_share_list", req -> {
			List<Map<String, Object>> list = new ArrayList<>();
			for (Map<String, Object> p : store.table("shareProducts")) {
				list.add(Store.row("id", p.get("id"), "name", p.get("name"), "description", p.get("description"),
						"price", p.get("price"), "sPrice", p.get("sPrice"),
						"address", server.url() + "/files/share_product.html?id=" + p.get("id")));
			}
			return list;
		});
		server.on("get_share_data", req -> {
			Map<String, Object> p = product(store, req.need("confirmServiceProductId"));
			return Store.row("name", p.get("name"), "description", p.get("description"), "sharePic", p.get("sharePic"));
		});
		// share_id is the sharer's customer id that the link carries.
		server.on("web/share_register", req -> store.insert("shareExpands", Store.row("customerId",
				req.user("share_id").get("id"), "tel", req.need("tel"), "productName", "", "createTime", Store.now())));
		server.on("web/share_deal", req -> {
			Map<String, Object> p = product(store, req.need("confirmServiceProductId"));
			return store.insert("shareDeals", Store.row("customerId", req.user("share_id").get("id"), "tel",
					req.need("tel"), "productName", p.get("name"), "cashback", p.get("cashback"), "status", "1",
					"createTime", Store.now()));
		});
		// status 1 pending, 2 credited to the sharer.
		server.on("web/share_settle", req -> {
			Map<String, Object> deal = store.find("shareDeals", "id", req.need("id"));
			if (deal == null) {
				throw new ReplacementServer.Refusal("成交记录不存在");
			}
			deal.put("status", "2");
			return null;
		});
		server.on("get_deal_share", req -> req.page(newestFirst(store.where("shareDeals", "customerId",
				req.user("customerId").get("id")))));
		server.on("get_expand", req -> req.page(newestFirst(store.where("shareExpands", "customerId",
				req.user("customerId").get("id")))));
		server.on("get_account_zfb", req -> {
			Object id = req.user("customerId").get("id");
			Map<String, Object> zfb = store.find("alipay", "customerId", id);
			BigDecimal total = credited(store, id);
			BigDecimal withdrawn = withdrawn(store, id);
			return Store.row("id", id, "customerId", id, "status", zfb == null ? "0" : "1",
					"alipayName", zfb == null ? "" : zfb.get("alipayName"),
					"alipayNumber", zfb == null ? "" : zfb.get("alipayNumber"),
					"totalAmount", plain(total), "withdrawalAmount", plain(withdrawn),
					"noWithdrawalAmount", plain(total.subtract(withdrawn)),
					"dealNum", String.valueOf(store.where("shareDeals", "customerId", id).size()),
					"extensionNum", String.valueOf(store.where("shareExpands", "customerId", id).size()));
		});
		server.on("bind_zfb", req -> {
			Map<String, Object> user = req.user("customerId");
			String name = req.need("alipayName");
			String number = req.need("alipayNumber");
			if (store.find("alipay", "customerId", user.get("id")) != null) {
				throw new ReplacementServer.Refusal("已绑定支付宝，请先解绑");
			}
			AccountEndpoints.checkCode(store, (String) user.get("tel"), req.need("checkCode"));
			store.insert("alipay", Store.row("customerId", user.get("id"), "alipayName", name, "alipayNumber", number));
			return null;
		});
		server.on("unbind_zfb", req -> {
			if (!store.remove("alipay", store.find("alipay", "customerId", req.user("customerId").get("id")))) {
				throw new ReplacementServer.Refusal("未绑定支付宝");
			}
			return null;
		});
		// The answer carries the balance left beside code and message (WithdrawResultInfo).
		server.on("withdraw", req -> {
			Object id = req.user("customerId").get("id");
			Map<String, Object> zfb = store.find("alipay", "customerId", id);
			if (zfb == null) {
				throw new ReplacementServer.Refusal("请先绑定支付宝");
			}
			BigDecimal amount;
			try {
				amount = new BigDecimal(req.need("withdrawalAmount"));
			} catch (NumberFormatException e) {
				throw new ReplacementServer.Refusal("提现金额格式不正确");
			}
			synchronized (store) {
				BigDecimal balance = credited(store, id).subtract(withdrawn(store, id));
				if (amount.signum() <= 0 || amount.compareTo(balance) > 0) {
					throw new ReplacementServer.Refusal("提现金额须大于0且不超过可提现金额" + plain(balance) + "元");
				}
				store.insert("withdrawals", Store.row("customerId", id, "withdrawalAmount", plain(amount),
						"description", "提现到支付宝" + zfb.get("alipayNumber"), "status", "0", "withdrawalApplyTime", Store.now()));
				return Store.row("code", "0", "message", "提现申请已提交", "noWithdrawalAmount", plain(balance.subtract(amount)));
			}
		});
		server.on("get_withdraw_list", req -> req.page(newestFirst(store.where("withdrawals", "customerId",
				req.user("customerId").get("id")))));
		// type 1 debt evaluation, 2 debt collection; the customer service calls back on tel.
		server.on("submit_debt_requirement", req -> {
			String demand = req.need("demand");
			String tel = req.need("tel");
			if (demand.length() > 100 || !tel.matches("1\\d{10}") || !req.need("type").matches("[12]")) {
				throw new ReplacementServer.Refusal("需求信息不正确");
			}
			return store.insert("debtRequirements", Store.row("demand", demand, "tel", tel, "type", req.p("type"),
					"name", req.p("name"), "createTime", Store.now())).get("id");
		});
	}

	private static Map<String, Object> product(Store store, String id) throws ReplacementServer.Refusal {
		return Store.found(store.find("shareProducts", "id", id), "产品不存在");
	}

	private static BigDecimal credited(Store store, Object id) {
		return sum(store.filter("shareDeals", d -> id.equals(d.get("customerId")) && "2".equals(d.get("status"))), "cashback");
	}

	private static BigDecimal withdrawn(Store store, Object id) {
		return sum(store.filter("withdrawals", w -> id.equals(w.get("customerId")) && !"2".equals(w.get("status"))),
				"withdrawalAmount");
	}

	private static BigDecimal sum(List<Map<String, Object>> rows, String field) {
		BigDecimal sum = BigDecimal.ZERO;
		for (Map<String, Object> row : rows) {
			sum = sum.add(new BigDecimal(String.valueOf(row.get(field))));
		}
		return sum;
	}

	private static String plain(BigDecimal amount) {
		return amount.signum() == 0 ? "0" : amount.stripTrailingZeros().toPlainString();
	}

	private static List<Map<String, Object>> newestFirst(List<Map<String, Object>> rows) {
		rows.sort((a, b) -> Long.compare(Long.parseLong(b.get("id").toString()), Long.parseLong(a.get("id").toString())));
		return rows;
	}
}
