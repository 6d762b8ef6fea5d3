package backend;

import com.google.gson.JsonObject;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Paths /userReport/* and the per-user statistics computed from the stored records. */
class ReportApi {
	static void register(Backend b) {
		Store store = b.store();
		b.route("/userReport/userAbility", r -> ability(b, r.needLong("userId"), Integer.parseInt(r.need("cet"))));
		b.route("/exam/queryUserExamPoint", r -> examPoints(store, r.q()));
	}

	static int answered(Store store, long userId, int cet) {
		int n = 0;
		for (Store.Record rec : store.records(userId, cet)) {
			n += rec.answers.size();
		}
		return n;
	}

	static int correct(Store store, long userId, int cet) {
		int n = 0;
		for (Store.Record rec : store.records(userId, cet)) {
			n += rec.correctCount();
		}
		return n;
	}

	static double rate(Store store, long userId, int cet) {
		int total = answered(store, userId, cet);
		return total == 0 ? 0 : (double) correct(store, userId, cet) / total;
	}

	/**
	 * UserAbilityEvaluation: totals, accuracy, days used, daily average, the user's favourites and
	 * notes of the level's items, and the user's ranks.
	 */
	static Map<String, Object> ability(Backend b, long userId, int cet) throws ApiException {
		Store store = b.store();
		SsoApi.needUser(store, userId);
		Map<Long, String> items = b.bank().items(cet);
		int favs = 0;
		int notes = 0;
		for (NoteApi.Note n : b.notes().notes()) {
			if (n.userId == userId && items.containsKey(n.itemId)) {
				favs += n.type.equals("3") ? 1 : 0;
				notes += n.type.equals("4") ? 1 : 0;
			}
		}
		int total = answered(store, userId, cet);
		int right = correct(store, userId, cet);
		int days = store.usedDays(userId, cet);
		double rate = rate(store, userId, cet);
		int rankItems = 1;
		int rankRate = 1;
		synchronized (store) {
			for (Store.User other : store.users.values()) {
				if (other.userId != userId) {
					if (answered(store, other.userId, cet) > total) {
						rankItems++;
					}
					if (rate(store, other.userId, cet) > rate) {
						rankRate++;
					}
				}
			}
		}
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("userId", userId);
		m.put("cetType", cet);
		m.put("totalItemCount", total);
		m.put("errorItemCount", total - right);
		m.put("usedDays", days);
		m.put("correctRate", rate);
		m.put("itemCountPerDay", days == 0 ? 0 : total / days);
		m.put("favCount", favs);
		m.put("noteCount", notes);
		m.put("rankByAnsweredItem", rankItems);
		m.put("rankByCorrectRate", rankRate);
		m.put("examDays", examDays(cet, LocalDate.now()));
		return m;
	}

	/**
	 * Days from today to the next exam of the type: CET (1, 2) on the second Saturday of June and of
	 * December, 考研 (5, 6) on the Saturday from 21 to 27 December.
	 */
	static long examDays(int cet, LocalDate today) {
		for (int year = today.getYear(); ; year++) {
			for (int month : cet == 5 || cet == 6 ? new int[] { 12 } : new int[] { 6, 12 }) {
				LocalDate exam = cet == 5 || cet == 6
						? LocalDate.of(year, 12, 21).with(TemporalAdjusters.nextOrSame(DayOfWeek.SATURDAY))
						: LocalDate.of(year, month, 1).with(TemporalAdjusters.dayOfWeekInMonth(2, DayOfWeek.SATURDAY));
				if (!exam.isBefore(today)) {
					return ChronoUnit.DAYS.between(today, exam);
				}
			}
		}
	}

	/** The correct rates of the user's newest records (q: str0 userId, str10 cet, length). */
	static Map<String, Object> examPoints(Store store, JsonObject q) throws ApiException {
		long userId = Long.parseLong(q.get("str0").getAsString());
		int cet = Integer.parseInt(q.get("str10").getAsString());
		int length = q.has("length") ? q.get("length").getAsInt() : 20;
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Store.Record rec : store.records(userId, cet)) {
			if (rows.size() == length) {
				break;
			}
			Map<String, Object> row = new HashMap<String, Object>();
			row.put("CORRECT_RATE", String.valueOf(rec.answers.isEmpty() ? 0 : (double) rec.correctCount() / rec.answers.size()));
			row.put("FINISH_TIME", rec.finishTime);
			rows.add(row);
		}
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("size", rows.size());
		m.put("results", rows);
		return m;
	}
}
