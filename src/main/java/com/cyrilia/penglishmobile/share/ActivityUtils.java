/*
 * Keeps one static loading dialog for the app's screens. Every show first dismisses and forgets
 * the previous dialog, so at most one is referenced at a time. init, begin, beforeRequest and
 * setupActivity only show it, and dismissProgress, end and exit only hide it. The class also
 * registers screens with the application's list and remembers one activity whose action bar can be
 * recoloured.
 */
package com.cyrilia.penglishmobile.share;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ProgressDialog;
import android.graphics.drawable.ColorDrawable;

import com.evneto.util.MyApplication;
import com.evneto.util.MyDialog;

/**
 * What GC's screens do around their requests: one loading dialog at a time (shown before a screen
 * loads or sends, dismissed when the reply is handled), the list of open screens (kept by the
 * application, MyApplication) and the action bar of the screens that have one.
 */
public class ActivityUtils {

	/**
	 * This is static, so it outlives the screen that showed it until hideLoading sets it back to
	 * null.
	 */
	private static ProgressDialog loading;
	private static Activity actionBarActivity;

	/** Shows the loading dialog over the activity, in place of one still showing. */
	public static void showLoading(Activity activity) {
		hideLoading();
		// A finishing activity gets no new dialog, which leaves loading null so a later hide does
		// nothing.
		if (!activity.isFinishing()) {
			loading = MyDialog.dialog(activity, "正在加载...");
		}
	}

	public static void hideLoading() {
		if (loading != null) {
			if (loading.isShowing()) {
				// dismiss can throw once the dialog's window is gone. The exception is swallowed
				// so that the reference below is still cleared.
				try {
					loading.dismiss();
				} catch (RuntimeException e) {
					// its screen has gone meanwhile
				}
			}
			// Cleared even when the dialog was no longer showing, so an old dialog is never
			// dismissed twice.
			loading = null;
		}
	}

	/** a screen that loads its content as it opens */
	public static void init(Activity activity) {
		showLoading(activity);
	}

	public static void begin(Activity activity) {
		showLoading(activity);
	}

	public static void beforeRequest(Activity activity) {
		showLoading(activity);
	}

	public static void setupActivity(Activity activity) {
		showLoading(activity);
	}

	public static void dismissProgress() {
		hideLoading();
	}

	public static void end() {
		hideLoading();
	}

	/** the screen leaves before its content came */
	public static void exit() {
		hideLoading();
	}

	public static void addActivity(Activity activity) {
		MyApplication.getInstance().addActivity(activity);
	}

	public static void initActionBar(Activity activity) {
		// Only the latest activity is remembered, and it stays referenced until another call
		// replaces it.
		actionBarActivity = activity;
	}

	/** Lets the content show through the action bar of the screen given to initActionBar. */
	public static void makeActionBarTranslucent() {
		// Does nothing when no activity was given or the activity has no action bar.
		ActionBar bar = actionBarActivity == null ? null : actionBarActivity.getActionBar();
		if (bar != null) {
			bar.setBackgroundDrawable(new ColorDrawable(0x80000000));
		}
	}
}
