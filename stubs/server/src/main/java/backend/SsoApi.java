package backend;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Paths /sso/*: the user accounts, their third-party accounts, memberships and the SMS/e-mail
 * outbox; and the password reset page that a mail links to.
 */
class SsoApi {
	static void register(Backend b) {
		Store store = b.store();
		b.route("/sso/updtInfo", r -> updateInfo(store, r.q()));
		b.route("/sso/login", r -> login(store, r.q()));
		b.route("/sso/register", r -> register(store, r.q()));
		b.route("/sso/checkMobile", r -> find(store, "phone", r.need("mobile")) != null);
		b.route("/sso/checkUserEmail", r -> find(store, "email", r.need("email")) != null);
		b.route("/sso/checkUserName", r -> nameTaken(store, r.need("userName"), r.param("userId")));
		b.route("/sso/getUserByPhone", r -> needFound(find(store, "phone", r.need("phone")), "该手机号尚未注册"));
		b.route("/sso/getUserByEmail", r -> needFound(find(store, "email", r.need("email")), "该邮箱尚未注册"));
		b.route("/sso/sendMobileMsg", r -> send(store, r.need("mobiles"), null, r.need("msg")));
		b.route("/sso/sendEmail", r -> send(store, r.need("toMail"), r.param("subject"), r.need("content")));
		b.route("/sso/setPhoneActivateStatus", r -> activate(store, r.needLong("userId"), r.need("isActivate"), r.param("phone")));
		b.route("/sso/thirdLogin", r -> thirdLogin(store, r.q()));
		b.route("/sso/getMyThirdAccounts", r -> thirdAccounts(store, r.needLong("userId")));
		b.route("/sso/queryUserServer", r -> queryServer(store, r.q()));
		b.route("/user/validateFindPwd.do", r -> resetPage(store, r.param("patchStr"), r.param("passwd")));
	}

	/**
	 * The page the password reset mail links to (Login_FindByEmail): patchStr, in the app's MailUtils
	 * encoding, is "findPassword&&userId&&email&&time"; a link whose user doesn't have that e-mail is
	 * refused. The page asks the mailbox owner for a new password; posting it sets it.
	 */
	static Backend.Page resetPage(Store store, String patchStr, String passwd) {
		String[] p;
		try {
			p = new String(Base64.getUrlDecoder().decode(patchStr), StandardCharsets.UTF_8).split("&&");
		} catch (RuntimeException e) {
			p = new String[0];
		}
		Store.User u = p.length == 4 && p[0].equals("findPassword") && p[1].matches("\\d+") ? store.user(Long.parseLong(p[1])) : null;
		if (u == null || !p[2].equals(u.email)) {
			return new Backend.Page("<html><body>链接无效</body></html>");
		}
		if (passwd == null || passwd.isEmpty()) {
			return new Backend.Page("<html><body><form method=\"post\">" + u.email
					+ " 的新密码：<input type=\"password\" name=\"passwd\"/><input type=\"submit\" value=\"确定\"/></form></body></html>");
		}
		synchronized (store) {
			u.passwd = passwd;
		}
		return new Backend.Page("<html><body>密码重置成功，请用新密码登录</body></html>");
	}

	static Store.User needUser(Store store, long userId) throws ApiException {
		Store.User u = store.user(userId);
		if (u == null) {
			throw new ApiException("用户不存在");
		}
		return u;
	}

	/**
	 * Stores the fields the request carries (userId plus the changed ones). The app's guest account
	 * (100000, e.g. picking 四级/六级 in the drawer) is accepted, and nothing is stored for it.
	 */
	static Object updateInfo(Store store, JsonObject q) throws ApiException {
		if (!q.has("userId")) {
			throw new ApiException("缺少用户");
		}
		if (q.get("userId").getAsLong() == 100000) {
			return null;
		}
		Store.User u = needUser(store, q.get("userId").getAsLong());
		synchronized (store) {
			if (q.has("cetType")) {
				u.cetType = q.get("cetType").getAsInt();
			}
			if (q.has("passwd")) {
				u.passwd = q.get("passwd").getAsString();
			}
			if (q.has("userName")) {
				u.userName = q.get("userName").getAsString();
			}
			if (q.has("email")) {
				u.email = q.get("email").getAsString();
			}
			if (q.has("phone")) {
				u.phone = q.get("phone").getAsString();
			}
			if (q.has("image")) {
				u.image = q.get("image").getAsString();
			}
		}
		return u;
	}

	static Store.User needFound(Store.User u, String message) throws ApiException {
		if (u == null) {
			throw new ApiException(message);
		}
		return u;
	}

	private static String str(JsonObject q, String name) {
		return q.has(name) && !q.get(name).isJsonNull() ? q.get(name).getAsString() : null;
	}

	/** The user whose phone or e-mail (by = "phone" | "email" | "any") or login name is value. */
	static Store.User find(Store store, String by, String value) {
		synchronized (store) {
			for (Store.User u : store.users.values()) {
				if (value.equals(u.loginName) || (!by.equals("email") && value.equals(u.phone))
						|| (!by.equals("phone") && value.equals(u.email))) {
					return u;
				}
			}
		}
		return null;
	}

