/*
 * Tests the study reminders in three ways. First, two reminders are added through the add screen
 * and one is removed on the delete screen, with the saved file checked after each step. Second, a
 * slide button is drawn before and after a slide. Third, a due reminder starts the service whose
 * notification opens the notice screen. Reminders are read back from remind.txt in the app's files
 * directory, one line per reminder.
 */
package com.cyrilia.penglishmobile.remind;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.cyrilia.penglishmobile.R;
import com.cyrilia.penglishmobile.main.MenuMainActivity;
import com.cyrilia.penglishmobile.test.GcTest;
import com.evneto.activity.remind.RemindAddActivity;
import com.evneto.time.WheelView;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

public class RemindTest extends GcTest {

	/**
	 * The seven day check boxes, indexed 0 for Monday through 6 for Sunday, as add() takes them.
	 */
	private static final int[] DAYS = { R.id.mBtnWeek1, R.id.mBtnWeek2, R.id.mBtnWeek3, R.id.mBtnWeek4,
			R.id.mBtnWeek5, R.id.mBtnWeek6, R.id.mBtnWeek7 };

	@Test
	public void twoRemindersAddedOneDeleted() throws Exception {
		// Logs a user in through the base class before the main screen is built.
		gcLoggedIn("13800138000", "secret1", 30, 0);
		MenuMainActivity main = Robolectric.buildActivity(MenuMainActivity.class).setup().get();
		settle();
		// The remind menu item starts RemindHomeActivity. With no reminders, its empty text is
		// visible and clicking it opens the add screen.
		main.onMenuclick(main.findViewById(R.id.application_menu_remind));
		ActivityController<RemindHomeActivity> home = Robolectric.buildActivity(RemindHomeActivity.class,
				started(RemindHomeActivity.class)).setup();
		assertEquals(View.VISIBLE, home.get().findViewById(R.id.RemindEmptyText).getVisibility());

		// Monday at 07:05, then Saturday and Sunday at 22:30
		home.get().findViewById(R.id.RemindEmptyText).performClick();
		// add(7, 5, 0) saves Monday at 07:05, and add(22, 30, 5, 6) below saves Saturday and
		// Sunday at 22:30.
		add(7, 5, 0);
		// The home is paused and resumed after each add so that its list is rebuilt.
		ListView list = resume(home);
		assertEquals(1, list.getAdapter().getCount());
		home.get().findViewById(R.id.addButtonHome).performClick();
		add(22, 30, 5, 6);
		list = resume(home);
		assertEquals(2, list.getAdapter().getCount());
		// Each line holds seven 0/1 day flags starting from Monday, two further fields, then hour
		// and minute. Monday at 07:05 gives 1#0#0#0#0#0#0#1#1#7#5; days 5 and 6 at 22:30 give
		// 0#0#0#0#0#1#1#1#1#22#30.
		assertEquals(Arrays.asList("1#0#0#0#0#0#0#1#1#7#5", "0#0#0#0#0#1#1#1#1#22#30"), lines());

		// a long press on the second opens the delete screen with it chosen
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(1), 1, 1);
		// A long press on position 1 starts the delete screen with that row's box checked and the
		// other row's unchecked.
		RemindDeleteActivity delete = Robolectric.buildActivity(RemindDeleteActivity.class,
				started(RemindDeleteActivity.class)).setup().get();
		ListView rows = (ListView) delete.findViewById(R.id.RemindList);
		// The delete list's rows are attached only after the main looper runs its posted work.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(((CheckBox) rows.getChildAt(0).findViewById(R.id.mCheckBox)).isChecked());
		assertTrue(((CheckBox) rows.getChildAt(1).findViewById(R.id.mCheckBox)).isChecked());
		assertEquals("六日", text(rows.getChildAt(1).findViewById(R.id.mTvWeek)));
		// Confirming rewrites the file without the checked line and drops that row from the delete
		// list.
		delete.findViewById(R.id.confirmDeleteButton).performClick();
		assertEquals(Arrays.asList("1#0#0#0#0#0#0#1#1#7#5"), lines());
		assertEquals(1, rows.getAdapter().getCount());

