package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Paths /activity/*: the point (credit) tasks of data/tasks.json and the actions users did, the
 * new-user gift, the exchange of points for 学币 and the lottery's grants.
 */
public class ActivityApi {
	/** Points one 学币 costs. */
	static final int CREDIT_PER_COIN = 20;
	/** The lottery's prize: a cash coupon of this many yuan, valid this many days. */
	static final int PRIZE_TOKEN = 10;
	static final int PRIZE_DAYS = 30;

	/** A credit action a user did: the task's code and when. */
	public static class Action {
		public final long userId;
		public final String code;
		public final long time;

		Action(long userId, String code, long time) {
			this.userId = userId;
			this.code = code;
			this.time = time;
		}
	}

	final Map<String, JsonObject> tasks = new LinkedHashMap<String, JsonObject>();
	/** Every credit action that earned points, oldest first. */
	public final List<Action> actions = new ArrayList<Action>();
	/** The gifts offered (a task of type "0" whose points a user receives once), by id. */
	final Map<Long, Action> gifts = new LinkedHashMap<Long, Action>();
	/** The lottery awards each user won. */
	final Map<Long, Set<String>> grants = new LinkedHashMap<Long, Set<String>>();
	private final Store store;
	private final CardApi cards;

	ActivityApi(Backend b, Path dataDir) throws IOException {
		this.store = b.store();
		this.cards = b.cards();
		JsonArray list = JsonParser.parseString(new String(Files.readAllBytes(dataDir.resolve("tasks.json")),
				StandardCharsets.UTF_8)).getAsJsonArray();
		for (JsonElement e : list) {
			tasks.put(e.getAsJsonObject().get("code").getAsString(), e.getAsJsonObject());
		}
		// code: a credit action (util/CreditUtil); category: a finished practice (DataUtils.addIntegral)
		b.route("/activity/bonusPoint", r -> action(r.needLong("userId"), r.param("code") != null ? r.param("code") : "practice"));
		b.route("/activity/queryNewTask", r -> taskList(r.needLong("userId"), "1", r.param("pageNum"), r.param("pageRows")));
		b.route("/activity/queryDayTask", r -> taskList(r.needLong("userId"), "2", r.param("pageNum"), r.param("pageRows")));
		b.route("/activity/receiveGift", r -> gift(r.needLong("userId"), r.need("code")));
		b.route("/activity/receive", r -> receive(r.needLong("id")));
		b.route("/activity/exchangeCurrency", r -> exchange(r.needLong("userId"), r.needLong("number")));
		b.route("/activity/getUserGrants", r -> grant(r.needLong("userId"), r.need("award")));
	}

	/** How often the user did the task: today for a daily one (type 2), else ever. */
	synchronized int done(long userId, String code) {
		JsonObject task = tasks.get(code);
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		String today = day.format(new Date());
		int n = 0;
		for (Action a : actions) {
			if (a.userId == userId && a.code.equals(code)
					&& (!"2".equals(task.get("type").getAsString()) || today.equals(day.format(new Date(a.time))))) {
				n++;
			}
		}
		return n;
	}

	/** Gives the task's points (as credit and experience) until its criteria is met; returns the credit. */
	synchronized int bonus(long userId, String code) throws ApiException {
		Store.User u = SsoApi.needUser(store, userId);
		JsonObject task = tasks.get(code);
		if (task == null) {
			throw new ApiException("没有该任务");
		}
		if (done(userId, code) < task.get("criteria").getAsInt()) {
			actions.add(new Action(userId, code, System.currentTimeMillis()));
			int points = task.get("points").getAsInt();
			synchronized (store) {
				u.credit += points;
				u.exp += points;
			}
		}
		return u.credit;
	}

	/** A credit action the app reports; a gift (type "0") is received only through /activity/receive. */
	int action(long userId, String code) throws ApiException {
		JsonObject task = tasks.get(code);
		if (task != null && "0".equals(task.get("type").getAsString())) {
			throw new ApiException("没有该任务");
		}
		return bonus(userId, code);
	}

