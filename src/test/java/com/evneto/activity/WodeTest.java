/*
 * Robolectric tests of the 我的 tab's lists: the error book, history, favourites, notes, error
 * reports and downloads. Each list is filled by the screens that create its data and checked
 * against the backend's store and note API, or against the download list kept in shared
 * preferences. The helpers at the end log a user in, set the active network, open the main
 * screen's tabs, open an exercise from the first smart set, and locate its pages and popups. Most
 * steps build the next activity from the intent the previous one started. The static
 * BeiKaoConstants fields, such as mlist and exam_id, carry the loaded set between screens and are
 * asserted directly.
 */
package com.evneto.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyrilia.penglishmobile.main.R;
import com.cyrilia.penglishmobile.test.AppTest;
import com.evneto.activity.login.LoginActivity;
import com.evneto.activity.vip.VipCenterActivity;
import com.evneto.util.BeiKaoConstants;
import com.evneto.view.MyDialog_TextView;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;
import backend.NoteApi;
import backend.Store;

/** 我的: the error book, history, favourites, notes, error reports and downloads. */
public class WodeTest extends AppTest {

	@Test
	public void theErrorBookAndTheHistoryShowWhatTheUserGotWrongAndDid() throws Exception {
		// smart(user, 1, 2, 1) yields the id of a new listening exam on theme 101. Item 3 is left
		// out of the answers XML, so the record holds B (right), A against C (wrong) and a blank.
		// The record id that submit returns is checked later against the history's intent.
		Store.User user = loggedIn("13800138000", "secret1");
		// theme 101 (keys B, C, A): the first right, the second wrong, the third left blank
		String recordId = backend.exams().submit(user.userId, Long.parseLong(backend.exams().smart(user.userId, 1, 2, 1)),
				"<answers><answer index=\"1\"><str>B</str></answer><answer index=\"2\"><str>A</str></answer></answers>");

		WodeItemActivity errors = fromMineTab(R.id.wode_error_item);
		ListView list = (ListView) errors.findViewById(R.id.wodeitemacty_ltview);
		// rows idles the looper and leaves out footers, so 1 means one data row.
		waitFor(() -> rows(list) == 1);
		assertEquals("我的错题", text(errors, R.id.wodeitemacty_popmenu_text));
		assertEquals("听力", text(list.getChildAt(0), R.id.wodeitemacty_ltv_item_bigtitle_2));
		ViewGroup numbers = (ViewGroup) list.getChildAt(0).findViewById(R.id.wodeitemacty_ltv_item_erindex_container);
		// The error row lists items 2 and 3, the wrong one and the blank one. Item 1, answered
		// right, is left out.
		assertEquals("2", ((TextView) numbers.getChildAt(0)).getText().toString());
		assertEquals("3", ((TextView) numbers.getChildAt(1)).getText().toString());

		// an error item offers 查看, 重做 and 同类
		shadowOf(list).performItemClick(0);
		// Clicking an error row starts a dialog flagged ERROR. Each of its three actions is tried
		// on a freshly built dialog from the same intent.
		Intent offer = shadowOf(errors).getNextStartedActivity();
		assertEquals("ERROR", offer.getStringExtra("flag"));
		ShareDialogActivity dlg = Robolectric.buildActivity(ShareDialogActivity.class, offer).setup().get();
		dlg.findViewById(R.id.error_dlg_chakan).performClick();
		// 查看 starts the exercise screen with category 2, and item 2's page shows key C and a wrong
		// answer.
		SpecialExerciseActivity analysis = started(dlg, 2);
		waitFor(() -> "1/3".equals(text(analysis, R.id.title)));
		assertEquals("正确答案是：C, 回答错误", text(page(analysis, 1), R.id.jiexi_answer));
		dlg = Robolectric.buildActivity(ShareDialogActivity.class, offer).setup().get();
		dlg.findViewById(R.id.error_dlg_cz).performClick();
		// 重做 starts category 6. It reloads theme 101 into the static mlist with item 2's answer
		// cleared and a new exam id.
		SpecialExerciseActivity redo = started(dlg, 6);
		waitFor(() -> "1/3".equals(text(redo, R.id.title)));
		assertEquals("101", BeiKaoConstants.mlist.get(0).get("theme_id"));
		assertNull(BeiKaoConstants.mlist.get(1).get("answer"));
		assertTrue(BeiKaoConstants.exam_id > 0);
		dlg = Robolectric.buildActivity(ShareDialogActivity.class, offer).setup().get();
		dlg.findViewById(R.id.error_dlg_sj).performClick();
		// 同类 starts category 7 with a set of the same code, CET02, on a theme other than 101.
		SpecialExerciseActivity similar = started(dlg, 7);
		waitFor(() -> BeiKaoConstants.mlist != null && !BeiKaoConstants.mlist.isEmpty());
		assertEquals("CET02", BeiKaoConstants.mlist.get(0).get("code"));
		assertFalse("101".equals(BeiKaoConstants.mlist.get(0).get("theme_id")));

		// the history: the record, which opens with its answers
		WodeItemActivity history = fromMineTab(R.id.wode_his_item);
		ListView records = (ListView) history.findViewById(R.id.wodeitemacty_ltview);
		waitFor(() -> rows(records) == 1);
		assertEquals("听力", text(records.getChildAt(0), R.id.wodeitemacty_ltv_item_bigtitle));
		// The expected texts include their trailing spaces exactly.
		assertEquals("对1题  /", text(records.getChildAt(0), R.id.wodeitemacty_ltv_item_right));
		assertEquals("共3题 ", text(records.getChildAt(0), R.id.wodeitemacty_ltv_item_total));
		shadowOf(records).performItemClick(0);
		Intent open = shadowOf(history).getNextStartedActivity();
		// The history row opens category 1 with the record id that submit returned, and item 1
		// shows as answered right.
		assertEquals(1, open.getIntExtra("category", -1));
		assertEquals(recordId, open.getStringExtra("recId"));
		SpecialExerciseActivity record = Robolectric.buildActivity(SpecialExerciseActivity.class, open).setup().get();
		waitFor(() -> "1/3".equals(text(record, R.id.title)));
		assertEquals("正确答案是：B, 回答正确", text(page(record, 0), R.id.jiexi_answer));

		// deleting a row removes it here and on the backend
		list.getChildAt(0).findViewById(R.id.wodeitemswipe_delete_2).performClick();
		records.getChildAt(0).findViewById(R.id.wodeitemswipe_delete).performClick();
		// Each list removes its row through its swipe delete button. After settle, freshly opened
		// lists are empty as well, so the deletes reached the backend.
		assertEquals(0, rows(list));
		assertEquals(0, rows(records));
		settle();
		assertEquals(0, rows(listOf("ERROR")));
		assertEquals(0, rows(listOf("HISTORY")));
	}

