/*
 * Tests the main screen's automatic login from the account saved in the userInfo preferences. With
 * only a phone number and password saved, it logs in and shows the membership panel. For an
 * account already logged in, it fetches the name and valid days again and writes them back to the
 * same preferences.
 */
package com.evneto.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.cyrilia.penglishmobile.test.AppTest;
import com.evneto.R;
import com.evneto.util.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import backend.Store;

public class AutoLoginTest extends AppTest {
	/**
	 * One day in milliseconds, used to set paid periods relative to the current time.
	 */
	private static final long DAY = 24 * 3600 * 1000L;

	@Test
	public void mainScreenLogsInWithTheSavedAccount() throws Exception {
		Store.User user = store.addUser("13800138000", "secret1");
		// The paid period runs ten days from now, which makes the membership panel visible once
		// the login completes.
		store.markPaid(user.userId, 1, System.currentTimeMillis(), System.currentTimeMillis() + 10 * DAY, 25, false);
		// an account saved on the device, not logged in
		prefs().edit().putString("phone", "13800138000").putString("userPwd", "secret1").commit();

		BMainActivity main = Robolectric.buildActivity(BMainActivity.class).setup().get();
		// The wait needs both the login result in AppConfig.userId and the panel shown, because
		// the panel appears after the login answer arrives.
		waitFor(() -> String.valueOf(user.userId).equals(AppConfig.userId)
				&& main.findViewById(R.id.showvip).getVisibility() == View.VISIBLE);
		assertEquals(user.userName, ((TextView) main.findViewById(R.id.pshowvipname)).getText().toString());
		assertEquals(String.valueOf(user.userId), prefs().getString("userId", null));
	}

	@Test
	public void pagesLogInAgainAfterFiveMinutes() throws Exception {
		Store.User user = loggedIn("13800138000", "secret1");
		prefs().edit().putString("phone", "13800138000").commit();
		// changed on the server since the last login
		store.user(user.userId).userName = "晨读";
		store.markPaid(user.userId, 1, System.currentTimeMillis(), System.currentTimeMillis() + 10 * DAY, 25, false);

		ActivityController<BMainActivity> controller = Robolectric.buildActivity(BMainActivity.class).setup();
		// The wait ends only when the server-side name has replaced the stored one and validDays
		// has been written.
		waitFor(() -> "晨读".equals(prefs().getString("userName", null)) && prefs().contains("validDays"));
		settle();
		assertTrue(Integer.parseInt(prefs().getString("validDays", "0")) > 0);
		// This login also resets start_time, so it lies within the last minute.
		assertTrue(System.currentTimeMillis() - prefs().getLong("start_time", 0) < 60000);

		// Pausing and resuming redraws the panel from the refreshed data, so the new name shows in
		// it.
		controller.pause().resume();
		BMainActivity main = controller.get();
		assertEquals("晨读", ((TextView) main.findViewById(R.id.pshowvipname)).getText().toString());
		assertEquals(View.VISIBLE, main.findViewById(R.id.showvip).getVisibility());
	}

	/**
	 * All reads and writes go to the userInfo file in private mode (0), the same file the app code
	 * uses.
	 */
	private SharedPreferences prefs() {
		return context.getSharedPreferences("userInfo", 0);
	}
}
