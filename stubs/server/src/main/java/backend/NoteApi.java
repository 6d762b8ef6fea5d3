package backend;

import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.ObjectStreamConstants;
import java.io.ObjectStreamField;
import java.io.OutputStream;
import java.io.Serializable;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

import org.dom4j.Document;
import org.dom4j.Element;

/**
 * The 我的 paths (activity/WodeItemActivity, SpecialExerciseActivity, NoteEditActivity,
 * ErrorcorrectDetailsActivity): the error book, computed from the wrong answers of the users'
 * records; favourites (type "3") and notes (type "4") of items; the practice history; deleting from
 * those lists; the theme views and sets they open; error reports; and the offline practice
 * packages (.bin) of a theme, served to paid users in the format the app's
 * com.telleren.book.TongBuBook reads.
 */
public class NoteApi {
	/** A user's favourite (type "3") or note (type "4") on an item. */
	public static class Note {
		public final long noteId;
		public final long userId;
		public final long itemId;
		public final String type;
		public String content;
		public String pictureUrl;
		public long crtDate;

		Note(long noteId, long userId, long itemId, String type) {
			this.noteId = noteId;
			this.userId = userId;
			this.itemId = itemId;
			this.type = type;
		}
	}

	/** The key the app's TongBuBook checks a package's header against (its md5). */
	static final String PACKAGE_KEY = "bitou_beikao_cet";
	/** History exam types of the app (1 真题 and 3 模拟 can't be opened there) by ExamApi.Exam type. */
	private static final Map<String, String> HISTORY_TYPES = Map.of("1", "2", "2", "1", "3", "3");
	private static final Map<String, String> HISTORY_NAMES = Map.of("1", "真题练习", "2", "专项训练", "3", "模拟考试");

	private final List<Note> notes = new ArrayList<Note>();
	/** Error reports as sent (ErrorcorrectDetailsActivity's JSON), oldest first. */
	public final List<JsonObject> corrections = new ArrayList<JsonObject>();
	/** "userId:themeId" -> when the user deleted the theme from the error book. */
	private final Map<String, Long> errorsDeleted = new HashMap<String, Long>();
	/** Records deleted from the history. */
	private final Set<Long> historyDeleted = new HashSet<Long>();
	/** item-id -> the bank theme that holds it */
	private final Map<Long, Element> themeOfItem = new HashMap<Long, Element>();
	private final Store store;
	private final Bank bank;
	private final ExamApi exams;

	NoteApi(Backend b) {
		this.store = b.store();
		this.bank = b.bank();
		this.exams = b.exams();
		for (Element t : bank.themes()) {
			for (Object i : t.elements("item")) {
				themeOfItem.put(Long.valueOf(((Element) i).attributeValue("item-id")), t);
			}
		}
		b.route("/reportView/myErrNoteThemeList", r -> page(themeRows(r.q()), r.q()));
		b.route("/reportView/myThemeTypeCatalogStat", r -> typeCounts(r.needLong("userId"), r.need("cetType"), r.need("type")));
		b.route("/exam/queryHistory", r -> page(history(r.q()), r.q()));
		b.route("/reportView/myHistoryCatalog", r -> historyCounts(r.needLong("userId"), Integer.parseInt(r.need("cetType"))));
		b.route("/reportView/deleteFavTheme", r -> deleteThemes(r.needLong("userId"), r.need("themeIds"), r.need("type")));
		b.route("/exam/removeRecordsHistory", r -> deleteHistory(r.need("recId")));
		b.route("/exam/saveUserNote", r -> favourite(r.q()));
		b.route("/exam/deleteUserNote", r -> deleteNote(r.needLong("noteId"), r.needLong("userId")));
		b.route("/exam/addUserNote", r -> saveNote(r.q()));
		b.route("/examRoom/viewThemeNote", r -> themeView(r.q().get("str0").getAsLong(), r.q().get("str2").getAsString(), false));
		b.route("/examRoom/viewErrorThemeAnalysis", r -> themeView(r.q().get("str0").getAsLong(), r.q().get("str1").getAsString(), true));
		b.route("/theme/queryErrThemeExam", r -> redo(r.q()));
		b.route("/exam/addErrCorrection", r -> correction(r.q()));
		b.route("/zxtg/myDownload", r -> download(r.needLong("userId"), r.need("themeId")));
	}

