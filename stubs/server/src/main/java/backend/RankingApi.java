package backend;

import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.dom4j.Element;

/**
 * The rankings (fragment/MainRankingFragment): learners by days used, items answered or correct
 * rate (/userReport/queryTop), the items most users got wrong (/reportView/topError) or noted
 * (/reportView/topNote), all computed from every user's stored records and notes; and a set of
 * ranked items to practise (/theme/composieExamFromTopItems).
 */
public class RankingApi {
	private final Backend backend;
	private final Store store;
	private final Bank bank;

	RankingApi(Backend b) {
		this.backend = b;
		this.store = b.store();
		this.bank = b.bank();
		b.route("/userReport/queryTop", r -> learners(r.q()));
		b.route("/reportView/topError", r -> page(items(errorCounts(), Integer.parseInt(r.need("cetType")), "sumErrorCount"),
				Integer.parseInt(r.need("offset")), Integer.parseInt(r.need("length"))));
		b.route("/reportView/topNote", r -> page(items(noteCounts(), Integer.parseInt(r.need("cetType")), "sumNoteCount"),
				Integer.parseInt(r.need("offset")), Integer.parseInt(r.need("length"))));
		b.route("/theme/composieExamFromTopItems", r -> compose(r.param("itemId"), r.need("type"),
				Integer.parseInt(r.need("multipleItems")), Integer.parseInt(r.need("cetType"))));
	}

	/** {size, results}: page pageNum (from 1) of length rows; size is the number of rows on it. */
	private static Map<String, Object> page(List<Map<String, Object>> rows, int pageNum, int length) {
		int from = Math.min(Math.max(pageNum - 1, 0) * length, rows.size());
		List<Map<String, Object>> list = rows.subList(from, Math.min(from + length, rows.size()));
		Map<String, Object> m = new HashMap<String, Object>();
		m.put("size", list.size());
		m.put("results", list);
		return m;
	}

	/**
	 * TopUserStat rows of the users who practised, over all exam types: useDays (days with a submitted
	 * practice), testItemCount (items answered; of each level cet4ItemCount, cet6ItemCount),
	 * testCorrectRate (a fraction), ordered by
	 * orderColumn use_days|test_item_count|test_correct_rate, desc or asc, then by user id.
	 */
	Map<String, Object> learners(JsonObject q) throws ApiException {
		String column = q.has("orderColumn") ? q.get("orderColumn").getAsString() : "use_days";
		String key = column.equals("use_days") ? "useDays" : column.equals("test_item_count") ? "testItemCount"
				: column.equals("test_correct_rate") ? "testCorrectRate" : null;
		if (key == null) {
			throw new ApiException("排序字段错误");
		}
		SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		synchronized (store) {
			for (Store.User u : store.users.values()) {
				Set<String> days = new HashSet<String>();
				int answered = 0;
				int right = 0;
				int[] levels = new int[7];
				for (Store.Record rec : store.records) {
					if (rec.userId == u.userId) {
						days.add(day.format(new Date(rec.finishTime)));
						answered += rec.answers.size();
						right += rec.correctCount();
						levels[rec.cetType] += rec.answers.size();
					}
				}
				if (!days.isEmpty()) {
					Map<String, Object> row = new LinkedHashMap<String, Object>();
					row.put("userId", u.userId);
					row.put("userName", u.userName);
					row.put("useDays", days.size());
					row.put("testItemCount", answered);
					row.put("testCorrectRate", answered == 0 ? 0.0 : (double) right / answered);
					row.put("cet4ItemCount", levels[1]);
					row.put("cet6ItemCount", levels[2]);
					rows.add(row);
				}
			}
		}
		Comparator<Map<String, Object>> by = Comparator.comparingDouble(row -> ((Number) row.get(key)).doubleValue());
		if (!"asc".equals(q.has("order") ? q.get("order").getAsString() : "desc")) {
			by = by.reversed();
		}
		rows.sort(by.thenComparingLong(row -> (Long) row.get("userId")));
		return page(rows, q.has("pageNum") ? q.get("pageNum").getAsInt() : 1, q.has("length") ? q.get("length").getAsInt() : 10);
	}

