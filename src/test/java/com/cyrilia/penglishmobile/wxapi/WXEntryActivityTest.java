/*
 * Checks both ways of opening WXEntryActivity: with the extension-info extra it shows that text as
 * a toast, and with no extras it starts WelcomeActivity.
 */
package com.cyrilia.penglishmobile.wxapi;

import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.cyrilia.penglishmobile.test.GcTest;
import com.evneto.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.wechat.utils.WechatHandlerActivity;

public class WXEntryActivityTest extends GcTest {

	@Test
	public void weChatsAppMessageShowsItsInformationAndItsRequestStartsTheApp() throws Exception {
		Robolectric.buildActivity(WXEntryActivity.class,
				new Intent().putExtra(WechatHandlerActivity.EXTRA_EXT_INFO, "来自微信的消息")).setup();
		assertEquals("来自微信的消息", ShadowToast.getTextOfLatestToast());
		// Built a second time with a bare intent, the activity takes the other branch and launches
		// the welcome screen.
		Robolectric.buildActivity(WXEntryActivity.class).setup();
		started(WelcomeActivity.class);
	}
}