	@Test
	public void theListFiltersCountPerTypeAndEditModeDeletesTheChosenRows() throws Exception {
		Store.User user = loggedIn("13800138000", "secret1");
		long now = System.currentTimeMillis();
		// Three records are added: a listening one with item 10101 wrong, and two sharing the same
		// wrong reading item 12101, one of which is on exam 900001 instead of a smart set. Their
		// times, 3000, 2000 and 1000 ms before now, fix their order.
		List<Store.Answer> listening = answers(new Store.Answer(10101, "CET02", "A", false));
		List<Store.Answer> reading = answers(new Store.Answer(12101, "CET04", "C", false));
		store.addRecord(user.userId, Long.parseLong(backend.exams().smart(user.userId, 1, 2, 1)), 1, "听力", now - 3000, listening);
		store.addRecord(user.userId, 900001, 1, "四级真题卷一", now - 2000, reading);
		store.addRecord(user.userId, Long.parseLong(backend.exams().smart(user.userId, 1, 4, 1)), 1, "阅读理解", now - 1000, reading);

		// error book: 全部, then one entry per question type
		ListView list = listOf("ERROR");
		WodeItemActivity errors = (WodeItemActivity) list.getContext();
		// The error book shows two rows for these three records, and its menu gives one entry per
		// question type after the total.
		assertEquals(2, rows(list));
		GridView menu = menu(errors);
		assertEquals("全部\n(2)", menu.getAdapter().getItem(0));
		assertEquals("听力\n(1)", menu.getAdapter().getItem(1));
		assertEquals("阅读理解\n(1)", menu.getAdapter().getItem(2));
		shadowOf(menu).performItemClick(1);
		waitFor(() -> rows(list) == 1);
		assertEquals("听力", text(list.getChildAt(0), R.id.wodeitemacty_ltv_item_bigtitle_2));
		shadowOf(menu(errors)).performItemClick(0);
		waitFor(() -> rows(list) == 2);

		// history: per exam type; 真题 and 模拟 open on the web only
		ListView records = listOf("HISTORY");
		WodeItemActivity history = (WodeItemActivity) records.getContext();
		// The history menu counts by exam type: one past-paper record and two special-training
		// records.
		assertEquals(3, rows(records));
		menu = menu(history);
		assertEquals("全部\n(3)", menu.getAdapter().getItem(0));
		assertEquals("真题练习\n(1)", menu.getAdapter().getItem(1));
		assertEquals("专项训练\n(2)", menu.getAdapter().getItem(2));
		shadowOf(menu).performItemClick(1);
		waitFor(() -> rows(records) == 1);
		// A past-paper row only shows a dialog saying it opens on the web, and no activity is
		// started.
		shadowOf(records).performItemClick(0);
		assertEquals("真题或者模拟题只能在web端查看", text(ShadowDialog.getLatestDialog().findViewById(R.id.mTvContext)));
		assertNull(shadowOf(history).getNextStartedActivity());
		shadowOf(menu(history)).performItemClick(0);
		waitFor(() -> rows(records) == 3);

		// edit mode: rows chosen in any order are deleted, here and on the backend
		history.findViewById(R.id.wodeitemacty_edit).performClick();
		assertEquals(View.VISIBLE, history.findViewById(R.id.wodeitemacty_btm_menu).getVisibility());
		idle();
		// Positions 2 and then 0 are chosen. The past paper, at now − 2000, is the middle of the
		// three by time, so it alone remains after the confirmed delete, both here and in a fresh
		// list after settle.
		records.getChildAt(2).findViewById(R.id.wodeitemacty_ltv_item_rb).performClick();
		records.getChildAt(0).findViewById(R.id.wodeitemacty_ltv_item_rb).performClick();
		history.findViewById(R.id.wodeitemacty_btm_menu_delete).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("这些记录即将被删除，此操作不可撤销", text(confirm.findViewById(R.id.mTvContext)));
		confirm.findViewById(R.id.mButton1).performClick();
		idle();
		assertEquals(1, rows(records));
		assertEquals("四级真题卷一", text(records.getChildAt(0), R.id.wodeitemacty_ltv_item_bigtitle));
		settle();
		ListView left = listOf("HISTORY");
		assertEquals(1, rows(left));
		assertEquals("四级真题卷一", text(left.getChildAt(0), R.id.wodeitemacty_ltv_item_bigtitle));
	}

