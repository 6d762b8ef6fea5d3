/*
 * Drives the app's exam flow under Robolectric from a logged-in member's home. A listening set is
 * opened and answered on the answer pager, then the answer card is opened and submitted, and the
 * result, report and share screens that follow are checked against the backend store. The private
 * helpers build on one another, each building the next activity from the intent the previous one
 * started: home, then the exam screen, then the card, then the submitted result, then the report.
 * Tests share the store, the context and the static AppConfig fields that hold the logged-in user
 * id and the last submitted record's id.
 */
package com.cyrilia.penglishmobile.exam;

import static com.evneto.fragment.MainRankingFragmentTest.favourite;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;

import com.cyrilia.penglishmobile.R;
import com.cyrilia.penglishmobile.login.LoginActivity;
import com.cyrilia.penglishmobile.main.MenuMainActivity;
import com.cyrilia.penglishmobile.share.AppConfig;
import com.cyrilia.penglishmobile.test.GcTest;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.renren.Renren;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import backend.Store;

/**
 * GC's practice from its home: a listening set (theme 101: B, C, A) answered B, A and left blank,
 * the answer card and its submit, the result, the report and the share.
 */
public class ExamTest extends GcTest {

	/**
	 * One day in milliseconds, 86,400,000. Because it is a long, 30 * DAY (2,592,000,000) is
	 * computed as a long and does not overflow the int range it exceeds.
	 */
	private static final long DAY = 24 * 3600 * 1000L;

	/** A learner made a member by the backend, logged in by GC's login: GC's home. */
	private MenuMainActivity home(String loginName) throws Exception {
		// The password given here must match the one the saved preferences below hand to the login
		// screen.
		Store.User user = store.addUser(loginName, "secret1");
		long now = System.currentTimeMillis();
		// The membership runs from one day before now to thirty days after, so the user is a
		// paying member at the moment the test runs.
		store.markPaid(user.userId, 1, now - DAY, now + 30 * DAY, 20, false);
		// The login name and password are saved under the preference keys the login screen is then
		// built with. Nothing is typed into that screen; it is only set up and waited on.
		context.getSharedPreferences("MyUserInfo", 0).edit().putBoolean("isSave", true).putString("userName", loginName)
				.putString("userPwd", "secret1").commit();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The home is built only once the login screen is finishing.
		waitFor(login::isFinishing);
		// The home is built from the intent that started(...) returns for MenuMainActivity.
		MenuMainActivity main = Robolectric.buildActivity(MenuMainActivity.class, started(MenuMainActivity.class)).setup().get();
		settle();
		return main;
	}

	/** 听力专项 of the home: the exam screen with its set loaded. */
	private ExamHomeActivity listening() throws Exception {
		MenuMainActivity main = home("13800138000");
		((ExpandableListView) main.findViewById(R.id.expand_list)).performItemClick(null, 0, 0);
		// Group 0, child 0 of the home's expandable list is the listening entry. The exam screen
		// it starts is picked up by examScreen.
		return examScreen();
	}

	/** The exam screen the home started, with its set loaded. */
	private ExamHomeActivity examScreen() throws Exception {
		ExamHomeActivity exam = Robolectric.buildActivity(ExamHomeActivity.class, started(ExamHomeActivity.class)).setup().get();
		// answerPager is assigned once the set has loaded. The short idle afterwards lets the
		// pager attach its pages before a test reads them.
		waitFor(() -> exam.answerPager != null);
		idle();
		return exam;
	}

