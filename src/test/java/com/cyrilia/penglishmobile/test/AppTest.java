/*
 * Before each test this class reloads the app's constants, routes AsyncTasks to a pool it can
 * watch, and starts a fresh Backend on the port of the LAN URL. After each test it waits for
 * pending work, stops the backend and interrupts leftover threads. settle and waitFor both drive
 * the paused main looper in 20 ms steps while background requests run on real threads. loggedIn
 * writes a user into the device storage the way the app's login does.
 */
package com.cyrilia.penglishmobile.test;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.evneto.util.BeiKaoConstants;
import com.evneto.util.DataUtils;

import java.net.URL;
import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import backend.Backend;
import backend.Store;

/**
 * Base of the app's Robolectric tests: starts the backend replacement in-process on the port the
 * app's setting (beikao.properties of the tests) points at, and waits for the app's background
 * requests.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTest {
	/** Runs the app's AsyncTasks, so that a test can wait until its requests are all answered. */
	private static final ThreadPoolExecutor TASKS = new ThreadPoolExecutor(4, 4, 1, TimeUnit.SECONDS,
			new LinkedBlockingQueue<Runnable>());
	/**
	 * Replaced in every test by startBackend, so no store state carries over between tests.
	 */
	protected Backend backend;
	protected Store store;
	protected Context context;

	@Before
	public void startBackend() throws Exception {
		context = RuntimeEnvironment.getApplication();
		BeiKaoConstants.reinit();
		// With AsyncTasks on TASKS, its active count and queue tell settle whether requests are
		// still pending.
		ShadowPausedAsyncTask.overrideExecutor(TASKS);
		backend = new Backend(Backend.defaultDataDir());
		// Constants are reinitialized above before LANURL is read here, so the backend listens
		// where the app will connect.
		backend.start(new URL(BeiKaoConstants.LANURL).getPort());
		store = backend.store();
	}

	@After
	public void stopBackend() throws Exception {
		// lets the requests of this test finish before the next test starts
		settle();
		backend.stop();
		// ends the threads the screens of this test started and left looping (the exercise timer
		// ticks until interrupted): a tick after the test would lay out its old window in the next one
		for (Thread t : Thread.getAllStackTraces().keySet()) {
			// Threads created without a name get names of this form, and only those that check for
			// interruption stop.
			if (t.getName().startsWith("Thread-")) {
				t.interrupt();
			}
		}
	}

	/** Waits until the app's requests are answered and the main looper has nothing left to run. */
	protected void settle() throws Exception {
		// Capped at 5 seconds; settle returns silently when the time runs out, unlike waitFor,
		// which fails after 10.
		long end = System.currentTimeMillis() + 5000;
		// Keeps going while a task runs, a task waits in the queue, or the looper still has work.
		while (System.currentTimeMillis() < end
				&& (TASKS.getActiveCount() > 0 || !TASKS.getQueue().isEmpty() || !shadowOf(Looper.getMainLooper()).isIdle())) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	/** Runs the main looper until the condition holds (background requests finish meanwhile). */
	protected void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			// The condition is checked after each idle, so one that already holds returns after a
			// single idle.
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
		// The static ids are set the way the app's login sets them, so screens built afterwards
		// see a logged-in user.
		BeiKaoConstants.mUserId = String.valueOf(user.userId);
		BeiKaoConstants.mUserName = user.userName;
		return user;
	}
}
