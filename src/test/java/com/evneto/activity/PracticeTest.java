/*
 * Tests the practice part of the app: the rates on the main screen's question-type grid; a smart
 * set opened from that grid, with its audio and option clicks; the two answer cards that submit
 * the set for grading; the two result reports with their review, wrong-item, single-item, word and
 * recommended-set actions; and the past-paper and mock-exam lists. The exercise screens share
 * state through static BeiKaoConstants fields, with mlist holding the items and answers and
 * exam_id the current exam, so tests read and sometimes set these fields directly. Every exercise
 * screen is built from the intent the previous screen started.
 */
package com.evneto.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrilia.penglishmobile.main.R;
import com.cyrilia.penglishmobile.test.AppTest;
import com.evneto.util.BeiKaoConstants;
import com.evneto.util.DataUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import backend.Store;

public class PracticeTest extends AppTest {

	@Test
	public void practiceTabShowsTheRatesOfTheUsersStoredAnswersPerQuestionType() throws Exception {
		Store.User user = loggedIn("13800138000", "secret1");
		List<Store.Answer> answers = new ArrayList<Store.Answer>();
		answers.add(new Store.Answer(10101, "CET02", "B", true));
		answers.add(new Store.Answer(10102, "CET02", "C", true));
		answers.add(new Store.Answer(10103, "CET02", "B", false));
		answers.add(new Store.Answer(12101, "CET04", "B", true));
		answers.add(new Store.Answer(12102, "CET04", "", false));
		// Listening (CET02) has 2 of 3 right and reading (CET04) 1 of 2, with the empty answer
		// counted as wrong.
		store.addRecord(user.userId, 1, 1, "听力", System.currentTimeMillis(), answers);

		GridView grid = beiKaoGrid();
		// The rates are whole percentages: 2/3 shows as 67 and 1/2 as 50.
		waitFor(() -> "67".equals(cell(grid, 0, R.id.text1)) && "50".equals(cell(grid, 1, R.id.text1)));

		// The grid lists all ten types, starting with listening, reading and translation.
		assertEquals(10, grid.getAdapter().getCount());
		assertEquals("听力", cell(grid, 0, R.id.tixing));
		assertEquals("阅读理解", cell(grid, 1, R.id.tixing));
		assertEquals("翻译", cell(grid, 2, R.id.tixing));
		// writing is not graded: its row shows no rate
		assertEquals("作文", cell(grid, 3, R.id.tixing));
		assertEquals("--", cell(grid, 3, R.id.text1));
	}

	@Test
	public void tappingAQuestionTypeOpensASmartSetToAnswerAndListenTo() throws Exception {
		loggedIn("13800138000", "secret1");
		// Position 0 is listening, and the set opened from it has three items.
		SpecialExerciseActivity exercise = openSmartSet(0);

		assertEquals("1/3", text(exercise, R.id.title));
		assertTrue(text(exercise, R.id.spe_read_content).startsWith("Section A."));
		assertEquals("第1题(原题号1)", text(page(exercise, 0), R.id.read_item_tihao));
		assertEquals(View.VISIBLE, exercise.findViewById(R.id.listen_lyout).getVisibility());

		// the audio of the theme plays from the backend's media
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(BeiKaoConstants.Media_URL + "101/conversation.wav"),
				new ShadowMediaPlayer.MediaInfo(500, 0));
		exercise.findViewById(R.id.play).performClick();
		// the audio loads in the background behind the loading dialog, then plays
		Dialog loading = ShadowDialog.getLatestDialog();
		assertTrue(loading.isShowing());
		idle();
		// After idling, the play button shows the pause image and the loading dialog is gone.
		assertEquals(R.drawable.pause, imageOf(exercise, R.id.play));
		assertFalse(loading.isShowing());

