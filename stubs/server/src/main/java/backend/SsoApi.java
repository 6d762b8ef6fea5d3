package backend;

import com.google.gson.JsonObject;

/** Paths /sso/*: the user accounts. */
class SsoApi {
	static void register(Backend b) {
		Store store = b.store();
		b.route("/sso/updtInfo", r -> updateInfo(store, r.q()));
	}

	static Store.User needUser(Store store, long userId) throws ApiException {
		Store.User u = store.user(userId);
		if (u == null) {
			throw new ApiException("用户不存在");
		}
		return u;
	}

	/** Stores the fields the request carries (userId plus the changed ones). */
	static Object updateInfo(Store store, JsonObject q) throws ApiException {
		if (!q.has("userId")) {
			throw new ApiException("缺少用户");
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
}
