package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * The paths of GC's favourites, error book and history (reference/*), of both levels, computed from
 * what GA's 我的 lists read (NoteApi): the user's favourites (notes of type "3"), error book (the
 * themes with items answered wrong, less those deleted from it) and history (the records not
 * deleted from it). The counts per question type (/gc/collectCount, /gc/wrongStats) are {total: the
 * codes counted, CETnn: [count, type id, name]}; the favourites (/gc/collectList) are one row per
 * item, newest first; the error book's themes of a type (/gc/wrongList), its wrong items with the
 * user's answers in GC's exam XML, ten a page (/gc/wrongThemes), and a set of its themes to practise
 * again (/gc/redoQuestions: an ExamApi exam, which the submit grades); the history (/gc/history);
 * a theme and an exam in GC's exam XML (/gc/theme, /gc/exam).
 */
class GcReferenceApi {
	private final Backend backend;
	private final Bank bank;
	private final NoteApi notes;
	private final GcExamApi gcExams;

	GcReferenceApi(Backend b, GcExamApi gcExams) {
		this.backend = b;
		this.bank = b.bank();
		this.notes = b.notes();
		this.gcExams = gcExams;
		b.route("/gc/collectCount", r -> counts(gcExams.favourites(gcExams.needUser(r.q()), null)));
		b.route("/gc/collectList", r -> GcExamApi.page(collectList(r.q()), r.q()));
		b.route("/gc/wrongStats", r -> counts(wrongItems(gcExams.needUser(r.q()), null)));
		b.route("/gc/wrongList", r -> wrongList(r.needLong("userId"), r.need("themeTypeId")));
		b.route("/gc/wrongThemes", r -> wrongThemes(r.q()));
		b.route("/gc/redoQuestions", r -> redo(r.q()));
		b.route("/gc/history", r -> GcExamApi.page(history(r.q()), r.q()));
		b.route("/gc/theme", r -> theme(r.need("themeId")));
		b.route("/gc/exam", r -> exam(backend.exams().exam(r.needLong("examId")), null));
	}

	private static String code(String typeId) {
		return String.format("CET%02d", Integer.parseInt(typeId) - 999);
	}

	/** The question type ids of q's array (null: all). */
	private static Set<String> types(JsonObject q, String name) {
		if (!q.has(name) || q.get(name).isJsonNull()) {
			return null;
		}
		Set<String> types = new HashSet<String>();
		for (JsonElement e : q.get(name).getAsJsonArray()) {
			types.add(e.getAsString());
		}
		return types;
	}

	/** {total: the codes with a count, CET01..CET11: [count, type id, name]}, of the items (type id each) counted. */
	private static Map<String, Object> counts(List<String[]> items) {
		Map<String, Integer> count = new TreeMap<String, Integer>();
		for (String[] item : items) {
			count.merge(code(item[0]), 1, Integer::sum);
		}
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("total", new ArrayList<String>(count.keySet()));
		for (int type = 1; type <= 11; type++) {
			reply.put(code(String.valueOf(999 + type)), List.of(count.getOrDefault(code(String.valueOf(999 + type)), 0),
					String.valueOf(999 + type), ExamApi.NAMES[type]));
		}
		return reply;
	}

	/** q {str0 user, strs0 types}: NOTE_ID, THEME_ID, NAME (the type and the item's number in its theme), CRT_DATE. */
	List<Map<String, Object>> collectList(JsonObject q) throws ApiException {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (String[] f : gcExams.favourites(gcExams.needUser(q), types(q, "strs0"))) {
			List<?> items = bank.theme(f[1]).elements("item");
			int number = 0;
			while (!((Element) items.get(number)).attributeValue("item-id").equals(f[3])) {
				number++;
			}
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("NOTE_ID", f[2]);
			row.put("THEME_ID", f[1]);
			row.put("NAME", bank.typeName(f[0]) + " 第" + (number + 1) + "题");
			row.put("CRT_DATE", f[4]);
			rows.add(row);
		}
		return rows;
	}

