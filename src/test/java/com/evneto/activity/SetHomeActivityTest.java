package com.evneto.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ListView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import com.cyrilia.penglishmobile.main.R;
import com.evneto.activity.login.AccountTest;
import com.evneto.util.BeiKaoConstants;

import java.util.HashMap;

import org.junit.Test;
import org.robolectric.Robolectric;

public class SetHomeActivityTest extends AccountTest {

	@Test
	public void logoutClearsTheAccountAndReopensTheMainScreenForAGuest() throws Exception {
		loggedIn("13800138000", "secret1");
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
		qq.showUser(null);
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf((ListView) main.findViewById(R.id.mMenuList)).performItemClick(6);
		SetHomeActivity set = follow(SetHomeActivity.class);
		assertEquals(View.VISIBLE, set.findViewById(R.id.mLayoutExit).getVisibility());

		set.findViewById(R.id.mTvExit).performClick();

		assertTrue(prefs().getAll().isEmpty());
		assertTrue(context.getSharedPreferences("updateinfo", 0).getAll().isEmpty());
		assertNull(qq.getDb().getUserId());
		assertEquals("100000", BeiKaoConstants.mUserId);
		assertTrue(set.isFinishing());
		assertTrue(main.isFinishing());
		MainActivity guest = follow(MainActivity.class);
		assertEquals("游客", text(guest, R.id.mUserName));
	}
}
