/*
 * Drives the app's start flow end to end under Robolectric against the in-process backend store:
 * the welcome screen, the guide pager, the login screen and the main menu. Each activity is built
 * from the intent the previous one started. The store is seeded first, and shared preferences
 * decide which path the start takes. The assertions read both the views and the static AppConfig
 * fields that the login fills. Further tests check the services started when the device is
 * unlocked, and walk the third-party login and the registration-by-mail chain.
 */
package com.cyrilia.penglishmobile.welcome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;

import com.cyrilia.penglishmobile.R;
import com.cyrilia.penglishmobile.login.LoginActivity;
import com.cyrilia.penglishmobile.login.ThirdPartyRegisterActivity;
import com.cyrilia.penglishmobile.login.ThirdReByMailActivity;
import com.cyrilia.penglishmobile.main.MenuMainActivity;
import com.cyrilia.penglishmobile.share.AppConfig;
import com.cyrilia.penglishmobile.test.GcTest;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

public class GcStartTest extends GcTest {

	@Test
	public void firstStartShowsTheGuideThenTheLoginWhichOpensTheMainMenu() throws Exception {
		Store.User user = store.addUser("13800138000", "secret1");
		WelcomeActivity0 welcome = Robolectric.buildActivity(WelcomeActivity0.class).setup().get();
		// Advancing the main looper by 4 seconds lets the welcome screen's delayed hand-off run;
		// without it, started(...) below would find no intent to build the guide from.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

		// The guide is built only after the welcome screen has launched it, and by then the
		// welcome screen has finished itself.
		WelcomeActivity1 guide = Robolectric.buildActivity(WelcomeActivity1.class, started(WelcomeActivity1.class)).setup().get();
		assertTrue(welcome.isFinishing());
		ViewPager pager = (ViewPager) guide.findViewById(R.id.guide);
		assertEquals(3, pager.getAdapter().getCount());
		// The next button stays hidden until the last of the three pages, index 2, is current;
		// jumping there without smooth scrolling makes it show at once.
		assertEquals(View.GONE, guide.findViewById(R.id.next).getVisibility());
		pager.setCurrentItem(2, false);
		assertEquals(View.VISIBLE, guide.findViewById(R.id.next).getVisibility());
		guide.findViewById(R.id.next).performClick();

		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started(LoginActivity.class)).setup().get();
		((EditText) login.findViewById(R.id.editTextUserName)).setText("13800138000");
		((EditText) login.findViewById(R.id.editTextPassword)).setText("wrong12");
		login.findViewById(R.id.buttonSubmit).performClick();
		// A wrong password keeps the user on the login screen: the error toast appears, the submit
		// button is enabled again for a retry, and the activity does not finish.
		waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(login.findViewById(R.id.buttonSubmit).isEnabled());
		assertFalse(login.isFinishing());

