package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * The paths of GC's practice (exam/*) and of its learners' reports (ranking/*). A practice of a
 * question type is a smart set of ExamApi (/gc/examList) in GC's exam XML: meta (exam-id,
 * exam-name), theme-types/theme-type (code, display, count of items) with themes/theme (content,
 * media, cet-words) and items/item (item-standard 3 choice, 10 writing, 4 typed; options under
 * inputs/input/options/option/str). Its answers go to ExamApi's submit (/examRoom/submitCET), which
 * grades them; a record's grading comes back in the same XML (/gc/record, /gc/loadRecord,
 * /gc/recordDetail: each item's user-answer with is-correct, and how all users answered it). A
 * record leaves the history (/gc/deleteRecord); a record's words (/gc/userStat with its id as
 * userStatId) are those of its themes, explained by data/cet_words.json; a learner's correct rates
 * (/gc/correctRate) and recent practices (/gc/recentPractice) come from the learner's records.
 */
class GcExamApi {
	private final Backend backend;
	private final Bank bank;
	private final Map<String, String> explains = new LinkedHashMap<String, String>();

	GcExamApi(Backend b, Path dataDir) throws IOException {
		this.backend = b;
		this.bank = b.bank();
		JsonObject words = JsonParser.parseString(new String(Files.readAllBytes(dataDir.resolve("cet_words.json")),
				StandardCharsets.UTF_8)).getAsJsonObject();
		for (Map.Entry<String, JsonElement> w : words.entrySet()) {
			explains.put(w.getKey(), w.getValue().getAsString());
		}
		b.route("/gc/examList", r -> examList(r.param("userId"), Integer.parseInt(r.need("is_cet4")),
				Integer.parseInt(r.need("themeTypeId")) - 999, r.param("n") == null ? 1 : Integer.parseInt(r.param("n"))));
		Backend.Api record = r -> record(r.needLong("recordId"));
		b.route("/gc/record", record);
		b.route("/gc/loadRecord", record);
		b.route("/gc/recordDetail", record);
		b.route("/gc/deleteRecord", r -> deleteRecord(r.param("recordId")));
		// the home's TopUserStat of a user (GcApi), or the words of a record
		Backend.Api userStat = b.api("/gc/userStat");
		b.route("/gc/userStat", r -> r.param("userStatId") == null ? userStat.handle(r) : words(r.needLong("userStatId")));
		b.route("/gc/correctRate", r -> correctRates(r.q()));
		b.route("/gc/recentPractice", r -> recentPractice(r.q()));
	}

	/** A set of n themes of the type (ExamApi.smart) for the user (a guest when userId is no id). */
	String examList(String userId, int cet, int type, int n) throws ApiException {
		Long user = userId == null || !userId.matches("\\d+") ? null : Long.valueOf(userId);
		ExamApi.Exam e = backend.exams().exam(Long.parseLong(backend.exams().smart(user, cet, type, n)));
		return gcXml(bank.exam(e.id, e.name, e.themeIds), user).asXML();
	}

	String record(long recordId) throws ApiException {
		try {
			return gcXml(DocumentHelper.parseText(backend.exams().explain(recordId)), backend.exams().record(recordId).userId).asXML();
		} catch (DocumentException e) {
			throw new ApiException("记录数据错误");
		}
	}

	/** The record leaves the history (its answers still count); no record named: nothing. */
	Object deleteRecord(String recordId) throws ApiException {
		if (recordId != null && recordId.matches("\\d+")) {
			backend.exams().record(Long.parseLong(recordId));
			backend.notes().deleteHistory(recordId);
		}
		return null;
	}

	/**
	 * GC's form of an exam XML of the app (Bank.exam, ExamApi.explain): its themes in order, those of
	 * one question type after another under a theme-type; with a grading, each item's user-answer;
	 * a theme the user (null: none) favourited has the favourite's note id (fav-note-id).
	 */
	Document gcXml(Document app, Long userId) {
		Map<String, String> favourites = new HashMap<String, String>();
		for (String[] f : userId == null ? new ArrayList<String[]>() : favourites(userId, null)) {
			favourites.putIfAbsent(f[1], f[2]);
		}
		Element root = app.getRootElement();
		Document doc = DocumentHelper.createDocument();
		Element exam = doc.addElement("exam");
		Element meta = exam.addElement("meta");
		meta.addElement("exam-id").setText(root.attributeValue("exam-id"));
		meta.addElement("exam-name").setText(root.attributeValue("name"));
		Element types = exam.addElement("theme-types");
		Element type = null;
		for (Object o : root.elements("theme")) {
			Element t = (Element) o;
			String code = t.attributeValue("code");
			List<?> items = t.elements("item");
			if (type == null || !code.equals(type.attributeValue("code"))) {
				type = types.addElement("theme-type").addAttribute("code", code)
						.addAttribute("display", ExamApi.NAMES[Integer.parseInt(code.substring(3))]).addAttribute("count", "0");
				type.addElement("themes");
			}
			type.addAttribute("count", String.valueOf(Integer.parseInt(type.attributeValue("count")) + items.size()));
			Element theme = type.element("themes").addElement("theme").addAttribute("theme-id", t.attributeValue("theme-id"))
					.addAttribute("count", String.valueOf(items.size()))
					.addAttribute("fav-note-id", favourites.get(t.attributeValue("theme-id")));
			theme.addElement("content").setText(t.elementText("content"));
			if (t.elementText("media") != null) {
				theme.addElement("media").setText(t.elementText("media"));
			}
			Element words = theme.addElement("cet-words");
			for (String word : words(t)) {
				words.addElement("cet-word").addAttribute("type", "1").addAttribute("word", word).setText(explain(word));
			}
			Element list = theme.addElement("items");
			for (Object i : items) {
				list.add(gcItem((Element) i, code));
			}
		}
		return doc;
	}

	/** The user's favourites of CET themes (of the types, null: all), newest first: {type id, theme id, note}. */
	List<String[]> favourites(long userId, Set<String> types) {
		// the later of two saved at the same time first
		List<NoteApi.Note> list = backend.notes().notes();
		Collections.reverse(list);
		list.sort((a, b) -> Long.compare(b.crtDate, a.crtDate));
		List<String[]> rows = new ArrayList<String[]>();
		for (NoteApi.Note n : list) {
			Element t = backend.notes().themeOf(n.itemId);
			String type = Bank.typeId(t);
			if (n.userId == userId && n.type.equals("3") && t.attributeValue("code").startsWith("CET")
					&& (types == null || types.contains(type))) {
				rows.add(new String[] { type, t.attributeValue("theme-id"), String.valueOf(n.noteId), String.valueOf(n.itemId),
						String.valueOf(n.crtDate) });
			}
		}
		return rows;
	}

	private static Element gcItem(Element item, String code) {
		Element options = item.element("options");
		Element gc = DocumentHelper.createElement("item").addAttribute("theme-id", item.attributeValue("item-id"))
				.addAttribute("index", item.attributeValue("index"))
				.addAttribute("item-standard", code.equals("CET01") ? "10" : options != null ? "3" : "4")
				.addAttribute("original-index", item.attributeValue("original-index"))
				.addAttribute("theme-source", item.elementText("source"));
		for (String stat : new String[] { "total-test-count", "total-correct-count", "total-error-count", "high-error-answer" }) {
			if (item.attributeValue(stat) != null) {
				gc.addAttribute(stat, item.attributeValue(stat));
			}
		}
		for (String child : new String[] { "outline", "content", "result" }) {
			gc.addElement(child).setText(item.elementText(child) == null ? "" : item.elementText(child));
		}
		if (options != null) {
			Element list = gc.addElement("inputs").addElement("input").addElement("options");
			for (Object o : options.elements("option")) {
				list.addElement("option").addElement("str").setText(((Element) o).getText());
			}
		}
		if (item.attributeValue("is-correct") != null) {
			String answer = item.elementText("user-answer");
			gc.addAttribute("user-answer", answer == null ? "" : answer);
			gc.addElement("user-answer").addAttribute("is-correct", item.attributeValue("is-correct")).setText(answer == null ? "" : answer);
		}
		return gc;
	}

	/** The high-frequency words of a bank theme (its cet-word, comma-separated). */
	private static List<String> words(Element theme) {
		List<String> words = new ArrayList<String>();
		String text = theme.elementText("cet-word");
		if (text != null && !text.trim().isEmpty()) {
			for (String w : text.trim().split("\\s*,\\s*")) {
				words.add(w);
			}
		}
		return words;
	}

	private String explain(String word) {
		return explains.getOrDefault(word, "");
	}

	/**
	 * The words of the record's themes, {word, explain} each: all of them (all_cet_words), and those
	 * of the themes with an item not answered right (error_theme_cet_words).
	 */
	Map<String, Object> words(long recordId) throws ApiException {
		Store.Record rec = backend.exams().record(recordId);
		List<Map<String, String>> all = new ArrayList<Map<String, String>>();
		List<Map<String, String>> error = new ArrayList<Map<String, String>>();
		int answer = 0;
		for (String id : backend.exams().exam(rec.examId).themeIds) {
			Element theme = bank.theme(id);
			boolean wrong = false;
			for (int i = theme.elements("item").size(); i > 0; i--) {
				wrong |= !rec.answers.get(answer++).correct;
			}
			for (String word : words(theme)) {
				Map<String, String> row = new LinkedHashMap<String, String>();
				row.put("word", word);
				row.put("explain", explain(word));
				all.add(row);
				if (wrong) {
					error.add(row);
				}
			}
		}
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("all_cet_words", all);
		reply.put("error_theme_cet_words", error);
		return reply;
	}

	/** GC's practice type of a record (1 真题, 2 专项, 3 模拟) by its ExamApi exam ("" unknown). */
	private String gcType(Store.Record rec) {
		try {
			String type = backend.exams().exam(rec.examId).type;
			return type.equals("1") ? "2" : type.equals("2") ? "1" : type;
		} catch (ApiException e) {
			return "";
		}
	}

	/** The user's records, both levels (cet 0) or one, newest first. */
	private List<Store.Record> records(long userId, int cet) {
		List<Store.Record> list = new ArrayList<Store.Record>();
		for (int level = 1; level <= 2; level++) {
			if (cet == 0 || cet == level) {
				list.addAll(backend.store().records(userId, level));
			}
		}
		list.sort((a, b) -> Long.compare(b.finishTime, a.finishTime));
		return list;
	}

	private static String str(JsonObject q, String name) {
		return q.has(name) && !q.get(name).isJsonNull() ? q.get(name).getAsString() : "";
	}

	/** Page pageNum (from 1) of length rows: {pageRows: all rows, size: the page's, results: the page's rows}. */
	static Map<String, Object> page(List<Map<String, Object>> rows, JsonObject q) {
		int length = q.has("length") ? q.get("length").getAsInt() : 10;
		int from = Math.min(rows.size(), (q.has("pageNum") ? q.get("pageNum").getAsInt() - 1 : 0) * length);
		List<Map<String, Object>> list = rows.subList(from, Math.min(from + length, rows.size()));
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("pageRows", rows.size());
		reply.put("size", list.size());
		reply.put("results", list);
		return reply;
	}

	/** q {str0 user, str1 practice type (none: all)}: the correct rate (a fraction) and finish time of each record, newest first. */
	Map<String, Object> correctRates(JsonObject q) throws ApiException {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Store.Record rec : records(needUser(q), 0)) {
			if (str(q, "str1").isEmpty() || str(q, "str1").equals(gcType(rec))) {
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("correctRate", rec.answers.isEmpty() ? 0.0 : (double) rec.correctCount() / rec.answers.size());
				row.put("finishTime", rec.finishTime);
				rows.add(row);
			}
		}
		return page(rows, q);
	}

	/** q {str0 user, str10 level}: the user's practices of the level, newest first: NAME, COR_ITEM_COUNT, ITEM_COUNT. */
	Map<String, Object> recentPractice(JsonObject q) throws ApiException {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Store.Record rec : records(needUser(q), str(q, "str10").isEmpty() ? 0 : Integer.parseInt(str(q, "str10")))) {
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("NAME", rec.name);
			row.put("COR_ITEM_COUNT", rec.correctCount());
			row.put("ITEM_COUNT", rec.answers.size());
			rows.add(row);
		}
		return page(rows, q);
	}

	long needUser(JsonObject q) throws ApiException {
		String id = str(q, "str0");
		if (!id.matches("\\d+")) {
			throw new ApiException("缺少用户");
		}
		return SsoApi.needUser(backend.store(), Long.parseLong(id)).userId;
	}
}
