package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.dom4j.Element;

/**
 * The practice path of the 考种选择 version (GB) that the GA paths don't serve in its shape: the
 * user's correct rate per question type of one exam type (四级 1, 六级 2, 考研英语一 5, 二 6), as the
 * rows of the practice grid (fragment/ExerciseFragment). GB's other practice paths are the GA ones
 * (ExamApi, NoteApi), which serve the 考研 themes of the bank as well.
 */
public class GbPracticeApi {
	/** The grid's type numbers of the 考研 question type ids (完形 2, 阅读理解 1, 新题型 4, 翻译 7, 小作文 10, 大作文 3). */
	static final Map<String, Integer> KY_TYPES = Map.of("2002", 2, "2004", 1, "2005", 4, "2010", 7, "2011", 7, "2012", 10,
			"2013", 3);

	private final Store store;
	private final Bank bank;

	GbPracticeApi(Backend b) {
		this.store = b.store();
		this.bank = b.bank();
		b.route("/userReport/queryUserExamTypeStat", r -> typeRates(r.q()));
	}

	/**
	 * q {str0 userId, str1 exam type}: a row per question type of the exam type {type, name,
	 * themeTypeId, rate4, rate6}, both rates the user's correct answers of the type at that level in
	 * percent (0 for a guest). CET types are numbered as the app numbers them (阅读理解 joins CET04 and
	 * CET05), 考研 types as KY_TYPES.
	 */
	List<Map<String, Object>> typeRates(JsonObject q) {
		String user = q.has("str0") && !q.get("str0").isJsonNull() ? q.get("str0").getAsString() : "";
		int cet = Integer.parseInt(q.get("str1").getAsString());
		Map<Integer, Map<String, Object>> rows = new LinkedHashMap<Integer, Map<String, Object>>();
		Map<Integer, int[]> counts = new LinkedHashMap<Integer, int[]>();
		Map<String, Integer> typeOfCode = new LinkedHashMap<String, Integer>();
		for (Element t : bank.themes()) {
			if (t.attributeValue("cet-type").equals(String.valueOf(cet))) {
				String typeId = Bank.typeId(t);
				String code = t.attributeValue("code");
				int n = code.startsWith("CET") ? Integer.parseInt(code.substring(3)) : 0;
				int type = n > 0 ? (n <= 4 ? n : n - 1) : KY_TYPES.get(typeId);
				typeOfCode.put(code, type);
				if (!rows.containsKey(type)) {
					Map<String, Object> row = new LinkedHashMap<String, Object>();
					row.put("type", type);
					row.put("name", bank.typeName(typeId));
					row.put("themeTypeId", typeId);
					rows.put(type, row);
					counts.put(type, new int[2]);
				}
			}
		}
		if (user.matches("\\d+")) {
			for (Store.Record rec : store.records(Long.parseLong(user), cet)) {
				for (Store.Answer a : rec.answers) {
					int[] c = counts.get(typeOfCode.get(a.code));
					if (c != null) {
						c[0]++;
						c[1] += a.correct ? 1 : 0;
					}
				}
			}
		}
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (Map.Entry<Integer, Map<String, Object>> e : rows.entrySet()) {
			int[] c = counts.get(e.getKey());
			int rate = c[0] == 0 ? 0 : c[1] * 100 / c[0];
			e.getValue().put("rate4", rate);
			e.getValue().put("rate6", rate);
			list.add(e.getValue());
		}
		return list;
	}
}
