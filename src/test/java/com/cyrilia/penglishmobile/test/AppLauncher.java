/*
 * Prints the view tree of each screen of the evneto app up to its main screen. The welcome screen
 * gets four seconds of looper time; after that it has either started the next screen, or, on a
 * first run, shows a guide pager whose last page's button is clicked. The main screen is built
 * from the resulting intent, left to settle and printed. print and dump are also used by the other
 * launchers.
 */
package com.cyrilia.penglishmobile.test;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cyrilia.penglishmobile.main.R;
import com.evneto.activity.MainActivity;
import com.evneto.activity.WelcomeActivity;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Starts the app as a user does (README): the backend replacement, then the launcher activity under
 * Robolectric, printing what each screen shows until the main screen. Not a test; run it with
 * mvn -B -ntp test -Dtest=AppLauncher
 */
public class AppLauncher extends AppTest {

	@Test
	public void start() throws Exception {
		Activity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// Four seconds of looper time let the welcome screen's delayed start fire without real
		// waiting.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
		Intent next = shadowOf(welcome).getNextStartedActivity();
		// No started intent means the welcome screen stayed on its guide pages.
		if (next == null) {
			print("WelcomeActivity: 引导页 (first run)", welcome);
			android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) welcome.findViewById(R.id.wlcm_vpager);
			pager.setCurrentItem(3, false);
			shadowOf(Looper.getMainLooper()).idle();
			// The button is looked up in the pager's first child view, after page 3 has been
			// selected without animation.
			pager.getChildAt(0).findViewById(R.id.wlcm_vp_item_click).performClick();
			next = shadowOf(welcome).getNextStartedActivity();
		}
		Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		settle();
		print("MainActivity", main);
	}

	static void print(String title, Activity activity) {
		System.out.println("===== " + title + " =====");
		dump(activity.getWindow().getDecorView(), "");
	}

	private static void dump(View view, String indent) {
		// Views that are not visible are skipped together with their whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Only views with a positive id get a " #name" suffix.
		String id = view.getId() > 0 ? safeName(view) : "";
		// Text views with text print their text. Other leaf views print only if they have a name.
		// Groups print nothing themselves but list their children two spaces deeper.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			System.out.println(indent + view.getClass().getSimpleName() + id + ": " + ((TextView) view).getText());
		} else if (!(view instanceof ViewGroup) && !id.isEmpty()) {
			System.out.println(indent + view.getClass().getSimpleName() + id);
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				dump(group.getChildAt(i), indent + "  ");
			}
		}
	}

	private static String safeName(View view) {
		try {
			// An id with no resource entry throws Resources.NotFoundException, a RuntimeException,
			// and the view is then printed without a name.
			return " #" + view.getResources().getResourceEntryName(view.getId());
		} catch (RuntimeException e) {
			return "";
		}
	}
}