	/** The bank theme that holds the item (null: none). */
	Element themeOf(long itemId) {
		return themeOfItem.get(itemId);
	}

	/** All favourites and notes of all users (a copy): what rankings count per item. */
	public synchronized List<Note> notes() {
		return new ArrayList<Note>(notes);
	}

	private static String str(JsonObject q, String name) {
		return q.has(name) && !q.get(name).isJsonNull() ? q.get(name).getAsString() : "";
	}

	/** Page pageNum (from 1) of length rows: {pageRows: all rows, results: the page's rows}. */
	private static Map<String, Object> page(List<Map<String, Object>> rows, JsonObject q) {
		int length = q.get("length").getAsInt();
		int from = Math.min(rows.size(), (q.get("pageNum").getAsInt() - 1) * length);
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("pageRows", rows.size());
		reply.put("results", rows.subList(from, Math.min(rows.size(), from + length)));
		return reply;
	}

	/**
	 * The themes of one list of the user at the level (cetType), newest first: list "1" the error
	 * book (themes with items the user answered wrong since deleting the theme from it), "2"
	 * favourites, "3" notes. Row: themeTypeId, themeId, lastTime, examId, examName, errorInd (the
	 * numbers of the theme's items in the list, in theme order).
	 */
	synchronized List<Map<String, Object>> rows(long userId, String cetType, String list) {
		Map<String, Long> last = new HashMap<String, Long>();
		Map<String, Set<Long>> items = new HashMap<String, Set<Long>>();
		Map<String, Store.Record> recordOf = new HashMap<String, Store.Record>();
		if (list.equals("1")) {
			for (Store.Record rec : store.records(userId, Integer.parseInt(cetType))) {
				for (Store.Answer a : rec.answers) {
					Element t = themeOfItem.get(a.itemId);
					String id = t == null ? null : t.attributeValue("theme-id");
					if (!a.correct && t != null && rec.finishTime > errorsDeleted.getOrDefault(userId + ":" + id, 0L)) {
						items.computeIfAbsent(id, k -> new HashSet<Long>()).add(a.itemId);
						if (!last.containsKey(id)) {
							last.put(id, rec.finishTime);
							recordOf.put(id, rec);
						}
					}
				}
			}
		} else {
			for (Note n : notes) {
				Element t = themeOfItem.get(n.itemId);
				if (n.userId == userId && n.type.equals(list.equals("2") ? "3" : "4") && t.attributeValue("cet-type").equals(cetType)) {
					String id = t.attributeValue("theme-id");
					items.computeIfAbsent(id, k -> new HashSet<Long>()).add(n.itemId);
					last.merge(id, n.crtDate, Math::max);
				}
			}
		}
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (String id : items.keySet()) {
			Element t = bank.theme(id);
			List<String> numbers = new ArrayList<String>();
			List<?> themeItems = t.elements("item");
			for (int i = 0; i < themeItems.size(); i++) {
				if (items.get(id).contains(Long.valueOf(((Element) themeItems.get(i)).attributeValue("item-id")))) {
					numbers.add(String.valueOf(i + 1));
				}
			}
			Store.Record rec = recordOf.get(id);
			Map<String, Object> row = new LinkedHashMap<String, Object>();
			row.put("themeTypeId", Bank.typeId(t));
			row.put("themeId", id);
			row.put("lastTime", String.valueOf(last.get(id)));
			row.put("examId", rec == null ? "" : String.valueOf(rec.examId));
			row.put("examName", rec == null ? bank.typeName(Bank.typeId(t)) : rec.name);
			row.put("errorInd", String.join(",", numbers));
			rows.add(row);
		}
		rows.sort((a, b) -> Long.compare(Long.parseLong((String) b.get("lastTime")), Long.parseLong((String) a.get("lastTime"))));
		return rows;
	}

