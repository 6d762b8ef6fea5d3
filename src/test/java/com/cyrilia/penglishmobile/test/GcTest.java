/*
 * Gives GC tests empty static state and shared helpers. Before each test every AppConfig field is
 * reset. gcLoggedIn adds a user to the store, saves it as a UserBean through the login's own save
 * method and mirrors it into AppConfig. started and follow take the next screen the app started,
 * after waiting for it. code reads a six-digit code from the backend's outbox.
 */
package com.cyrilia.penglishmobile.test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.cyrilia.penglishmobile.login.LoginActivity;
import com.cyrilia.penglishmobile.share.AppConfig;
import com.evneto.bean.UserBean;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.Store;

/**
 * Base of the tests of GC, the older version (com.cyrilia.penglishmobile): its state (AppConfig)
 * starts empty in each test, as in a new process.
 */
public abstract class GcTest extends AppTest {

	@Before
	public void clearGcState() {
		AppConfig.userId = null;
		AppConfig.userName = null;
		AppConfig.nickName = null;
		AppConfig.password = null;
		AppConfig.currentUser = null;
		AppConfig.userInfo = null;
		AppConfig.validDays = 0;
		AppConfig.tryDays = 0;
		AppConfig.remainingDays = 0;
		AppConfig.trialDays = 0;
		// The type and level fields go back to 1 rather than 0.
		AppConfig.cetType = 1;
		AppConfig.examType = 1;
		AppConfig.cetLevel = 1;
		AppConfig.isCet4 = 1;
	}

	/** A user of the backend, logged in on the device as GC's login (LoginCallback) leaves it. */
	protected Store.User gcLoggedIn(String loginName, String passwd, int validDays, int tryDays) {
		Store.User user = store.addUser(loginName, passwd);
		UserBean bean = new UserBean();
		bean.setUserId(user.userId);
		bean.setUserName(user.userName);
		bean.setLoginName(loginName);
		bean.setValidDays(validDays);
		bean.setCetType(user.cetType);
		// Saves the bean and the try days to the device through the login's own method. AppConfig
		// is then filled so the static state matches what was saved.
		LoginActivity.saveUserBean(bean, tryDays, context);
		AppConfig.currentUser = bean;
		AppConfig.userInfo = bean;
		AppConfig.userId = String.valueOf(user.userId);
		AppConfig.userName = user.userName;
		AppConfig.nickName = user.userName;
		AppConfig.validDays = validDays;
		// Valid and remaining days get the same value, as do try and trial days.
		AppConfig.remainingDays = validDays;
		AppConfig.tryDays = tryDays;
		AppConfig.trialDays = tryDays;
		return user;
	}

	/** count answers of the question type (code), the first `right` of them right, items from firstItem on. */
	protected static List<Store.Answer> answers(String code, long firstItem, int count, int right) {
		List<Store.Answer> list = new ArrayList<Store.Answer>();
		for (int i = 0; i < count; i++) {
			// For example, answers("x", 100, 3, 2) gives items 100, 101 and 102, all answered "A",
			// with the first two right.
			list.add(new Store.Answer(firstItem + i, code, "A", i < right));
		}
		return list;
	}

	/** The screen the app started last, checked to be of that class. */
	protected Intent started(Class<? extends Activity> cls) throws Exception {
		Intent[] next = new Intent[1];
		// The one-element array carries the intent out of the lambda. Each poll consumes an
		// intent, so screens must be taken in the order they were started, and any other screen in
		// between fails the class check.
		waitFor(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		assertEquals(cls.getName(), next[0].getComponent().getClassName());
		return next[0];
	}

	protected static String text(View view) {
		// Casts to TextView, so a view of another kind throws ClassCastException.
		return ((TextView) view).getText().toString();
	}

	/** The screen the app started last, of that class, created from its intent. */
	protected <T extends Activity> T follow(Class<T> cls) throws Exception {
		return Robolectric.buildActivity(cls, started(cls)).setup().get();
	}

	protected static void type(Activity activity, int id, String text) {
		((EditText) activity.findViewById(id)).setText(text);
	}

	/** The code in the newest message of the backend's outbox, which was sent to that address. */
	protected String code(String to) throws Exception {
		// Waits until the newest outbox message is addressed to this recipient, which skips older
		// messages.
		waitFor(() -> !store.outbox.isEmpty() && store.outbox.get(store.outbox.size() - 1).to.equals(to));
		// the screen gets the reply of the request that sent it before the user types the code
		settle();
		// The code is the six digits after the label; a message without a match fails the
		// assertTrue.
		Matcher m = Pattern.compile("验证码为：(\\d{6})").matcher(store.outbox.get(store.outbox.size() - 1).text);
		assertTrue(m.find());
		return m.group(1);
	}
}
