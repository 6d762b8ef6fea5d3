/*
 * Runs a pushed message from server to deletion. A GcPush server listens on the port of the push
 * URL taken from the bitou bundle. The welcome screen starts MessageService, which receives the
 * sent message, shows a notification and writes it to the messages file. The test then opens the
 * list through the settings screen, reads the message, saves the list on Back and deletes the
 * message, checking the file after each step. A file line joins its fields with ###; the first
 * field is 1 while the message is unread and 0 once it has been read.
 */
package com.cyrilia.penglishmobile.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListView;

import com.cyrilia.penglishmobile.R;
import com.cyrilia.penglishmobile.main.MenuMainActivity;
import com.cyrilia.penglishmobile.test.GcTest;
import com.cyrilia.penglishmobile.welcome.WelcomeActivity0;

import java.io.File;
import java.net.URI;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.ResourceBundle;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import backend.GcPush;

public class MessageTest extends GcTest {

	/**
	 * The file the service writes and the list screens read and rewrite; its line count is what
	 * the assertions below check.
	 */
	private static final File MESSAGES = new File("/mnt/sdcard/Cyrilia/set/message.txt");

	@Test
	public void aPushedMessageIsListedOpenedAndDeleted() throws Exception {
		gcLoggedIn("13800138000", "secret1", 30, 0);
		// Files left by an earlier run are removed first, so the file holds only this test's
		// message.
		MESSAGES.delete();
		new File("/mnt/sdcard/Cyrilia/tmpmsg.txt").delete();
		ResourceBundle setting = ResourceBundle.getBundle("bitou");
		GcPush push = new GcPush();
		// The bundle's type value picks which prefixed push URL entry is read. Only its port is
		// used, because the server runs in this process.
		push.start(URI.create(setting.getString(setting.getString("type") + ".bitou_push_url")).getPort());
		try {
			// the start screen starts the message service, which connects to the push server
			Robolectric.buildActivity(WelcomeActivity0.class).setup();
			Intent start;
			// The welcome screen may start other services before this one, so the loop skips
			// intents until MessageService's comes up.
			do {
				start = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
			} while (!MessageService.class.getName().equals(start.getComponent().getClassName()));
			// Robolectric does not run a started service by itself, so the service is built from
			// its intent and given a start command with flags 0 and start id 1.
			ServiceController<MessageService> service = Robolectric.buildService(MessageService.class, start).create().startCommand(0, 1);

			// send returns the message as the service will store it; newlines in it become # in
			// the expected file line.
			String sent = push.send("缴费成功", "您已购买包月服务\n有效期30天", "1");
			NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			waitFor(() -> shadowOf(notifications).size() == 1);
			Notification shown = shadowOf(notifications).getAllNotifications().get(0);
			assertEquals("缴费成功", shadowOf(shown).getContentTitle());
			assertEquals(WelcomeActivity0.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
			// Tapping the notification leads back to the welcome screen, and the file holds
			// exactly one line for the one message.
			assertEquals(Arrays.asList("1###" + sent.replace("\n", "#")), Files.readAllLines(MESSAGES.toPath()));
			// Destroying the service ends its part before the push server is stopped in finally.
			service.destroy();

			// 设置 > 系统通知: the message, unread; a tap opens it
			MenuMainActivity main = Robolectric.buildActivity(MenuMainActivity.class).setup().get();
			// Lets the main menu's startup requests finish before the settings click.
			settle();
			main.onMenuclick(main.findViewById(R.id.application_menu_setting));
			SystemSetHomeActivity set = Robolectric.buildActivity(SystemSetHomeActivity.class, started(SystemSetHomeActivity.class)).setup().get();
			shadowOf((ListView) set.findViewById(R.id.home_list)).performItemClick(0);
			ActivityController<SystemSetMessage> list = Robolectric.buildActivity(SystemSetMessage.class, started(SystemSetMessage.class)).setup();
			ListView rows = (ListView) list.get().findViewById(R.id.home_list);
			// Runs the list's posted work so that its rows exist before getChildAt reads them.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("[未读] 缴费成功", text(rows.getChildAt(0).findViewById(R.id.message_title)));
			// Tapping the row drops the unread mark and expands the content view under the title.
			shadowOf(rows).performItemClick(0);
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals("缴费成功", text(rows.getChildAt(0).findViewById(R.id.message_title)));
			View content = rows.getChildAt(0).findViewById(R.id.message_content);
			assertEquals(View.VISIBLE, content.getVisibility());
			assertEquals("您已购买包月服务\n有效期30天", text(content));

			// Back saves the list: the message read, its type kept
			list.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			// Only the first and last fields are checked: the read flag is now 0 and the type 1
			// sent with the message is kept.
			String saved = Files.readAllLines(MESSAGES.toPath()).get(0);
			assertTrue(saved, saved.startsWith("0###缴费成功###") && saved.endsWith("###1"));

			// 删除: the message chosen and deleted
			list.get().findViewById(R.id.title_sure).performClick();
			SystemSetMessageDelete delete = Robolectric.buildActivity(SystemSetMessageDelete.class,
					started(SystemSetMessageDelete.class)).setup().get();
			// Row 0 is chosen first, then the bottom button deletes it and closes the screen.
			shadowOf((ListView) delete.findViewById(R.id.home_list)).performItemClick(0);
			delete.findViewById(R.id.setbutton_bottom).performClick();
			assertTrue(delete.isFinishing());
			List<String> left = Files.readAllLines(MESSAGES.toPath());
			assertTrue(left.isEmpty());
			// Pausing and resuming the list makes it show the now empty file, so its adapter has
			// no rows.
			list.pause().resume();
			assertEquals(0, rows.getAdapter().getCount());
		} finally {
			// Stops the push server even when an assertion above fails.
			push.stop();
		}
	}
}