	@Test
	public void aFavouriteIsInTheCollectListUntilItIsTakenBack() throws Exception {
		Store.User user = loggedIn("13800138000", "secret1");
		SpecialExerciseActivity exercise = openSmartSet();
		// Before any favourite, the popup's label reads 收藏.
		assertEquals("收藏", text(popup(exercise).findViewById(R.id.collect_text)));
		popup(exercise).findViewById(R.id.popup_collection).performClick();
		// The favourite is stored as a note of type "3" on item 10101 for this user.
		waitFor(() -> backend.notes().notes().size() == 1);
		NoteApi.Note fav = backend.notes().notes().get(0);
		assertEquals("3", fav.type);
		assertEquals(10101, fav.itemId);
		assertEquals(user.userId.longValue(), fav.userId);

		WodeItemActivity collect = fromMineTab(R.id.wode_collect_item);
		ListView list = (ListView) collect.findViewById(R.id.wodeitemacty_ltview);
		waitFor(() -> rows(list) == 1);
		shadowOf(list).performItemClick(0);
		// The collect row opens category 3 with theme id 101. There the popup shows 已收藏, and
		// clicking it again removes the note, which leaves the collect list empty.
		Intent open = shadowOf(collect).getNextStartedActivity();
		assertEquals(3, open.getIntExtra("category", -1));
		assertEquals("101", open.getStringExtra("themeId"));
		SpecialExerciseActivity theme = Robolectric.buildActivity(SpecialExerciseActivity.class, open).setup().get();
		waitFor(() -> "1/3".equals(text(theme, R.id.title)));

		// taken back from the theme the list opened
		View popup = popup(theme);
		assertEquals("已收藏", text(popup.findViewById(R.id.collect_text)));
		popup.findViewById(R.id.popup_collection).performClick();
		waitFor(() -> backend.notes().notes().isEmpty());
		assertEquals(0, rows(listOf("COLLECT")));
	}

