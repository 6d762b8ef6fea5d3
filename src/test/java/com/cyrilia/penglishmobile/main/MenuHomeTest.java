/*
 * Drives the home screen of MenuMainActivity through Robolectric against records written straight
 * into the test store. It checks the CET-4 or CET-6 statistics, section accuracies, trend icons
 * and practice groups that the screen derives from those records. Each test logs a user in, seeds
 * records, builds the activity and then waits or settles before asserting, since the screen fills
 * itself in after it is built. Other tests follow the home's links: the chart opens the report, an
 * expired membership leads to payment, and the left menu's level choice is kept on the user across
 * a new login and a destroyed earlier home.
 */
package com.cyrilia.penglishmobile.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.cyrilia.penglishmobile.R;
import com.cyrilia.penglishmobile.login.LoginActivity;
import com.cyrilia.penglishmobile.menu.SlidingView;
import com.cyrilia.penglishmobile.ranking.RankingAnswerReportActivity;
import com.cyrilia.penglishmobile.test.GcTest;
import com.evneto.view.MyDialog_TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import backend.Store;

public class MenuHomeTest extends GcTest {

	/**
	 * One day in milliseconds (86,400,000), used to date records on earlier days.
	 */
	private static final long DAY = 24 * 3600 * 1000L;

	/** Two days of CET-4 practice (listening 50% then 75%, reading 2 of 3) and a CET-6 vocabulary set. */
	private Store.User practised() {
		// Logged in with 30 days of membership left, so practice opens and no expiry notice shows.
		Store.User user = gcLoggedIn("13800138000", "secret1", 30, 0);
		long now = System.currentTimeMillis();
		// The asserted totals follow if each answers(...) call adds its third number of answers
		// with its fourth of them right: here 2 listening answers, 1 right, dated two days ago.
		store.addRecord(user.userId, 1, 1, "听力", now - 2 * DAY, answers("CET02", 10101, 2, 1));
		store.addRecord(user.userId, 2, 1, "阅读", now - DAY, answers("CET04", 12101, 3, 2));
		// The latest listening record joins two batches: 1 of 1 plus 2 of 3 gives 3 of 4, which is
		// the 75% in the summary above.
		java.util.List<Store.Answer> listening = answers("CET02", 10101, 1, 1);
		listening.addAll(answers("CET02", 10201, 3, 2));
		store.addRecord(user.userId, 3, 1, "听力", now - 1000, listening);
		// The third argument 2 files this set under CET-6, so it stays out of the CET-4 home until
		// the level is switched.
		store.addRecord(user.userId, 4, 2, "词汇", now, answers("CET06", 23101, 2, 2));
		return user;
	}