		// an option answers the item and moves to the next one
		option(page(exercise, 0), 1).performClick();
		idle();
		assertEquals("B", BeiKaoConstants.mlist.get(0).get("answer"));
		assertEquals(1, ((ViewPager) exercise.findViewById(R.id.spexcise_btmvpager)).getCurrentItem());
		assertEquals("2/3", text(exercise, R.id.title));
	}

	@Test
	public void theAnswerCardSubmitsTheAnswersWhichTheBackendGradesForTheResultScreen() throws Exception {
		Store.User user = loggedIn("13800138000", "secret1");
		SpecialExerciseActivity exercise = openSmartSet(0);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(BeiKaoConstants.Media_URL + "101/conversation.wav"),
				new ShadowMediaPlayer.MediaInfo(500, 0));
		// The audio is started so that opening the card can be shown to stop it.
		exercise.findViewById(R.id.play).performClick();
		answerTwoOfThree(exercise);

		// Tapping the title area opens the answer card SpeCardActivity.
		exercise.findViewById(R.id.title_linear).performClick();
		Intent cardIntent = shadowOf(exercise).getNextStartedActivity();
		SpeCardActivity card = Robolectric.buildActivity(SpeCardActivity.class, cardIntent).setup().get();
		idle();
		// the card stops the audio
		assertEquals(R.drawable.play, imageOf(exercise, R.id.play));

		Intent started = submit(card);

		// The user's first record of type 1 holds the three answers in item order: B is right, A
		// is wrong against key C, and the blank is stored as an empty string and counted wrong.
		Store.Record record = store.records(user.userId, 1).get(0);
		assertEquals(String.valueOf(record.id), started.getStringExtra("recordId"));
		assertEquals(3, record.answers.size());
		assertEquals(10101, record.answers.get(0).itemId);
		assertEquals("CET02", record.answers.get(0).code);
		assertTrue(record.answers.get(0).correct);
		assertEquals("A", record.answers.get(1).answer);
		assertFalse(record.answers.get(1).correct);
		assertEquals("", record.answers.get(2).answer);
		assertFalse(record.answers.get(2).correct);
		// the submit closes the exercise screen
		assertTrue(exercise.isFinishing());

		SpeResultActivity result = Robolectric.buildActivity(SpeResultActivity.class, started).setup().get();
		idle();
		// One right out of 3 is the backend's grade, as shown on the result screen.
		assertEquals("答对1题,共计3题", text(result, R.id.practice_result));
		assertEquals("听力", text(result, R.id.practice_type));
	}

	@Test
	public void theReportReviewsTheItemsAndOffersTheWordsAndARecommendedSet() throws Exception {
		// gradedSet() also fills mlist and CET_TYPE, so the report can open review screens without
		// any exercise screen before it.
		String recordId = gradedSet();
		// The exam id is kept to show later that the recommended set is a new exam.
		long examId = BeiKaoConstants.exam_id;
		SpeResultActivity result = Robolectric.buildActivity(SpeResultActivity.class,
				new Intent(context, SpeResultActivity.class).putExtra("recordId", recordId)).setup().get();
		idle();
		assertEquals("答对1题,共计3题", text(result, R.id.practice_result));

		result.findViewById(R.id.result_jiexi).performClick();
		// Each report action starts the exercise screen with its own category value, which
		// started() checks; the full review shows all three items.
		SpecialExerciseActivity all = started(result, 8);
		assertEquals("1/3", text(all, R.id.title));
		assertEquals("正确答案是：B, 回答正确", text(page(all, 0), R.id.jiexi_answer));
		// The statistics count this single graded answer, a right one, so 1 time at 100.0%.
		assertEquals("本题共被作答1次,正确率为100.0%", text(page(all, 0), R.id.jiexi_statistics));

		result.findViewById(R.id.result_cuoti).performClick();
		SpecialExerciseActivity wrong = started(result, 15);
		// The wrong-item review lists 2 items: the wrong A against key C, and the blank against
		// key A.
		assertEquals("1/2", text(wrong, R.id.title));
		assertEquals("正确答案是：C, 回答错误", text(page(wrong, 0), R.id.jiexi_answer));
		assertEquals("正确答案是：A, 未作答", text(page(wrong, 1), R.id.jiexi_answer));

		GridView cells = (GridView) result.findViewById(R.id.result_gridview);
		// Cell 2 of the report's grid opens the exercise at item index 2.
		cells.getChildAt(2).findViewById(R.id.card_frame).performClick();
		SpecialExerciseActivity one = started(result, 16);
		assertEquals(2, ((ViewPager) one.findViewById(R.id.spexcise_btmvpager)).getCurrentItem());

		result.findViewById(R.id.result_cihui).performClick();
		Intent words = shadowOf(result).getNextStartedActivity();
		assertEquals(WordsPromtActivity.class.getName(), words.getComponent().getClassName());
		assertEquals(1, words.getIntExtra("type", 0));
		// The word list that the report hands on holds the set's words in this order.
		assertEquals("[museum, probably, library]", words.getStringArrayListExtra("words").toString());

		// the recommended set: another listening theme, as a new exam to practise
		result.findViewById(R.id.result_tuijian).performClick();
		SpecialExerciseActivity recommended = started(result, 9);
		// The recommended set is another listening theme: code CET02, a different theme id, a new
		// exam_id and no answer yet in mlist.
		assertEquals("CET02", BeiKaoConstants.mlist.get(0).get("code"));
		assertNotEquals("101", BeiKaoConstants.mlist.get(0).get("theme_id"));
		assertNotEquals(examId, (long) BeiKaoConstants.exam_id);
		assertNull(BeiKaoConstants.mlist.get(0).get("answer"));
		assertEquals("1/" + BeiKaoConstants.mlist.size(), text(recommended, R.id.title));
	}

	@Test
	public void theOlderAnswerCardSubmitsTheAnswersAndItsResultReportShowsTheScore() throws Exception {
		Store.User user = loggedIn("13800138000", "secret1");
		SpecialExerciseActivity exercise = openSmartSet(0);
		answerTwoOfThree(exercise);

		// CardActivity is built with no intent, so it works only from the answers the exercise
		// screen left in the static list.
		CardActivity card = Robolectric.buildActivity(CardActivity.class).setup().get();
		GridView cells = (GridView) card.findViewById(R.id.card_gridview);
		assertEquals(3, cells.getChildCount());
		// a cell goes back to its item in the exercise screen
		cells.getChildAt(2).findViewById(R.id.card_frame).performClick();
		// A card cell opens the exercise at that item, with category 14.
		SpecialExerciseActivity item = started(card, 14);
		assertEquals(2, ((ViewPager) item.findViewById(R.id.spexcise_btmvpager)).getCurrentItem());

		// This card's submit goes to ResultActivity rather than SpeResultActivity, with the same
		// recordId extra.
		Intent started = submit(card);

		Store.Record record = store.records(user.userId, 1).get(0);
		assertEquals(ResultActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(String.valueOf(record.id), started.getStringExtra("recordId"));
		assertTrue(record.answers.get(0).correct);
		assertEquals("A", record.answers.get(1).answer);
		assertFalse(record.answers.get(1).correct);
		assertTrue(card.isFinishing());

		ResultActivity result = Robolectric.buildActivity(ResultActivity.class, started).setup().get();
		idle();
		assertEquals("答对1题,共计3题", text(result, R.id.practice_result));
		assertEquals("听力", text(result, R.id.practice_type));
	}

	@Test
	public void theOlderResultReportReviewsTheItemsAndOpensARecommendedSetInTheExerciseScreen() throws Exception {
		String recordId = gradedSet();
		long examId = BeiKaoConstants.exam_id;
		ResultActivity result = Robolectric.buildActivity(ResultActivity.class,
				new Intent(context, ResultActivity.class).putExtra("recordId", recordId)).setup().get();
		idle();
		assertEquals("答对1题,共计3题", text(result, R.id.practice_result));

		result.findViewById(R.id.result_jiexi).performClick();
		assertEquals("1/3", text(started(result, 8), R.id.title));
		result.findViewById(R.id.result_cuoti).performClick();
		assertEquals("1/2", text(started(result, 15), R.id.title));
		GridView cells = (GridView) result.findViewById(R.id.result_gridview);
		cells.getChildAt(1).findViewById(R.id.card_frame).performClick();
		SpecialExerciseActivity one = started(result, 16);
		// Cell 1 opens the exercise at item index 1.
		assertEquals(1, ((ViewPager) one.findViewById(R.id.spexcise_btmvpager)).getCurrentItem());

		result.findViewById(R.id.result_tuijian).performClick();
		SpecialExerciseActivity recommended = started(result, 9);
		assertNotEquals(examId, (long) BeiKaoConstants.exam_id);
		assertNull(BeiKaoConstants.mlist.get(0).get("answer"));
		assertEquals("1/" + BeiKaoConstants.mlist.size(), text(recommended, R.id.title));

		result.findViewById(R.id.right_btn3).performClick();
		// The share button sends the same content text as the other report's share.
		Intent share = shadowOf(result).getNextStartedActivity();
		assertEquals(ShareDialogActivity.class.getName(), share.getComponent().getClassName());
		assertEquals("我在英语备考复习大学英语四级，一步一提升。", share.getStringExtra("CONTENT"));
	}

	@Test
	public void pastPapersAndMockExamsOpenThroughTheirDirections() throws Exception {
		ZhenTiActivity zhenti = Robolectric.buildActivity(ZhenTiActivity.class).setup().get();
		ListView papers = (ListView) zhenti.findViewById(R.id.mListView);
		// The paper list loads asynchronously, and two papers show, with the title in text1 and
		// the year in text2.
		waitFor(() -> papers.getAdapter() != null && papers.getChildCount() == 2);
		assertEquals("四级真题卷一", text(papers.getChildAt(0), android.R.id.text1));
		assertEquals("2015", text(papers.getChildAt(1), android.R.id.text2));

		shadowOf(papers).performItemClick(0);
		Intent[] started = new Intent[1];
		// The started intent is caught inside the wait condition through a one-element array,
		// because a lambda can only capture effectively final locals.
		waitFor(() -> (started[0] = shadowOf(zhenti).getNextStartedActivity()) != null);
		ZXGuideActivity guide = Robolectric.buildActivity(ZXGuideActivity.class, started[0]).setup().get();
		assertEquals("四级真题卷一", text(guide, R.id.displayView));
		assertTrue(text(guide, R.id.directionsView).startsWith("本卷包括听力"));
		// Starting from the directions screen passes category 0 and type 2 and finishes that
		// screen; the paper then has 15 items and exam_id 900001.
		guide.findViewById(R.id.startExercise).performClick();
		Intent exercise = shadowOf(guide).getNextStartedActivity();
		assertEquals(0, exercise.getIntExtra("category", -1));
		assertEquals(2, exercise.getIntExtra("type", -1));
		assertTrue(guide.isFinishing());
		SpecialExerciseActivity paper = Robolectric.buildActivity(SpecialExerciseActivity.class, exercise).setup().get();
		assertEquals("1/15", text(paper, R.id.title));
		assertEquals(900001, BeiKaoConstants.exam_id);

		SimulationActivity moni = Robolectric.buildActivity(SimulationActivity.class).setup().get();
		ListView mocks = (ListView) moni.findViewById(R.id.mListView);
		// The mock list loads the same way and holds one paper.
		waitFor(() -> mocks.getAdapter() != null && mocks.getChildCount() == 1);
		assertEquals("四级模拟卷一", text(mocks.getChildAt(0), android.R.id.text1));
	}

	// --- helpers ---

	/** The 备考 tab of the main screen, its question-type grid. */
	private GridView beiKaoGrid() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.linear_beikao).performClick();
		// The grid view exists only after the tab has been shown, so the wait is first for the
		// view and then for its adapter and children.
		waitFor(() -> main.findViewById(R.id.beikao_gridview) != null);
		GridView grid = (GridView) main.findViewById(R.id.beikao_gridview);
		// Laid-out children are required because cell() reads grid children rather than views
		// built by the adapter.
		waitFor(() -> grid.getAdapter() != null && grid.getChildCount() > 0);
		return grid;
	}

	/** Taps a question type of the grid and opens the exercise screen it starts. */
	private SpecialExerciseActivity openSmartSet(int position) throws Exception {
		GridView grid = beiKaoGrid();
		// The grid's context is the main activity, which is the one that starts the exercise.
		Activity main = (Activity) grid.getContext();
		shadowOf(grid).performItemClick(position);
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(main).getNextStartedActivity()) != null);
		// A smart set opened from the grid carries category 0.
		assertEquals(0, started[0].getIntExtra("category", -1));
		SpecialExerciseActivity exercise = Robolectric.buildActivity(SpecialExerciseActivity.class, started[0]).setup().get();
		idle();
		return exercise;
	}

	/**
	 * A listening set of a logged-in user, submitted with B, A and no answer (keys B, C, A) and
	 * graded by the backend, in BeiKaoConstants as the answer card leaves it; returns the record id.
	 */
	private String gradedSet() throws Exception {
		Store.User user = loggedIn("13800138000", "secret1");
		// The backend creates the set and returns its exam id as a string.
		long examId = Long.parseLong(backend.exams().smart(user.userId, 1, 2, 1));
		// The third answer is the string "null", which the backend grades as unanswered, giving
		// the 1-of-3 result the report tests expect.
		String recordId = backend.exams().submit(user.userId, examId, "<answers><answer ID=\"1\" index=\"1\"><str>B</str></answer>"
				+ "<answer ID=\"2\" index=\"2\"><str>A</str></answer><answer ID=\"3\" index=\"3\"><str>null</str></answer></answers>");
		// mlist is rebuilt from the backend's explanation of the record, as the review screens
		// read it.
		BeiKaoConstants.mlist = DataUtils.getExercises(backend.exams().explain(Long.parseLong(recordId)), 1);
		BeiKaoConstants.CET_TYPE = 2;
		return recordId;
	}

	/** Answers the listening set (keys B, C, A): the first right, the second wrong, the third left blank. */
	private void answerTwoOfThree(SpecialExerciseActivity exercise) {
		// Option 1 is B, the key of item 1, and option 0 on the second page is A against key C.
		// Idling after each click lets the move to the next item finish before the next page is
		// looked up.
		option(page(exercise, 0), 1).performClick();
		idle();
		option(page(exercise, 1), 0).performClick();
		idle();
	}

	/** Submits on an answer card, confirming the one item left blank; returns the result screen's intent. */
	private Intent submit(Activity card) throws Exception {
		card.findViewById(R.id.practice_submit).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		// The dialog counts the one item left blank.
		assertEquals("您还有1题未作答,确认交卷？", ((TextView) confirm.findViewById(R.id.dialog1_text)).getText().toString());
		confirm.findViewById(R.id.submit_right).performClick();
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(card).getNextStartedActivity()) != null);
		return started[0];
	}

	/** The exercise screen that the activity started last, with the category given. */
	private SpecialExerciseActivity started(Activity from, int category) throws Exception {
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		// The category extra tells which action started the screen.
		assertEquals(category, started[0].getIntExtra("category", -1));
		SpecialExerciseActivity exercise = Robolectric.buildActivity(SpecialExerciseActivity.class, started[0]).setup().get();
		idle();
		return exercise;
	}

	private void idle() {
		// Idling for 50 ms runs tasks posted with short delays as well as the ready ones.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	/** The page of the bottom pager that shows item i. */
	private static View page(Activity activity, int i) {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.spexcise_btmvpager);
		for (int c = 0; c < pager.getChildCount(); c++) {
			// Pages are matched by their tag, the item index as an Integer, because the pager's
			// children are not kept in item order and only pages near the current one exist.
			if (Integer.valueOf(i).equals(pager.getChildAt(c).getTag())) {
				return pager.getChildAt(c);
			}
		}
		// Asking for a page the pager has not created fails the test.
		throw new AssertionError("no page " + i);
	}

	/** Option row n of a page's option list. */
	private static View option(View page, int n) {
		ListView list = (ListView) page.findViewById(R.id.spe_optionslistview);
		// The clickable part of an option is its listen_linear view inside the row.
		return list.getChildAt(n).findViewById(R.id.listen_linear);
	}

	private static String cell(GridView grid, int position, int id) {
		return ((TextView) grid.getChildAt(position).findViewById(id)).getText().toString();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static int imageOf(Activity activity, int id) {
		// Returns the resource id that the image's drawable was created from, as recorded by
		// Robolectric's shadow.
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}
}
