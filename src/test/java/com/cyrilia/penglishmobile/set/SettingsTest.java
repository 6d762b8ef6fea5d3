/*
 * Tests GC's settings screen, which openSettings reaches from the main menu. The first test walks
 * four of the screen's five rows and its logout button. The cache dialog deletes the files under
 * the text folder, and the update check compares the app's version with the store's. The about
 * screen opens, and logout clears the saved-login flag, sets result 9999 and closes the main menu
 * once that result reaches it. The second test sends feedback and checks the comment the backend
 * records for it.
 */
package com.cyrilia.penglishmobile.set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;

import com.cyrilia.penglishmobile.R;
import com.cyrilia.penglishmobile.login.LoginActivity;
import com.cyrilia.penglishmobile.main.MenuMainActivity;
import com.cyrilia.penglishmobile.test.GcTest;
import com.google.gson.JsonObject;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

public class SettingsTest extends GcTest {

	@Test
	public void settingsClearTheCacheShowAboutCheckForUpdatesAndLogOut() throws Exception {
		gcLoggedIn("13800138000", "secret1", 30, 0);
		// Saved login flag and password are set so that logout's effect on isSave can be seen
		// below.
		context.getSharedPreferences("MyUserInfo", 0).edit().putBoolean("isSave", true).putString("userPwd", "secret1").commit();
		// A store version above the app's V1.0 makes the update check offer an update.
		store.version = "2.0";
		File cache = new File("/mnt/sdcard/Cyrilia/txt/1001.xml");
		cache.getParentFile().mkdirs();
		// 2048 zero bytes give the text cache a nonzero size to show and then delete.
		Files.write(cache.toPath(), new byte[2048]);
		MenuMainActivity main = Robolectric.buildActivity(MenuMainActivity.class).setup().get();
		SystemSetHomeActivity set = openSettings(main);
		ListView rows = (ListView) set.findViewById(R.id.home_list);
		// The rows used here are 1 for the cache, 2 for the version and update check, 3 for
		// feedback and 4 for about; MessageTest opens the message list through row 0.
		assertEquals(5, rows.getAdapter().getCount());
		assertEquals("当前版本 V1.0", text(rows.getChildAt(2).findViewById(R.id.set_item_detail)));

		// 清除缓存: the texts and pictures hold the file
		shadowOf(rows).performItemClick(1);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The expected label is computed with the screen's own size methods over both folders, so
		// the check does not depend on what the image folder happens to hold.
		long cached = set.getFolderSize(cache.getParentFile()) + set.getFolderSize(new File("/mnt/sdcard/Cyrilia/img"));
		assertEquals("文本与图片缓存(" + set.formatSize(cached) + ")", shadowOf(dialog).getItems()[0].toString());
		// Choosing item 0 removes the text and picture caches at once, which deletes the test
		// file.
		shadowOf(dialog).clickOnItem(0);
		assertFalse(cache.exists());
		assertEquals("缓存已清除", ShadowToast.getTextOfLatestToast());

		// 检查更新: the server's newer version is offered
		shadowOf(rows).performItemClick(2);
		// The update check is answered in the background; the wait ends when some dialog other
		// than the cache dialog is the latest.
		waitFor(() -> ShadowDialog.getLatestDialog() != dialog && ShadowDialog.getLatestDialog() != null);
		assertEquals("最新版本为 V2.0，是否更新？", text(ShadowDialog.getLatestDialog().findViewById(R.id.mTvContext)));
		ShadowDialog.getLatestDialog().dismiss();

		shadowOf(rows).performItemClick(4);
		SystemSetAboutActivity about = Robolectric.buildActivity(SystemSetAboutActivity.class, started(SystemSetAboutActivity.class)).setup().get();
		assertEquals("关于英语备考", text(about.findViewById(R.id.phead_title_tv)));

		// 退出登录, confirmed: the login opens without the password, the main menu closes
		set.findViewById(R.id.logout_botton).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("确认退出？\n退出后下次将无法自动登录", text(confirm.findViewById(R.id.mTvContext)));
		confirm.findViewById(R.id.mButton1).performClick();
		Intent login = started(LoginActivity.class);
		assertEquals("SystemSetHome", login.getStringExtra("ComeFrom"));
		// The default passed is true, so reading false proves that logout wrote the flag.
		assertFalse(context.getSharedPreferences("MyUserInfo", 0).getBoolean("isSave", true));
		assertTrue(set.isFinishing());
		// 9999 is the result the settings screen sets on logout. The test delivers it to the main
		// menu itself, which then finishes.
		assertEquals(9999, shadowOf(set).getResultCode());
		shadowOf(main).receiveResult(new Intent(main, SystemSetHomeActivity.class), 9999, null);
		assertTrue(main.isFinishing());
	}

	@Test
	public void feedbackIsSentWithItsContact() throws Exception {
		Store.User user = gcLoggedIn("13800138000", "secret1", 30, 0);
		SystemSetHomeActivity set = openSettings(Robolectric.buildActivity(MenuMainActivity.class).setup().get());
		shadowOf((ListView) set.findViewById(R.id.home_list)).performItemClick(3);
		SystemSetFeedbackActivity feedback = Robolectric.buildActivity(SystemSetFeedbackActivity.class,
				started(SystemSetFeedbackActivity.class)).setup().get();

		feedback.findViewById(R.id.Fdbk_finish_bt).performClick();
		// An empty feedback text is refused with a toast before any request is sent.
		assertEquals("请输入反馈内容", ShadowToast.getTextOfLatestToast());
		((EditText) feedback.findViewById(R.id.Fdbk_et)).setText("听力音频加载太慢");
		((EditText) feedback.findViewById(R.id.contact_et)).setText("13900139000");
		feedback.findViewById(R.id.Fdbk_finish_bt).performClick();
		// The submit request runs in the background, and the screen finishes once it is answered.
		waitFor(feedback::isFinishing);
		assertEquals("提交成功，感谢您的反馈", ShadowToast.getTextOfLatestToast());
		assertEquals(1, backend.feedback().comments.size());
		JsonObject comment = backend.feedback().comments.get(0);
		assertEquals("听力音频加载太慢", comment.get("content").getAsString());
		// The comment carries the logged-in user's id as a number.
		assertEquals(user.userId.longValue(), comment.get("userId").getAsLong());
		// The address text joins the typed contact with an email part, which reads null here.
		assertEquals("【同步学安卓】手机：13900139000  邮件：null", comment.get("userAddress").getAsString());
	}

	/** 设置 in the main menu. */
	private SystemSetHomeActivity openSettings(MenuMainActivity main) throws Exception {
		// The main menu's startup requests finish before the menu click.
		settle();
		main.onMenuclick(main.findViewById(R.id.application_menu_setting));
		// The main menu only records the start of the settings screen, so the screen is built here
		// from that intent.
		SystemSetHomeActivity set = Robolectric.buildActivity(SystemSetHomeActivity.class, started(SystemSetHomeActivity.class)).setup().get();
		// Idling fills the settings list before callers read its rows.
		shadowOf(android.os.Looper.getMainLooper()).idle();
		return set;
	}
}
