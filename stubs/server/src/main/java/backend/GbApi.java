package backend;

import com.google.gson.JsonObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Paths of the 考种选择 version (GB): the memberships a user holds (/sso/getUserServer,
 * /sso/membershipDays) and the server's messages to users (/message/*). Messages are posted by a
 * test's own call (post), to one user or to all; each user deletes them from their own list.
 */
public class GbApi {
	private static final long DAY = 24 * 3600 * 1000L;

	/** A message of the server: to one user, or to all (userId null). */
	public static class Message {
		public final long messageId;
		public final transient Long userId;
		public final String messageType;
		public final String messageTitle;
		public final String content;
		public final long crtTime;
		public final String status = "1";

		Message(long messageId, Long userId, String messageType, String messageTitle, String content, long crtTime) {
			this.messageId = messageId;
			this.userId = userId;
			this.messageType = messageType;
			this.messageTitle = messageTitle;
			this.content = content;
			this.crtTime = crtTime;
		}
	}

	private final Store store;
	private final List<Message> messages = new ArrayList<Message>();
	/** user id -> the ids of the messages that user deleted */
	private final Map<Long, Set<Long>> deleted = new LinkedHashMap<Long, Set<Long>>();

	GbApi(Backend b) {
		this.store = b.store();
		b.route("/sso/getUserServer", r -> userServer(r.needLong("userId"), r.need("productId")));
		b.route("/sso/membershipDays", r -> membershipDays(r.needLong("userId"), r.need("productId")));
		b.route("/message/queryMessageUser", r -> queryMessages(r.q()));
		b.route("/message/deleteMessageUser", r -> deleteMessages(r.needLong("userId"), r.need("messageIds")));
	}

	/** The user's orders of the products ("1,6" …), the one that ends last first: {"results":[…]}. */
	Object userServer(long userId, String productIds) throws ApiException {
		JsonObject q = new JsonObject();
		q.addProperty("str0", String.valueOf(userId));
		q.addProperty("str3", productIds);
		return SsoApi.queryServer(store, q);
	}

	/**
	 * The days left of the user's membership of the product (0 without one). Memberships are not
	 * given here: only a test's call (Store.markPaid) makes a user paid.
	 */
	Object membershipDays(long userId, String productId) throws ApiException {
		SsoApi.needUser(store, userId);
		long left = 0;
		for (Store.Order o : store.orders(userId)) {
			if (String.valueOf(o.productId).equals(productId)) {
				left = Math.max(left, o.end - System.currentTimeMillis());
			}
		}
		return left <= 0 ? 0 : (left + DAY - 1) / DAY;
	}

	/** Posts a message to a user (or to all users with userId null); tests call it. */
	public synchronized Message post(Long userId, String type, String title, String content) {
		Message m = new Message(store.newId(), userId, type, title, content, System.currentTimeMillis());
		messages.add(m);
		return m;
	}

	/**
	 * q {userId, userCrtDate "yyyy-MM-dd HH:mm:ss", length, pageNum}: the user's messages since that
	 * date that the user has not deleted, newest first: {"size", "results":[Message]}.
	 */
	synchronized Object queryMessages(JsonObject q) throws ApiException {
		long userId = Long.parseLong(q.get("userId").getAsString());
		SsoApi.needUser(store, userId);
		long since;
		try {
			since = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(q.get("userCrtDate").getAsString()).getTime();
		} catch (ParseException e) {
			throw new ApiException("日期格式不正确");
		}
		int length = Integer.parseInt(q.get("length").getAsString());
		int skip = (Integer.parseInt(q.get("pageNum").getAsString()) - 1) * length;
		Set<Long> gone = deleted.getOrDefault(userId, new HashSet<Long>());
		List<Message> list = new ArrayList<Message>();
		for (int i = messages.size() - 1; i >= 0; i--) {
			Message m = messages.get(i);
			if ((m.userId == null || m.userId == userId) && m.crtTime >= since && !gone.contains(m.messageId)) {
				list.add(m);
			}
		}
		Map<String, Object> page = new LinkedHashMap<String, Object>();
		page.put("size", list.size());
		page.put("results", list.subList(Math.min(skip, list.size()), Math.min(skip + length, list.size())));
		return page;
	}

	/** Deletes the messages (ids joined by ",") from the user's list. */
	synchronized Object deleteMessages(long userId, String ids) throws ApiException {
		SsoApi.needUser(store, userId);
		Set<Long> gone = deleted.computeIfAbsent(userId, k -> new HashSet<Long>());
		for (String id : Arrays.asList(ids.split(","))) {
			gone.add(Long.parseLong(id.trim()));
		}
		return null;
	}
}
