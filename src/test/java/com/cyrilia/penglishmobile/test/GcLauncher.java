/*
 * Walks GC's first start screen by screen, printing each one. The logo screen runs four seconds of
 * looper time and starts the guide. The guide is set to its last page and its next button leads to
 * login. The account is added to the store, its credentials are typed in and submitted, and the
 * main menu is built from the intent the login left once the login has finished.
 */
package com.cyrilia.penglishmobile.test;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.EditText;

import com.cyrilia.penglishmobile.R;
import com.cyrilia.penglishmobile.login.LoginActivity;
import com.cyrilia.penglishmobile.main.MenuMainActivity;
import com.cyrilia.penglishmobile.welcome.WelcomeActivity0;
import com.cyrilia.penglishmobile.welcome.WelcomeActivity1;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Starts GC, the older version, as a user does (README): the backend replacement, then its start
 * screen WelcomeActivity0 under Robolectric, printing what each screen shows: the logo, the guide,
 * the login (with an account of the backend) and the main menu. Not a test; run it with
 * mvn -B -ntp test -Dtest=GcLauncher
 */
public class GcLauncher extends GcTest {

	@Test
	public void start() throws Exception {
		Activity welcome = Robolectric.buildActivity(WelcomeActivity0.class).setup().get();
		AppLauncher.print("WelcomeActivity0", welcome);
		// Four seconds of looper time let the logo screen's delayed start of the guide fire.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

		Activity guide = Robolectric.buildActivity(WelcomeActivity1.class, started(WelcomeActivity1.class)).setup().get();
		((ViewPager) guide.findViewById(R.id.guide)).setCurrentItem(2, false);
		AppLauncher.print("WelcomeActivity1: 引导页 (first start), last page", guide);
		guide.findViewById(R.id.next).performClick();

		Activity login = Robolectric.buildActivity(LoginActivity.class, started(LoginActivity.class)).setup().get();
		AppLauncher.print("LoginActivity", login);
		// The account only has to exist in the store before the submit, not before the login
		// screen opens.
		store.addUser("13800138000", "secret1");
		((EditText) login.findViewById(R.id.editTextUserName)).setText("13800138000");
		((EditText) login.findViewById(R.id.editTextPassword)).setText("secret1");
		login.findViewById(R.id.buttonSubmit).performClick();
		// The login finishes once the backend has answered the submitted credentials.
		waitFor(login::isFinishing);

		// The main menu is built from the intent the login started.
		Activity main = Robolectric.buildActivity(MenuMainActivity.class, started(MenuMainActivity.class)).setup().get();
		settle();
		AppLauncher.print("MenuMainActivity (13800138000)", main);
	}
}