		((EditText) login.findViewById(R.id.editTextPassword)).setText("secret1");
		login.findViewById(R.id.buttonSubmit).performClick();
		// The correct password finishes the login screen, written as a wait because the login
		// completes after the click returns.
		waitFor(login::isFinishing);
		// A successful login leaves the store's user id, as a string, in AppConfig.userId.
		assertEquals(String.valueOf(user.userId), AppConfig.userId);
		MenuMainActivity main = Robolectric.buildActivity(MenuMainActivity.class, started(MenuMainActivity.class)).setup().get();
		// settle() lets the main menu finish loading before its labels are read.
		settle();
		assertEquals("四级备考", text(main.findViewById(R.id.text_level)));
		// no membership: the home says so
		assertEquals("使用时间已到期，请购买包月套餐", text(main.findViewById(R.id.txt_expiry)));
		assertEquals("13800138000", text(main.findViewById(R.id.application_menus_left_name)));
	}

	@Test
	public void laterStartLogsTheSavedAccountInWithoutTheGuide() throws Exception {
		Store.User user = store.addUser("reader@example.com", "secret1");
		long day = 24 * 3600 * 1000L;
		// The paid period began a day ago and ends five days from now. The login therefore gives 5
		// remaining days, which shows in AppConfig.remainingDays, AppConfig.trialDays, the
		// validDays preference and the expiry text of the main menu.
		store.markPaid(user.userId, 1, System.currentTimeMillis() - day, System.currentTimeMillis() + 5 * day, 20, true);
		// first_start set to false in shared_login makes the welcome screen skip the guide.
		context.getSharedPreferences("shared_login", 0).edit().putBoolean("first_start", false).commit();
		// isSave with a saved name and password in MyUserInfo lets the login screen submit on its
		// own, so no field is typed below.
		context.getSharedPreferences("MyUserInfo", 0).edit().putBoolean("isSave", true)
				.putString("userName", "reader@example.com").putString("userPwd", "secret1").commit();
		Robolectric.buildActivity(WelcomeActivity0.class).setup();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

		Intent intent = started(LoginActivity.class);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		// The login screen finishes without any click, using the saved account.
		waitFor(login::isFinishing);
		assertEquals(5, AppConfig.remainingDays);
		assertEquals(5, AppConfig.trialDays);
		assertEquals("5", context.getSharedPreferences("UserBean", 0).getString("validDays", null));
		MenuMainActivity main = Robolectric.buildActivity(MenuMainActivity.class, started(MenuMainActivity.class)).setup().get();
		settle();
		assertEquals("试用还剩5天，请购买包月套餐", text(main.findViewById(R.id.txt_expiry)));
	}

	@Test
	public void unlockingTheDeviceStartsTheMessageLogAndReminderServices() throws Exception {
		// Only the unlock broadcast is sent, so every service found below was started in reaction
		// to it.
		context.sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
		settle();
		java.util.List<String> started = new java.util.ArrayList<String>();
		// The loop drains the application's queue of started services until it returns null,
		// keeping them in start order, so the assertion also checks the order.
		for (Intent i; (i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;) {
			started.add(i.getComponent().getClassName());
		}
		assertEquals(java.util.Arrays.asList("com.cyrilia.penglishmobile.set.MessageService",
				"com.cyrilia.penglishmobile.share.LogService", "com.cyrilia.penglishmobile.remind.RemindService"), started);
	}

	@Test
	public void qqLoginOfABoundAccountLogsItsUserInAndAnUnboundOneRegistersByMailThenLogsIn() throws Exception {
		Store.User user = store.addUser("13800138000", "secret1");
		// The QQ id is bound to the existing user under key "1", so the QQ button logs straight
		// into that account with no further screen.
		user.thirdIds.put("1", "QQ_uid");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.qqLogin).performClick();
		waitFor(login::isFinishing);
		assertEquals(String.valueOf(user.userId), AppConfig.userId);
		started(MenuMainActivity.class);

		LoginActivity other = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The Weibo account is bound to no user, so this click leads to the third-party
		// registration screen, prefilled with a name made from the platform.
		other.findViewById(R.id.sinaLogin).performClick();
		ThirdPartyRegisterActivity register = follow(ThirdPartyRegisterActivity.class);
		assertEquals("SinaWeibo用户", text(register.findViewById(R.id.inputName)));
		// A phone number that already belongs to a user is refused with a toast, and the screen
		// stays open for another entry.
		type(register, R.id.inputThirdPartyEmail, "13800138000");
		register.findViewById(R.id.btnSubmit).performClick();
		waitFor(() -> "该手机号已被注册".equals(ShadowToast.getTextOfLatestToast()));
		// An e-mail address is accepted and moves on to the screen that sets the password, which
		// is typed twice alike.
		type(register, R.id.inputThirdPartyEmail, "weibo@example.com");
		register.findViewById(R.id.btnSubmit).performClick();
		ThirdReByMailActivity byMail = follow(ThirdReByMailActivity.class);
		type(byMail, R.id.edit_pwd, "secret2");
		type(byMail, R.id.edit_pwd_confirm, "secret2");
		byMail.findViewById(R.id.btn_bymail_submit).performClick();

		// the new account, bound to the Weibo account, logs in
		LoginActivity again = follow(LoginActivity.class);
		// After registration the login screen logs the new account in by itself.
		waitFor(again::isFinishing);
		// The new account is found by the id the automatic login left in AppConfig.userId; it
		// holds the e-mail, the default name and the Weibo id under key "2".
		Store.User created = store.user(Long.parseLong(AppConfig.userId));
		assertEquals("weibo@example.com", created.email);
		assertEquals("SinaWeibo用户", created.userName);
		assertEquals("SinaWeibo_uid", created.thirdIds.get("2"));
		started(MenuMainActivity.class);
	}
}
