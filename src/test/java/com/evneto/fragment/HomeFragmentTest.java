/*
 * Robolectric test of the dashboard. It puts one logged-in user's answer records into the backend
 * store and opens BMainActivity. It then checks total items, correct rate, used days, items per
 * day and days to the exam, first for the exam type shown at start and then for the one picked in
 * the side menu. The expected exam dates are worked out here with java.time, so the check holds on
 * any day it runs.
 */
package com.evneto.fragment;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.cyrilia.penglishmobile.test.AppTest;
import com.evneto.R;
import com.evneto.activity.BMainActivity;

import java.time.DayOfWeek;
import java.time.LocalDate;
import java.time.temporal.ChronoUnit;
import java.time.temporal.TemporalAdjusters;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import backend.Store;

public class HomeFragmentTest extends AppTest {
	/**
	 * Milliseconds in a day, used to date one record a day back so that the dashboard counts two
	 * used days.
	 */
	private static final long DAY = 24 * 3600 * 1000L;

	@Test
	public void dashboardShowsTheStatsOfTheExamTypeChosen() throws Exception {
		Store.User user = loggedIn("13800138000", "secret1");
		long now = System.currentTimeMillis();
		// The first two records share the third argument 1 and make up the first dashboard: 4 + 4
		// answers with 5 right give 62.5%, and two days give 4 a day. The third record, with 5,
		// shows only after the menu switch: 4 of 5 right gives 80.0% over one day.
		store.addRecord(user.userId, 1, 1, "听力", now - DAY, answers("CET02", 3, 1));
		store.addRecord(user.userId, 2, 1, "阅读", now, answers("CET04", 2, 2));
		store.addRecord(user.userId, 3, 5, "完形", now, answers("KY02", 4, 1));

		BMainActivity main = Robolectric.buildActivity(BMainActivity.class).setup().get();
		// waitFor watches only the total, so settle() runs before the other fields are read.
		waitFor(() -> "8".equals(text(main, R.id.text_total_items)));
		settle();
		assertEquals("62.5%", text(main, R.id.text_correct_rate));
		assertEquals("2", text(main, R.id.text_used_days));
		assertEquals("4", text(main, R.id.text_items_per_day));
		LocalDate today = LocalDate.now();
		assertEquals(String.valueOf(days(today, cetExam(today))), text(main, R.id.text_exam_days));

		// 考研英语一 from the side menu: its own stats and exam date
		ListView menu = (ListView) main.findViewById(R.id.listView);
		click(menu, 0);
		click(menu, 2);
		waitFor(() -> "5".equals(text(main, R.id.text_total_items)));
		settle();
		assertEquals("80.0%", text(main, R.id.text_correct_rate));
		assertEquals("1", text(main, R.id.text_used_days));
		assertEquals(String.valueOf(days(today, kaoyanExam(today))), text(main, R.id.text_exam_days));
	}

	/** The second Saturday of June or December, the next on or after today. */
	private static LocalDate cetExam(LocalDate today) {
		// Starting on day 1 lets the current month's exam be found and keeps plusMonths from
		// clamping the day. If today is past June's second Saturday, the loop steps month by month
		// to December.
		LocalDate d = today.withDayOfMonth(1);
		while (true) {
			if (d.getMonthValue() == 6 || d.getMonthValue() == 12) {
				LocalDate exam = d.with(TemporalAdjusters.dayOfWeekInMonth(2, DayOfWeek.SATURDAY));
				if (!exam.isBefore(today)) {
					return exam;
				}
			}
			d = d.plusMonths(1);
		}
	}

	/** The Saturday from 21 to 27 December. */
	private static LocalDate kaoyanExam(LocalDate today) {
		// nextOrSame from 21 December lands within seven days, so on the 21st to 27th. Only in the
		// last days of December is it already past; the call for 1 January of the next year then
		// returns that year's date.
		LocalDate exam = LocalDate.of(today.getYear(), 12, 21).with(TemporalAdjusters.nextOrSame(DayOfWeek.SATURDAY));
		return exam.isBefore(today) ? kaoyanExam(LocalDate.of(today.getYear() + 1, 1, 1)) : exam;
	}

	private static long days(LocalDate from, LocalDate to) {
		// Zero when the exam is today.
		return ChronoUnit.DAYS.between(from, to);
	}

	/**
	 * Item ids run upward from 10101, and the first right of them are correct: answers("CET02", 3,
	 * 1) gives 10101 to 10103 right and 10104 wrong.
	 */
	private static List<Store.Answer> answers(String code, int right, int wrong) {
		List<Store.Answer> list = new ArrayList<Store.Answer>();
		for (int i = 0; i < right + wrong; i++) {
			list.add(new Store.Answer(10101 + i, code, "A", i < right));
		}
		return list;
	}

	static void click(ListView list, int position) {
		// The adapter makes a fresh row view, so the click works without a laid-out list; the
		// position also serves as the id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
