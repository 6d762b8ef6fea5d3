package com.evneto.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import com.tencent.android.tpush.XGPushManager;

import com.cyrilia.penglishmobile.main.R;
import com.evneto.activity.login.AccountTest;
import com.evneto.util.BeiKaoConstants;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/**
 * Exercises the settings screen reached from the main screen's drawer: logging out, the three
 * switches, and the update, clear-cache and about rows. openSettings builds the main screen and
 * settles it before opening settings, so the home tab's version check has finished by then. status
 * reads a switch's private mStatus field, which the assertions treat as 0 for off and 1 for on.
 * Logout is checked against the userInfo preferences, the update preferences, the QQ platform's
 * stored user id and the global user id.
 */
public class SetHomeActivityTest extends AccountTest {

	@Test
	public void logoutClearsTheAccountAndReopensTheMainScreenForAGuest() throws Exception {
		loggedIn("13800138000", "secret1");
		// Seeds the update preferences so the test can show that logout empties them too.
		context.getSharedPreferences("updateinfo", 0).edit().putString("version", "1.1").commit();
		Platform qq = ShareSDK.getPlatform(QQ.NAME);
		qq.setPlatformActionListener(new PlatformActionListener() {
			public void onComplete(Platform p, int action, HashMap<String, Object> res) {
			}

			public void onError(Platform p, int action, Throwable t) {
			}

			public void onCancel(Platform p, int action) {
			}
		});
		// Logs the QQ platform in through showUser, with a listener that ignores the result. The
		// null user id asserted later then shows that logout cleared it.
		qq.showUser(null);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Drawer position 6 is the settings entry.
		shadowOf((ListView) main.findViewById(R.id.mMenuList)).performItemClick(6);
		SetHomeActivity set = follow(SetHomeActivity.class);
		assertEquals(View.VISIBLE, set.findViewById(R.id.mLayoutExit).getVisibility());

		set.findViewById(R.id.mTvExit).performClick();

		assertTrue(prefs().getAll().isEmpty());
		assertTrue(context.getSharedPreferences("updateinfo", 0).getAll().isEmpty());
		assertNull(qq.getDb().getUserId());
		// The global user id falls back to 100000, the id a guest runs under.
		assertEquals("100000", BeiKaoConstants.mUserId);
		assertTrue(set.isFinishing());
		// Logout finishes both the settings screen and the main screen, then starts a fresh main
		// screen that greets a guest.
		assertTrue(main.isFinishing());
		MainActivity guest = follow(MainActivity.class);
		assertEquals("游客", text(guest, R.id.mUserName));
	}

	@Test
	public void switchesAreStoredAndShownAgainAndNotificationsRegisterPush() throws Exception {
		loggedIn("13800138000", "secret1");
		SetHomeActivity set = openSettings();
		assertEquals(0, status(set, R.id.mSlideDown));
		assertEquals(0, status(set, R.id.mSlideMode));
		assertEquals(0, status(set, R.id.mSlideNotify));

		set.findViewById(R.id.mSlideDown).performClick();
		set.findViewById(R.id.mSlideMode).performClick();
		set.findViewById(R.id.mSlideNotify).performClick();
		// Registration for push completes later, so the test waits for it. The unregistering below
		// is checked at once.
		waitFor(XGPushManager::isRegistered);
		assertTrue(prefs().getBoolean("notifySwitch", false));
		set.findViewById(R.id.mSlideNotify).performClick();
		assertFalse(XGPushManager.isRegistered());
		assertTrue(prefs().getBoolean("wifiDown", false));
		assertTrue(prefs().getBoolean("nightMode", false));
		assertFalse(prefs().getBoolean("notifySwitch", true));

		// the app starts again: its defaults (Wi-Fi and notifications on) give way to what was stored
		BeiKaoConstants.reinit();
		SetHomeActivity again = openSettings();
		assertEquals(1, status(again, R.id.mSlideDown));
		assertEquals(1, status(again, R.id.mSlideMode));
		// Notifications read 0 because the second click turned them off and that value was stored.
		assertEquals(0, status(again, R.id.mSlideNotify));
	}

	@Test
	public void updateClearAndAboutRowsDoWhatTheCodeDoes() throws Exception {
		// The backend reports 1.1, newer than the app's 1.0, so an update is offered.
		store.version = "1.1";
		SetHomeActivity set = openSettings();
		assertEquals("有新版本可用", text(set, R.id.mTvUpdata));

		set.findViewById(R.id.mLayoutUpdata).performClick();
		// The update row opens a dialog that quotes the backend's version.
		assertEquals("最新版本为 V1.1，是否更新？", text(ShadowDialog.getLatestDialog().findViewById(R.id.mTvContext)));
		set.findViewById(R.id.mTvClear).performClick();
		assertEquals("缓存已清除", text(ShadowDialog.getLatestDialog().findViewById(R.id.mTvContext)));
		set.findViewById(R.id.mLayoutAbout).performClick();
		assertEquals("关于英语备考", text(follow(SetAboutActivity.class), R.id.title));
	}

	/** The main screen (whose home tab has run the update check), then 设置 in its drawer. */
	private SetHomeActivity openSettings() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();
		shadowOf((ListView) main.findViewById(R.id.mMenuList)).performItemClick(6);
		return follow(SetHomeActivity.class);
	}

	private static int status(SetHomeActivity set, int id) {
		// The field holds an int, which reflection returns boxed, so it is cast to Integer.
		return (Integer) ReflectionHelpers.getField(set.findViewById(id), "mStatus");
	}
}
