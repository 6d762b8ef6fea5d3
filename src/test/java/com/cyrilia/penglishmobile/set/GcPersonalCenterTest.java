/*
 * Drives GC's personal center screen from the main menu. It checks that nickname and email edits
 * reach the backend's store, and that a nickname edit also reaches AppConfig and the main menu's
 * name label. A value another user already holds is refused with a toast. Each edit goes through
 * the input dialog that tapping the name label or the first list row opens, and answer fills in
 * that dialog.
 */
package com.cyrilia.penglishmobile.set;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;

import com.cyrilia.penglishmobile.R;
import com.cyrilia.penglishmobile.main.MenuMainActivity;
import com.cyrilia.penglishmobile.share.AppConfig;
import com.cyrilia.penglishmobile.test.GcTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

public class GcPersonalCenterTest extends GcTest {

	/** Types the text into the input dialog that the screen shows and clicks 确定. */
	private static void answer(String text) {
		// The latest dialog is the one the preceding click just opened, so answer must be called
		// right after the click that shows its dialog.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText(text);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void nicknameAndEmailEditsAreStoredUnlessAnotherUserHasThem() throws Exception {
		Store.User user = gcLoggedIn("13800138000", "secret1", 0, 0);
		// The store creates this second user right after the logged-in one, so it gets userId + 1.
		// Giving it a nickname and an email sets up the conflicts that the first attempt at each
		// edit runs into.
		store.addUser("other@example.com", "secret1").email = "other@example.com";
		store.user(user.userId + 1).userName = "学霸";
		MenuMainActivity main = Robolectric.buildActivity(MenuMainActivity.class).setup().get();
		main.findViewById(R.id.application_menu_personal).performClick();
		PersonalCenterActivity center = follow(PersonalCenterActivity.class);
		assertEquals("13800138000", text(center.findViewById(R.id.name_tv)));

		center.findViewById(R.id.name_tv).performClick();
		answer("学霸");
		// waitFor idles the main looper while the backend answers the name check on a background
		// thread; the refusal only shows as a toast.
		waitFor(() -> "该昵称已被使用".equals(ShadowToast.getTextOfLatestToast()));
		center.findViewById(R.id.name_tv).performClick();
		answer("小明");
		waitFor(() -> "小明".equals(text(center.findViewById(R.id.name_tv))));
		assertEquals("小明", user.userName);
		assertEquals("小明", AppConfig.userName);
		assertEquals("小明", text(main.findViewById(R.id.application_menus_left_name)));

		ListView rows = (ListView) center.findViewById(R.id.listObj);
		// Row 0 of the list is the email row, as the final assertion on its text shows.
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		answer("other@example.com");
		waitFor(() -> "邮箱已注册过".equals(ShadowToast.getTextOfLatestToast()));
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		answer("ming@example.com");
		waitFor(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("ming@example.com", user.email);
		assertEquals("邮箱: ming@example.com", text(rows.getAdapter().getView(0, null, rows)));
	}
}