	/** The list of q (str0 user, str1 list, str2 level), only the question type str3 when given. */
	List<Map<String, Object>> themeRows(JsonObject q) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> row : rows(q.get("str0").getAsLong(), str(q, "str2"), str(q, "str1"))) {
			if (str(q, "str3").isEmpty() || row.get("themeTypeId").equals(str(q, "str3"))) {
				rows.add(row);
			}
		}
		return rows;
	}

	/** The list's themes per question type: {themeTypeId, shortName, userCount}, in type order. */
	List<Map<String, Object>> typeCounts(long userId, String cetType, String list) {
		Map<Integer, Integer> counts = new TreeMap<Integer, Integer>();
		for (Map<String, Object> row : rows(userId, cetType, list)) {
			counts.merge(Integer.valueOf((String) row.get("themeTypeId")), 1, Integer::sum);
		}
		List<Map<String, Object>> stat = new ArrayList<Map<String, Object>>();
		for (Map.Entry<Integer, Integer> e : counts.entrySet()) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("themeTypeId", e.getKey());
			m.put("shortName", bank.typeName(String.valueOf(e.getKey())));
			m.put("userCount", e.getValue());
			stat.add(m);
		}
		return stat;
	}

	/** The history type of a record's exam; a record of an exam no longer known counts as 专项. */
	String historyType(Store.Record rec) {
		try {
			return HISTORY_TYPES.get(exams.exam(rec.examId).type);
		} catch (ApiException e) {
			return "2";
		}
	}

	/** The user's records of the level that are not deleted, newest first. */
	private synchronized List<Store.Record> historyRecords(long userId, int cetType) {
		List<Store.Record> list = store.records(userId, cetType);
		list.removeIf(rec -> historyDeleted.contains(rec.id));
		return list;
	}

	/** History rows of q (str0 user, str5 level), only the history type str4 when given. */
	List<Map<String, Object>> history(JsonObject q) {
		List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		for (Store.Record rec : historyRecords(q.get("str0").getAsLong(), Integer.parseInt(str(q, "str5")))) {
			String type = historyType(rec);
			if (str(q, "str4").isEmpty() || type.equals(str(q, "str4"))) {
				Map<String, Object> row = new LinkedHashMap<String, Object>();
				row.put("STUDENT_REC_ID", String.valueOf(rec.id));
				row.put("EXAM_ID", String.valueOf(rec.examId));
				row.put("NAME", rec.name);
				row.put("ITEM_COUNT", String.valueOf(rec.answers.size()));
				row.put("FINISH_TIME", String.valueOf(rec.finishTime));
				row.put("EXAM_TYPE", type);
				row.put("COR_ITEM_COUNT", String.valueOf(rec.correctCount()));
				rows.add(row);
			}
		}
		return rows;
	}

	/** The history's records per type: {examType, count, examTypeName}. */
	List<Map<String, Object>> historyCounts(long userId, int cetType) {
		Map<String, Integer> counts = new TreeMap<String, Integer>();
		for (Store.Record rec : historyRecords(userId, cetType)) {
			counts.merge(historyType(rec), 1, Integer::sum);
		}
		List<Map<String, Object>> stat = new ArrayList<Map<String, Object>>();
		for (Map.Entry<String, Integer> e : counts.entrySet()) {
			Map<String, Object> m = new LinkedHashMap<String, Object>();
			m.put("examType", e.getKey());
			m.put("count", String.valueOf(e.getValue()));
			m.put("examTypeName", HISTORY_NAMES.get(e.getKey()));
			stat.add(m);
		}
		return stat;
	}

	/** Deletes the themes ("id^id^") from the user's error book (type error), favourites or notes. */
	synchronized Object deleteThemes(long userId, String themeIds, String type) {
		for (String id : themeIds.split("\\^")) {
			if (type.equals("error")) {
				errorsDeleted.put(userId + ":" + id, System.currentTimeMillis());
			} else {
				String noteType = type.equals("fav") ? "3" : "4";
				notes.removeIf(n -> n.userId == userId && n.type.equals(noteType)
						&& themeOfItem.get(n.itemId).attributeValue("theme-id").equals(id));
			}
		}
		return null;
	}

	synchronized Object deleteHistory(String recIds) {
		for (String id : recIds.split("\\^")) {
			historyDeleted.add(Long.valueOf(id));
		}
		return null;
	}

	private Note find(long userId, long itemId, String type) {
		for (Note n : notes) {
			if (n.userId == userId && n.itemId == itemId && n.type.equals(type)) {
				return n;
			}
		}
		return null;
	}

	/** The user's favourite of an item, new or not; or the note, replaced. */
	private synchronized Note put(long userId, long itemId, String type) throws ApiException {
		SsoApi.needUser(store, userId);
		if (!themeOfItem.containsKey(itemId)) {
			throw new ApiException("试题不存在");
		}
		Note n = find(userId, itemId, type);
		if (n == null) {
			n = new Note(store.newId(), userId, itemId, type);
			notes.add(n);
		}
		n.crtDate = System.currentTimeMillis();
		return n;
	}

	/** q {type "3", id: the item, userId}: the favourite's noteId. */
	Object favourite(JsonObject q) throws ApiException {
		return put(q.get("userId").getAsLong(), q.get("id").getAsLong(), "3").noteId;
	}

	synchronized Object deleteNote(long noteId, long userId) {
		notes.removeIf(n -> n.noteId == noteId && n.userId == userId);
		return null;
	}

	/** q: the app's UserNote {userId, content, type "4", pictureUrl "a;b;", itemId}. */
	Object saveNote(JsonObject q) throws ApiException {
		if (str(q, "content").trim().isEmpty() && str(q, "pictureUrl").isEmpty()) {
			throw new ApiException("笔记内容不能为空");
		}
		Note n = put(q.get("userId").getAsLong(), q.get("itemId").getAsLong(), "4");
		synchronized (this) {
			n.content = str(q, "content");
			n.pictureUrl = str(q, "pictureUrl");
		}
		return null;
	}

	/**
	 * One theme as an exam XML for review, each item with the user's favourite (noteId) and note
	 * (note-id, note-content, note-picture-url); with answers, also the user's last answer on it
	 * (user-answer, is-correct).
	 */
	String themeView(long userId, String themeId, boolean answers) throws ApiException {
		Element t = bank.theme(themeId);
		if (t == null) {
			throw new ApiException("试题不存在");
		}
		List<String> ids = new ArrayList<String>();
		ids.add(themeId);
		Document doc = bank.exam(0, bank.typeName(Bank.typeId(t)), ids);
		Map<Long, Store.Answer> last = new HashMap<Long, Store.Answer>();
		for (Store.Record rec : store.records(userId, Integer.parseInt(t.attributeValue("cet-type")))) {
			for (Store.Answer a : rec.answers) {
				last.putIfAbsent(a.itemId, a);
			}
		}
		synchronized (this) {
			for (Object o : doc.getRootElement().element("theme").elements("item")) {
				Element item = (Element) o;
				long itemId = Long.parseLong(item.attributeValue("item-id"));
				Note fav = find(userId, itemId, "3");
				Note note = find(userId, itemId, "4");
				if (fav != null) {
					item.addAttribute("noteId", String.valueOf(fav.noteId));
				}
				if (note != null) {
					item.addAttribute("note-id", String.valueOf(note.noteId));
					item.addElement("note-content").setText(note.content);
					item.addElement("note-picture-url").setText(note.pictureUrl);
				}
				Store.Answer a = last.get(itemId);
				if (answers && a != null) {
					item.addAttribute("is-correct", a.correct ? "1" : "0");
					if (!a.answer.isEmpty()) {
						item.addElement("user-answer").setText(a.answer);
					}
				}
			}
		}
		return doc.asXML();
	}

	/**
	 * A set to practise again: the theme str2 (重做), or a theme of the question type strs0[0] at the
	 * level str3 that the user practised least (同类). Its exam XML.
	 */
	String redo(JsonObject q) throws ApiException {
		if (!str(q, "str2").isEmpty()) {
			return exams.composeFromTheme(str(q, "str2"));
		}
		int type = q.get("strs0").getAsJsonArray().get(0).getAsInt() - 999;
		ExamApi.Exam e = exams.exam(Long.parseLong(exams.smart(q.get("str0").getAsLong(), Integer.parseInt(str(q, "str3")), type, 1)));
		return bank.exam(e.id, e.name, e.themeIds).asXML();
	}

	/** q {userId, itemId, type (1 材料 2 题目 3 选项 4 解析), pictureUrl, errorDesc, createDate}. */
	synchronized Object correction(JsonObject q) throws ApiException {
		if (!themeOfItem.containsKey(q.get("itemId").getAsLong())) {
			throw new ApiException("试题不存在");
		}
		corrections.add(q);
		return null;
	}

	/** A paid user's package of the theme: {path under Bin_URL, itemSize}. */
	Map<String, Object> download(long userId, String themeId) throws ApiException {
		SsoApi.needUser(store, userId);
		boolean paid = false;
		for (Store.Order o : store.orders(userId)) {
			paid |= (o.productId == 1 || o.productId == 6) && o.start <= System.currentTimeMillis() && o.end > System.currentTimeMillis();
		}
		if (!paid) {
			throw new ApiException("下载是会员功能");
		}
		Element t = bank.theme(themeId);
		if (t == null) {
			throw new ApiException("试题不存在");
		}
		String path = "bin/theme" + themeId + ".bin";
		if (store.file(path) == null) {
			store.putFile(path, pack(t));
		}
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("path", path);
		reply.put("itemSize", t.elements("item").size());
		return reply;
	}

	/**
	 * The package of a theme as TongBuBook reads it: int 0xFFFFFFFF, UTF "v1.0", UTF md5 of the
	 * key, int header length, the header (a serialised TongBuHeader: file name -> TongBuPage with
	 * the file's offset in the package and size), then the files: exam.xml (the theme as a set) and
	 * the theme's media.
	 */
	byte[] pack(Element theme) throws ApiException {
		Map<String, byte[]> files = new LinkedHashMap<String, byte[]>();
		files.put("exam.xml", exams.composeFromTheme(theme.attributeValue("theme-id")).getBytes(StandardCharsets.UTF_8));
		String media = theme.elementText("media");
		try {
			byte[] data = media == null ? null : bank.media("media/" + theme.attributeValue("theme-id") + "/" + media);
			if (data != null) {
				files.put(media, data);
			}
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeInt(0xFFFFFFFF);
			out.writeUTF("v1.0");
			out.writeUTF(md5(PACKAGE_KEY));
			// the header's size does not depend on the offsets it holds (longs)
			byte[] header = header(files, 0);
			header = header(files, out.size() + 4 + header.length);
			out.writeInt(header.length);
			out.write(header);
			for (byte[] file : files.values()) {
				out.write(file);
			}
			return bytes.toByteArray();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	private static String md5(String s) {
		try {
			StringBuilder hex = new StringBuilder();
			for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) {
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] header(Map<String, byte[]> files, long offset) throws IOException {
		BookHeader h = new BookHeader();
		for (Map.Entry<String, byte[]> e : files.entrySet()) {
			h.pages.put(e.getKey(), new BookPage(e.getKey(), offset, e.getValue().length));
			offset += e.getValue().length;
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new HeaderStream(bytes)) {
			out.writeObject(h);
		}
		return bytes.toByteArray();
	}

	/**
	 * The app's com.telleren.book.TongBuHeader as the backend holds it: the same fields and
	 * serialVersionUID; HeaderStream writes it under the app's class name.
	 */
	private static class BookHeader implements Serializable {
		private static final long serialVersionUID = 1L;
		private HashMap<String, BookPage> pages = new HashMap<String, BookPage>();
	}

	/** The app's com.telleren.book.TongBuPage, likewise. */
	private static class BookPage implements Serializable {
		private static final long serialVersionUID = 1L;
		private String fileName;
		private long offset;
		private long size;

		BookPage(String fileName, long offset, long size) {
			this.fileName = fileName;
			this.offset = offset;
			this.size = size;
		}
	}

	/**
	 * Java serialisation that names BookHeader and BookPage as the app's classes in their class
	 * descriptors (the rest of the stream is ObjectOutputStream's own), so that the app reads the
	 * header into its TongBuHeader and TongBuPage.
	 */
	private static class HeaderStream extends ObjectOutputStream {
		HeaderStream(OutputStream out) throws IOException {
			super(out);
		}

		@Override
		protected void writeClassDescriptor(ObjectStreamClass desc) throws IOException {
			String name = desc.forClass() == BookHeader.class ? "com.telleren.book.TongBuHeader"
					: desc.forClass() == BookPage.class ? "com.telleren.book.TongBuPage" : null;
			if (name == null) {
				super.writeClassDescriptor(desc);
				return;
			}
			// as ObjectStreamClass writes a plain serializable class's descriptor
			writeUTF(name);
			writeLong(desc.getSerialVersionUID());
			writeByte(ObjectStreamConstants.SC_SERIALIZABLE);
			writeShort(desc.getFields().length);
			for (ObjectStreamField f : desc.getFields()) {
				writeByte(f.getTypeCode());
				writeUTF(f.getName());
				if (!f.isPrimitive()) {
					writeObject(f.getTypeString());
				}
			}
		}
	}
}
