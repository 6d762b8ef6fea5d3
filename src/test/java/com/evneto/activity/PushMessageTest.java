/*
 * Sends two push broadcasts to the app's receiver and then follows them as a user would: the
 * drawer opens the message list, a row opens its details, a left swipe exposes the row's delete
 * button, and a tapped notification reopens the list. The push helper drains the main looper after
 * each broadcast, so every later assertion sees the receiver's work finished. The same list view
 * and row are reused from step to step, so the steps must run in this order.
 */
package com.evneto.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrilia.penglishmobile.main.R;
import com.cyrilia.penglishmobile.test.AppTest;
import com.evneto.util.SwipeListView;
import com.evneto.xinge.NotificationService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

public class PushMessageTest extends AppTest {

	@Test
	public void arrivedMessageIsStoredListedOpenedAndSwipeDeletedAndItsNotificationOpensTheList() throws Exception {
		loggedIn("13800138000", "secret1");
		push("com.baidu.android.pushservice.action.notification.ARRIVED", "六级成绩", "成绩已公布");
		push("com.baidu.android.pushservice.action.notification.ARRIVED", "四级报名", "报名今天开始");
		// Two arrivals leave the stored id counter at 3, and the test pins that value.
		assertEquals(3L, context.getSharedPreferences("userInfo", 0).getLong("msg_id_count", -1));

		// drawer 消息
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Drawer position 4 is the messages entry. The click only records the intent it would
		// start, so the list activity is built from that intent by hand.
		shadowOf((ListView) main.findViewById(R.id.mMenuList)).performItemClick(4);
		Intent open = shadowOf(main).getNextStartedActivity();
		MessageListActivity list = Robolectric.buildActivity(MessageListActivity.class, open).setup().get();
		// Runs the list's posted work so its rows exist before getChildAt is read.
		shadowOf(Looper.getMainLooper()).idle();
		SwipeListView swipe = (SwipeListView) list.findViewById(R.id.mSwipeList);
		View row = swipe.getChildAt(0);
		// The later push sits in row 0, so the list shows the newest message first.
		assertEquals("四级报名", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());

		shadowOf(swipe).performItemClick(0);
		MessageDetailsActivity details = Robolectric
				.buildActivity(MessageDetailsActivity.class, shadowOf(list).getNextStartedActivity()).setup().get();
		assertEquals("报名今天开始", ((TextView) details.findViewById(R.id.mMsgContent)).getText().toString());

		// swipe the row left: its delete button shows
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		for (float[] e : new float[][] { { MotionEvent.ACTION_DOWN, 200 }, { MotionEvent.ACTION_MOVE, 150 },
				{ MotionEvent.ACTION_MOVE, 60 }, { MotionEvent.ACTION_UP, 60 } }) {
			// Each event comes 20 ms after the one before. Arguments are read left to right, so
			// the first argument takes t before it is advanced. The finger moves from x 200 to 60,
			// 140 px to the left, at the row's middle height.
			swipe.dispatchTouchEvent(MotionEvent.obtain(t, t += 20, (int) e[0], e[1], y, 0));
		}
		// A full swipe leaves the row scrolled by exactly the width of its right-hand delete view.
		assertEquals(swipe.getRightViewWidth(), row.getScrollX());
		row.findViewById(R.id.item_right).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		// Confirming removes the message from both the adapter and the notification store, leaving
		// one in each.
		confirm.findViewById(R.id.mButton1).performClick();
		assertEquals(1, swipe.getAdapter().getCount());
		assertEquals(1, NotificationService.getInstance(context).getTotalCount());
		shadowOf(Looper.getMainLooper()).idle();
		View left = swipe.getChildAt(0);
		assertEquals("六级成绩", ((TextView) left.findViewById(R.id.tv_title)).getText().toString());
		assertEquals(View.GONE, left.findViewById(R.id.layoutCheck).getVisibility());

		push("com.baidu.android.pushservice.action.notification.CLICK", "四级报名", "报名今天开始");
		// The tap is handled outside any activity, so the list is started from the application
		// context, and Android requires such a start to carry FLAG_ACTIVITY_NEW_TASK.
		Intent tapped = shadowOf(list.getApplication()).getNextStartedActivity();
		assertEquals(MessageListActivity.class.getName(), tapped.getComponent().getClassName());
		assertTrue((tapped.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
	}

	/**
	 * Puts in the extras the receiver reads, with an empty JSON object as custom content, and
	 * idles the main looper so delivery finishes before the method returns.
	 */
	private void push(String action, String title, String description) {
		Intent intent = new Intent(action);
		intent.putExtra("title", title);
		intent.putExtra("description", description);
		intent.putExtra("custom_content", "{}");
		context.sendBroadcast(intent);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
