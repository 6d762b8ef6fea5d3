/*
 * Checks the favourites, error book and history screens by seeding the store, building each screen
 * and reading its rows as text. Most tests start from learner(), whose one submitted set leaves a
 * wrong, a right and an unanswered item; the favourites test marks five items with favourite()
 * instead. Screens fill their lists after they are built, so the helpers wait for adapters before
 * reading, and results between the browse, list and home screens are handed back with
 * receiveResult. texts() flattens a view tree, and page() finds a pager page by the item number it
 * shows.
 */
package com.cyrilia.penglishmobile.reference;

import static com.evneto.fragment.MainRankingFragmentTest.favourite;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrilia.penglishmobile.R;
import com.cyrilia.penglishmobile.exam.ExamAnalysisActivity;
import com.cyrilia.penglishmobile.exam.ExamHomeActivity;
import com.cyrilia.penglishmobile.test.GcTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

/**
 * GC's favourites, error book and history (reference/*), from what a learner collected, got wrong
 * and practised: listening theme 101 answered A (wrong), C (right) and left blank.
 */
public class ReferenceTest extends GcTest {

	private Store.User learner() throws Exception {
		Store.User user = gcLoggedIn("13800138000", "secret1", 30, 0);
		// The set's id comes back as a string and is parsed for submit; the answers cover items 1
		// and 2 only, leaving item 3 blank.
		String examId = backend.exams().smart(user.userId, 1, 2, 1);
		backend.exams().submit(user.userId, Long.parseLong(examId),
				"<answers><answer index=\"1\"><str>A</str></answer><answer index=\"2\"><str>C</str></answer></answers>");
		return user;
	}

	/** The row of a group of an expandable list, once the list has its groups. */
	private View group(ExpandableListView list, int position) throws Exception {
		// Groups are filled in after the screen is built, so the adapter stays null until the load
		// finishes.
		waitFor(() -> list.getExpandableListAdapter() != null);
		return list.getExpandableListAdapter().getGroupView(position, false, null, list);
	}

	private static String count(View row) {
		// Name and count are joined with nothing between, so 听力 and (2) read as 听力(2).
		return text(row.findViewById(R.id.reference_item_name)) + text(row.findViewById(R.id.reference_item_count));
	}