	@Test
	public void homeShowsTheStatsAndRecentResultsComputedFromThePractice() throws Exception {
		practised();
		MenuMainActivity main = Robolectric.buildActivity(MenuMainActivity.class).setup().get();
		// The second banner turning visible marks the end of the screen's load; reading views
		// earlier would find them unfilled.
		waitFor(() -> main.findViewById(R.id.img_banner2).getVisibility() == View.VISIBLE);

		assertEquals("四级备考", text(main.findViewById(R.id.text_level)));
		// The CET-4 records fall on three different days (two days ago, yesterday, today), so 3
		// days; answers are 2 + 3 + 4 = 9, with the CET-6 set left out.
		assertEquals("练习天数\n3天", text(main.findViewById(R.id.text_stats_days)));
		assertEquals("答题量\n9题", text(main.findViewById(R.id.text_stats_answered)));
		TextView listening = (TextView) main.findViewById(R.id.view_listening);
		// Listening pools all its answers: (1 + 3) right of (2 + 4) gives 66.7%; reading is 2 of
		// 3, also 66.7%; CET-4 has no vocabulary answers, so 0.0% and its badge shows.
		assertEquals("听力专项 正确率 66.7%", text(listening));
		assertEquals("阅读专项 正确率 66.7%", text(main.findViewById(R.id.view_reading)));
		assertEquals("词汇专项 正确率 0.0%", text(main.findViewById(R.id.view_vocabulary)));
		assertEquals(View.INVISIBLE, main.findViewById(R.id.badge_listening).getVisibility());
		assertEquals(View.VISIBLE, main.findViewById(R.id.badge_vocabulary).getVisibility());
		// listening rose from 50% to 75%, reading has one result
		assertEquals(R.drawable.recent_up, shadowOf(listening.getCompoundDrawables()[2]).getCreatedFromResId());
		assertEquals(R.drawable.recent_flat,
				shadowOf(((TextView) main.findViewById(R.id.view_reading)).getCompoundDrawables()[2]).getCreatedFromResId());
		assertEquals(View.VISIBLE, main.findViewById(R.id.sub_chart).getVisibility());
		// a user with 30 days left sees no expiry notice
		assertEquals(View.GONE, main.findViewById(R.id.rel_trial).getVisibility());

		ExpandableListView list = (ExpandableListView) main.findViewById(R.id.expand_list);
		// Group positions 0 and 1 are listening and reading; child 0 of group 2 is a sub-type row
		// with its own count.
		assertEquals("听力专项(5/7)", text(list.getExpandableListAdapter().getGroupView(0, false, null, list)));
		assertEquals("阅读专项(3/14)", text(list.getExpandableListAdapter().getGroupView(1, false, null, list)));
		assertEquals("完型填空(0/3)", text(list.getExpandableListAdapter().getChildView(2, 0, false, null, list)));

		// the banners show the advertisements that are on; a banner opens its link
		main.findViewById(R.id.img_banner).performClick();
		// The banner starts an activity instead of returning one, so its intent is read from the
		// application's shadow; the intent's data is the banner's link.
		Intent link = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("https://example.com/exam-season", link.getDataString());

		// a section's row selects it
		main.findViewById(R.id.view_reading).performClick();
		// Selecting reading swaps its icon for the selected variant while listening keeps its
		// plain icon, so only the clicked row shows as selected.
		assertEquals(R.drawable.recent_flat_selected,
				shadowOf(((TextView) main.findViewById(R.id.view_reading)).getCompoundDrawables()[2]).getCreatedFromResId());
		assertEquals(R.drawable.recent_up, shadowOf(listening.getCompoundDrawables()[2]).getCreatedFromResId());
	}

	@Test
	public void theChartOpensTheUsersReportWithItsPracticesByKind() throws Exception {
		// CET-4: two past papers, a mock exam and a 专项 set; a CET-6 past paper
		Store.User user = gcLoggedIn("13800138000", "secret1", 30, 0);
		// The four records differ only in id and level, so the kind counted in the summary comes
		// from the id: 900001 and 900002 as 真题, 900101 as 冲刺, and 900003 as CET-6, which the CET-4
		// summary leaves out.
		for (long examId : new long[] { 900001, 900002, 900101, 900003 }) {
			store.addRecord(user.userId, examId, examId == 900003 ? 2 : 1, "试卷", System.currentTimeMillis(), answers("CET02", 10101, 1, 1));
		}
		// A smart set submitted through the exam API is the one 专项 practice in the summary; an
		// empty answers document is enough to record it.
		backend.exams().submit(user.userId, Long.parseLong(backend.exams().smart(user.userId, 1, 2, 1)), "<answers/>");
		MenuMainActivity main = Robolectric.buildActivity(MenuMainActivity.class).setup().get();
		settle();
		// The chart opens the report, which is then read from the activity that follow returns.
		main.findViewById(R.id.sub_chart).performClick();
		RankingAnswerReportActivity report = follow(RankingAnswerReportActivity.class);
		assertEquals("共参加：2 次四级真题训练\n　　　　1 次四级专项提升\n　　　　1 次四级考前冲刺", text(report.findViewById(R.id.txtSummary)));
	}