	private static void idle() {
		// Advances the main looper by 50 ms of simulated time, running the tasks posted in that
		// span.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	/** Chooses option (0-3) of the choice item at position of the answer pager. */
	private static void choose(ExamHomeActivity exam, int position, int option) {
		// A ViewPager keeps only pages near the current one attached, so the page is found by the
		// position stored in its radio group's tag, not by child index. Option 1 is B:
		// choose(exam, 0, 1) answers item 1 with B.
		for (int c = 0; c < exam.answerPager.getChildCount(); c++) {
			RadioGroup group = (RadioGroup) exam.answerPager.getChildAt(c).findViewById(R.id.exam_answer_ration_group);
			if (group != null && Integer.valueOf(position).equals(group.getTag())) {
				group.getChildAt(option).performClick();
				return;
			}
		}
		// Reached when no attached page carries that position, for example a page outside the
		// pager's attached range.
		throw new AssertionError("no page " + position);
	}

	private static void tap(View view) {
		// Sends a raw down/up pair at one instant instead of performClick, so a listener that
		// reacts to touch events receives it.
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, 1, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	/** Item 1 answered right (B), item 2 wrong (A), item 3 left; the answer card opened. */
	private ExamAnswerCardActivity card() throws Exception {
		ExamHomeActivity exam = listening();
		// Item 1 is answered B, its key. The pager then moves on and item 2 is answered A against
		// key C. Item 3 is never touched, which gives one right, one wrong and one blank.
		choose(exam, 0, 1);
		exam.findViewById(R.id.nextButton).performClick();
		idle();
		choose(exam, 1, 0);
		return card(exam);
	}

	/** The answer card opened from the exam screen. */
	private static ExamAnswerCardActivity card(ExamHomeActivity exam) {
		tap(exam.findViewById(R.id.cardButton));
		// The card is built from the intent the exam screen started, taken from the exam screen's
		// shadow.
		return Robolectric.buildActivity(ExamAnswerCardActivity.class, shadowOf(exam).getNextStartedActivity()).setup().get();
	}

	/** The answers submitted from the card: the practice's result. */
	private ExamAnalysisActivity result() throws Exception {
		return submitted(card());
	}

	private ExamAnalysisActivity submitted(ExamAnswerCardActivity card) throws Exception {
		card.findViewById(R.id.btnSubmitExam).performClick();
		// The result screen is built only after the card is finishing, from the intent
		// started(...) returns for it.
		waitFor(card::isFinishing);
		return Robolectric.buildActivity(ExamAnalysisActivity.class, started(ExamAnalysisActivity.class)).setup().get();
	}

	/** The report opened from the result, with its words loaded. */
	private ExamReportContainer report(ExamAnalysisActivity analysis) throws Exception {
		analysis.findViewById(R.id.exam_report_layout).performClick();
		ExamReportContainer report = Robolectric.buildActivity(ExamReportContainer.class, shadowOf(analysis).getNextStartedActivity())
				.setup().get();
		// A non-null wordAdapter marks the report's words as loaded; the tests read the word list
		// after this.
		waitFor(() -> report.wordAdapter != null);
		return report;
	}

	private static int colour(GridView grid, int position) {
		// The adapter builds a fresh cell for the position. Its background must be a ColorDrawable
		// or the cast throws.
		return ((android.graphics.drawable.ColorDrawable) grid.getAdapter().getView(position, null, grid).getBackground()).getColor();
	}

	@Test
	public void practiseShowsTheSetOfTheTypeAndPlaysItsAudio() throws Exception {
		ExamHomeActivity exam = listening();

		assertEquals("1/3", text(exam.findViewById(R.id.pageCountText)));
		// The last attached child of the answer pager is read as item 1's page. The question pager
		// is read the same way below.
		View first = exam.answerPager.getChildAt(exam.answerPager.getChildCount() - 1);
		assertEquals("第1题 (原题号1)\nWhat will the speakers probably do?", text(first.findViewById(R.id.exam_answer_questionText)));
		assertEquals("Walk to the museum.", text(first.findViewById(R.id.exam_answer_ration_b)));
		assertTrue(text(exam.questionPager.getChildAt(exam.questionPager.getChildCount() - 1).findViewById(R.id.examTextQuestionTitle))
				.startsWith("Section A. Directions"));

		// Next moves both pagers: the counter becomes 2/3 and the question pager's current item
		// becomes 1.
		exam.findViewById(R.id.nextButton).performClick();
		idle();
		assertEquals("2/3", text(exam.findViewById(R.id.pageCountText)));
		assertEquals(1, exam.questionPager.getCurrentItem());

		// the theme's audio plays from the backend's media
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AppConfig.mediaBaseUrl + "101/conversation.wav"),
				new ShadowMediaPlayer.MediaInfo(500, 0));
		// The data source registered just above, 500 ms long with no preparation delay, gives the
		// shadow media player something to prepare for the theme's URL. The audio bar is visible
		// on this item.
		assertEquals(View.VISIBLE, exam.findViewById(R.id.examAudioLayout).getVisibility());
		exam.findViewById(R.id.audioPlayButton).performClick();
		idle();
		assertTrue(exam.audioController.isPlaying());
		// The play button's label changes once playback starts.
		assertEquals("暂停", text(exam.findViewById(R.id.audioPlayButton)));
	}

