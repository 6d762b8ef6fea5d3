package com.evneto.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.cyrilia.penglishmobile.main.R;
import com.cyrilia.penglishmobile.test.AppTest;

import org.junit.Test;
import org.robolectric.Robolectric;

import backend.Store;

/**
 * Checks the share dialog activity in its two uses: sharing what the caller put in the intent
 * extras, and the error-book menu that forwards to the exercise screen. A platform share is read
 * back from that platform's last shared parameters, and its side effects are read from the
 * userInfo preferences and the backend. The two shares in the first test run in order on the same
 * account, so the second one is the share that earns credit.
 */
public class ShareDialogActivityTest extends AppTest {

	@Test
	public void shareSendsWhatTheCallerBuiltAndEverySecondShareEarnsTheShareCredit() throws Exception {
		Store.User user = loggedIn("13800138000", "secret1");
		SharedPreferences sp = context.getSharedPreferences("userInfo", 0);
		// The lottery's try count is keyed by the user id. Starting it at 1 shows that the share
		// adds one.
		sp.edit().putInt(user.userId + "ltrytimes", 1).commit();

		// the lottery's share (for result 808)
		Intent lottery = new Intent(context, ShareDialogActivity.class);
		lottery.putExtra("TITLE", "英语备考抽奖活动");
		lottery.putExtra("CONTENT", "英语备考，做英语四六级真题");
		lottery.putExtra("TITLE_URL", "http://www.wandoujia.com/apps/com.cyrilia.penglishmobile.main");
		lottery.putExtra("IMG_PATH", "/sdcard/Evneto/beikao/img/banner.png");
		// The ltshare flag marks the lottery share, which ends with a result code instead of a
		// backend report.
		lottery.putExtra("flag", "ltshare");
		ShareDialogActivity share = Robolectric.buildActivity(ShareDialogActivity.class, lottery).setup().get();
		share.findViewById(R.id.share_wechat_moments).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		Platform.ShareParams sent = ShareSDK.getPlatform(WechatMoments.NAME).getShared();
		assertEquals("英语备考抽奖活动", sent.getTitle());
		assertEquals("英语备考，做英语四六级真题", sent.getText());
		assertEquals("http://www.wandoujia.com/apps/com.cyrilia.penglishmobile.main", sent.getTitleUrl());
		assertEquals("/sdcard/Evneto/beikao/img/banner.png", sent.getImagePath());
		assertTrue(share.isFinishing());
		// Result 101 reports the share back to the lottery screen, and the try count goes from 1
		// to 2.
		assertEquals(101, shadowOf(share).getResultCode());
		assertEquals(2, sp.getInt(user.userId + "ltrytimes", 0));
		settle();
		// After settling, the lottery share has sent no action to the backend.
		assertTrue(backend.activity().actions.isEmpty());

		// a report's share: the second share reports the share action
		Intent report = new Intent(context, ShareDialogActivity.class);
		report.putExtra("TITLE", "英语备考");
		report.putExtra("CONTENT", "我在英语备考复习大学英语四级，一步一提升。");
		report.putExtra("TITLE_URL", "http://www.exam-prep.example");
		report.putExtra("IMG_PATH", "/sdcard/Evneto/beikao/share.png");
		ShareDialogActivity share2 = Robolectric.buildActivity(ShareDialogActivity.class, report).setup().get();
		share2.findViewById(R.id.share_qq).performClick();
		// The credit changes only after the backend replies, so the test waits until it reaches 5.
		waitFor(() -> user.credit == 5);

		assertEquals("http://www.exam-prep.example", ShareSDK.getPlatform(QQ.NAME).getShared().getTitleUrl());
		assertEquals("4029", backend.activity().actions.get(0).code);
		// After this share the backend holds one action, coded 4029, and the stored share counter
		// reads 1.
		assertEquals(1, sp.getInt("SHARE_TIMES", 0));
		assertTrue(share2.isFinishing());
	}

	@Test
	public void errorBookItemOpensItsAnalysisItsRedoOrSimilarItems() throws Exception {
		Intent error = new Intent(context, ShareDialogActivity.class);
		error.putExtra("flag", "ERROR");
		error.putExtra("themeId", "12");
		error.putExtra("themetypeId", "3");
		error.putExtra("examId", "7");
		// The three buttons open the analysis, redo and similar-items views, as categories 2, 6
		// and 7 in that order.
		int[] buttons = { R.id.error_dlg_chakan, R.id.error_dlg_cz, R.id.error_dlg_sj };
		int[] categories = { 2, 6, 7 };
		for (int i = 0; i < buttons.length; i++) {
			// Each click finishes the dialog, so every button gets a freshly built activity from
			// the same intent.
			ShareDialogActivity dlg = Robolectric.buildActivity(ShareDialogActivity.class, error).setup().get();
			dlg.findViewById(buttons[i]).performClick();
			Intent next = shadowOf(dlg).getNextStartedActivity();
			assertEquals(SpecialExerciseActivity.class.getName(), next.getComponent().getClassName());
			assertEquals(categories[i], next.getIntExtra("category", 0));
			// The first two buttons forward themeId 12. The third forwards themetypeId 3 instead.
			assertEquals(i == 2 ? "3" : "12", next.getStringExtra(i == 2 ? "themetypeId" : "themeId"));
			assertTrue(dlg.isFinishing());
		}
	}
}
