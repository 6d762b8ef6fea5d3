/*
 * Checks that the exam type can be chosen on the start screen and again in the main screen's side
 * menu, and that a later login keeps the choice. Each choice is checked in the cetType string of
 * the userInfo preferences and in the main screen's header, and the menu choice is also checked in
 * the static AppConfig.examType. The main screen is built from the intent the chooser started, and
 * settle lets its queued work finish before the header is read.
 */
package com.evneto.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrilia.penglishmobile.test.AppTest;
import com.evneto.R;
import com.evneto.activity.login.LoginActivity;
import com.evneto.util.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

public class SelectCETTypeTest extends AppTest {

	@Test
	public void examTypeIsChosenAtTheStartAndChangedInTheSideMenu() throws Exception {
		SelectCETTypeActivity select = Robolectric.buildActivity(SelectCETTypeActivity.class).setup().get();
		assertEquals("考种选择", text(select.findViewById(R.id.ui8)));
		select.findViewById(R.id.kaoyanOneButton).performClick();
		// The button stores type "5" and finishes the chooser as well as opening the main screen.
		assertTrue(select.isFinishing());
		assertEquals("5", context.getSharedPreferences("userInfo", 0).getString("cetType", null));
		Intent next = shadowOf(select).getNextStartedActivity();
		assertEquals(BMainActivity.class.getName(), next.getComponent().getClassName());

		BMainActivity main = Robolectric.buildActivity(BMainActivity.class, next).setup().get();
		settle();
		assertEquals("考研英语一", text(main.findViewById(R.id.CETType)));
		// No account is logged in yet, so the member name shows the guest label.
		assertEquals("未登录", text(main.findViewById(R.id.pshowvipname)));

		// 考试类型 lists the four exams; 六级 is chosen
		ListView menu = (ListView) main.findViewById(R.id.listView);
		// Item 0 turns the menu into the list of exam types. Its fourth row is read straight from
		// the adapter.
		click(menu, 0);
		assertEquals("考研英语二", text(menu.getAdapter().getView(3, null, menu)
				.findViewById(com.cyrilia.penglishmobile.main.R.id.mTvMenuName)));
		// In that list, position 1 is the six-level exam, which is stored as "2".
		click(menu, 1);
		settle();
		assertEquals("六级备考", text(main.findViewById(R.id.CETType)));
		assertEquals("2", context.getSharedPreferences("userInfo", 0).getString("cetType", null));
		assertEquals(2, AppConfig.examType);
		// the menu shows its items again, with the type chosen
		assertEquals("六级", text(menu.getAdapter().getView(0, null, menu)
				.findViewById(com.cyrilia.penglishmobile.main.R.id.mTvMenuContent)));
	}

	@Test
	public void theTypeChosenStaysAfterLoggingIn() throws Exception {
		// Registers the account with the backend so that the login below succeeds.
		store.addUser("13800138000", "secret1");
		SelectCETTypeActivity select = Robolectric.buildActivity(SelectCETTypeActivity.class).setup().get();
		select.findViewById(R.id.level6Button).performClick();
		ActivityController<BMainActivity> main = Robolectric.buildActivity(BMainActivity.class,
				shadowOf(select).getNextStartedActivity()).setup();
		// Here the refresh button opens the login screen, which is built from the intent it
		// started.
		main.get().findViewById(R.id.btn_refresh).performClick();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
				shadowOf(main.get()).getNextStartedActivity()).setup().get();
		((EditText) login.findViewById(R.id.mEtLoginName)).setText("13800138000");
		((EditText) login.findViewById(R.id.mEtPassword)).setText("secret1");
		login.findViewById(R.id.btn_Login).performClick();
		// Waits until the login screen has finished itself before the test returns to the main
		// screen.
		waitFor(login::isFinishing);
		// back on the main screen, which (with its pages) logs the saved account in again
		main.pause().resume();
		settle();
		// The stored type is still "2" after the account logs in again, so the login did not
		// replace it.
		assertEquals("2", context.getSharedPreferences("userInfo", 0).getString("cetType", null));
		assertEquals("六级备考", text(main.get().findViewById(R.id.CETType)));
	}

	private static void click(ListView list, int position) {
		// Builds a fresh row for the position and passes the position as both position and id,
		// which runs the list's item click listener as a tap would.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private static String text(android.view.View view) {
		return ((TextView) view).getText().toString();
	}
}
