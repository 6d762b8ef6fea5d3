/*
 * Exercises the backend's exam API directly, without the app: a user submits answers as XML, and
 * the tests check the stored grading, the explanation XML with its statistics across users, and
 * the themes recommended after a record. Each test adds its own users to the store and builds the
 * answers with the answers helper.
 */
package backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.junit.Test;

public class ExamApiTest {
	private final Backend backend;
	private final ExamApi exams;
	private final Store store;

	/**
	 * JUnit makes a new instance for each test, so every test gets its own Backend over
	 * Backend.defaultDataDir(), with that backend's exam API and store.
	 */
	public ExamApiTest() throws Exception {
		backend = new Backend(Backend.defaultDataDir());
		exams = backend.exams();
		store = backend.store();
	}

	/** answerRecordXML as the answer card writes it: one answer per item, "null" for a blank one. */
	private static String answers(String... given) {
		// Both ID and index are the 1-based position, so answers("B") gives one answer element
		// with ID="1" and index="1"; CDATA keeps spaces, case and quotes exactly as typed.
		StringBuilder xml = new StringBuilder("<answers userId=\"1\">");
		for (int i = 0; i < given.length; i++) {
			xml.append("<answer ID=\"").append(i + 1).append("\" index=\"").append(i + 1).append("\"><str><![CDATA[")
					.append(given[i]).append("]]></str></answer>");
		}
		return xml.append("</answers>").toString();
	}

	@Test
	public void eachItemOfEveryThemeIsGradedAgainstItsKey() throws Exception {
		long user = store.addUser("a@b.cn", "secret1").userId;
		// mock exam 900101: dictation 103 (vocabulary, context), fast reading 111 (A, B, doubled),
		// short answers 161 (at a friend's flat, No), translation 181 (two sentences)
		String id = exams.submit(user, 900101, answers(" Vocabulary ", "contexts", "A", "null", "doubled",
				"at  a FRIEND'S flat", ""));
		Store.Record record = exams.record(Long.parseLong(id));

		assertEquals(900101, record.examId);
		assertEquals(1, record.cetType);
		assertEquals(9, record.answers.size());
		// Traced: item 1 is right after trimming and ignoring case, item 2 is wrong (contexts is
		// not context), items 3 and 5 match, items 4 and 7 are blank, item 6 is right despite the
		// doubled space and capitals, and items 8 and 9 have no answer.
		boolean[] correct = { true, false, true, false, true, true, false, false, false };
		for (int i = 0; i < 9; i++) {
			assertEquals("item " + (i + 1), correct[i], record.answers.get(i).correct);
		}
		assertEquals(10301, record.answers.get(0).itemId);
		assertEquals("Vocabulary", record.answers.get(0).answer);
		assertEquals("CET03", record.answers.get(2).code);
		// "null", "" and an item the answers leave out are all blank
		assertEquals("", record.answers.get(3).answer);
		assertEquals("", record.answers.get(6).answer);
		assertEquals("", record.answers.get(8).answer);

		// another user's answers count in the statistics of the explanation
		long other = store.addUser("c@d.cn", "secret1").userId;
		exams.submit(other, 900101, answers("vocabulary", "contexts", "B", "B"));
		List<Object> items = new ArrayList<Object>();
		// The items of every theme are flattened in document order, so a list position matches the
		// item's place in the exam.
		for (Object theme : DocumentHelper.parseText(exams.explain(Long.parseLong(id))).getRootElement().elements("theme")) {
			items.addAll(((Element) theme).elements("item"));
		}
		Element first = (Element) items.get(0);
		assertEquals("1", first.attributeValue("is-correct"));
		assertEquals("Vocabulary", first.elementText("user-answer"));
		// Both users answered item 1 rightly, hence 2 answers and 2 correct.
		assertEquals("2", first.attributeValue("total-test-count"));
		assertEquals("2", first.attributeValue("total-correct-count"));
		Element second = (Element) items.get(1);
		assertEquals("0", second.attributeValue("is-correct"));
		// Both users typed contexts for item 2, so it is the most common wrong answer.
		assertEquals("contexts", second.attributeValue("high-error-answer"));
		Element blank = (Element) items.get(3);
		assertEquals("0", blank.attributeValue("is-correct"));
		assertNull(blank.element("user-answer"));
		// Only the other user's B counts; the first user's blank answer is left out of the tally.
		assertEquals("1", blank.attributeValue("total-test-count"));
		assertEquals("4", blank.attributeValue("index"));
	}

	@Test
	public void recommendationsAreThemesOfTheTypesGotWrongThatTheExamDidNotShow() throws Exception {
		long user = store.addUser("a@b.cn", "secret1").userId;
		// paper 900002: listening 102, banked cloze 122, structure 141, error correction 171
		String wrongCloze = exams.submit(user, 900002, answers("B", "D", "A", "C", "D", "B", "C", "goes", "much information"));
		List<Map<String, Object>> rows = exams.recommend(Long.parseLong(wrongCloze), 1);
		assertEquals(1, rows.size());
		assertEquals("121", rows.get(0).get("id"));
		assertEquals("1", rows.get(0).get("cet-type"));

		// nothing wrong: themes of the exam's types; only shown ones left: those
		String allRight = exams.submit(user, Long.parseLong(exams.smart(user, 2, 7, 1)), answers("B"));
		rows = exams.recommend(Long.parseLong(allRight), 2);
		assertEquals(1, rows.size());
		assertEquals("241", rows.get(0).get("id"));
	}
}
