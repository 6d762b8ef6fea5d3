package com.cyrilia.penglishmobile.test;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.evneto.util.BeiKaoConstants;
import com.evneto.util.DataUtils;

import java.net.URL;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;
import backend.Store;

/**
 * Base of the app's Robolectric tests: starts the backend replacement in-process on the port the
 * app's setting (beikao.properties of the tests) points at, and waits for the app's background
 * requests.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTest {
	protected Backend backend;
	protected Store store;
	protected Context context;

	@Before
	public void startBackend() throws Exception {
		context = RuntimeEnvironment.getApplication();
		BeiKaoConstants.reinit();
		backend = new Backend(Backend.defaultDataDir());
		backend.start(new URL(BeiKaoConstants.LANURL).getPort());
		store = backend.store();
	}

	@After
	public void stopBackend() {
		backend.stop();
	}

	/** Runs the main looper until the condition holds (background requests finish meanwhile). */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out waiting");
	}

	/** A user of the backend, logged in on the device as the app's login saves it. */
	protected Store.User loggedIn(String loginName, String passwd) {
		Store.User user = store.addUser(loginName, passwd);
		DataUtils.onSaveUserInfo(context, DataUtils.getGson().toJson(user), false);
		DataUtils.onSaveUserPwd(context, passwd);
		BeiKaoConstants.mUserId = String.valueOf(user.userId);
		BeiKaoConstants.mUserName = user.userName;
		return user;
	}
}
