/*
 * Prints the GB variant's start screen, clicks its 四级 button, then builds BMainActivity from the
 * intent that click started. It waits for that screen's requests before printing it. No login is
 * set up; the launcher relies only on the backend that AppTest starts.
 */
package com.cyrilia.penglishmobile.test;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.evneto.R;
import com.evneto.activity.BMainActivity;
import com.evneto.activity.SelectCETTypeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * Starts the 考种选择 version (GB) as its host does (README): the backend replacement, then its start
 * screen SelectCETTypeActivity by an Intent under Robolectric, printing what it shows, then 四级 and
 * the main screen. Not a test; run it with mvn -B -ntp test -Dtest=GbLauncher
 */
public class GbLauncher extends AppTest {

	@Test
	public void start() throws Exception {
		SelectCETTypeActivity select = Robolectric.buildActivity(SelectCETTypeActivity.class,
				new Intent(context, SelectCETTypeActivity.class)).setup().get();
		AppLauncher.print("SelectCETTypeActivity", select);
		select.findViewById(R.id.level4Button).performClick();
		// The click only records the start, so the main screen is built here from the intent read
		// right after it.
		BMainActivity main = Robolectric.buildActivity(BMainActivity.class, shadowOf(select).getNextStartedActivity())
				.setup().get();
		settle();
		AppLauncher.print("BMainActivity", main);
	}
}
