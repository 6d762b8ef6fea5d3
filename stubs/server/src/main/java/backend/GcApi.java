package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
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
 * The paths of GC, the older version (com.cyrilia.penglishmobile), that no GA path serves: its
 * login (the user with the days of use left), its home statistics (the user's TopUserStat, the
 * sections' ThemeTypeUserStat keyed by GC's theme type ids, the recent results of each section)
 * and its advertisements (data/ads.json). Everything is computed from the stored users, records
 * and memberships (Store) and the question bank (Bank).
 */
class GcApi {
	/** GC's sections (theme type ids) and the question types (codes) each holds. */
	static final Map<String, List<String>> SECTIONS = new LinkedHashMap<String, List<String>>();

	static {
		SECTIONS.put("11", Arrays.asList("CET01"));
		SECTIONS.put("12", Arrays.asList("CET02"));
		SECTIONS.put("13", Arrays.asList("CET06", "CET07"));
		SECTIONS.put("14", Arrays.asList("CET03", "CET04", "CET05", "CET09"));
		SECTIONS.put("15", Arrays.asList("CET08", "CET10", "CET11"));
		SECTIONS.put("1007", Arrays.asList("CET08"));
		SECTIONS.put("1009", Arrays.asList("CET10"));
		SECTIONS.put("1010", Arrays.asList("CET11"));
	}

	private static final long DAY = 24 * 3600 * 1000L;

	private final Store store;
	private final Bank bank;
	private final NoteApi notes;
	private final Path ads;

	GcApi(Backend b, Path dataDir) {
		this.store = b.store();
		this.bank = b.bank();
		this.notes = b.notes();
		this.ads = dataDir.resolve("ads.json");
		b.route("/gc/login", r -> withDays((Store.User) SsoApi.login(store, r.q())));
		b.route("/gc/thirdLogin", r -> thirdLogin(r.q()));
		b.route("/gc/userStat", r -> userStat(userId(r.q())));
		b.route("/gc/themeTypeStat", r -> sectionStats(r.q()));
		b.route("/gc/recentResults", r -> recentResults(r.q()));
		b.route("/gc/queryAds", r -> ads(r.need("adtype")));
	}

	private static Long userId(JsonObject q) {
		JsonElement e = q.get("str0");
		return e == null || e.isJsonNull() || !e.getAsString().matches("\\d+") ? null : e.getAsLong();
	}

	/**
	 * The user and its membership: validDays, the days left of the membership that ends last (0
	 * without one), and tryDays, the same when that membership is a trial, else 0.
	 */
	JsonObject withDays(Store.User user) {
		JsonObject json = Backend.GSON.toJsonTree(user).getAsJsonObject();
		long now = System.currentTimeMillis();
		List<Store.Order> orders = store.orders(user.userId);
		int days = orders.isEmpty() || orders.get(0).end <= now ? 0 : (int) ((orders.get(0).end - now + DAY - 1) / DAY);
		json.addProperty("validDays", days);
		json.addProperty("tryDays", days > 0 && orders.get(0).isTry ? days : 0);
		return json;
	}

	/** The user the platform account (thirdType, thirdUid) is bound to, or null (none). */
	JsonObject thirdLogin(JsonObject q) throws ApiException {
		if (!q.has("thirdUid") || !q.has("thirdType")) {
			throw new ApiException("缺少第三方账号");
		}
		Store.User user = SsoApi.thirdUser(store, q.get("thirdType").getAsString(), q.get("thirdUid").getAsString());
		return user == null ? null : withDays(user);
	}

	/**
	 * A TopUserStat of the user: useDays (days with a practice), testItemCount and testCorrectRate
	 * over both exams, the items answered of each (cet4ItemCount, cet6ItemCount) and its practices
	 * by kind: past papers (cet4ZtCount), 专项 sets (cet4ZxCount) and mock exams (cet4CcCount).
	 */
	Map<String, Object> userStat(Long userId) throws ApiException {
		if (userId == null) {
			throw new ApiException("缺少用户");
		}
		Store.User user = SsoApi.needUser(store, userId);
		int[] answered = new int[3];
		int[][] kinds = new int[3][4];
		int right = 0;
		for (int cet = 1; cet <= 2; cet++) {
			for (Store.Record rec : store.records(userId, cet)) {
				answered[cet] += rec.answers.size();
				right += rec.correctCount();
				kinds[cet][Integer.parseInt(notes.historyType(rec))]++;
			}
		}
		int total = answered[1] + answered[2];
		Map<String, Object> stat = new LinkedHashMap<String, Object>();
		stat.put("userId", userId);
		stat.put("userName", user.userName);
		stat.put("userType", user.userType);
		stat.put("useDays", usedDays(userId));
		stat.put("testItemCount", total);
		stat.put("testCorrectRate", total == 0 ? 0.0 : (double) right / total);
		stat.put("cet4ItemCount", answered[1]);
		stat.put("cet6ItemCount", answered[2]);
		for (int cet = 1; cet <= 2; cet++) {
			String level = cet == 1 ? "cet4" : "cet6";
			stat.put(level + "ZtCount", kinds[cet][1]);
			stat.put(level + "ZxCount", kinds[cet][2]);
			stat.put(level + "CcCount", kinds[cet][3]);
		}
		return stat;
	}