	/** The user's error book of both levels (NoteApi's rows), of the types (null: all), newest first. */
	private List<Map<String, Object>> wrongThemes(long userId, Set<String> types) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (String level : new String[] { "1", "2" }) {
			for (Map<String, Object> row : notes.rows(userId, level, "1")) {
				if (types == null || types.contains(row.get("themeTypeId"))) {
					rows.add(row);
				}
			}
		}
		rows.sort((a, b) -> Long.compare(Long.parseLong((String) b.get("lastTime")), Long.parseLong((String) a.get("lastTime"))));
		return rows;
	}

	/** The wrong items of the error book: {type id, theme id, the item's number in its theme}. */
	private List<String[]> wrongItems(long userId, Set<String> types) {
		List<String[]> items = new ArrayList<String[]>();
		for (Map<String, Object> row : wrongThemes(userId, types)) {
			for (String number : ((String) row.get("errorInd")).split(",")) {
				items.add(new String[] { (String) row.get("themeTypeId"), (String) row.get("themeId"), number });
			}
		}
		return items;
	}

	/** The error book's themes of the type: THEME_ID, NAME, ITEM_COUNT (its wrong items), FINISH_TIME. */
	List<Map<String, Object>> wrongList(long userId, String themeTypeId) throws ApiException {
		SsoApi.needUser(backend.store(), userId);
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> t : wrongThemes(userId, Set.of(themeTypeId))) {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("THEME_ID", t.get("themeId"));
			row.put("NAME", bank.typeName(themeTypeId));
			row.put("ITEM_COUNT", String.valueOf(((String) t.get("errorInd")).split(",").length));
			row.put("FINISH_TIME", t.get("lastTime"));
			rows.add(row);
		}
		return rows;
	}

	/**
	 * q {str0 user, ids types, pageNum, length}: a page of the error book's wrong items of the types,
	 * each in its theme with the user's last answer, in GC's exam XML.
	 */
	String wrongThemes(JsonObject q) throws ApiException {
		long userId = gcExams.needUser(q);
		List<String[]> items = wrongItems(userId, types(q, "ids"));
		int length = q.get("length").getAsInt();
		int from = Math.min(items.size(), (q.get("pageNum").getAsInt() - 1) * length);
		Document doc = DocumentHelper.createDocument();
		Element exam = doc.addElement("exam").addAttribute("exam-id", "0").addAttribute("name", "错题");
		Element theme = null;
		Set<String> numbers = new HashSet<String>();
		for (String[] item : items.subList(from, Math.min(items.size(), from + length))) {
			if (theme == null || !theme.attributeValue("theme-id").equals(item[1])) {
				keepItems(theme, numbers);
				try {
					theme = DocumentHelper.parseText(notes.themeView(userId, item[1], true)).getRootElement().element("theme");
				} catch (DocumentException e) {
					throw new ApiException("试题数据错误");
				}
				exam.add(theme.detach());
				numbers.clear();
			}
			numbers.add(item[2]);
		}
		keepItems(theme, numbers);
		return gcExams.gcXml(doc, userId).asXML();
	}

	/** Leaves the theme only the items of those numbers. */
	private static void keepItems(Element theme, Set<String> numbers) {
		if (theme != null) {
			for (Object i : new ArrayList<Object>(theme.elements("item"))) {
				if (!numbers.contains(((Element) i).attributeValue("index"))) {
					theme.remove((Element) i);
				}
			}
		}
	}

	/** q {str0 user, str1 most themes, strs0 types}: a set of the error book's newest themes of the types. */
	String redo(JsonObject q) throws ApiException {
		List<String> ids = new ArrayList<String>();
		for (Map<String, Object> row : wrongThemes(gcExams.needUser(q), types(q, "strs0"))) {
			if (ids.size() < q.get("str1").getAsInt()) {
				ids.add((String) row.get("themeId"));
			}
		}
		if (ids.isEmpty()) {
			throw new ApiException("没有错题记录");
		}
		Element first = bank.theme(ids.get(0));
		return exam(backend.exams().newExam(bank.typeName(Bank.typeId(first)), Integer.parseInt(first.attributeValue("cet-type")), ids),
				gcExams.needUser(q));
	}

	/** q {str0 user, str1 practice type (none: all)}: GA's history rows of both levels, newest first. */
	List<Map<String, Object>> history(JsonObject q) throws ApiException {
		gcExams.needUser(q);
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (String level : new String[] { "1", "2" }) {
			JsonObject levelQ = q.deepCopy();
			levelQ.addProperty("str5", level);
			levelQ.add("str4", q.get("str1"));
			rows.addAll(notes.history(levelQ));
		}
		rows.sort((a, b) -> Long.compare(Long.parseLong((String) b.get("FINISH_TIME")), Long.parseLong((String) a.get("FINISH_TIME"))));
		return rows;
	}

	String theme(String themeId) throws ApiException {
		Element t = bank.theme(themeId);
		if (t == null) {
			throw new ApiException("试题不存在");
		}
		return gcExams.gcXml(bank.exam(0, bank.typeName(Bank.typeId(t)), List.of(themeId)), null).asXML();
	}

	private String exam(ExamApi.Exam e, Long userId) {
		return gcExams.gcXml(bank.exam(e.id, e.name, e.themeIds), userId).asXML();
	}
}
