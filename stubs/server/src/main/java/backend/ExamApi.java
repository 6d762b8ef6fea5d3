package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

/**
 * The practice paths: question-type stats, smart sets (/theme/smart), entering an exam, submitting
 * and grading the answers (stored as Store records, one Answer per item), the graded explanation,
 * recommended sets and the lists of past papers and mock exams. An exam is a list of bank themes:
 * the bank's papers, and the sets composed here.
 */
public class ExamApi {
	/** Question type names by type number (code "CETnn" is type nn). */
	static final String[] NAMES = { "", "作文", "听力", "快速阅读", "阅读理解", "阅读理解", "词汇", "词汇语法", "完形填空",
			"简短回答", "改错", "翻译" };

	/** An exam: the themes it shows, in order; type 1 专项 (composed), 2 真题, 3 模拟 (papers). */
	public static class Exam {
		public final long id;
		public final String name;
		public final int cetType;
		public final String type;
		public final List<String> themeIds;

		Exam(long id, String name, int cetType, String type, List<String> themeIds) {
			this.id = id;
			this.name = name;
			this.cetType = cetType;
			this.type = type;
			this.themeIds = themeIds;
		}
	}

	private final Map<Long, Exam> exams = new HashMap<Long, Exam>();
	private final Store store;
	private final Bank bank;

	ExamApi(Backend b) {
		this.store = b.store();
		this.bank = b.bank();
		for (Element p : bank.papers) {
			List<String> ids = new ArrayList<String>();
			for (Object t : p.elements("theme-ref")) {
				ids.add(((Element) t).attributeValue("id"));
			}
			Exam e = new Exam(Long.parseLong(p.attributeValue("exam-id")), p.attributeValue("name"),
					Integer.parseInt(p.attributeValue("cet-type")), p.attributeValue("type"), ids);
			exams.put(e.id, e);
		}
		b.route("/userReport/queryUserThemeTypeStat", r -> themeTypeStat(r.q()));
		b.route("/theme/smart", r -> smart(userId(r.param("userId")), Integer.parseInt(r.need("is_cet4")),
				r.need("themeTypeId"), r.param("n") == null ? 1 : Integer.parseInt(r.param("n"))));
		b.route("/exam/enter", r -> xml(exam(r.needLong("examId"))).asXML());
		b.route("/examRoom/submitCET", r -> submit(r.needLong("userId"), r.needLong("examId"), r.need("answerRecordXML")));
		b.route("/exam/getUserExplain", r -> explain(r.needLong("recordId")));
		b.route("/userReport/autoComposie", r -> recommend(r.needLong("recId"), Integer.parseInt(r.need("cetType"))));
		b.route("/theme/autoComposieExam", r -> composeFromTheme(r.need("themeId")));
		b.route("/theme/query", r -> papers(r.need("type"), Integer.parseInt(r.need("cetType"))));
	}

	/** The app sends no userId (or "") for a guest. */
	private static Long userId(String value) {
		return value == null || !value.matches("\\d+") ? null : Long.valueOf(value);
	}

	public synchronized Exam exam(long examId) throws ApiException {
		Exam e = exams.get(examId);
		if (e == null) {
			throw new ApiException("试卷不存在");
		}
		return e;
	}

	synchronized Exam newExam(String name, int cetType, List<String> themeIds) {
		Exam e = new Exam(store.newId(), name, cetType, "1", themeIds);
		exams.put(e.id, e);
		return e;
	}

	private Document xml(Exam e) {
		return bank.exam(e.id, e.name, e.themeIds);
	}

	private static String code(int type) {
		return String.format("CET%02d", type);
	}