	@Test
	public void practiceOpensOnlyWhileTheMembershipLasts() throws Exception {
		// Zero days left: the home shows the expiry text and blocks practice.
		gcLoggedIn("13800138000", "secret1", 0, 0);
		MenuMainActivity main = Robolectric.buildActivity(MenuMainActivity.class).setup().get();
		settle();
		assertEquals("使用时间已到期，请购买包月套餐", text(main.findViewById(R.id.txt_expiry)));
		ExpandableListView list = (ExpandableListView) main.findViewById(R.id.expand_list);

		// Flat position 0 is the first group; with the membership over it opens the dialog and
		// starts nothing, as the null next-started activity confirms.
		list.performItemClick(null, 0, 0);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof MyDialog_TextView);
		assertEquals("若想继续使用请购买包月服务", text(dialog.findViewById(R.id.mTvContext)));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		// The dialog's first button leads to the payment home.
		dialog.findViewById(R.id.mButton1).performClick();
		assertEquals("com.cyrilia.penglishmobile.pay.PayHomeActivity",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

		// A member with 20 days left gets a fresh home whose first group opens the exam screen
		// with theme type 1001.
		gcLoggedIn("reader@example.com", "secret1", 20, 0);
		MenuMainActivity member = Robolectric.buildActivity(MenuMainActivity.class).setup().get();
		settle();
		((ExpandableListView) member.findViewById(R.id.expand_list)).performItemClick(null, 0, 0);
		Intent exam = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("com.cyrilia.penglishmobile.exam.ExamHomeActivity", exam.getComponent().getClassName());
		assertEquals("1001", exam.getStringExtra("THEME_TYPE_ID"));
	}

	@Test
	public void choosingCet6InTheLeftMenuShowsTheCet6Stats() throws Exception {
		Store.User user = practised();
		MenuMainActivity main = Robolectric.buildActivity(MenuMainActivity.class).setup().get();
		settle();
		main.findViewById(R.id.button_menu).performClick();
		// The menu view's parent is the SlidingView, whose open state tells whether the left menu
		// is showing.
		SlidingView sliding = (SlidingView) main.findViewById(R.id.application_menus_home).getParent();
		assertTrue(sliding.isMenuOpen());

		main.findViewById(R.id.application_menus_left_cet6).performClick();
		// The level is saved in the background, so the test waits until the shared user object
		// holds cetType 2 before settling and reading the refreshed home.
		waitFor(() -> user.cetType == 2);
		settle();
		assertFalse(sliding.isMenuOpen());
		assertEquals("六级备考", text(main.findViewById(R.id.text_level)));
		// Under CET-6 only the vocabulary set counts: 2 answers, both right, 100.0%; listening has
		// no CET-6 answers.
		assertEquals("答题量\n2题", text(main.findViewById(R.id.text_stats_answered)));
		assertEquals("词汇专项 正确率 100.0%", text(main.findViewById(R.id.view_vocabulary)));
		assertEquals("听力专项 正确率 0.0%", text(main.findViewById(R.id.view_listening)));

		// the next start logs the user in again: the menu keeps 六级
		clearGcState();
		// After clearGcState a full login runs; the checked 六级 button and the stored cetType of 2
		// show the choice was kept with the user.
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.editTextUserName, "13800138000");
		type(login, R.id.editTextPassword, "secret1");
		login.findViewById(R.id.buttonSubmit).performClick();
		// The login screen finishes itself on success; follow then builds the home it started.
		waitFor(login::isFinishing);
		MenuMainActivity again = follow(MenuMainActivity.class);
		settle();
		assertTrue(((RadioButton) again.findViewById(R.id.application_menus_left_cet6)).isChecked());
		assertEquals(Integer.valueOf(2), user.cetType);
		assertEquals("六级备考", text(again.findViewById(R.id.text_level)));
	}

	@Test
	public void aClosedMenuLeavesTheNextMenusLevelChoiceAlone() throws Exception {
		Store.User user = practised();
		// The first home is kept as a controller so it can be taken through pause, stop and
		// destroy before the second home is built.
		ActivityController<MenuMainActivity> closed = Robolectric.buildActivity(MenuMainActivity.class).setup();
		settle();
		closed.pause().stop().destroy();

		MenuMainActivity main = Robolectric.buildActivity(MenuMainActivity.class).setup().get();
		settle();
		main.findViewById(R.id.button_menu).performClick();
		// The choice made in the live home must still take effect although an earlier home was
		// destroyed.
		main.findViewById(R.id.application_menus_left_cet6).performClick();
		waitFor(() -> user.cetType == 2);
		settle();
		assertEquals("六级备考", text(main.findViewById(R.id.text_level)));
	}
}
