// Part of the working replacement for the app's backend: the customers' accounts, kept in the table
// "users" (fields as manager.Login reads them, plus the password's MD5 that the app sends). Each
// new user also gets a chat account on the chat server, named by its userBaseId, whose password
// follows the account's. A third-party sign-in keeps the device's push token ("deviceTokens") on the
// account, so that a phone bound from the profile goes to the account signed in on that device. The
// verification codes it issued are kept per phone in the table "codes";
// feedback goes to "feedbacks". Provinces, cities and the secretary's notices come from account.json.
package server;

import java.security.SecureRandom;
import java.util.LinkedHashMap;
import java.util.Map;

public class AccountEndpoints {
	/** The parameters that name a third-party identity (QQ, Sina Weibo, WeChat). */
	private static final String[] THIRD = { "qq", "microblog", "wechat" };
	private static final SecureRandom RANDOM = new SecureRandom();

	static void register(ReplacementServer server) {
		Store store = server.store;
		store.load("account.json");
		server.on("logoin", req -> {
			Map<String, Object> user = store.find("users", "tel", req.need("tel"));
			if (user == null || !user.get("password").equals(req.need("password"))) {
				throw new ReplacementServer.Refusal("账号或密码错误");
			}
			return view(user);
		});
		// exist "1" when the phone has an account; status "1" for a customer's, "2" for a lawyer's.
		server.on("isexist", req -> {
			String tel = req.need("tel");
			boolean customer = store.find("users", "tel", tel) != null;
			boolean lawyer = !customer && store.find("lawyers", "tel", tel) != null;
			return Store.row("exist", customer || lawyer ? "1" : "0", "status", lawyer ? "2" : "1");
		});
		server.on("sendverifycode", req -> {
			String tel = phone(req);
			synchronized (store) {
				store.table("codes").removeAll(store.where("codes", "tel", tel));
				store.insert("codes", Store.row("tel", tel, "code", String.format("%06d", RANDOM.nextInt(1000000))));
			}
			return null;
		});
		server.on("rigester", req -> {
			String tel = phone(req);
			String password = req.need("password");
			checkCode(store, tel, req.need("checkCode"));
			return Store.row("id", createUser(server, tel, password).get("id"));
		});
		server.on("forgetpassword", req -> {
			Map<String, Object> user = store.find("users", "tel", phone(req));
			if (user == null) {
				throw new ReplacementServer.Refusal("该手机号未注册");
			}
			checkCode(store, (String) user.get("tel"), req.need("checkCode"));
			setPassword(server, user, req.need("password"));
			return Store.row("code", "0", "message", "密码重置成功，请重新登录");
		});
		server.on("updatepassword", req -> {
			Map<String, Object> user = req.user("id");
			if (!user.get("password").equals(req.need("oldPassword"))) {
				throw new ReplacementServer.Refusal("原密码错误");
			}
			setPassword(server, user, req.need("password"));
			return Store.row("code", "0", "message", "密码修改成功，请重新登录");
		});
		// A new identity gets an account without phone or password until it binds a phone.
		server.on("threidlogin", req -> {
			String field = third(req);
			Map<String, Object> user = store.find("users", field, req.p(field));
			if (user == null) {
				user = createUser(server, "", "");
				user.put(field, req.p(field));
			}
			String device = req.p("deviceTokens");
			if (device != null && !device.isEmpty()) {
				store.where("users", "deviceTokens", device).forEach(u -> u.remove("deviceTokens"));
				user.put("deviceTokens", device);
			}
			return view(user);
		});
		// The app then signs in with the phone and its last six digits as the password; an account
		// without a name takes the phone as its name, as registering gives it. Without a third-party
		// identity, from the profile it binds the account signed in on the device; with a name it
		// makes a customer of the new phone (ordering without an account, OrderInfoActivity) and
		// answers it signed in.
		server.on("bindtel", req -> {
			String tel = phone(req);
			boolean thirdParty = java.util.Arrays.stream(THIRD).anyMatch(f -> req.p(f) != null && !req.p(f).isEmpty());
			if (!thirdParty && req.p("name") != null) {
				String name = req.need("name");
				checkCode(store, tel, req.need("checkCode"));
				Map<String, Object> user = createUser(server, tel, ReplacementServer.md5(tel.substring(5, 11)));
				user.put("name", name);
				return view(user);
			}
			Map<String, Object> user = thirdParty ? store.find("users", third(req), req.p(third(req)))
					: store.find("users", "deviceTokens", req.need("deviceTokens"));
			if (user == null) {
				throw new ReplacementServer.Refusal("用户不存在");
			}
			Map<String, Object> owner = store.find("users", "tel", tel);
			if (owner != null && owner != user) {
				throw new ReplacementServer.Refusal("该手机号已绑定其他账号");
			}
			checkCode(store, tel, req.need("checkCode"));
			user.put("tel", tel);
			if (user.get("name") == null || "".equals(user.get("name"))) {
				user.put("name", tel);
			}
			setPassword(server, user, ReplacementServer.md5(tel.substring(5, 11)));
			return null;
		});
		server.on("customerupdatename", req -> update(req, "name", req.need("name")));
		server.on("customerupdatesex", req -> {
			String sex = req.need("sex");
			if (!sex.equals("男") && !sex.equals("女")) {
				throw new ReplacementServer.Refusal("性别只能是男或女");
			}
			return update(req, "sex", sex);
		});
		server.on("customerupdateaddress", req -> update(req, "address", req.need("address")));
		server.on("customeruploadhead", req -> {
			String file = req.files.get("file");
			if (file == null) {
				throw new ReplacementServer.Refusal("请选择头像图片");
			}
			req.user("userBaseId", "id").put("headIcon", file);
			return Store.row("code", "0", "message", "头像修改成功", "data", file);
		});
		server.on("province", req -> store.table("provinces"));
		server.on("city", req -> store.where("cities", "provinceId", req.need("provinceId")));
		server.on("get_secretary", req -> store.table("secretary"));
		server.on("feedback", req -> {
			store.insert("feedbacks", Store.row("content", req.need("content"), "tel", req.p("tel"),
					"userBaseId", req.p("userBaseId"), "time", System.currentTimeMillis() / 1000));
			return null;
		});
	}