	/** Logs in with a phone, e-mail or login name and the password. */
	static Object login(Store store, JsonObject q) throws ApiException {
		String loginName = str(q, "loginName");
		Store.User u = loginName == null ? null : find(store, "any", loginName);
		if (u == null || !u.passwd.equals(str(q, "passwd"))) {
			throw new ApiException("用户名或密码错误");
		}
		synchronized (store) {
			u.currentDev = str(q, "currentDev");
		}
		return u;
	}

	/** A new user from the UserBean sent; a phone or e-mail already used is refused. */
	static Object register(Store store, JsonObject q) throws ApiException {
		String loginName = str(q, "loginName");
		String passwd = str(q, "passwd");
		if (loginName == null || passwd == null) {
			throw new ApiException("缺少账号或密码");
		}
		for (String v : Arrays.asList(loginName, str(q, "phone"), str(q, "email"))) {
			if (v != null && find(store, "any", v) != null) {
				throw new ApiException("该账号已被注册");
			}
		}
		Store.User u = store.addUser(loginName, passwd);
		synchronized (store) {
			if (str(q, "userName") != null) {
				u.userName = str(q, "userName");
			}
			u.phone = str(q, "phone");
			u.email = str(q, "email");
			u.userType = str(q, "userType");
			u.regHost = str(q, "regHost");
			u.idValidation = str(q, "idValidation");
			u.currentDev = str(q, "currentDev");
			if (str(q, "thirdUid") != null && str(q, "thirdType") != null) {
				u.thirdIds.put(str(q, "thirdType"), str(q, "thirdUid"));
			}
		}
		return u;
	}

	/** Whether another user than userId has this name. */
	static boolean nameTaken(Store store, String userName, String userId) {
		synchronized (store) {
			for (Store.User u : store.users.values()) {
				if (userName.equals(u.userName) && !String.valueOf(u.userId).equals(userId)) {
					return true;
				}
			}
		}
		return false;
	}

	/** Keeps the SMS or e-mail in the outbox. */
	static boolean send(Store store, String to, String subject, String text) {
		store.outbox.add(new Store.Message(to, subject, text));
		return true;
	}

	static Object activate(Store store, long userId, String isActivate, String phone) throws ApiException {
		Store.User u = needUser(store, userId);
		synchronized (store) {
			u.phoneCheck = isActivate;
			if (phone != null) {
				u.phone = phone;
			}
		}
		return u;
	}

	/** The user that the platform account is bound to */
	static Store.User thirdUser(Store store, String thirdType, String thirdId) {
		synchronized (store) {
			for (Store.User u : store.users.values()) {
				if (thirdId.equals(u.thirdIds.get(thirdType))) {
					return u;
				}
			}
		}
		return null;
	}

	/**
	 * Without userId: the user bound to the platform account, or null (none). With userId: binds the
	 * account to that user and gives the user, or null when it is bound to another user.
	 */
	static Object thirdLogin(Store store, JsonObject q) throws ApiException {
		String thirdId = str(q, "thirdId");
		String thirdType = str(q, "thirdType");
		if (thirdId == null || thirdType == null) {
			throw new ApiException("缺少第三方账号");
		}
		Store.User bound = thirdUser(store, thirdType, thirdId);
		if (str(q, "userId") == null) {
			return bound;
		}
		Store.User u = needUser(store, Long.parseLong(str(q, "userId")));
		if (bound != null && bound != u) {
			return null;
		}
		synchronized (store) {
			u.thirdIds.put(thirdType, thirdId);
		}
		return u;
	}

	/** Rows {id, type} of the user's bound platform accounts. */
	static Object thirdAccounts(Store store, long userId) throws ApiException {
		Store.User u = needUser(store, userId);
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		synchronized (store) {
			for (Map.Entry<String, String> e : u.thirdIds.entrySet()) {
				Map<String, String> row = new LinkedHashMap<String, String>();
				row.put("id", e.getValue());
				row.put("type", e.getKey());
				rows.add(row);
			}
		}
		return rows;
	}

	/**
	 * The user's orders of the products str3 ("1,6" …), the one that ends last first, a page
	 * (pageNum, length) of them: {"results":[{IS_TRY, END_DATA, START_DATA, PRODUCT_ID, TOTAL_AMT}]}.
	 */
	static Object queryServer(Store store, JsonObject q) throws ApiException {
		Store.User u = needUser(store, Long.parseLong(str(q, "str0")));
		List<String> products = Arrays.asList(str(q, "str3") == null ? new String[0] : str(q, "str3").split(","));
		int length = q.has("length") ? q.get("length").getAsInt() : 20;
		int skip = (q.has("pageNum") ? q.get("pageNum").getAsInt() - 1 : 0) * length;
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Store.Order o : store.orders(u.userId)) {
			if ((products.isEmpty() || products.contains(String.valueOf(o.productId))) && skip-- <= 0
					&& rows.size() < length) {
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("IS_TRY", o.isTry ? "1" : "0");
				row.put("END_DATA", o.end);
				row.put("START_DATA", o.start);
				row.put("PRODUCT_ID", o.productId);
				row.put("TOTAL_AMT", o.amount);
				rows.add(row);
			}
		}
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("results", rows);
		return reply;
	}
}
