/*
 * Checks the leaderboard screen against learners written into the store: three tabs rank by
 * practice days, answer count and accuracy, ten rows to a page, and a row opens that learner's
 * report. rankings() logs in the test's own user and reaches the board from the main menu, so
 * learners must be seeded before it is called. row() and columns() read a list row's children as
 * text. The last test recreates the container to check that one board is left and the tabs still
 * work.
 */
package com.cyrilia.penglishmobile.ranking;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.cyrilia.penglishmobile.R;
import com.cyrilia.penglishmobile.main.MenuMainActivity;
import com.cyrilia.penglishmobile.test.GcTest;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import backend.Store;

/** GC's rankings (学霸榜 of the left menu) and a learner's report. */
public class RankingTest extends GcTest {

	/**
	 * One day in milliseconds, for back-dating records.
	 */
	private static final long DAY = 24 * 3600 * 1000L;

	/** The rankings opened from GC's home. */
	private RankingContainer rankings() throws Exception {
		gcLoggedIn("13800138000", "secret1", 30, 0);
		MenuMainActivity main = Robolectric.buildActivity(MenuMainActivity.class).setup().get();
		settle();
		main.findViewById(R.id.application_menu_ranking).performClick();
		// The board is built from the intent the ranking menu item started, then settled so its
		// load has filled the list.
		RankingContainer rankings = Robolectric.buildActivity(RankingContainer.class, started(RankingContainer.class)).setup().get();
		settle();
		return rankings;
	}

	/** Row position of the board shown: its columns. */
	private static List<String> row(RankingContainer rankings, int position) {
		return columns((ListView) rankings.findViewById(R.id.lstRanking), position);
	}

	@Test
	public void rankingsOrderTheLearnersByDaysItemsAndRateTenAPage() throws Exception {
		// learner i practised on i days, answering (7i mod 11) + 1 items, one of them right
		long now = System.currentTimeMillis();
		// Because 7 and 11 share no factor, 7i mod 11 + 1 takes each value 1 to 11 exactly once,
		// so no two learners tie: learner 3 gets 21 mod 11 + 1 = 11, learner 6 gets 10, learner 8
		// gets 2 and learner 11 gets 1.
		for (int i = 1; i <= 11; i++) {
			Store.User learner = store.addUser(String.format("learner%02d@example.com", i), "secret1");
			store.addRecord(learner.userId, 1, 1, "听力", now, answers("CET02", 10101, i * 7 % 11 + 1, 1));
			// Empty records on the i − 1 previous days give learner i exactly i practice days
			// without changing the answer counts.
			for (int d = 1; d < i; d++) {
				store.addRecord(learner.userId, 1, 1, "听力", now - d * DAY, new ArrayList<Store.Answer>());
			}
		}
		RankingContainer rankings = rankings();
		ListView list = (ListView) rankings.findViewById(R.id.lstRanking);
		assertEquals("学霸榜", text(rankings.findViewById(R.id.txtPageTitle)));
		assertEquals("练习天数", text(rankings.findViewById(R.id.txtChaise)));
		// Eleven learners are seeded yet only ten rows show; the days board runs from learner 11
		// (11 days) down to learner 2 (2 days), leaving learner 1 off the page.
		assertEquals(10, list.getAdapter().getCount());
		assertEquals(List.of("1", "learner11@example.com", "11天"), row(rankings, 0));
		assertEquals(List.of("10", "learner02@example.com", "2天"), row(rankings, 9));

		rankings.findViewById(R.id.tabFrameSecond).performClick();
		settle();
		assertEquals("答题量", text(rankings.findViewById(R.id.txtChaise)));
		// Learner 3 leads with 11 answers and learner 6 follows with 10.
		assertEquals(List.of("1", "learner03@example.com", "11题"), row(rankings, 0));
		assertEquals(List.of("2", "learner06@example.com", "10题"), row(rankings, 1));

		rankings.findViewById(R.id.tabFrameThird).performClick();
		settle();
		assertEquals("正确率", text(rankings.findViewById(R.id.txtChaise)));
		// With one right answer each, the rate is 1/n: learner 11 answered one item (100.0%),
		// learner 8 two (50.0%).
		assertEquals(List.of("1", "learner11@example.com", "100.0%"), row(rankings, 0));
		assertEquals(List.of("2", "learner08@example.com", "50.0%"), row(rankings, 1));
		assertEquals(10, ((ListView) rankings.findViewById(R.id.lstRanking)).getAdapter().getCount());
	}

