package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Paths /zxtg/* of the training (词汇/听力/阅读提升): the word bank data/words.json (wordType 2 四级,
 * 3 六级, 4 考研), the listening bank data/listen.json, the reading bank data/sentences.json and the
 * 考研 long sentences data/longsentences.json (长难句), and the training answers users submit. A sentence's difficulty (1 简单, 2 普通, 3 困难) comes from its word
 * count: under 10, 10 to 20, over 20.
 */
public class ZxtgApi {
	/** One submitted training answer: type 1 word, 2 listening, 3 reading, 4 long sentence learned. */
	static class Train {
		final long userId;
		final int type;
		final long itemId;
		final boolean correct;

		Train(long userId, int type, long itemId, boolean correct) {
			this.userId = userId;
			this.type = type;
			this.itemId = itemId;
			this.correct = correct;
		}
	}

	private final Map<Long, JsonObject> words;
	private final Map<Long, JsonObject> listens;
	private final Map<Long, JsonObject> sentences;
	private final Map<Long, JsonObject> longSentences;
	private final List<Train> trains = new ArrayList<Train>();
	private final Store store;

	ZxtgApi(Backend b, Path dataDir) throws IOException {
		this.store = b.store();
		words = load(dataDir.resolve("words.json"));
		listens = load(dataDir.resolve("listen.json"));
		sentences = load(dataDir.resolve("sentences.json"));
		longSentences = load(dataDir.resolve("longsentences.json"));
		b.route("/zxtg/wordCount", r -> wordCount(r.needLong("userId"), Integer.parseInt(r.need("type"))));
		b.route("/zxtg/loadWord", r -> loadWord(r.needLong("userId"), Integer.parseInt(r.need("num")),
				Integer.parseInt(r.need("wordType"))));
		b.route("/zxtg/loadWordTest", r -> loadWordTest(r.q()));
		b.route("/zxtg/highPreqWordTest", r -> highFreqWords(r.q()));
		b.route("/zxtg/submitTrain", r -> submit(r.q()));
		b.route("/zxtg/loadListen", r -> loadSentences(listens, 2, r));
		b.route("/zxtg/loadSentence", r -> "4".equals(r.param("sentType")) ? loadSentences(longSentences, 4, r)
				: loadSentences(sentences, 3, r));
		b.route("/zxtg/finishLongSent", r -> finishLongSent(r.needLong("userId"), r.needLong("sentId")));
		b.route("/zxtg/advanceReport", r -> report(r.needLong("userId")));
	}

	private static Map<Long, JsonObject> load(Path file) throws IOException {
		Map<Long, JsonObject> map = new LinkedHashMap<Long, JsonObject>();
		for (JsonElement e : JsonParser.parseString(new String(Files.readAllBytes(file), StandardCharsets.UTF_8))
				.getAsJsonArray()) {
			map.put(e.getAsJsonObject().get("id").getAsLong(), e.getAsJsonObject());
		}
		return map;
	}

	static int wordSize(JsonObject sentence) {
		return sentence.get("sent").getAsString().trim().split("\\s+").length;
	}

	static int difficulty(JsonObject sentence) {
		int n = wordSize(sentence);
		return n < 10 ? 1 : n <= 20 ? 2 : 3;
	}

	/** A typed sentence matches when the words agree, whatever the case, punctuation and spacing. */
	static boolean matches(String typed, String sent) {
		return normalize(typed).equals(normalize(sent));
	}

	private static String normalize(String s) {
		return s.toLowerCase().replaceAll("[^a-z0-9']+", " ").trim();
	}

	/** The user's latest answer for the item decides: null if never answered. */
	private Boolean latest(long userId, int type, long itemId) {
		Boolean last = null;
		for (Train t : trains) {
			if (t.userId == userId && t.type == type && t.itemId == itemId) {
				last = t.correct;
			}
		}
		return last;
	}

	private boolean passed(long userId, int type, long itemId) {
		for (Train t : trains) {
			if (t.userId == userId && t.type == type && t.itemId == itemId && t.correct) {
				return true;
			}
		}
		return false;
	}

	private int attempts(long userId, int type, long itemId) {
		int n = 0;
		for (Train t : trains) {
			if (t.userId == userId && t.type == type && t.itemId == itemId) {
				n++;
			}
		}
		return n;
	}

	private int knownWords(long userId, int wordType) {
		int n = 0;
		for (JsonObject w : words.values()) {
			if (w.get("wordType").getAsInt() == wordType
					&& Boolean.TRUE.equals(latest(userId, 1, w.get("id").getAsLong()))) {
				n++;
			}
		}
		return n;
	}

