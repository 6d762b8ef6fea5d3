/*
 * Robolectric tests of MainActivity's ranking tab, driven by records and notes put into the
 * backend store. They cover the most-wrong list with its practice dialog, paging by a footer and
 * pull-down refresh, the most-noted list, and the learners' rankings by days, answer count and
 * correct rate. Helpers find the tab's ListView, read data rows through the HeaderViewListAdapter
 * that wraps them, and build answer lists. answers, row, rows, text and favourite are also used by
 * RankingFragmentTest.
 */
package com.evneto.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrilia.penglishmobile.main.R;
import com.cyrilia.penglishmobile.test.AppTest;
import com.evneto.activity.MainActivity;
import com.evneto.activity.SpecialExerciseActivity;
import com.evneto.util.BeiKaoConstants;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

public class MainRankingFragmentTest extends AppTest {
	/**
	 * Milliseconds in a day, for records dated on earlier days.
	 */
	private static final long DAY = 24 * 3600 * 1000L;

	@Test
	public void mostWrongItemOpensFromTheRankingToPractise() throws Exception {
		Store.User user = loggedIn("13800138000", "secret1");
		Store.User other = store.addUser("13900139000", "secret2");
		// Both users get 10102 wrong, so it heads the list with 2; 12101 is wrong for one user
		// only and follows with 1.
		store.addRecord(other.userId, 1, 1, "听力", System.currentTimeMillis(), answers(1, 10102));
		store.addRecord(user.userId, 2, 1, "听力", System.currentTimeMillis(), answers(0, 10102, 12101));

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView list = rankingList(main);
		waitFor(() -> rows(list) == 2);
		assertEquals("听力 短对话 第2题", text(row(list, 0), R.id.mTvKey1));
		assertEquals("2", text(row(list, 0), R.id.mTvKey2));
		assertEquals("仔细阅读 第1题", text(row(list, 1), R.id.mTvKey1));
		assertEquals("1", text(row(list, 1), R.id.mTvKey2));

		// The row opens a dialog. Its mTvSingle button starts an exercise on that one item
		// (category 10), and its mTvMultiply button takes on the whole ranking (category 12).
		row(list, 0).findViewById(R.id.cltb_item).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("挑战错题榜", text(dialog.findViewById(R.id.mTvMultiply)));
		dialog.findViewById(R.id.mTvSingle).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(10, intent.getIntExtra("category", -1));
		assertEquals("10102", intent.getStringExtra("itemId"));

		// the item is practised in its theme, a new set of the backend
		SpecialExerciseActivity exercise = Robolectric.buildActivity(SpecialExerciseActivity.class, intent).setup().get();
		// The title 1/3 gives the set's size; mlist holds the theme entry at index 0 and the
		// chosen item at index 1.
		waitFor(() -> "1/3".equals(text(exercise.findViewById(R.id.title))));
		assertEquals("101", BeiKaoConstants.mlist.get(0).get("theme_id"));
		assertEquals("10102", BeiKaoConstants.mlist.get(1).get("item-id"));

		// taking on the ranking: the themes of its top items
		row(list, 1).findViewById(R.id.cltb_item).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.mTvMultiply).performClick();
		intent = shadowOf(main).getNextStartedActivity();
		assertEquals(12, intent.getIntExtra("category", -1));
		SpecialExerciseActivity ranking = Robolectric.buildActivity(SpecialExerciseActivity.class, intent).setup().get();
		waitFor(() -> "1/6".equals(text(ranking.findViewById(R.id.title))));
		assertEquals("121", BeiKaoConstants.mlist.get(3).get("theme_id"));
	}

	@Test
	public void rankingsComeInTheOrderAskedAndPageThroughTheLists() throws Exception {
		long now = System.currentTimeMillis();
		// 1 day, 10 answers, 50%
		Store.User a = loggedIn("13800138000", "secret1");
		// User a has 5 wrong items and 5 right answers, all to item 13101: 10 answers, 50%.
		store.addRecord(a.userId, 1, 1, "听力", now, answers(5, 10101, 10102, 10103, 10201, 10202));
		// 3 days, 4 answers, 100%
		Store.User b = store.addUser("13900139000", "secret2");
		for (int d = 0; d < 3; d++) {
			store.addRecord(b.userId, 1, 1, "听力", now - d * DAY, answers(d == 0 ? 2 : 1));
		}
		// 2 days, 20 answers, 60%
		Store.User c = store.addUser("c@example.com", "secret3");
		store.addRecord(c.userId, 1, 1, "听力", now - DAY, answers(12));
		// c gets 8 items wrong today after 12 right the day before: 20 answers, 60%. 10101 is also
		// wrong for a, so it counts 2. The wrong items of a and c make 12 distinct items, hence 10
		// rows, then 12.
		store.addRecord(c.userId, 2, 1, "听力", now, answers(0, 10101, 10301, 10302, 11101, 11102, 11103, 12101, 12102));
		// never practised: not ranked
		store.addUser("13700137000", "secret4");

		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The dashboard writes a's total to the userInfo prefs. Waiting for it means the learners'
		// own row, read from those prefs later, shows 10.
		waitFor(() -> context.getSharedPreferences("userInfo", 0).getInt("totalItem", 0) == 10);
		ListView list = rankingList(main);

		// most wrong: by how many users got the item wrong, then in bank order, ten a page
		waitFor(() -> rows(list) == 10);
		settle();
		assertEquals("2", text(row(list, 0), R.id.mTvKey2));
		assertEquals("听力 短对话 第1题", text(row(list, 0), R.id.mTvKey1));
		assertEquals("听力 短对话 第2题", text(row(list, 1), R.id.mTvKey1));
		// The last position of the wrapping adapter is the footer. The same view is kept to check
		// its label after each load.
		View footer = list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
		footer.performClick();
		// The second page holds the remaining 2 items, the last being 12102.
		waitFor(() -> rows(list) == 12);
		settle();
		assertEquals("仔细阅读 第2题", text(row(list, 11), R.id.mTvKey1));
		assertEquals("加载更多", text(footer.findViewById(R.id.load_more)));
		// the page after the last is empty: the list stays and the footer can load again
		footer.performClick();
		// The empty third page only shows a toast and leaves the 12 rows in place.
		waitFor(() -> "没有数据".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(12, rows(list));
		assertEquals("加载更多", text(footer.findViewById(R.id.load_more)));
		// pulled down (to its top, then past it), the list starts again at the first page
		long t = SystemClock.uptimeMillis();
		// The drag starts at y 100 and moves in steps of 100 to 2000 before release, which the
		// test expects to start the refresh.
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 100, 0));
		for (int y = 200; y <= 2000; y += 100) {
			list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
		}
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 2000, 0));
		waitFor(() -> rows(list) == 10);
		assertEquals("听力 短对话 第1题", text(row(list, 0), R.id.mTvKey1));

		// most noted: by how many users collected or noted the item
		favourite(a.userId, 10102);
		favourite(b.userId, 10102);
		favourite(c.userId, 10101);
		main.findViewById(R.id.mTvMenu0Collect).performClick();
		waitFor(() -> rows(list) == 2);
		settle();
		assertEquals("听力 短对话 第2题", text(row(list, 0), R.id.mTvKey1));
		assertEquals("2", text(row(list, 0), R.id.mTvKey2));
		assertEquals("听力 短对话 第1题", text(row(list, 1), R.id.mTvKey1));

		// learners: the user's own row from the dashboard's prefs, then the ranking by days
		main.findViewById(R.id.mTvMenu0Learn).performClick();
		assertEquals("1", text(main.findViewById(R.id.mTvRankDays)));
		assertEquals("10", text(main.findViewById(R.id.mTvRankCount)));
		// The user who never practised is absent, leaving three rows: b with 3 days, c with 2 and
		// a with 1. b's number keeps its first 3 and last 4 digits, and c's e-mail keeps its first
		// 5 and last 3 characters.
		waitFor(() -> rows(list) == 3 && "3天".equals(text(row(list, 0), R.id.mTvKey2)));
		assertEquals("139****9000", text(row(list, 0), R.id.mTvKey1));
		assertEquals("2天", text(row(list, 1), R.id.mTvKey2));
		assertEquals("c@exa****com", text(row(list, 1), R.id.mTvKey1));
		assertEquals("1天", text(row(list, 2), R.id.mTvKey2));

		main.findViewById(R.id.mTvMenu1Count).performClick();
		// By answers: c has 20, a has 10 and b has 4.
		waitFor(() -> "20道".equals(text(row(list, 0), R.id.mTvKey2)));
		assertEquals("10道", text(row(list, 1), R.id.mTvKey2));
		assertEquals("4道", text(row(list, 2), R.id.mTvKey2));

		main.findViewById(R.id.mTvMenu1Rate).performClick();
		// By rate: b got 4 of 4 right, c 12 of 20 and a 5 of 10.
		waitFor(() -> "100.0%".equals(text(row(list, 0), R.id.mTvKey2)));
		assertEquals("60.0%", text(row(list, 1), R.id.mTvKey2));
		assertEquals("50.0%", text(row(list, 2), R.id.mTvKey2));
	}

	@Test
	public void returningAfterLoadMoreShowsTheFirstPageOnce() throws Exception {
		Store.User user = loggedIn("13800138000", "secret1");
		// Twelve wrong items: one full page and 2 on the second.
		store.addRecord(user.userId, 1, 1, "听力", System.currentTimeMillis(), answers(0, 10101, 10102, 10103, 10201, 10202,
				10301, 10302, 11101, 11102, 11103, 12101, 12102));

		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
		ListView list = rankingList(controller.get());
		waitFor(() -> rows(list) == 10);
		settle();
		String first = text(row(list, 0), R.id.mTvKey1);
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		waitFor(() -> rows(list) == 12);
		settle();
		// left and come back to: the first page again, not the second page appended once more
		controller.pause().resume();
		// The test waits until the count leaves 12 and then asserts 10. A reload that appended the
		// first page to the 12 rows would give 22 and fail here.
		waitFor(() -> rows(list) != 12);
		settle();
		assertEquals(10, rows(list));
		assertEquals(first, text(row(list, 0), R.id.mTvKey1));
	}

	/** A user collects an item, as the exercise screen's 收藏 does. */
	public static void favourite(long userId, long itemId) throws Exception {
		// Posts a form field q holding the JSON note (type 3, item id, user id) to the backend;
		// getResponseCode sends the request and reads the status.
		java.net.HttpURLConnection conn = (java.net.HttpURLConnection) new java.net.URL(
				com.evneto.util.BeiKaoConstants.LANURL + "/exam/saveUserNote").openConnection();
		conn.setDoOutput(true);
		conn.getOutputStream().write(("q=" + java.net.URLEncoder.encode("{\"type\":\"3\",\"id\":" + itemId
				+ ",\"userId\":" + userId + "}", "UTF-8")).getBytes("UTF-8"));
		assertEquals(200, conn.getResponseCode());
	}

	/** The 排行 tab of the main screen, its list. */
	private ListView rankingList(MainActivity main) throws Exception {
		// The list exists only after the tab is clicked, so waitFor polls until it can be found.
		main.findViewById(R.id.linear_paihang).performClick();
		waitFor(() -> main.findViewById(R.id.mRankList) != null);
		return (ListView) main.findViewById(R.id.mRankList);
	}

	/** Answers to cet-4 items: the given ones wrong, then right ones to other items. */
	static List<Store.Answer> answers(int right, long... wrong) {
		// Wrong answers come first, one per id given, with answer X. Every right answer goes to
		// the same item 13101, so right answers never add a row to the most-wrong list.
		List<Store.Answer> list = new ArrayList<Store.Answer>();
		for (long id : wrong) {
			list.add(new Store.Answer(id, "CET02", "X", false));
		}
		for (int i = 0; i < right; i++) {
			list.add(new Store.Answer(13101, "CET06", "A", true));
		}
		return list;
	}

	static int rows(ListView list) {
		// Counts the wrapped adapter, so header and footer rows are left out.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	static View row(ListView list, int i) {
		// Offsets by the header count so that 0 is the first data row; the view comes from the
		// adapter, not from the laid-out children.
		return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
	}

	static String text(View view, int id) {
		return text(view.findViewById(id));
	}

	static String text(View view) {
		return ((TextView) view).getText().toString();
	}
}