	/** All texts shown in the view's tree, joined by "|". */
	private static String texts(View view) {
		if (view instanceof ViewGroup) {
			StringBuilder all = new StringBuilder();
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				all.append(texts(((ViewGroup) view).getChildAt(i)));
			}
			return all.toString();
		}
		// Only visible TextViews count, each followed by "|", so hidden labels drop out; groups
		// are walked whether or not they are visible.
		return view instanceof TextView && view.getVisibility() == View.VISIBLE ? text(view) + "|" : "";
	}

	/** The page of the browse screen's pager at position, which shows item number. */
	private static String page(ReferenceBrowseActivity browse, int position, int number) {
		ViewPager pager = NextClickListener.pager(browse);
		// Jumping without animation and then running the main looper lets the pager create the
		// page before its children are searched.
		pager.setCurrentItem(position, false);
		shadowOf(android.os.Looper.getMainLooper()).idle();
		// Pager children are not in position order and neighbouring pages are kept as well, so the
		// page is picked by the 第N题 label it shows rather than by index.
		for (int c = 0; c < pager.getChildCount(); c++) {
			String texts = texts(pager.getChildAt(c));
			if (texts.contains("第" + number + "题")) {
				return texts;
			}
		}
		throw new AssertionError("no page " + position);
	}

	@Test
	public void theFavouritesShowByTypeAndOneOpensAndIsDeleted() throws Exception {
		Store.User user = gcLoggedIn("13800138000", "secret1", 30, 0);
		// By the counts asserted, 10102 and 10201 land under listening, 12101 and 12301 under
		// reading, and 15101 under the cloze child of the 综合 group, leaving writing empty.
		for (long item : new long[] { 10102, 10201, 12101, 12301, 15101 }) {
			favourite(user.userId, item);
		}
		ReferenceCollectHomeActivity home = Robolectric.buildActivity(ReferenceCollectHomeActivity.class).setup().get();
		ExpandableListView groups = (ExpandableListView) home.findViewById(R.id.expandablelistview_collect_home);
		assertEquals("听力(2)", count(group(groups, 0)));
		assertEquals("阅读(2)", count(group(groups, 1)));
		assertEquals("综合(1)", count(group(groups, 2)));
		assertEquals("完形填空(1)", count(groups.getExpandableListAdapter().getChildView(2, 0, false, null, groups)));
		assertEquals("写作(0)", count(group(groups, 4)));

		// 听力: its favourites, newest first; the older one opens on its theme
		groups.performItemClick(null, 0, 0);
		// Flat position 0 is the listening group; the intent that opens the list is kept so the
		// list's result can be returned to the home later.
		Intent toList = started(ReferenceCollectListActivity.class);
		ReferenceCollectListActivity list = Robolectric.buildActivity(ReferenceCollectListActivity.class, toList).setup().get();
		assertEquals("听力收藏", text(list.findViewById(R.id.im_list_tab_title)));
		ListView rows = (ListView) list.findViewById(R.id.lst_base);
		waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 2);
		assertTrue(texts(rows.getAdapter().getView(0, null, rows)).startsWith("听力 第1题|"));
		assertTrue(texts(rows.getAdapter().getView(1, null, rows)).startsWith("听力 第2题|"));
		// Position 1 is the second row, item 2; the browse screen opens on its theme, and pager
		// page 1 shows that item with its answer.
		rows.performItemClick(null, 1, 1);
		Intent toBrowse = started(ReferenceBrowseActivity.class);
		ReferenceBrowseActivity browse = Robolectric.buildActivity(ReferenceBrowseActivity.class, toBrowse).setup().get();
		waitFor(() -> NextClickListener.pager(browse) != null);
		assertTrue(text(browse.findViewById(R.id.reference_browse_content)).startsWith("Section A. Directions"));
		assertTrue(page(browse, 1, 2).contains("What is the man looking for?|His keys.|His wallet.|His glasses.|His paper.|解析|正确答案是：C|"));

		// the star deletes it: it leaves the list and the counts
		browse.findViewById(R.id.collect_button).performClick();
		// Unstarring deletes the favourite (five notes down to four) and sets result 1036; passing
		// that to the list removes the row, and the list's own 1034 makes the home recount
		// listening to 1.
		waitFor(() -> "已取消收藏".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(4, backend.notes().notes().size());
		assertEquals(1036, shadowOf(browse).getResultCode());
		shadowOf(list).receiveResult(toBrowse, 1036, null);
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals(1034, shadowOf(list).getResultCode());
		shadowOf(home).receiveResult(toList, 1034, null);
		waitFor(() -> count(group(groups, 0)).equals("听力(1)"));
	}

	@Test
	public void theErrorBookShowsTheWrongItemsByTypeAndPractisesThemAgain() throws Exception {
		learner();
		ReferenceWrongHomeActivity home = Robolectric.buildActivity(ReferenceWrongHomeActivity.class).setup().get();
		ExpandableListView groups = (ExpandableListView) home.findViewById(R.id.reference_collect_folder_lv_collect_main);
		// Listening counts the wrong and the unanswered item, 2; the correctly answered item 2 is
		// not included.
		View listening = group(groups, 0);
		assertEquals("听力(2)", count(listening));
		assertEquals("阅读(0)", count(group(groups, 1)));

		// The group's action button starts a redo of its items, flagged by the IsRedo extra.
		listening.findViewById(R.id.reference_item_action).performClick();
		Intent redo = started(ExamHomeActivity.class);
		assertTrue(redo.getBooleanExtra("IsRedo", false));
		ExamHomeActivity exam = Robolectric.buildActivity(ExamHomeActivity.class, redo).setup().get();
		// The exam screen loads its set after it is built; the page counter reading 1/3 shows it
		// is ready.
		waitFor(() -> "1/3".equals(text(exam.findViewById(R.id.pageCountText))));
		assertTrue(texts(exam.findViewById(R.id.examAnswerLayout)).contains("What will the speakers probably do?"));
	}

	@Test
	public void theErrorBookShowsTheWrongItemsWithTheAnswersGiven() throws Exception {
		learner();
		ReferenceWrongHomeActivity home = Robolectric.buildActivity(ReferenceWrongHomeActivity.class).setup().get();
		ExpandableListView groups = (ExpandableListView) home.findViewById(R.id.reference_collect_folder_lv_collect_main);
		group(groups, 0);
		// Clicking the listening group opens the browser on its wrong items: two pages, the first
		// with item 1 answered A against B.
		groups.performItemClick(null, 0, 0);
		ReferenceBrowseActivity browse = follow(ReferenceBrowseActivity.class);
		waitFor(() -> NextClickListener.pager(browse) != null);

		assertEquals(2, NextClickListener.pager(browse).getAdapter().getCount());
		assertTrue(page(browse, 0, 1).contains("正确答案是：B，\n您的答案是：A，回答错误！"));
		// The option button moves to the next page, so the counter reads 2/2 and item 3, left
		// blank, shows as unanswered.
		browse.findViewById(R.id.option_button).performClick();
		assertEquals("2/2", text(browse.findViewById(R.id.page_count_text)));
		assertTrue(page(browse, 1, 3).contains("第3题: What time is it now?|"));
		assertTrue(page(browse, 1, 3).contains("正确答案是：A，\n您的答案是：未作答"));
	}

	@Test
	public void theHistoryListsThePracticesAndOneShowsItsAnswers() throws Exception {
		learner();
		ReferenceHistoryHomeActivity history = Robolectric.buildActivity(ReferenceHistoryHomeActivity.class).setup().get();
		ListView list = (ListView) history.findViewById(R.id.list_view);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
		// The row joins the practice name, a yyyy-MM-dd HH:mm time with the result, and the arrow,
		// each followed by the separator from texts().
		assertTrue(texts(list.getAdapter().getView(0, null, list)).matches("听力\\|\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d  答对1题,共3题\\|›\\|"));

		list.performItemClick(null, 0, 0);
		ExamAnalysisActivity analysis = follow(ExamAnalysisActivity.class);
		assertEquals("练习类型：专项练习(听力训练)", text(analysis.findViewById(R.id.themeText)));
		assertEquals("答对1题,共计3题", text(analysis.findViewById(R.id.markText)));
		GridView grid = (GridView) analysis.findViewById(R.id.answerGrid);
		// One ARGB background colour per answer cell in item order: item 1 wrong, item 2 right,
		// item 3 unanswered.
		int[] colours = { 0xFFE74C3C, 0xFF73C01C, 0xFFB8C0C8 };
		for (int i = 0; i < 3; i++) {
			assertEquals(colours[i], ((ColorDrawable) grid.getAdapter().getView(i, null, grid).getBackground()).getColor());
		}
	}
}