	private int bankWords(int wordType) {
		int n = 0;
		for (JsonObject w : words.values()) {
			if (w.get("wordType").getAsInt() == wordType) {
				n++;
			}
		}
		return n;
	}

	/** {total, correct}: the words of that type in the bank, and those the user now knows. */
	synchronized Map<String, Object> wordCount(long userId, int type) throws ApiException {
		SsoApi.needUser(store, userId);
		Map<String, Object> m = new LinkedHashMap<String, Object>();
		m.put("total", bankWords(type));
		m.put("correct", knownWords(userId, type));
		return m;
	}

	/** A word as WordsBean: the bank entry with four options, its own explain among three of others. */
	private JsonObject bean(JsonObject w) {
		List<JsonObject> same = new ArrayList<JsonObject>();
		for (JsonObject o : words.values()) {
			if (o.get("wordType").equals(w.get("wordType"))) {
				same.add(o);
			}
		}
		int at = same.indexOf(w);
		JsonArray options = new JsonArray();
		for (int i = 1; i <= 3 && i < same.size(); i++) {
			options.add(same.get((at + i) % same.size()).get("explain"));
		}
		int pos = (int) (w.get("id").getAsLong() % (options.size() + 1));
		JsonArray shuffled = new JsonArray();
		for (int i = 0, j = 0; i <= options.size(); i++) {
			shuffled.add(i == pos ? w.get("explain") : options.get(j++));
		}
		JsonObject bean = w.deepCopy();
		bean.add("options", shuffled);
		return bean;
	}

	/** Up to num words of the type that the user does not know yet, in the bank's order. */
	synchronized JsonArray loadWord(long userId, int num, int wordType) throws ApiException {
		SsoApi.needUser(store, userId);
		JsonArray list = new JsonArray();
		for (JsonObject w : words.values()) {
			if (list.size() < num && w.get("wordType").getAsInt() == wordType
					&& !Boolean.TRUE.equals(latest(userId, 1, w.get("id").getAsLong()))) {
				list.add(bean(w));
			}
		}
		return list;
	}

	/** q {userId, num, wordType, ids}: the words of ids (the ones marked unknown), else as loadWord. */
	synchronized JsonArray loadWordTest(JsonObject q) throws ApiException {
		int num = q.get("num").getAsInt();
		if (!q.has("ids") || q.getAsJsonArray("ids").size() == 0) {
			return loadWord(q.get("userId").getAsLong(), num, q.get("wordType").getAsInt());
		}
		SsoApi.needUser(store, q.get("userId").getAsLong());
		JsonArray list = new JsonArray();
		for (JsonElement id : q.getAsJsonArray("ids")) {
			JsonObject w = words.get(id.getAsLong());
			if (w != null && list.size() < num) {
				list.add(bean(w));
			}
		}
		return list;
	}

	/** q {num, words}: the bank's entries of the given words (a practice's new words). */
	synchronized JsonArray highFreqWords(JsonObject q) {
		JsonArray list = new JsonArray();
		for (JsonElement word : q.getAsJsonArray("words")) {
			for (JsonObject w : words.values()) {
				if (list.size() < q.get("num").getAsInt() && w.get("word").getAsString().equalsIgnoreCase(word.getAsString().trim())) {
					list.add(bean(w));
				}
			}
		}
		return list;
	}

	/**
	 * q {userId, type, answers {id: answer}}. Words: the word itself means known (right), "0" unknown
	 * (wrong); the reply is the report {correct, error} of the words. Listening and reading: the typed
	 * sentence is checked against the bank's; the reply is the sentence {id, content, translation,
	 * audioUrl, correct}.
	 */
	synchronized Object submit(JsonObject q) throws ApiException {
		long userId = q.get("userId").getAsLong();
		SsoApi.needUser(store, userId);
		int type = q.get("type").getAsInt();
		Map<Long, JsonObject> bank = type == 1 ? words : type == 2 ? listens : sentences;
		JsonArray correct = new JsonArray();
		JsonArray error = new JsonArray();
		JsonObject reply = null;
		for (Map.Entry<String, JsonElement> a : q.getAsJsonObject("answers").entrySet()) {
			JsonObject item = bank.get(Long.parseLong(a.getKey()));
			if (item == null) {
				throw new ApiException("没有该题目");
			}
			String answer = a.getValue().getAsString();
			boolean right = type == 1 ? answer.equals(item.get("word").getAsString()) : matches(answer, item.get("sent").getAsString());
			trains.add(new Train(userId, type, item.get("id").getAsLong(), right));
			if (type == 1) {
				(right ? correct : error).add(bean(item));
			} else {
				reply = new JsonObject();
				reply.add("id", item.get("id"));
				reply.add("content", item.get("sent"));
				reply.add("translation", item.get("translation"));
				reply.add("audioUrl", item.get("audioUrl"));
				reply.addProperty("correct", right);
			}
		}
		if (type != 1) {
			return reply;
		}
		JsonObject report = new JsonObject();
		report.add("correct", correct);
		report.add("error", error);
		return report;
	}