	@Test
	public void theAnswerCardShowsTheAnsweredItemsAndSubmitsThemToBeGraded() throws Exception {
		ExamAnswerCardActivity card = card();
		GridView grid = (GridView) card.findViewById(R.id.gridQuestions);
		assertEquals(3, grid.getAdapter().getCount());
		// On the card, answered items 1 and 2 share one colour whether right or wrong, and blank
		// item 3 has another. Progress counts answered items, here 2 of 3.
		assertEquals(0xFF73C01C, colour(grid, 0));
		assertEquals(0xFF73C01C, colour(grid, 1));
		assertEquals(0xFFB8C0C8, colour(grid, 2));
		assertEquals("2/3", text(card.findViewById(R.id.answerTextProgress)));

		card.findViewById(R.id.btnSubmitExam).performClick();
		// Submitting with a blank item shows a toast for the one unanswered item and still goes on
		// to grading.
		assertEquals("还有1题未作答", ShadowToast.getTextOfLatestToast());
		waitFor(card::isFinishing);
		started(ExamAnalysisActivity.class);
		// Exactly one type-1 record exists for the logged-in user, and its id is the one the app
		// put into AppConfig.recordId.
		List<Store.Record> records = store.records(Long.parseLong(AppConfig.userId), 1);
		assertEquals(1, records.size());
		assertEquals(String.valueOf(records.get(0).id), AppConfig.recordId);
		assertEquals("B", records.get(0).answers.get(0).answer);
		assertEquals("A", records.get(0).answers.get(1).answer);
		// The blank item is stored as an empty answer. Only item 1 (B against key B) counts as
		// correct.
		assertEquals("", records.get(0).answers.get(2).answer);
		assertEquals(1, records.get(0).correctCount());
	}

	@Test
	public void theResultShowsTheItemsAnsweredRightWrongAndLeft() throws Exception {
		ExamAnalysisActivity analysis = result();

		assertEquals("练习类型：专项练习(听力训练)", text(analysis.findViewById(R.id.themeText)));
		// The score is the count of correct items, 1 of 3. On the result grid, right, wrong and
		// blank items each get a distinct colour, unlike the card's two.
		assertEquals("1", text(analysis.findViewById(R.id.scoreText)));
		assertEquals("答对1题,共计3题", text(analysis.findViewById(R.id.markText)));
		GridView grid = (GridView) analysis.findViewById(R.id.answerGrid);
		assertEquals(0xFF73C01C, colour(grid, 0));
		assertEquals(0xFFE74C3C, colour(grid, 1));
		assertEquals(0xFFB8C0C8, colour(grid, 2));
	}

	@Test
	public void theReportShowsTheItemsWithEveryonesAnswersAndThePracticesWords() throws Exception {
		// two other learners answered the second item C (right) and A
		for (String answer : new String[] { "C", "A" }) {
			// Two other users each submit only item 2, one with the key C and one with A. With the
			// learner's A that makes three answers to item 2, one of them right: 1/3 = 33.3%, and
			// A, given twice, is the most frequent wrong answer.
			Store.User other = store.addUser(answer + "@example.com", "secret1");
			String examId = backend.exams().smart(other.userId, 1, 2, 1);
			backend.exams().submit(other.userId, Long.parseLong(examId),
					"<answers><answer index=\"2\"><str>" + answer + "</str></answer></answers>");
		}
		// the learner has the theme among the favourites
		ExamAnswerCardActivity card = card();
		// Item 10101 is made a favourite after the card opens and before the answers are
		// submitted, so the report's star for item 1 starts from it.
		favourite(Long.parseLong(AppConfig.userId), 10101);
		ExamReportContainer report = report(submitted(card));
		// The heading counts three words for this practice, and the word list holds three rows,
		// each with a leading letter, the word and its meaning.
		assertEquals("本次练习高频词汇(共计3)", text(report.findViewById(R.id.high_frequency_words)));
		ListView words = (ListView) report.findViewById(R.id.word_detail_list);
		assertEquals(3, words.getAdapter().getCount());
		assertEquals("L\nlibrary\nn.图书馆", text(words.getAdapter().getView(0, null, words)));
		assertEquals("M\nmuseum\nn.博物馆", text(words.getAdapter().getView(1, null, words)));

		// all items: the second was answered by three, right once, mostly A
		report.findViewById(R.id.tab_one).performClick();
		idle();
		ViewPager pager = report.reportPager;
		// With all items shown, the counter reads 1/3 on the first page. The star is checked by
		// the resource id the shadow records for the button's drawable.
		assertEquals("1/3", text(report.findViewById(R.id.switcher_numbers)));
		assertEquals(R.drawable.iconfont_star96, shadowOf(report.collectButton.getDrawable()).getCreatedFromResId());
		pager.setCurrentItem(1, false);
		idle();
		View page = null;
		for (int c = 0; c < pager.getChildCount(); c++) {
			// Attached pages are searched for item 2's heading. If none is attached, page stays
			// null and the next assertion throws.
			if (text(pager.getChildAt(c).findViewById(R.id.radio_exam_report_dialog_item_question_text)).startsWith("第2题")) {
				page = pager.getChildAt(c);
			}
		}
		assertEquals("正确答案是：C，\n您的答案是：A，回答错误！", text(page.findViewById(R.id.radio_exam_report_dialog_detail_item_answer)));
		assertEquals("统计：\n本题共被作答3次，正确率为33.3%，易错答案为A。",
				text(page.findViewById(R.id.radio_exam_report_dialog_detail_item_statistics)));
		assertEquals("2/3", text(report.findViewById(R.id.switcher_numbers)));

		// the star taken off the second item is not carried to the third, the wrong-only tab's second
		report.collectButton.performClick();
		// Clicking the star on item 2 switches its drawable. On the wrong-only tab's second page,
		// item 3, the star must show the first drawable again rather than keep item 2's.
		assertEquals(R.drawable.iconfont_star962, shadowOf(report.collectButton.getDrawable()).getCreatedFromResId());
		report.findViewById(R.id.tab_two).performClick();
		idle();
		report.reportPager.setCurrentItem(1, false);
		idle();
		assertEquals(R.drawable.iconfont_star96, shadowOf(report.collectButton.getDrawable()).getCreatedFromResId());
	}

