/*
 * Robolectric tests of the ranking screen in BMainActivity's record tab, reusing
 * MainRankingFragmentTest's helpers. They cover the most-wrong list with paging and pull-down
 * refresh, the most-noted list, and the learners' rankings by days and by answers. They also cover
 * the 考研 types chosen from the side menu, one of which has no rows. All records are put into the
 * backend store before the activity starts, except one added just before a pull to show that the
 * refresh reloads from the store.
 */
package com.evneto.fragment;

import static com.evneto.fragment.HomeFragmentTest.click;
import static com.evneto.fragment.MainRankingFragmentTest.answers;
import static com.evneto.fragment.MainRankingFragmentTest.favourite;
import static com.evneto.fragment.MainRankingFragmentTest.row;
import static com.evneto.fragment.MainRankingFragmentTest.rows;
import static com.evneto.fragment.MainRankingFragmentTest.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.cyrilia.penglishmobile.test.AppTest;
import com.evneto.R;
import com.evneto.activity.BMainActivity;
import com.evneto.activity.SpecialExerciseActivity;
import com.evneto.util.BeiKaoConstants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import backend.Store;

public class RankingFragmentTest extends AppTest {
	private static final long DAY = 24 * 3600 * 1000L;
	/**
	 * Row ids come from com.cyrilia.penglishmobile.main.R, while the screen's own ids come from
	 * com.evneto.R.
	 */
	private static final int KEY1 = com.cyrilia.penglishmobile.main.R.id.mTvKey1;
	private static final int KEY2 = com.cyrilia.penglishmobile.main.R.id.mTvKey2;

	@Test
	public void threeRankingsRefreshAndLoadMore() throws Exception {
		long now = System.currentTimeMillis();
		Store.User a = loggedIn("13800138000", "secret1");
		// a answers 13 times: 12 items wrong and one right.
		store.addRecord(a.userId, 1, 1, "听力", now, answers(1, 10101, 10102, 10103, 10201, 10202, 10301, 10302,
				11101, 11102, 11103, 12101, 12102));
		Store.User b = store.addUser("13900139000", "secret2");
		// b answers on two days and gets 10102 wrong twice, yet the list shows 2 for it, counting
		// users, not answers.
		store.addRecord(b.userId, 1, 1, "听力", now - 2 * DAY, answers(2, 10102));
		store.addRecord(b.userId, 2, 1, "听力", now, answers(0, 10102));

		BMainActivity main = Robolectric.buildActivity(BMainActivity.class).setup().get();
		main.findViewById(R.id.tabRecord).performClick();
		settle();
		// The record tab's list is searched inside container, because the side menu also has a
		// view with id listView.
		ListView list = (ListView) main.findViewById(R.id.container).findViewById(R.id.listView);

		// most wrong, ten a page; the footer loads the next page
		waitFor(() -> rows(list) == 10);
		assertEquals("听力 短对话 第2题", text(row(list, 0), KEY1));
		assertEquals("2", text(row(list, 0), KEY2));
		list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list).performClick();
		// 12 distinct wrong items: 10 on the first page and 2 after the footer.
		waitFor(() -> rows(list) == 12);
		assertEquals("仔细阅读 第2题", text(row(list, 11), KEY1));
		settle();

		// pulled down: page 1 again, with the answers given since
		store.addRecord(b.userId, 3, 1, "听力", now, answers(0, 12102));
		pull(list);
		waitFor(() -> rows(list) == 10 && "仔细阅读 第2题".equals(text(row(list, 1), KEY1)));
		assertEquals("2", text(row(list, 1), KEY2));

		// most noted
		favourite(a.userId, 10103);
		favourite(b.userId, 10103);
		// 10103 is noted by a and b, and 10201 by b alone.
		favourite(b.userId, 10201);
		main.findViewById(R.id.rank_main_second).performClick();
		assertEquals("收藏人数", text(main.findViewById(R.id.text_rank_rank)));
		waitFor(() -> rows(list) == 2);
		assertEquals("听力 短对话 第3题", text(row(list, 0), KEY1));
		assertEquals("2", text(row(list, 0), KEY2));