	@Test
	public void aLearnersReportShowsTheirAnswersAbilitiesRatesAndRecentPractices() throws Exception {
		// two listening sets: the first all right (B, C, A), the second half right
		Store.User reader = store.addUser("reader@example.com", "secret1");
		for (String answers : new String[] { "BCA", "BA" }) {
			// Each pass takes a smart listening set and submits one answer per letter, each as an
			// answer element carrying its 1-based index and the letter.
			String examId = backend.exams().smart(reader.userId, 1, 2, 1);
			StringBuilder xml = new StringBuilder("<answers>");
			for (int i = 0; i < answers.length(); i++) {
				xml.append("<answer index=\"").append(i + 1).append("\"><str>").append(answers.charAt(i)).append("</str></answer>");
			}
			backend.exams().submit(reader.userId, Long.parseLong(examId), xml.append("</answers>").toString());
			// The short pause gives the two submissions different times, so the recent list can
			// order them, newest first: the half-right set leads.
			Thread.sleep(5);
		}
		RankingContainer rankings = rankings();
		ListView list = (ListView) rankings.findViewById(R.id.lstRanking);
		// Row 0 is the reader, the only learner here with practice; the click passes a real row
		// view and opens the report.
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		RankingAnswerReportActivity report = Robolectric.buildActivity(RankingAnswerReportActivity.class,
				started(RankingAnswerReportActivity.class)).setup().get();
		waitFor(() -> report.findViewById(R.id.vReport).getVisibility() == View.VISIBLE);

		assertEquals("作答情况", text(report.findViewById(R.id.titleText)));
		// Five answers on one day; listening scores 3 + 1 = 4 of 5, 80.0%, shown as four of five
		// stars, while reading has none.
		assertEquals("总答题量\n5题", text(report.findViewById(R.id.txtQCount)));
		assertEquals("练习天数\n1天", text(report.findViewById(R.id.txtQDays)));
		ListView abilities = (ListView) report.findViewById(R.id.listViewReport);
		assertEquals(5, abilities.getAdapter().getCount());
		assertEquals(List.of("听力", "5/7", "80.0%", "★★★★☆"), columns(abilities, 0));
		assertEquals(List.of("阅读", "0/14", "0.0%", "☆☆☆☆☆"), columns(abilities, 1));
		assertEquals("他最近完成的练习", text(report.findViewById(R.id.txtRankHint)));
		ListView recent = (ListView) report.findViewById(R.id.listViewRankItem);
		assertEquals(List.of("听力", "答对1/2题"), columns(recent, 0));
		assertEquals(List.of("听力", "答对3/3题"), columns(recent, 1));
		assertFalse(report.isFinishing());
	}

	@Test
	public void aTurnedScreenKeepsOneBoardAndItsTab() throws Exception {
		Store.User user = gcLoggedIn("13800138000", "secret1", 30, 0);
		store.addRecord(user.userId, 1, 1, "听力", System.currentTimeMillis(), answers("CET02", 10101, 2, 1));
		ActivityController<RankingContainer> rankings = Robolectric.buildActivity(RankingContainer.class).setup();
		settle();
		rankings.get().findViewById(R.id.tabFrameSecond).performClick();
		settle();

		// Recreation rebuilds the activity from its saved state; the container must then hold
		// exactly one board, and switching back to the first tab must still relabel the column.
		rankings.recreate();
		settle();
		assertEquals(1, ((ViewGroup) rankings.get().findViewById(R.id.containerRanking)).getChildCount());
		rankings.get().findViewById(R.id.tabFrameFirst).performClick();
		settle();
		assertEquals("练习天数", text(rankings.get().findViewById(R.id.txtChaise)));
	}

	/**
	 * Rows are built through the adapter with no recycled view, so positions off the screen work
	 * too; each direct child gives one column's text.
	 */
	private static List<String> columns(ListView list, int position) {
		ViewGroup row = (ViewGroup) list.getAdapter().getView(position, null, list);
		List<String> columns = new ArrayList<String>();
		for (int c = 0; c < row.getChildCount(); c++) {
			columns.add(text(row.getChildAt(c)));
		}
		return columns;
	}
}