	@Test
	public void aNoteWithAPictureIsSavedAndListed() throws Exception {
		Store.User user = loggedIn("13800138000", "secret1");
		SpecialExerciseActivity exercise = openSmartSet();
		// After right_btn2, item 1's page shows the empty-note text, and its note button starts
		// the note editor.
		exercise.findViewById(R.id.right_btn2).performClick();
		idle();
		assertEquals("暂无笔记", text(page(exercise, 0), R.id.note_content));
		page(exercise, 0).findViewById(R.id.jiexi_note).performClick();
		Intent edit = shadowOf(exercise).getNextStartedActivity();
		// The editor receives the item id as the string "10101".
		assertEquals("10101", edit.getStringExtra("itemId"));
		NoteEditActivity note = Robolectric.buildActivity(NoteEditActivity.class, edit).setup().get();

		// Saving with no content only shows a toast; nothing is sent.
		note.findViewById(R.id.right_btn1).performClick();
		assertEquals("请输入笔记内容", ShadowToast.getTextOfLatestToast());

		// a photo taken with the camera
		GridView pictures = (GridView) note.findViewById(R.id.errorcorrect_grid);
		// The first picture cell opens a dialog whose camera choice starts an image-capture
		// intent.
		shadowOf(pictures).performItemClick(0);
		ShadowDialog.getLatestDialog().findViewById(R.id.mTvCamera).performClick();
		Intent camera = shadowOf(note).getNextStartedActivity();
		assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
		// No camera runs here, so the test writes an 8×8 JPEG to the path the editor expects,
		// mImgPath plus mIconName, before returning RESULT_OK.
		File photo = new File(BeiKaoConstants.mImgPath + NoteEditActivity.mIconName);
		try (FileOutputStream out = new FileOutputStream(photo)) {
			Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(note).receiveResult(camera, Activity.RESULT_OK, new Intent());
		// After the camera result, the picture grid holds two cells.
		assertEquals(2, pictures.getAdapter().getCount());
		((EditText) note.findViewById(R.id.errorcorrect_content)).setText("注意 walk 与 take a bus 的区别");
		note.findViewById(R.id.right_btn1).performClick();
		waitFor(note::isFinishing);
		assertEquals("笔记保存成功", ShadowToast.getTextOfLatestToast());

		// The saved note has type "4", and pictureUrl is an upload/2/ path ending in a semicolon.
		// Dropping that last character gives the store key whose bytes must equal the photo's.
		NoteApi.Note saved = backend.notes().notes().get(0);
		assertEquals("4", saved.type);
		assertEquals(10101, saved.itemId);
		assertEquals(user.userId.longValue(), saved.userId);
		assertEquals("注意 walk 与 take a bus 的区别", saved.content);
		assertTrue(saved.pictureUrl.startsWith("upload/2/") && saved.pictureUrl.endsWith(";"));
		assertTrue(Files.readAllBytes(photo.toPath()).length > 0);
		assertTrue(Arrays.equals(Files.readAllBytes(photo.toPath()),
				store.file(saved.pictureUrl.substring(0, saved.pictureUrl.length() - 1))));

		// the exercise shows the note, and the note list holds its theme
		shadowOf(exercise).receiveResult(edit, shadowOf(note).getResultCode(), shadowOf(note).getResultIntent());
		idle();
		assertEquals("注意 walk 与 take a bus 的区别", text(page(exercise, 0), R.id.note_content));
		WodeItemActivity notes = fromMineTab(R.id.wode_note_item);
		ListView list = (ListView) notes.findViewById(R.id.wodeitemacty_ltview);
		waitFor(() -> rows(list) == 1);
		shadowOf(list).performItemClick(0);
		Intent open = shadowOf(notes).getNextStartedActivity();
		// The note list's row opens category 4, and item 1's page shows the same note.
		assertEquals(4, open.getIntExtra("category", -1));
		SpecialExerciseActivity theme = Robolectric.buildActivity(SpecialExerciseActivity.class, open).setup().get();
		waitFor(() -> "1/3".equals(text(theme, R.id.title)));
		assertEquals("注意 walk 与 take a bus 的区别", text(page(theme, 0), R.id.note_content));
	}

	@Test
	public void anErrorReportIsStoredWithItsTypeAndText() throws Exception {
		Store.User user = loggedIn("13800138000", "secret1");
		SpecialExerciseActivity exercise = openSmartSet();
		// The correction entry of the popup opens the kinds screen, and its option entry opens the
		// details screen.
		popup(exercise).findViewById(R.id.popup_correction).performClick();
		ErrorcorrectActivity kinds = Robolectric.buildActivity(ErrorcorrectActivity.class,
				shadowOf(exercise).getNextStartedActivity()).setup().get();
		kinds.findViewById(R.id.errorcrt_xuanxiang).performClick();
		ErrorcorrectDetailsActivity report = Robolectric.buildActivity(ErrorcorrectDetailsActivity.class,
				shadowOf(kinds).getNextStartedActivity()).setup().get();

		// Submitting with neither text nor picture shows a toast and sends nothing.
		report.findViewById(R.id.right_btn1).performClick();
		assertEquals("请输入纠错内容或上传图片", ShadowToast.getTextOfLatestToast());
		((EditText) report.findViewById(R.id.errorcorrect_content)).setText("选项 B 和 C 重复");
		report.findViewById(R.id.right_btn1).performClick();
		waitFor(() -> !backend.notes().corrections.isEmpty());
		// The correction sent holds type 3, item 10101, the user id and the text, each read back
		// as a string.
		JsonObject sent = backend.notes().corrections.get(0);
		assertEquals("3", sent.get("type").getAsString());
		assertEquals("10101", sent.get("itemId").getAsString());
		assertEquals(String.valueOf(user.userId), sent.get("userId").getAsString());
		assertEquals("选项 B 和 C 重复", sent.get("errorDesc").getAsString());

		// The test waits until the latest dialog is the thanks dialog; its button finishes the
		// report screen.
		waitFor(() -> ShadowDialog.getLatestDialog() instanceof MyDialog_TextView);
		Dialog thanks = ShadowDialog.getLatestDialog();
		assertEquals("感谢您对英语备考的支持", text(thanks.findViewById(R.id.mTvContext)));
		thanks.findViewById(R.id.mButton1).performClick();
		assertTrue(report.isFinishing());

		// 其他 has a type of its own
		kinds.findViewById(R.id.errorcrt_qita).performClick();
		// The other-kind entry starts the details screen with type 5.
		assertEquals(5, shadowOf(kinds).getNextStartedActivity().getIntExtra("type", 0));
	}

	@Test
	public void aPaidUserDownloadsAPackageAndPractisesItOffline() throws Exception {
		// loggedInAs(..., true) records a 30-day membership before logging in through the login
		// screen.
		Store.User user = loggedInAs("13800138000", true);
		network(ConnectivityManager.TYPE_WIFI);
		SpecialExerciseActivity exercise = openSmartSet();
		TextView download = (TextView) popup(exercise).findViewById(R.id.popup_download);
		download.performClick();
		waitFor(() -> "已下载".equals(text(download)));
		// The download list is a JSON array stored under "arry" in the preferences file
		// download_<userId>. Each entry holds url and itemsize, and the file is written at dir
		// plus url.
		JSONArray stored = new JSONArray(context.getSharedPreferences("download_" + user.userId, 0).getString("arry", null));
		assertEquals(1, stored.length());
		assertEquals("bin/theme101.bin", stored.getJSONObject(0).getString("url"));
		assertEquals(3, stored.getJSONObject(0).getInt("itemsize"));
		assertTrue(new File(BeiKaoConstants.dir + "bin/theme101.bin").exists());

		WodeItemActivity downloads = fromMineTab(R.id.wode_download_item);
		ListView list = (ListView) downloads.findViewById(R.id.wodeitemacty_ltview);
		assertEquals(1, rows(list));
		assertEquals("听力", text(list.getChildAt(0), R.id.wodeitemacty_ltv_item_bigtitle3));
		assertEquals("共3题 ", text(list.getChildAt(0), R.id.wodeitemacty_ltv_item_total3));
		// the first visit shows what downloads are, then an item opens
		shadowOf(list).performItemClick(0);
		// The first click on a download shows the download_visit1 text and starts nothing. The
		// second click opens category 5 with the entry's url.
		assertEquals(context.getString(R.string.download_visit1), text(ShadowDialog.getLatestDialog().findViewById(R.id.mTvContext)));
		assertNull(shadowOf(downloads).getNextStartedActivity());
		shadowOf(list).performItemClick(0);
		SpecialExerciseActivity offline = started(downloads, 5);
		assertEquals("bin/theme101.bin", offline.getIntent().getStringExtra("url"));
		assertTrue(text(ShadowDialog.getLatestDialog().findViewById(R.id.dialog1_text)).startsWith("关于输入题诊断结果"));
		assertEquals("1/3", text(offline, R.id.title));
		assertTrue(text(offline, R.id.spe_read_content).startsWith("Section A."));
		// The theme's audio is copied byte for byte from the backend's media folder to dir plus
		// mp3/conversation.wav.
		assertTrue(Arrays.equals(Files.readAllBytes(Backend.defaultDataDir().resolve("media/101/conversation.wav")),
				Files.readAllBytes(new File(BeiKaoConstants.dir + "mp3/conversation.wav").toPath())));

		// graded on the phone (the card still hands the answers in): B right, the others blank
		ListView options = (ListView) page(offline, 0).findViewById(R.id.spe_optionslistview);
		// Option row 1, B, is picked on item 1. The title then opens the card, and submitting with
		// its confirm starts the result screen, which counts 1 right of 3.
		options.getChildAt(1).findViewById(R.id.listen_linear).performClick();
		idle();
		offline.findViewById(R.id.title_linear).performClick();
		SpeCardActivity card = Robolectric.buildActivity(SpeCardActivity.class, shadowOf(offline).getNextStartedActivity()).setup().get();
		card.findViewById(R.id.practice_submit).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.submit_right).performClick();
		Intent[] shown = new Intent[1];
		waitFor(() -> (shown[0] = shadowOf(card).getNextStartedActivity()) != null);
		SpeResultActivity result = Robolectric.buildActivity(SpeResultActivity.class, shown[0]).setup().get();
		idle();
		assertEquals("答对1题,共计3题", text(result, R.id.practice_result));

		// deleting a download forgets it on the phone only
		list.getChildAt(0).findViewById(R.id.wodeitemswipe_delete3).performClick();
		settle();
		assertEquals(0, rows(list));
		// Deleting the row leaves "arry" as an empty string rather than removing the key, and the
		// latest toast is not the connection error.
		assertEquals("", context.getSharedPreferences("download_" + user.userId, 0).getString("arry", null));
		assertNotEquals("连接服务出错。请检查网络，重新登录。", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void downloadingNeedsALoginAndAMembershipAndWarnsOffWifi() throws Exception {
		network(ConnectivityManager.TYPE_WIFI);
		SpecialExerciseActivity guest = openSmartSet();
		popup(guest).findViewById(R.id.popup_download).performClick();
		// For a guest, the alert's right button starts the login screen. For a logged-in user who
		// has not paid, it starts the VIP centre.
		assertEquals("您还未登录,请先登录！", confirmAlert());
		assertEquals(LoginActivity.class.getName(), shadowOf(guest).getNextStartedActivity().getComponent().getClassName());

		Store.User user = loggedInAs("13800138000", false);
		SpecialExerciseActivity unpaid = openSmartSet();
		popup(unpaid).findViewById(R.id.popup_download).performClick();
		assertEquals("下载是会员功能，是否立即购买？", confirmAlert());
		assertEquals(VipCenterActivity.class.getName(), shadowOf(unpaid).getNextStartedActivity().getComponent().getClassName());

		// paid, on mobile data: the warning, then the download
		long day = 24 * 3600 * 1000L;
		// The membership is recorded after the earlier login, so the user logs in again before the
		// paid attempt.
		store.markPaid(user.userId, 1, System.currentTimeMillis() - day, System.currentTimeMillis() + 30 * day, 30, false);
		logIn("13800138000");
		network(ConnectivityManager.TYPE_MOBILE);
		SpecialExerciseActivity paid = openSmartSet();
		TextView download = (TextView) popup(paid).findViewById(R.id.popup_download);
		download.performClick();
		// On mobile data a warning alert comes first, and the download proceeds once it is
		// confirmed.
		assertEquals("当前为非WiFi网络,下载将消耗较多流量，确定要继续下载吗？", confirmAlert());
		waitFor(() -> "已下载".equals(text(download)));
		assertTrue(new File(BeiKaoConstants.dir + "bin/theme101.bin").exists());
	}

	@Test
	public void aDownloadBeyondThirtyReplacesTheOldest() throws Exception {
		Store.User user = loggedInAs("13800138000", true);
		network(ConnectivityManager.TYPE_WIFI);
		JSONArray thirty = new JSONArray();
		// Thirty entries, old0 to old29 with times 0 to 29, fill the list. Only old0's file is
		// created, so that its removal can be checked.
		for (int i = 0; i < 30; i++) {
			thirty.put(new JSONObject().put("url", "bin/old" + i + ".bin").put("time", i).put("name", "听力").put("type", 2)
					.put("itemsize", 3));
		}
		context.getSharedPreferences("download_" + user.userId, 0).edit().putString("arry", thirty.toString()).commit();
		File oldest = new File(BeiKaoConstants.dir + "bin/old0.bin");
		oldest.getParentFile().mkdirs();
		Files.write(oldest.toPath(), new byte[] { 1 });

		SpecialExerciseActivity exercise = openSmartSet();
		TextView download = (TextView) popup(exercise).findViewById(R.id.popup_download);
		download.performClick();
		// At thirty entries, the alert warns that the oldest download will be replaced.
		assertEquals("下载量已达到最大值，确定下载，系统将替换最早下载的专项，你也可以取消替换，在我的下载中，手动删除已下载的专项。", confirmAlert());
		waitFor(() -> "已下载".equals(text(download)));
		JSONArray stored = new JSONArray(context.getSharedPreferences("download_" + user.userId, 0).getString("arry", null));
		// The list still holds thirty entries: old0 is dropped from the front, old1 moves to index
		// 0, theme101 is appended at index 29, and old0's file is deleted.
		assertEquals(30, stored.length());
		assertEquals("bin/old1.bin", stored.getJSONObject(0).getString("url"));
		assertEquals("bin/theme101.bin", stored.getJSONObject(29).getString("url"));
		assertFalse(oldest.exists());
	}

	@Test
	public void deletingADownloadInAFilteredListKeepsTheOtherTypes() throws Exception {
		Store.User user = loggedInAs("13800138000", true);
		JSONArray two = new JSONArray();
		// One type-2 listening entry and one type-4 reading entry.
		two.put(new JSONObject().put("url", "bin/old0.bin").put("time", 0).put("name", "听力").put("type", 2).put("itemsize", 3));
		two.put(new JSONObject().put("url", "bin/old1.bin").put("time", 1).put("name", "阅读理解").put("type", 4).put("itemsize", 3));
		context.getSharedPreferences("download_" + user.userId, 0).edit().putString("arry", two.toString()).commit();

		WodeItemActivity downloads = fromMineTab(R.id.wode_download_item);
		ListView list = (ListView) downloads.findViewById(R.id.wodeitemacty_ltview);
		// Menu item 1 filters the list down to one row. Deleting that row leaves only the type-4
		// entry, so the filtered-out type is kept.
		shadowOf(menu(downloads)).performItemClick(1);
		assertEquals(1, rows(list));
		list.getChildAt(0).findViewById(R.id.wodeitemswipe_delete3).performClick();
		settle();
		JSONArray stored = new JSONArray(context.getSharedPreferences("download_" + user.userId, 0).getString("arry", null));
		assertEquals(1, stored.length());
		assertEquals(4, stored.getJSONObject(0).getInt("type"));
	}

	// --- helpers ---

	/** A user who logged in on the login screen; a paid one bought VIP first. */
	Store.User loggedInAs(String loginName, boolean paid) throws Exception {
		// Every user here gets the password secret1, which logIn types in.
		Store.User user = store.addUser(loginName, "secret1");
		long day = 24 * 3600 * 1000L;
		// A paid user's membership runs from one day before now to thirty days after.
		if (paid) {
			store.markPaid(user.userId, 1, System.currentTimeMillis() - day, System.currentTimeMillis() + 30 * day, 30, false);
		}
		logIn(loginName);
		return user;
	}

	void logIn(String loginName) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.mEtLoginName)).setText(loginName);
		((EditText) login.findViewById(R.id.mEtPassword)).setText("secret1");
		// The login name and secret1 are typed in, then the button is clicked, and the helper
		// returns once the login screen is finishing.
		login.findViewById(R.id.btn_Login).performClick();
		waitFor(login::isFinishing);
	}

	/** The device's connected network: Wi-Fi or mobile data. */
	void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The shadow's active network reports a connected network of the given type, TYPE_WIFI or
		// TYPE_MOBILE, which decides whether the download warns.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
				NetworkInfo.State.CONNECTED));
	}

	/** The exercise screen's alert: its text, after its right button was clicked. */
	static String confirmAlert() {
		// The text is read before the right button is clicked, as the click may dismiss the
		// dialog.
		Dialog alert = ShadowDialog.getLatestDialog();
		String text = text(alert.findViewById(R.id.dialog1_text));
		alert.findViewById(R.id.submit_right).performClick();
		return text;
	}

	/** The 我的 tab of the main screen, and the list its entry opens. */
	WodeItemActivity fromMineTab(int entry) throws Exception {
		// A new main screen is built on each call, and the test waits for the entry to exist on
		// the 我的 tab before clicking it.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.linear_wode).performClick();
		waitFor(() -> main.findViewById(entry) != null);
		main.findViewById(entry).performClick();
		return Robolectric.buildActivity(WodeItemActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	/** The list view of a list screen opened afresh, once its requests are answered. */
	ListView listOf(String type) throws Exception {
		// The list screen is built directly with ITEM_TYPE set, such as ERROR, HISTORY or COLLECT
		// as the tests pass, and settle runs before its view is returned.
		WodeItemActivity list = Robolectric.buildActivity(WodeItemActivity.class,
				new Intent(context, WodeItemActivity.class).putExtra("ITEM_TYPE", type)).setup().get();
		settle();
		return (ListView) list.findViewById(R.id.wodeitemacty_ltview);
	}

	static int rows(ListView list) {
		shadowOf(Looper.getMainLooper()).idle();
		// getCount includes footer views, which are subtracted: one data row plus one footer gives
		// 1.
		return list.getCount() - list.getFooterViewsCount();
	}

	/** The filter menu that the list's title opens. */
	GridView menu(WodeItemActivity list) throws Exception {
		// settle runs first so the filter counts are in place. The title then opens the popup,
		// which must be showing, and its grid items hold a label and a count, such as 全部\n(2).
		settle();
		list.findViewById(R.id.wodeitemacty_popmenu).performClick();
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		return (GridView) popup.getContentView().findViewById(R.id.wodeitemacty_topmenu_gridv);
	}

	/** A smart listening set (theme 101) opened from the 备考 tab. */
	SpecialExerciseActivity openSmartSet() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The 备考 tab's grid item 0 starts category 0 with theme 101 as mlist's first entry.
		main.findViewById(R.id.linear_beikao).performClick();
		waitFor(() -> main.findViewById(R.id.beikao_gridview) != null);
		GridView grid = (GridView) main.findViewById(R.id.beikao_gridview);
		waitFor(() -> grid.getAdapter() != null && grid.getChildCount() > 0);
		shadowOf(grid).performItemClick(0);
		SpecialExerciseActivity exercise = started(main, 0);
		assertEquals("101", BeiKaoConstants.mlist.get(0).get("theme_id"));
		return exercise;
	}

	/** The popup of the exercise screen's 更多 button. */
	static View popup(SpecialExerciseActivity exercise) {
		// right_btn3 opens the popup, and the application's latest popup window is the one
		// returned.
		exercise.findViewById(R.id.right_btn3).performClick();
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
	}

	/** The exercise screen that the activity started last, with the category given. */
	SpecialExerciseActivity started(Activity from, int category) throws Exception {
		// A one-element array holds the intent because the lambda cannot assign a local variable.
		// The intent is then checked for the category and used to build the screen.
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(category, started[0].getIntExtra("category", -1));
		SpecialExerciseActivity exercise = Robolectric.buildActivity(SpecialExerciseActivity.class, started[0]).setup().get();
		idle();
		return exercise;
	}

	/** The page of the bottom pager that shows item i. */
	static View page(Activity activity, int i) {
		// Pages are matched by a tag equal to the item index. A page not currently attached raises
		// an AssertionError.
		ViewPager pager = (ViewPager) activity.findViewById(R.id.spexcise_btmvpager);
		for (int c = 0; c < pager.getChildCount(); c++) {
			if (Integer.valueOf(i).equals(pager.getChildAt(c).getTag())) {
				return pager.getChildAt(c);
			}
		}
		throw new AssertionError("no page " + i);
	}

	static List<Store.Answer> answers(Store.Answer... answers) {
		// Returns a mutable ArrayList rather than a fixed-size Arrays.asList view.
		List<Store.Answer> list = new ArrayList<Store.Answer>();
		for (Store.Answer a : answers) {
			list.add(a);
		}
		return list;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	static String text(Activity activity, int id) {
		return text(activity.findViewById(id));
	}

	static String text(View view, int id) {
		return text(view.findViewById(id));
	}

	static String text(View view) {
		// Casts to TextView, so any other view throws ClassCastException, and a missing id gives
		// null and a NullPointerException.
		return ((TextView) view).getText().toString();
	}
}