		// learners by days, then by answers; the user's own row from the dashboard
		main.findViewById(R.id.rank_main_third).performClick();
		assertEquals(View.VISIBLE, main.findViewById(R.id.rank_header).getVisibility());
		// b practised on 2 days and a on 1.
		waitFor(() -> rows(list) == 2 && "2天".equals(text(row(list, 0), KEY2)));
		assertEquals("139****9000", text(row(list, 0), KEY1));
		assertEquals("1天", text(row(list, 1), KEY2));
		main.findViewById(R.id.rank_sub_second).performClick();
		assertEquals("做题数", text(main.findViewById(R.id.text_score_rank)));
		// a has 13 answers; b has 4 plus the one added before the pull, so 5.
		waitFor(() -> "13道".equals(text(row(list, 0), KEY2)));
		assertEquals("5道", text(row(list, 1), KEY2));
	}

	@Test
	public void kaoyanRankingsAndATypeWithoutRows() throws Exception {
		long now = System.currentTimeMillis();
		Store.User a = loggedIn("13800138000", "secret1");
		// Two records, with third arguments 1 and 5, each with one wrong item; the first list
		// shows only 10101.
		store.addRecord(a.userId, 1, 1, "听力", now, answers(0, 10101));
		store.addRecord(a.userId, 2, 5, "阅读理解", now, answers(0, 50201));
		BMainActivity main = Robolectric.buildActivity(BMainActivity.class).setup().get();
		main.findViewById(R.id.tabRecord).performClick();
		settle();
		ListView list = (ListView) main.findViewById(R.id.container).findViewById(R.id.listView);
		waitFor(() -> rows(list) == 1 && "听力 短对话 第1题".equals(text(row(list, 0), KEY1)));

		// 考研英语一, then 考研英语二 (no wrong items), from the side menu
		ListView menu = (ListView) main.findViewById(R.id.listView);
		click(menu, 0);
		click(menu, 2);
		// After the menu switch, 50201 is the only row, labelled with its 考研 type.
		waitFor(() -> rows(list) == 1 && "考研英语一 阅读理解 Text 1 第21题".equals(text(row(list, 0), KEY1)));
		// 练习本题: a set of the item's theme, named by its 考研 type
		row(list, 0).findViewById(R.id.cltb_item).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.mTvSingle).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(10, intent.getIntExtra("category", -1));
		SpecialExerciseActivity exercise = Robolectric.buildActivity(SpecialExerciseActivity.class, intent).setup().get();
		waitFor(() -> text(exercise.findViewById(R.id.title)).startsWith("1/"));
		// The exam loaded for the set, looked up by BeiKaoConstants.exam_id, bears the name 阅读理解.
		assertEquals("阅读理解", backend.exams().exam(BeiKaoConstants.exam_id).name);
		click(menu, 0);
		click(menu, 3);
		// The type picked with menu item 3 has no wrong items, so the list is empty.
		waitFor(() -> rows(list) == 0);

		main.findViewById(R.id.rank_main_third).performClick();
		main.findViewById(R.id.rank_sub_second).performClick();
		// The learners' row still counts a's 2 answers, which lie in records of two different
		// types.
		waitFor(() -> rows(list) == 1 && "2道".equals(text(row(list, 0), KEY2)));
	}

	/** Drags the list down from its top and lets go. */
	private static void pull(ListView list) {
		// Presses at the top, moves in steps of 50 down to 1000 and releases there, which the test
		// expects to start the refresh.
		list.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
		for (int y = 0; y <= 1000; y += 50) {
			list.onTouchEvent(MotionEvent.obtain(0, y, MotionEvent.ACTION_MOVE, 0, y, 0));
		}
		list.onTouchEvent(MotionEvent.obtain(0, 1000, MotionEvent.ACTION_UP, 0, 1000, 0));
	}
}