	/**
	 * GET userId, num, dif (sentType 4: the long sentences): up to num sentences of that difficulty, those the user has not passed
	 * first, then the least practised. Listening gives {id, audioUrl}; reading {id, sent, wordSize,
	 * translation}.
	 */
	synchronized JsonArray loadSentences(Map<Long, JsonObject> bank, int type, Request r) throws ApiException {
		long userId = r.needLong("userId");
		SsoApi.needUser(store, userId);
		int dif = Integer.parseInt(r.need("dif"));
		List<JsonObject> list = new ArrayList<JsonObject>();
		for (JsonObject s : bank.values()) {
			if (difficulty(s) == dif) {
				list.add(s);
			}
		}
		list.sort((a, b) -> {
			long x = a.get("id").getAsLong(), y = b.get("id").getAsLong();
			int c = Boolean.compare(passed(userId, type, x), passed(userId, type, y));
			return c != 0 ? c : Integer.compare(attempts(userId, type, x), attempts(userId, type, y));
		});
		JsonArray reply = new JsonArray();
		for (JsonObject s : list.subList(0, Math.min(Integer.parseInt(r.need("num")), list.size()))) {
			JsonObject o = new JsonObject();
			o.add("id", s.get("id"));
			if (type == 2) {
				o.add("audioUrl", s.get("audioUrl"));
			} else {
				o.add("sent", s.get("sent"));
				o.addProperty("wordSize", wordSize(s));
				o.add("translation", s.get("translation"));
			}
			reply.add(o);
		}
		return reply;
	}

	/** Per difficulty: the sentences the user passed (usedCount) of all in the bank (countKey). */
	private JsonArray stats(long userId, Map<Long, JsonObject> bank, int type, String countKey) {
		JsonArray list = new JsonArray();
		for (int dif = 1; dif <= 3; dif++) {
			int used = 0;
			int total = 0;
			for (JsonObject s : bank.values()) {
				if (difficulty(s) == dif) {
					total++;
					if (passed(userId, type, s.get("id").getAsLong())) {
						used++;
					}
				}
			}
			JsonObject o = new JsonObject();
			o.addProperty("diffType", dif);
			o.addProperty("usedCount", used);
			o.addProperty(countKey, total);
			list.add(o);
		}
		return list;
	}

	/** A 考研 long sentence the user has learned (长难句学习 closes on it). */
	synchronized Object finishLongSent(long userId, long sentId) throws ApiException {
		SsoApi.needUser(store, userId);
		if (!longSentences.containsKey(sentId)) {
			throw new ApiException("没有该句子");
		}
		trains.add(new Train(userId, 4, sentId, true));
		return null;
	}

	/**
	 * The training progress: known words of each level, passed listening and reading sentences, and
	 * the 考研 words known and long sentences learned.
	 */
	synchronized JsonObject report(long userId) throws ApiException {
		SsoApi.needUser(store, userId);
		JsonObject m = new JsonObject();
		m.addProperty("cet4WordCount", knownWords(userId, 2));
		m.addProperty("totalCET4WordCount", bankWords(2));
		m.addProperty("cet6WordCount", knownWords(userId, 3));
		m.addProperty("totalCET6WordCount", bankWords(3));
		JsonArray listen = stats(userId, listens, 2, "listenSentCount");
		JsonArray reading = stats(userId, sentences, 3, "readingSentCount");
		m.addProperty("listenCount", sum(listen));
		m.addProperty("totalListenSentCount", listens.size());
		m.addProperty("readingCount", sum(reading));
		m.addProperty("totalReadingSentCount", sentences.size());
		m.addProperty("kaoyanWordCount", knownWords(userId, 4));
		m.addProperty("totalKaoyanWordCount", bankWords(4));
		int learned = 0;
		for (long id : longSentences.keySet()) {
			if (passed(userId, 4, id)) {
				learned++;
			}
		}
		m.addProperty("kaoyanReadingCount", learned);
		m.addProperty("totalKaoyanSentCount", longSentences.size());
		m.add("userListenStats", listen);
		m.add("userReadingStats", reading);
		return m;
	}

	private static int sum(JsonArray stats) {
		int n = 0;
		for (JsonElement e : stats) {
			n += e.getAsJsonObject().get("usedCount").getAsInt();
		}
		return n;
	}
}
