// Part of the working replacement for the app's backend: enterprise customers. An application and
// its later changes are kept on the customer's row in "users" (companyCustomerStatus 2 while it is
// under review, 1 once the platform approved it); business licences are uploaded files kept by the
// server.
package server;

import java.util.Map;

public class EnterpriseEndpoints {

	static void register(ReplacementServer server) {
		// The licence picture picked while applying; the application then names it.
		server.on("uploadbusinesslicense", req -> licence(req));
		server.on("applycompayuser", req -> {
			Map<String, Object> user = customer(req);
			String licence = req.need("businessLicense");
			save(req, user);
			user.put("businessLicense", licence);
			user.put("contactNumber", req.p("contactNumber") == null ? user.get("tel") : req.p("contactNumber"));
			user.put("companyCustomerStatus", 2);
			return null;
		});
		server.on("modify_enterprise_data", req -> {
			Map<String, Object> user = enterprise(req);
			save(req, user);
			if (req.p("contactNumber") != null) {
				user.put("contactNumber", req.p("contactNumber"));
			}
			if (req.p("businessLicense") != null && !req.p("businessLicense").isEmpty()) {
				user.put("businessLicense", req.p("businessLicense"));
			}
			return null;
		});
		server.on("get_customer_details_enterprise", req -> {
			Map<String, Object> user = enterprise(req);
			Map<String, Object> data = Store.row("customerId", user.get("id"), "userBaseId", user.get("userBaseId"),
					"name", user.get("name"), "headIcon", user.get("headIcon"), "companyName", user.get("companyName"),
					"companyPosition", user.get("companyPosition"), "status", user.get("companyCustomerStatus"),
					"contactNumber", user.get("contactNumber"), "businessLicense", user.get("businessLicense"));
			for (int i = 1; i <= 6; i++) {
				data.put("lawyerDemand" + i, user.get("lawyerDemand" + i));
			}
			return data;
		});
		// The platform's back office approves an application under review: the customer becomes a
		// company customer (customerType 2), as his next sign-in answers.
		server.on("platform/approve_company", req -> {
			Map<String, Object> user = customer(req);
			if (!"2".equals(String.valueOf(user.get("companyCustomerStatus")))) {
				throw new ReplacementServer.Refusal("没有待审核的企业申请");
			}
			user.put("companyCustomerStatus", 1);
			user.put("customerType", 2);
			return null;
		});
		// A new licence for an enterprise customer: kept on its row and reviewed again.
		server.on("upload_business_license", req -> {
			Map<String, Object> user = enterprise(req);
			String file = licence(req);
			user.put("businessLicense", file);
			user.put("companyCustomerStatus", 2);
			return file;
		});
	}

	private static void save(Req req, Map<String, Object> user) throws ReplacementServer.Refusal {
		String companyName = req.need("companyName"), companyPosition = req.need("companyPosition"), name = req.need("name");
		user.put("companyName", companyName);
		user.put("companyPosition", companyPosition);
		user.put("name", name);
	}

	private static String licence(Req req) throws ReplacementServer.Refusal {
		customer(req);
		String file = req.files.get("file");
		if (file == null) {
			throw new ReplacementServer.Refusal("请选择营业执照图片");
		}
		return file;
	}

	private static Map<String, Object> customer(Req req) throws ReplacementServer.Refusal {
		Map<String, Object> user = req.store.find("users", "id", req.need("customerId"));
		if (user == null) {
			throw new ReplacementServer.Refusal("用户不存在");
		}
		return user;
	}

	private static Map<String, Object> enterprise(Req req) throws ReplacementServer.Refusal {
		Map<String, Object> user = customer(req);
		if ("0".equals(String.valueOf(user.get("companyCustomerStatus")))) {
			throw new ReplacementServer.Refusal("您还不是企业用户");
		}
		return user;
	}
}