	/** 改错 of the home (theme 171: goes, much information) with its first item typed, submitted. */
	private ExamAnalysisActivity correctionTyped(String first) throws Exception {
		// Group 2 is expanded first so that its child 5 exists to be clicked; that entry opens
		// correction theme 171.
		ExpandableListView list = (ExpandableListView) home("13800138000").findViewById(R.id.expand_list);
		list.expandGroup(2);
		list.performItemClick(null, 5, 0);
		ExamHomeActivity exam = examScreen();
		// The first item's input is the EditText at child 1 of the page's third child, which
		// depends on the layout the exam screen builds.
		LinearLayout page = (LinearLayout) exam.answerPager.getChildAt(exam.answerPager.getChildCount() - 1);
		((EditText) ((LinearLayout) page.getChildAt(2)).getChildAt(1)).setText(first);
		// The card is opened by a tap and then submitted, giving the result screen.
		return submitted(card(exam));
	}

	@Test
	public void aCorrectTypedAnswerIsRightInTheReport() throws Exception {
		// the first typed right
		ExamReportContainer report = report(correctionTyped("goes"));
		// "goes" matches the key exactly, and the report marks it right.
		report.findViewById(R.id.tab_one).performClick();
		idle();
		View page = report.reportPager.getChildAt(report.reportPager.getChildCount() - 1);
		assertEquals("正确答案是：goes，回答正确！", text(page.findViewById(R.id.radio_exam_report_dialog_detail_item_answer)));
	}

	@Test
	public void aTypedPartOfTheKeyIsWrongInTheResult() throws Exception {
		// the first typed as only part of its key
		ExamAnalysisActivity analysis = correctionTyped("go");

		// "go" is only a prefix of the key "goes". It scores 0 and the first grid cell takes the
		// wrong-answer colour, so a partial match does not count.
		assertEquals("0", text(analysis.findViewById(R.id.scoreText)));
		assertEquals(0xFFE74C3C, colour((GridView) analysis.findViewById(R.id.answerGrid), 0));
	}

	@Test
	public void theResultSharesToRenren() throws Exception {
		ExamAnalysisActivity analysis = result();

		// exam_next_btn on the result starts the share screen.
		analysis.findViewById(R.id.exam_next_btn).performClick();
		RenrenShareActivity share = Robolectric.buildActivity(RenrenShareActivity.class, shadowOf(analysis).getNextStartedActivity())
				.setup().get();
		assertEquals("分享到人人网", text(share.findViewById(R.id.common_title_name_text)));
		// The title bar's right button sends the share. The screen finishes and a toast reports
		// success.
		share.findViewById(R.id.common_title_right_button).performClick();
		waitFor(share::isFinishing);
		assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
		// The text handed to the Renren platform through ShareSDK is the fixed text asserted here.
		assertEquals("英语备考-英语智能学习平台", ShareSDK.getPlatform(share, Renren.NAME).getShared().getText());
	}
}