		list = resume(home);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("07:05", text(list.getChildAt(0).findViewById(R.id.mTvTime)));
	}

	@Test
	public void theSlideButtonDrawsOffAndAfterASlideOn() {
		// There are no assertions: the test passes if drawing, and the slide from x 10 to x 70,
		// run without throwing.
		SlidButton button = new SlidButton(RuntimeEnvironment.getApplication(), null);
		Canvas canvas = new Canvas(Bitmap.createBitmap(80, 36, Bitmap.Config.ARGB_8888));
		button.draw(canvas);
		long t = SystemClock.uptimeMillis();
		button.onTouch(button, MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		button.onTouch(button, MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 70, 10, 0));
		button.draw(canvas);
	}

	@Test
	public void aDueReminderOfGaFiresItsNotice() throws Exception {
		// GA's reminders: one set for now, every day
		while (Calendar.getInstance().get(Calendar.SECOND) >= 55) {
			// Waits out the last five seconds of a minute, for example from 12:00:57 to 12:01:00.
			// This keeps the reminder saved for the current minute current while the service idles
			// for five seconds.
			Thread.sleep(1000);
		}
		ActivityController<com.evneto.activity.remind.RemindHomeActivity> home = Robolectric
				.buildActivity(com.evneto.activity.remind.RemindHomeActivity.class).setup();
		home.get().findViewById(R.id.mTvNoRemind).performClick();
		// The add screen's time is left as the screen opens it, and every day is checked.
		RemindAddActivity add = Robolectric.buildActivity(RemindAddActivity.class, started(RemindAddActivity.class)).setup().get();
		for (int day : DAYS) {
			((CheckBox) add.findViewById(day)).setChecked(true);
		}
		add.findViewById(R.id.mBtnOK).performClick();

		// leaving the reminders starts the service that fires them
		home.pause().stop().destroy();
		// Destroying the home starts the service. Its intent is taken from the application's
		// shadow and used to build and start the service.
		Intent start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(RemindService.class.getName(), start.getComponent().getClassName());
		ServiceController<RemindService> service = Robolectric.buildService(RemindService.class, start).create().startCommand(0, 1);
		// Five seconds of simulated looper time let the service post its notification.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));

		List<Notification> shown = shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
		assertEquals(1, shown.size());
		// The one notification's content intent carries OpenVoice set to true and opens the notice
		// screen.
		assertEquals("学习提醒", shadowOf(shown.get(0)).getContentText());
		Intent notice = shadowOf(shown.get(0).contentIntent).getSavedIntent();
		assertTrue(notice.getBooleanExtra("OpenVoice", false));
		RemindNoticeActivity open = Robolectric.buildActivity(RemindNoticeActivity.class, notice).setup().get();
		assertEquals("学习提醒", text(open.findViewById(R.id.home_add_title)));
		service.destroy();
	}

	/** The add screen (GA's) that the reminders opened: hour, minute and the days (0 Monday) saved. */
	private void add(int hour, int minute, int... days) throws Exception {
		RemindAddActivity add = Robolectric.buildActivity(RemindAddActivity.class, started(RemindAddActivity.class)).setup().get();
		// All seven boxes are cleared first, so the saved flags are exactly the given days
		// whatever the screen starts with.
		for (int i = 0; i < 7; i++) {
			((CheckBox) add.findViewById(DAYS[i])).setChecked(false);
		}
		for (int day : days) {
			((CheckBox) add.findViewById(DAYS[day])).setChecked(true);
		}
		((WheelView) add.findViewById(R.id.hour)).setCurrentItem(hour);
		((WheelView) add.findViewById(R.id.mins)).setCurrentItem(minute);
		add.findViewById(R.id.mBtnOK).performClick();
		// The screen is expected to be finishing once OK has saved the reminder.
		assertTrue(add.isFinishing());
	}

	private static ListView resume(ActivityController<RemindHomeActivity> home) {
		// Pausing and resuming makes the home rebuild its list, and the idle lets the rows attach
		// before they are read.
		home.pause().resume();
		shadowOf(Looper.getMainLooper()).idle();
		return (ListView) home.get().findViewById(R.id.RemindList);
	}

	private List<String> lines() throws Exception {
		// Throws if the file has not been written.
		return Files.readAllLines(new File(context.getFilesDir(), "remind.txt").toPath());
	}
}
