/*
 * Tests the message centre opened from the side menu of BMainActivity. It lists the user's
 * messages, reads one, deletes one through edit mode and one through a row's swipe button, and
 * checks that the deletions persist on the server. Three messages are posted to the backend first,
 * and each screen loads its list from the server.
 */
package com.evneto.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrilia.penglishmobile.test.AppTest;
import com.evneto.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import backend.Store;

public class MessageActivityTest extends AppTest {
	/**
	 * The title id comes from the main module's R, while the other ids come from com.evneto.R.
	 */
	private static final int TITLE = com.cyrilia.penglishmobile.main.R.id.tv_title;

	@Test
	public void messagesAreListedReadAndDeleted() throws Exception {
		Store.User user = loggedIn("13800138000", "secret1");
		Store.User other = store.addUser("13900139000", "secret2");
		backend.gb().post(user.userId, "系统消息", "欢迎", "欢迎使用晨读英语");
		// A null user id sends the message to everyone, so together with the user's own message
		// the list has two; the third, addressed to the other user, must not appear.
		backend.gb().post(null, "活动通知", "新题上线", "考研<b>长难句</b>上线了");
		backend.gb().post(other.userId, "系统消息", "别人的", "不是这个用户的");

		// 消息中心 of the side menu
		BMainActivity main = Robolectric.buildActivity(BMainActivity.class).setup().get();
		ListView menu = (ListView) main.findViewById(R.id.listView);
		// Position 3 of the side menu opens MessageActivity.
		menu.performItemClick(menu.getAdapter().getView(3, null, menu), 3, 3);
		Intent open = shadowOf(main).getNextStartedActivity();
		MessageActivity messages = Robolectric.buildActivity(MessageActivity.class, open).setup().get();
		ListView list = (ListView) messages.findViewById(R.id.listView);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		assertEquals("新题上线", title(list, 0));
		assertEquals("欢迎", title(list, 1));

		// Row 1 is the welcome message, and its detail screen shows the type and the content.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		MyMessageDetailActivity detail = Robolectric.buildActivity(MyMessageDetailActivity.class,
				shadowOf(messages).getNextStartedActivity()).setup().get();
		assertEquals("系统消息", text(detail.findViewById(R.id.typeView)));
		assertEquals("欢迎使用晨读英语", text(detail.findViewById(R.id.contentView)));

		// edit: the first one checked and deleted
		messages.findViewById(R.id.editButton).performClick();
		// The edit button shows the bar holding the delete button; in edit mode a row click checks
		// the row instead of opening it.
		assertEquals(View.VISIBLE, ((View) messages.findViewById(R.id.deleteButton).getParent()).getVisibility());
		list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
		messages.findViewById(R.id.deleteButton).performClick();
		// Deleting asks for confirmation first, and confirm() accepts it.
		confirm();
		waitFor(() -> list.getAdapter().getCount() == 1);
		assertEquals("欢迎", title(list, 0));

		// swiped: its delete button
		list.getAdapter().getView(0, null, list).findViewById(com.cyrilia.penglishmobile.main.R.id.item_right).performClick();
		confirm();
		waitFor(() -> list.getAdapter().getCount() == 0);
		assertEquals(View.VISIBLE, messages.findViewById(R.id.blank).getVisibility());

		// gone from the user's list on the server
		MessageActivity again = Robolectric.buildActivity(MessageActivity.class, open).setup().get();
		settle();
		assertEquals(View.VISIBLE, again.findViewById(R.id.blank).getVisibility());
	}

	private static void confirm() {
		// Checks the deletion warning of the latest dialog, then presses its confirm button.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("这些记录即将被删除，此操作不可撤销",
				text(dialog.findViewById(com.cyrilia.penglishmobile.main.R.id.mTvContext)));
		dialog.findViewById(com.cyrilia.penglishmobile.main.R.id.mButton1).performClick();
	}

	private static String title(ListView list, int i) {
		// Builds the row view at position i and reads its title.
		return text(list.getAdapter().getView(i, null, list).findViewById(TITLE));
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}
}