	private int usedDays(long userId) {
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		Set<String> days = new HashSet<String>();
		for (int cet = 1; cet <= 2; cet++) {
			for (Store.Record rec : store.records(userId, cet)) {
				days.add(day.format(rec.finishTime));
			}
		}
		return days.size();
	}

	/**
	 * Per GC section, a ThemeTypeUserStat for both exams: the items of its types in the bank
	 * (TotalItemCount), how many of them the user answered (UseItemCount) and the user's correct
	 * rate over its answers of those types (PointRate, a fraction).
	 */
	Map<String, Object> sectionStats(JsonObject q) {
		Long userId = userId(q);
		Map<String, Object> stats = new LinkedHashMap<String, Object>();
		for (Map.Entry<String, List<String>> section : SECTIONS.entrySet()) {
			Map<String, Object> stat = new LinkedHashMap<String, Object>();
			stat.put("themeTypeId", section.getKey());
			for (int cet = 1; cet <= 2; cet++) {
				int total = 0;
				for (String code : bank.items(cet).values()) {
					total += section.getValue().contains(code) ? 1 : 0;
				}
				Set<Long> used = new HashSet<Long>();
				int answered = 0;
				int right = 0;
				if (userId != null) {
					for (Store.Record rec : store.records(userId, cet)) {
						for (Store.Answer a : rec.answers) {
							if (section.getValue().contains(a.code)) {
								used.add(a.itemId);
								answered++;
								right += a.correct ? 1 : 0;
							}
						}
					}
				}
				String level = cet == 1 ? "cet4" : "cet6";
				stat.put(level + "TotalItemCount", total);
				stat.put(level + "UseItemCount", used.size());
				stat.put(level + "PointRate", answered == 0 ? 0.0 : (double) right / answered);
			}
			stats.put(section.getKey(), stat);
		}
		return stats;
	}

	/**
	 * The user's newest results (length of them, both exams), newest first, as
	 * {CORRECT_RATE (a fraction), FINISH_TIME (ms), POINT (the rate in percent)}: all of them under
	 * "a", and under each section's id its results (of the answers of its types).
	 */
	Map<String, Object> recentResults(JsonObject q) throws ApiException {
		Long userId = userId(q);
		if (userId == null) {
			throw new ApiException("缺少用户");
		}
		int length = q.has("length") ? q.get("length").getAsInt() : 10;
		List<Store.Record> records = new ArrayList<Store.Record>(store.records(userId, 1));
		records.addAll(store.records(userId, 2));
		records.sort((a, b) -> Long.compare(b.finishTime, a.finishTime));
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("a", results(records, null, length));
		for (String section : Arrays.asList("12", "13", "14", "15")) {
			reply.put(section, results(records, SECTIONS.get(section), length));
		}
		return reply;
	}

	private static List<Map<String, Object>> results(List<Store.Record> records, List<String> codes, int length) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Store.Record rec : records) {
			if (rows.size() == length) {
				break;
			}
			int answered = 0;
			int right = 0;
			for (Store.Answer a : rec.answers) {
				if (codes == null || codes.contains(a.code)) {
					answered++;
					right += a.correct ? 1 : 0;
				}
			}
			if (answered > 0) {
				double rate = (double) right / answered;
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("CORRECT_RATE", String.valueOf(rate));
				row.put("FINISH_TIME", String.valueOf(rec.finishTime));
				row.put("POINT", String.valueOf(Math.round(rate * 100)));
				rows.add(row);
			}
		}
		return rows;
	}

	/** The advertisements of the type in data/ads.json that are on (avable 1) and running now. */
	List<JsonObject> ads(String adType) throws ApiException {
		SimpleDateFormat time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		long now = System.currentTimeMillis();
		List<JsonObject> list = new ArrayList<JsonObject>();
		try {
			for (JsonElement e : JsonParser.parseString(new String(Files.readAllBytes(ads), StandardCharsets.UTF_8)).getAsJsonArray()) {
				JsonObject ad = e.getAsJsonObject();
				if (ad.get("adType").getAsString().equals(adType) && ad.get("avable").getAsInt() == 1
						&& time.parse(ad.get("startTime").getAsString()).getTime() <= now
						&& now < time.parse(ad.get("endTime").getAsString()).getTime()) {
					list.add(ad);
				}
			}
		} catch (IOException | ParseException e) {
			throw new ApiException("广告数据错误");
		}
		return list;
	}
}
