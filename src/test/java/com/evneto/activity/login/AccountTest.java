/*
 * Shared helpers for the login and profile tests. They read the verification code from the test
 * store's outbox, answer the app's message dialog, and turn a started intent into the next set-up
 * activity. They also log in on a fresh login screen and pass a finished screen's result back to
 * the screen that started it. Screen starts are read from the application's shadow, so they are
 * found whichever activity made them.
 */
package com.evneto.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrilia.penglishmobile.main.R;
import com.cyrilia.penglishmobile.test.AppTest;
import com.evneto.view.MyDialog_TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Base of the account and profile screen tests: following started screens, typing, codes sent. */
public abstract class AccountTest extends AppTest {

	/** The code in the newest SMS or e-mail to that address. */
	protected String code(String to) throws Exception {
		// Waits until the newest message in the outbox is addressed to that recipient, so an older
		// message to another address is never read.
		waitFor(() -> !store.outbox.isEmpty() && store.outbox.get(store.outbox.size() - 1).to.equals(to));
		// the screen gets the reply of the request that sent it before the user types the code
		settle();
		// The code is the six digits after 验证码为：, and the match is required to exist.
		Matcher m = Pattern.compile("验证码为：(\\d{6})").matcher(store.outbox.get(store.outbox.size() - 1).text);
		assertTrue(m.find());
		return m.group(1);
	}

	/** Waits for the app's message dialog with that text and clicks its button. */
	protected void confirm(String message) throws Exception {
		// Only the app's own MyDialog_TextView counts, and only once it is showing.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof MyDialog_TextView && ShadowDialog.getLatestDialog().isShowing());
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(message, text(dialog.findViewById(R.id.mTvContext)));
		dialog.findViewById(R.id.mButton1).performClick();
	}

	protected <T extends Activity> T follow(Class<T> cls) throws Exception {
		Intent[] next = new Intent[1];
		// The application's shadow catches a start whichever screen made it.
		waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertEquals(cls.getName(), next[0].getComponent().getClassName());
		return Robolectric.buildActivity(cls, next[0]).setup().get();
	}

	/** A login screen on which the name and password were typed and 登录 clicked. */
	protected LoginActivity logIn(String loginName, String passwd) {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.mEtLoginName, loginName);
		type(login, R.id.mEtPassword, passwd);
		login.findViewById(R.id.btn_Login).performClick();
		return login;
	}

	/** Hands the result of a finished screen back to the one that started it for a result. */
	protected void back(Activity to, Activity from) throws Exception {
		waitFor(from::isFinishing);
		// Hands the finished screen's own intent, result code and result intent to receiveResult,
		// which delivers them to the onActivityResult of the receiving screen.
		shadowOf(to).receiveResult(from.getIntent(), shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
	}

	protected SharedPreferences prefs() {
		return context.getSharedPreferences("userInfo", 0);
	}

	/**
	 * setText fills the field directly, without key events.
	 */
	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	protected static String text(Activity a, int id) {
		return text(a.findViewById(id));
	}

	protected static String text(View v) {
		return ((TextView) v).getText().toString();
	}
}