	/** A page of the tasks of that type (1 new-user, 2 daily) with how often the user did each: {size, results}. */
	synchronized Map<String, Object> taskList(long userId, String type, String pageNum, String pageRows) throws ApiException {
		SsoApi.needUser(store, userId);
		int rows = pageRows == null ? 10 : Integer.parseInt(pageRows);
		int skip = (pageNum == null ? 0 : Integer.parseInt(pageNum) - 1) * rows;
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		int size = 0;
		for (JsonObject t : tasks.values()) {
			if (type.equals(t.get("type").getAsString())) {
				size++;
				if (skip-- <= 0 && list.size() < rows) {
					String code = t.get("code").getAsString();
					Map<String, Object> row = new LinkedHashMap<String, Object>();
					row.put("taksId", code);
					row.put("type", type);
					row.put("taskName", t.get("taskName").getAsString());
					row.put("1".equals(type) ? "bonusPoints" : "point", t.get("points").getAsString());
					row.put("criteria", t.get("criteria").getAsString());
					row.put("taskCnt", String.valueOf(done(userId, code)));
					row.put("describe", t.get("describe").getAsString());
					list.add(row);
				}
			}
		}
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("size", size);
		reply.put("results", list);
		return reply;
	}

	/**
	 * The user's gift of that code, once every new-user task is done: {status "1" to receive or
	 * "2" received, id}; null before.
	 */
	synchronized Map<String, Object> gift(long userId, String code) throws ApiException {
		SsoApi.needUser(store, userId);
		if (tasks.get(code) == null) {
			throw new ApiException("没有该礼包");
		}
		for (JsonObject t : tasks.values()) {
			if ("1".equals(t.get("type").getAsString()) && done(userId, t.get("code").getAsString()) < t.get("criteria").getAsInt()) {
				return null;
			}
		}
		Long id = null;
		for (Map.Entry<Long, Action> e : gifts.entrySet()) {
			if (e.getValue().userId == userId && e.getValue().code.equals(code)) {
				id = e.getKey();
			}
		}
		if (id == null) {
			id = store.newId();
			gifts.put(id, new Action(userId, code, System.currentTimeMillis()));
		}
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("status", done(userId, code) > 0 ? "2" : "1");
		reply.put("id", String.valueOf(id));
		return reply;
	}

	/** Receives the offered gift: its points go to the user once; returns the credit. */
	synchronized int receive(long id) throws ApiException {
		Action gift = gifts.get(id);
		if (gift == null) {
			throw new ApiException("没有该礼包");
		}
		if (done(gift.userId, gift.code) > 0) {
			throw new ApiException("礼包已领取");
		}
		return bonus(gift.userId, gift.code);
	}

	/** Moves number × CREDIT_PER_COIN points of the user into number 学币 (cardPoint); replies the user. */
	Backend.Reply exchange(long userId, long number) throws ApiException {
		Store.User u = SsoApi.needUser(store, userId);
		if (number < 1) {
			throw new ApiException("兑换数量必须大于1");
		}
		long cost = number * CREDIT_PER_COIN;
		synchronized (store) {
			if (u.credit < cost) {
				throw new ApiException("您的积分不足以兑换" + number + "学币");
			}
			u.credit -= (int) cost;
			u.cardPoint += (int) number;
		}
		return new Backend.Reply("兑换成功，" + cost + "积分兑换了" + number + "学币", u);
	}

	/**
	 * A lottery draw of the award: the first draw of each award wins it, and the prize is a cash
	 * coupon ("true"); a user who already won it gets "谢谢参与".
	 */
	synchronized String grant(long userId, String award) throws ApiException {
		SsoApi.needUser(store, userId);
		Set<String> won = grants.computeIfAbsent(userId, k -> new HashSet<String>());
		if (!won.add(award)) {
			throw new ApiException("谢谢参与");
		}
		long now = System.currentTimeMillis();
		cards.give(userId, PRIZE_TOKEN, now, now + PRIZE_DAYS * 24 * 3600 * 1000L);
		return "true";
	}
}
