/*
 * Checks that MyApplication.exit finishes every activity passed to addActivity and leaves other
 * activities running.
 */
package com.evneto.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.cyrilia.penglishmobile.test.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

@RunWith(AppTestRunner.class)
public class MyApplicationTest {

	@Test
	public void exitClosesEveryRegisteredScreenOnce() {
		Activity first = Robolectric.buildActivity(Activity.class).create().get();
		Activity second = Robolectric.buildActivity(Activity.class).create().get();
		Activity other = Robolectric.buildActivity(Activity.class).create().get();
		MyApplication.getInstance().addActivity(first);
		MyApplication.getInstance().addActivity(second);
		// first is added a second time, so exit has to cope with a duplicate entry.
		MyApplication.getInstance().addActivity(first);

		MyApplication.getInstance().exit();

		assertTrue(first.isFinishing());
		assertTrue(second.isFinishing());
		// other was never added, so exit leaves it running.
		assertFalse(other.isFinishing());
	}
}