	/** Per item, how many users answered it wrong (a blank answer counts as wrong). */
	Map<Long, Integer> errorCounts() {
		Map<Long, Set<Long>> users = new HashMap<Long, Set<Long>>();
		synchronized (store) {
			for (Store.Record rec : store.records) {
				for (Store.Answer a : rec.answers) {
					if (!a.correct) {
						users.computeIfAbsent(a.itemId, k -> new HashSet<Long>()).add(rec.userId);
					}
				}
			}
		}
		return sizes(users);
	}

	/** Per item, how many users collected (/exam/saveUserNote) or noted (/exam/addUserNote) it. */
	Map<Long, Integer> noteCounts() {
		Map<Long, Set<Long>> users = new HashMap<Long, Set<Long>>();
		for (NoteApi.Note n : backend.notes().notes()) {
			users.computeIfAbsent(n.itemId, k -> new HashSet<Long>()).add(n.userId);
		}
		return sizes(users);
	}

	private static Map<Long, Integer> sizes(Map<Long, Set<Long>> users) {
		Map<Long, Integer> counts = new HashMap<Long, Integer>();
		for (Map.Entry<Long, Set<Long>> e : users.entrySet()) {
			counts.put(e.getKey(), e.getValue().size());
		}
		return counts;
	}

	/** The bank's items of the level (CET or 考研), by id: the item element (its theme is its parent). */
	private Map<Long, Element> bankItems(int cet) {
		Map<Long, Element> items = new LinkedHashMap<Long, Element>();
		for (Element t : bank.themes()) {
			if (t.attributeValue("cet-type").equals(String.valueOf(cet))) {
				for (Object i : t.elements("item")) {
					items.put(Long.valueOf(((Element) i).attributeValue("item-id")), (Element) i);
				}
			}
		}
		return items;
	}

	/**
	 * Rows {itemId, title, countKey, cetType} of the level's items with a count, the highest count
	 * first, then by item id. The title is the item's source and number, e.g. "四级听力 短对话 第2题".
	 */
	List<Map<String, Object>> items(Map<Long, Integer> counts, int cet, String countKey) {
		Map<Long, Element> items = bankItems(cet);
		List<Long> ids = new ArrayList<Long>();
		for (Long id : counts.keySet()) {
			if (items.containsKey(id) && counts.get(id) > 0) {
				ids.add(id);
			}
		}
		ids.sort(Comparator.comparing((Long id) -> -counts.get(id)).thenComparing(id -> id));
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Long id : ids) {
			Element item = items.get(id);
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("itemId", id);
			row.put("title", item.elementText("source") + " 第" + item.attributeValue("original-index") + "题");
			row.put(countKey, counts.get(id));
			row.put("cetType", String.valueOf(cet));
			rows.add(row);
		}
		return rows;
	}

	/**
	 * A set to practise, its exam id: with multipleItems 1 the theme of itemId; else the themes of
	 * the first multipleItems items of the level's ranking (type 1 most wrong, 2 most noted).
	 */
	String compose(String itemId, String type, int multipleItems, int cet) throws ApiException {
		List<Long> ids = new ArrayList<Long>();
		if (multipleItems == 1) {
			ids.add(Long.valueOf(itemId));
		} else {
			for (Map<String, Object> row : items(type.equals("1") ? errorCounts() : noteCounts(), cet, "count")) {
				if (ids.size() < multipleItems) {
					ids.add((Long) row.get("itemId"));
				}
			}
		}
		Map<Long, Element> items = bankItems(cet);
		Set<String> themes = new LinkedHashSet<String>();
		for (Long id : ids) {
			if (items.containsKey(id)) {
				themes.add(items.get(id).getParent().attributeValue("theme-id"));
			}
		}
		if (themes.isEmpty()) {
			throw new ApiException("暂无试题");
		}
		String typeId = Bank.typeId(bank.theme(themes.iterator().next()));
		String name = multipleItems == 1 ? bank.typeName(typeId) : type.equals("1") ? "错题榜" : "收藏榜";
		return String.valueOf(backend.exams().newExam(name, cet, new ArrayList<String>(themes)).id);
	}
}