	/**
	 * Per question type CET01..CET11: the items of each level in the bank, how many of them the user
	 * answered, and the user's correct rate (a fraction) over the answers of that type.
	 */
	Map<String, Object> themeTypeStat(JsonObject q) {
		Long userId = userId(q.has("str0") ? q.get("str0").getAsString() : null);
		Map<String, Object> stat = new LinkedHashMap<String, Object>();
		for (int type = 1; type <= 11; type++) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("shortName", NAMES[type]);
			m.put("themeTypeId", String.valueOf(999 + type));
			for (int cet = 1; cet <= 2; cet++) {
				int total = 0;
				for (String c : bank.items(cet).values()) {
					total += c.equals(code(type)) ? 1 : 0;
				}
				Set<Long> used = new HashSet<Long>();
				int answered = 0;
				int right = 0;
				if (userId != null) {
					for (Store.Record rec : store.records(userId, cet)) {
						for (Store.Answer a : rec.answers) {
							if (a.code.equals(code(type))) {
								used.add(a.itemId);
								answered++;
								right += a.correct ? 1 : 0;
							}
						}
					}
				}
				String level = cet == 1 ? "cet4" : "cet6";
				m.put(level + "TotalItemCount", String.valueOf(total));
				m.put(level + "UseItemCount", String.valueOf(used.size()));
				m.put(level + "PointRate", String.valueOf(answered == 0 ? 0.0 : (double) right / answered));
			}
			stat.put(code(type), m);
		}
		return stat;
	}

	/** How many of the user's answers fall on each theme of the list. */
	private Map<String, Integer> practised(Long userId, int cet, List<Element> themes) {
		Map<String, Integer> count = new HashMap<String, Integer>();
		Map<Long, String> themeOfItem = new HashMap<Long, String>();
		for (Element t : themes) {
			count.put(t.attributeValue("theme-id"), 0);
			for (Object i : t.elements("item")) {
				themeOfItem.put(Long.valueOf(((Element) i).attributeValue("item-id")), t.attributeValue("theme-id"));
			}
		}
		if (userId != null) {
			for (Store.Record rec : store.records(userId, cet)) {
				for (Store.Answer a : rec.answers) {
					String id = themeOfItem.get(a.itemId);
					if (id != null) {
						count.put(id, count.get(id) + 1);
					}
				}
			}
		}
		return count;
	}

	/** A set of n themes of the type and level, the ones the user practised least first; its exam id. */
	public String smart(Long userId, int cet, int type, int n) throws ApiException {
		return smart(userId, cet, String.valueOf(999 + type), n);
	}

	/** The same by question type id (999 + nn of CETnn, 考研 2002 …). */
	public String smart(Long userId, int cet, String typeId, int n) throws ApiException {
		List<Element> themes = bank.themesOfType(typeId, cet);
		if (themes.isEmpty()) {
			throw new ApiException("该题型暂无试题");
		}
		Map<String, Integer> practised = practised(userId, cet, themes);
		themes.sort((a, b) -> practised.get(a.attributeValue("theme-id")) - practised.get(b.attributeValue("theme-id")));
		List<String> ids = new ArrayList<String>();
		for (int i = 0; i < n && i < themes.size(); i++) {
			ids.add(themes.get(i).attributeValue("theme-id"));
		}
		return String.valueOf(newExam(bank.typeName(typeId), cet, ids).id);
	}

	/** The exam's items in order. */
	private List<Element> items(Exam e) {
		List<Element> items = new ArrayList<Element>();
		for (String id : e.themeIds) {
			for (Object i : bank.theme(id).elements("item")) {
				items.add((Element) i);
			}
		}
		return items;
	}

	/**
	 * An answer is right when, spaces trimmed and runs of spaces made one, it equals the key but for
	 * case. A blank answer is wrong.
	 */
	static boolean grade(String answer, String key) {
		return !answer.isEmpty() && key != null && norm(answer).equalsIgnoreCase(norm(key));
	}

	private static String norm(String s) {
		return s.trim().replaceAll("\\s+", " ");
	}

	/**
	 * Grades answerRecordXML (&lt;answers&gt;&lt;answer index=i&gt;&lt;str&gt;answer&lt;/str&gt;...,
	 * i counting the exam's items from 1; the app writes "null" for an item left blank) against the
	 * keys and stores the record; its id.
	 */
	public String submit(long userId, long examId, String answerXml) throws ApiException {
		SsoApi.needUser(store, userId);
		Exam e = exam(examId);
		Map<String, String> given = new HashMap<String, String>();
		try {
			for (Object a : DocumentHelper.parseText(answerXml).getRootElement().elements("answer")) {
				given.put(((Element) a).attributeValue("index"), ((Element) a).elementText("str"));
			}
		} catch (DocumentException ex) {
			throw new ApiException("答案格式错误");
		}
		List<Store.Answer> answers = new ArrayList<Store.Answer>();
		List<Element> items = items(e);
		for (int i = 0; i < items.size(); i++) {
			String answer = given.get(String.valueOf(i + 1));
			answer = answer == null || answer.equals("null") ? "" : answer.trim();
			Element item = items.get(i);
			answers.add(new Store.Answer(Long.parseLong(item.attributeValue("item-id")),
					item.getParent().attributeValue("code"), answer, grade(answer, item.elementText("result"))));
		}
		return String.valueOf(store.addRecord(userId, e.id, e.cetType, e.name, System.currentTimeMillis(), answers).id);
	}

	Store.Record record(long recordId) throws ApiException {
		synchronized (store) {
			for (Store.Record rec : store.records) {
				if (rec.id == recordId) {
					return rec;
				}
			}
		}
		throw new ApiException("记录不存在");
	}

	/**
	 * The record's exam with, per item, the user's answer (none when left blank), is-correct, and how
	 * all users answered it: total-test-count (answers given), total-correct-count and the most
	 * frequent wrong answer high-error-answer.
	 */
	public String explain(long recordId) throws ApiException {
		Store.Record rec = record(recordId);
		Document doc = xml(exam(rec.examId));
		Map<Long, int[]> counts = new HashMap<Long, int[]>();
		Map<Long, Map<String, Integer>> wrong = new HashMap<Long, Map<String, Integer>>();
		synchronized (store) {
			for (Store.Record r : store.records) {
				for (Store.Answer a : r.answers) {
					if (!a.answer.isEmpty()) {
						int[] c = counts.computeIfAbsent(a.itemId, k -> new int[2]);
						c[0]++;
						c[1] += a.correct ? 1 : 0;
						if (!a.correct) {
							wrong.computeIfAbsent(a.itemId, k -> new HashMap<String, Integer>()).merge(a.answer, 1, Integer::sum);
						}
					}
				}
			}
		}
		int i = 0;
		for (Object t : doc.getRootElement().elements("theme")) {
			for (Object o : ((Element) t).elements("item")) {
				Element item = (Element) o;
				Store.Answer a = rec.answers.get(i++);
				item.addAttribute("is-correct", a.correct ? "1" : "0");
				if (!a.answer.isEmpty()) {
					item.addElement("user-answer").setText(a.answer);
				}
				int[] c = counts.getOrDefault(a.itemId, new int[2]);
				item.addAttribute("total-test-count", String.valueOf(c[0]));
				item.addAttribute("total-correct-count", String.valueOf(c[1]));
				item.addAttribute("total-error-count", String.valueOf(c[0] - c[1]));
				Map<String, Integer> w = wrong.get(a.itemId);
				if (w != null) {
					item.addAttribute("high-error-answer", w.entrySet().stream().max(Map.Entry.comparingByValue()).get().getKey());
				}
			}
		}
		return doc.asXML();
	}

	/**
	 * Themes to practise after a record: of the question types the user got wrong there (or, with
	 * nothing wrong, of its types) at the level asked, those the record's exam did not show; when
	 * there are none, those it did. Rows {id, cet-type}.
	 */
	List<Map<String, Object>> recommend(long recordId, int cet) throws ApiException {
		Store.Record rec = record(recordId);
		Exam e = exam(rec.examId);
		Set<String> codes = new LinkedHashSet<String>();
		for (Store.Answer a : rec.answers) {
			if (!a.correct) {
				codes.add(a.code);
			}
		}
		if (codes.isEmpty()) {
			for (Store.Answer a : rec.answers) {
				codes.add(a.code);
			}
		}
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (boolean shown : new boolean[] { false, true }) {
			for (String code : codes) {
				for (Element t : bank.themes(code, cet)) {
					if (rows.size() < 5 && e.themeIds.contains(t.attributeValue("theme-id")) == shown) {
						Map<String, Object> row = new LinkedHashMap<String, Object>();
						row.put("id", t.attributeValue("theme-id"));
						row.put("cet-type", t.attributeValue("cet-type"));
						rows.add(row);
					}
				}
			}
			if (!rows.isEmpty()) {
				break;
			}
		}
		return rows;
	}

	/** A set of the one theme, its exam XML. */
	String composeFromTheme(String themeId) throws ApiException {
		Element t = bank.theme(themeId);
		if (t == null) {
			throw new ApiException("试题不存在");
		}
		List<String> ids = new ArrayList<String>();
		ids.add(themeId);
		Exam e = newExam(bank.typeName(Bank.typeId(t)), Integer.parseInt(t.attributeValue("cet-type")), ids);
		return xml(e).asXML();
	}

	/** The bank's papers of the type (2 真题, 3 模拟) and level: {id, name, year, directions}. */
	List<Map<String, Object>> papers(String type, int cet) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Element p : bank.papers) {
			if (p.attributeValue("type").equals(type) && p.attributeValue("cet-type").equals(String.valueOf(cet))) {
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("id", p.attributeValue("exam-id"));
				row.put("name", p.attributeValue("name"));
				row.put("year", p.attributeValue("year"));
				row.put("directions", p.elementText("directions"));
				rows.add(row);
			}
		}
		return rows;
	}
}
