/*
 * Walks the study reminders from the drawer through an empty home, two additions, switching one
 * off from the list and editing it, and reads remind.txt after each step. Each line holds seven
 * Monday-first day flags, then the sound flag (0 once switched off), the on flag, the hour and the
 * minute, all joined by '#'. The home activity stays in one controller and is paused and resumed
 * so that it reloads the file.
 */
package com.evneto.activity.remind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.cyrilia.penglishmobile.main.R;
import com.evneto.activity.MainActivity;
import com.evneto.activity.login.AccountTest;
import com.evneto.time.WheelView;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class RemindTest extends AccountTest {

	@Test
	public void remindersAreAddedListedSwitchedOffAndEditedInRemindTxt() throws Exception {
		// 学习提醒, the drawer's last row, opens the reminders
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView menu = (ListView) main.findViewById(R.id.mMenuList);
		// The reminders entry is row 7 of the drawer menu.
		assertEquals("学习提醒", menu.getAdapter().getItem(7));
		shadowOf(menu).performItemClick(7);
		Intent started = shadowOf(main).getNextStartedActivity();
		assertEquals(RemindHomeActivity.class.getName(), started.getComponent().getClassName());
		ActivityController<RemindHomeActivity> controller = Robolectric.buildActivity(RemindHomeActivity.class, started).setup();
		RemindHomeActivity home = controller.get();
		assertEquals(View.GONE, home.findViewById(R.id.mListLayout).getVisibility());
		home.findViewById(R.id.mTvNoRemind).performClick();

		// Monday and Wednesday at 07:05, sound switched off
		RemindAddActivity add = follow(RemindAddActivity.class);
		// Maps Calendar's Sunday-first 1 to 7 onto a Monday-first 0 to 6 in GMT+8: Monday (2)
		// gives 0, Saturday (7) gives 5 and Sunday (1) gives 6.
		int today = (Calendar.getInstance(TimeZone.getTimeZone("GMT+8:00")).get(Calendar.DAY_OF_WEEK) + 5) % 7;
		// A new reminder starts with today ticked.
		assertTrue(day(add, today).isChecked());
		for (int i = 0; i < 7; i++) {
			day(add, i).setChecked(i == 0 || i == 2);
		}
		((WheelView) add.findViewById(R.id.hour)).setCurrentItem(7);
		((WheelView) add.findViewById(R.id.mins)).setCurrentItem(5);
		// Switches the sound off, which later shows up as the eighth field being 0.
		add.findViewById(R.id.mSlideSound).performClick();
		add.findViewById(R.id.mBtnOK).performClick();
		assertEquals("添加提醒闹钟成功", ShadowToast.getTextOfLatestToast());
		assertTrue(add.isFinishing());
		assertEquals(Arrays.asList("1#0#1#0#0#0#0#0#1#7#5"), lines());

		// a second one with no day ticked is saved for today
		ListView list = resume(controller);
		assertEquals(1, list.getAdapter().getCount());
		home.findViewById(R.id.mBtnAdd).performClick();
		add = follow(RemindAddActivity.class);
		for (int i = 0; i < 7; i++) {
			day(add, i).setChecked(false);
		}
		((WheelView) add.findViewById(R.id.hour)).setCurrentItem(22);
		((WheelView) add.findViewById(R.id.mins)).setCurrentItem(30);
		add.findViewById(R.id.mBtnOK).performClick();
		// Day flags sit at even character positions, so today's flag is at today * 2; a Wednesday
		// (2) sets index 4.
		char[] days = "0#0#0#0#0#0#0".toCharArray();
		days[today * 2] = '1';
		// Saved with no day ticked, the reminder falls back to today; sound stays on, so the
		// eighth field is 1.
		assertEquals(new String(days) + "#1#1#22#30", lines().get(1));

		// the list shows both; the first is switched off
		list = resume(controller);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("07:05", text(list.getChildAt(0).findViewById(R.id.mTvTime)));
		CheckBox on = (CheckBox) list.getChildAt(0).findViewById(R.id.mCheckBox);
		assertTrue(on.isChecked());
		on.performClick();
		// Switching off rewrites only the first line: the on flag becomes 0 and the time is
		// written zero-padded, while the second line is untouched.
		assertEquals(Arrays.asList("1#0#1#0#0#0#0#0#0#07#05", new String(days) + "#1#1#22#30"), lines());

		// editing the first shows what was stored; Friday and 08 are added, and it is on again
		shadowOf(list).performItemClick(0);
		RemindAddActivity edit = follow(RemindAddActivity.class);
		assertEquals("修改学习提醒", text(edit, R.id.title));
		for (int i = 0; i < 7; i++) {
			// The edit screen restores the stored Monday and Wednesday ticks.
			assertEquals(i == 0 || i == 2, day(edit, i).isChecked());
		}
		assertEquals(5, ((WheelView) edit.findViewById(R.id.mins)).getCurrentItem());
		day(edit, 4).setChecked(true);
		((WheelView) edit.findViewById(R.id.hour)).setCurrentItem(8);
		edit.findViewById(R.id.mBtnOK).performClick();
		assertEquals("修改提醒闹钟成功", ShadowToast.getTextOfLatestToast());
		// Saving the edit turns the reminder back on and writes the time unpadded, and the sound
		// stays off.
		assertEquals(Arrays.asList("1#0#1#0#1#0#0#0#1#8#5", new String(days) + "#1#1#22#30"), lines());

		list = resume(controller);
		assertEquals("08:05", text(list.getChildAt(0).findViewById(R.id.mTvTime)));
		assertTrue(((CheckBox) list.getChildAt(0).findViewById(R.id.mCheckBox)).isChecked());
	}

	/** The home screen after coming back to it, its list laid out. */
	private static ListView resume(ActivityController<RemindHomeActivity> controller) {
		// The pause and resume make the home screen reload, and idling the main looper lays out
		// the list so getChildAt returns rows.
		controller.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		return (ListView) controller.get().findViewById(R.id.mListView);
	}

	/**
	 * Ordered Monday first, matching the day index used by day and by the file's flags.
	 */
	private static final int[] DAYS = { R.id.mBtnWeek1, R.id.mBtnWeek2, R.id.mBtnWeek3, R.id.mBtnWeek4,
			R.id.mBtnWeek5, R.id.mBtnWeek6, R.id.mBtnWeek7 };

	private static CheckBox day(RemindAddActivity add, int mondayFirst) {
		return (CheckBox) add.findViewById(DAYS[mondayFirst]);
	}

	private List<String> lines() throws Exception {
		// The reminders live in remind.txt in the app's files directory, one per line.
		return Files.readAllLines(new File(context.getFilesDir(), "remind.txt").toPath());
	}
}
