package com.evneto.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.cyrilia.penglishmobile.test.AppTest;
import com.evneto.R;
import com.evneto.util.AppConfig;
import com.evneto.util.BeiKaoConstants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

public class AutoLoginTest extends AppTest {
	private static final long DAY = 24 * 3600 * 1000L;

	@Test
	public void mainScreenLogsInWithTheSavedAccount() throws Exception {
		Store.User user = store.addUser("13800138000", "secret1");
		store.markPaid(user.userId, 1, System.currentTimeMillis(), System.currentTimeMillis() + 10 * DAY, 25, false);
		// an account saved on the device, not logged in
		prefs().edit().putString("phone", "13800138000").putString("userPwd", "secret1").commit();

		BMainActivity main = Robolectric.buildActivity(BMainActivity.class).setup().get();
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
		waitFor(() -> "晨读".equals(prefs().getString("userName", null)) && prefs().contains("validDays"));
		settle();
		assertTrue(Integer.parseInt(prefs().getString("validDays", "0")) > 0);
		assertTrue(System.currentTimeMillis() - prefs().getLong("start_time", 0) < 60000);

		controller.pause().resume();
		BMainActivity main = controller.get();
		assertEquals("晨读", ((TextView) main.findViewById(R.id.pshowvipname)).getText().toString());
		assertEquals(View.VISIBLE, main.findViewById(R.id.showvip).getVisibility());
	}

	@Test
	public void gaScreensOfTheMainScreenSeeTheSavedUserAfterARestart() throws Exception {
		loggedIn("13800138000", "secret1");
		// the app starts again: its state is back to the guest's, the user is saved on the device
		BeiKaoConstants.reinit();

		BMainActivity main = Robolectric.buildActivity(BMainActivity.class).setup().get();
		main.findViewById(R.id.tabMember).performClick();
		settle();
		main.findViewById(R.id.second_tab).performClick();
		settle();
		GridView grid = (GridView) main.findViewById(R.id.gridView);
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		Intent intent = shadowOf(main).getNextStartedActivity();
		assertEquals(WordsPromtBeginActivity.class.getName(), intent.getComponent().getClassName());
		WordsPromtBeginActivity begin = Robolectric.buildActivity(WordsPromtBeginActivity.class, intent).setup().get();
		waitFor(() -> "6".equals(((TextView) begin.findViewById(R.id.wordspromt_begin_total)).getText().toString()));
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	private SharedPreferences prefs() {
		return context.getSharedPreferences("userInfo", 0);
	}
}
