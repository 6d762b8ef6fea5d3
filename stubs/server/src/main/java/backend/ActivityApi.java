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
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Paths /activity/*: the point (credit) tasks of data/tasks.json and the actions users did. */
public class ActivityApi {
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
	private final Store store;

	ActivityApi(Backend b, Path dataDir) throws IOException {
		this.store = b.store();
		JsonArray list = JsonParser.parseString(new String(Files.readAllBytes(dataDir.resolve("tasks.json")),
				StandardCharsets.UTF_8)).getAsJsonArray();
		for (JsonElement e : list) {
			tasks.put(e.getAsJsonObject().get("code").getAsString(), e.getAsJsonObject());
		}
		// code: a credit action (util/CreditUtil); category: a finished practice (DataUtils.addIntegral)
		b.route("/activity/bonusPoint", r -> bonus(r.needLong("userId"), r.param("code") != null ? r.param("code") : "practice"));
	}

	/** How often the user did the task: ever for a new-user task (type 1), today for a daily one. */
	synchronized int done(long userId, String code) {
		JsonObject task = tasks.get(code);
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		String today = day.format(new Date());
		int n = 0;
		for (Action a : actions) {
			if (a.userId == userId && a.code.equals(code)
					&& ("1".equals(task.get("type").getAsString()) || today.equals(day.format(new Date(a.time))))) {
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
}