	private static String phone(Req req) throws ReplacementServer.Refusal {
		String tel = req.need("tel");
		if (!tel.matches("1[3-9]\\d{9}")) {
			throw new ReplacementServer.Refusal("手机号格式不正确");
		}
		return tel;
	}

	private static String third(Req req) throws ReplacementServer.Refusal {
		for (String field : THIRD) {
			if (req.p(field) != null && !req.p(field).isEmpty()) {
				return field;
			}
		}
		throw new ReplacementServer.Refusal("缺少第三方账号");
	}

	/** Takes the code last issued to the phone; a wrong one, or none, is refused. */
	static void checkCode(Store store, String tel, String code) throws ReplacementServer.Refusal {
		Map<String, Object> issued = store.find("codes", "tel", tel);
		if (issued == null || !issued.get("code").equals(code)) {
			throw new ReplacementServer.Refusal("验证码错误");
		}
		store.remove("codes", issued);
	}

	private static Object update(Req req, String field, String value) throws ReplacementServer.Refusal {
		req.user("id").put(field, value);
		return Store.row("code", "0", "message", "修改成功");
	}

	/** Sets the password's MD5, which is also the chat account's password. */
	private static void setPassword(ReplacementServer server, Map<String, Object> user, String password) {
		user.put("password", password);
		if (server.chat != null) {
			server.chat.addUser((String) user.get("userBaseId"), password);
		}
	}

	/**
	 * Creates a customer with the phone and the password's MD5, and its chat account; a
	 * third-party account has neither yet ("").
	 */
	public static synchronized Map<String, Object> createUser(ReplacementServer server, String tel, String password)
			throws ReplacementServer.Refusal {
		if (!tel.isEmpty() && server.store.find("users", "tel", tel) != null) {
			throw new ReplacementServer.Refusal("该手机号已注册");
		}
		String id = server.store.nextId("users");
		Map<String, Object> user = server.store.insert("users", Store.row("id", id, "userBaseId", id, "tel", tel,
				"password", password, "name", tel, "sex", "", "headIcon", "", "address", "",
				"customerType", 0, "companyCustomerStatus", 0, "companyName", "", "companyPosition", ""));
		if (server.chat != null && !password.isEmpty()) {
			server.chat.addUser(id, password);
		}
		return user;
	}

	/** The user as the app reads it, without the password. */
	public static Map<String, Object> view(Map<String, Object> user) {
		Map<String, Object> copy = new LinkedHashMap<>(user);
		copy.remove("password");
		return copy;
	}
}
