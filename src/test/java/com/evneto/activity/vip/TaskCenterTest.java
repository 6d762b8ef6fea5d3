/*
 * Robolectric tests of the task centre (side-menu position 1 of MainActivity) and of the points
 * exchange screen it opens for a result. Backend points and the copy saved on the device through
 * DataUtils.onSaveUserInfo are set to agree before the centre opens. The first test reports the
 * new-user actions, receives the gift, exchanges points for 学币 and feeds the exchange result back
 * to the centre. The second test checks the count limits on the device and the refusal when the
 * backend's points dropped after the screen loaded.
 */
package com.evneto.activity.vip;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrilia.penglishmobile.main.R;
import com.cyrilia.penglishmobile.test.AppTest;
import com.evneto.activity.MainActivity;
import com.evneto.bean.UserIntegradeAction;
import com.evneto.util.CreditUtil;
import com.evneto.util.DataUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class TaskCenterTest extends AppTest {

	@Test
	public void newUserGiftTasksAndExchangeMoveTheUsersPoints() throws Exception {
		backend.Store.User user = loggedIn("13800138000", "secret1");
		// the new-user tasks, reported as the app reports them (50 + 20 + 20 + 20 points)
		CreditUtil credit = new CreditUtil(context);
		for (String[] action : new String[][] { UserIntegradeAction.RegByEMailOrPhoneAuth,
				UserIntegradeAction.RegByPhoneBoundEmail, UserIntegradeAction.PerfectPersonInfo,
				UserIntegradeAction.FollowWchtBound }) {
			// Each UserIntegradeAction entry is a two-element array, and both elements are passed
			// to sumbUserAction with the user id as a string.
			credit.sumbUserAction(String.valueOf(user.userId), action[0], action[1]);
		}
		// The reports reach the backend asynchronously; 50 + 20 + 20 + 20 = 110 is the total
		// waited for.
		waitFor(() -> user.credit == 110);
		// Saving the settled backend user on the device makes the centre show the same 110 points.
		DataUtils.onSaveUserInfo(context, DataUtils.getGson().toJson(user), false);

		TaskCenterActivity center = taskCenter();
		ExpandableListView newTasks = (ExpandableListView) center.findViewById(R.id.mExpListTask1);
		ExpandableListView dayTasks = (ExpandableListView) center.findViewById(R.id.mExpListTask2);
		waitFor(() -> newTasks.getExpandableListAdapter() != null && dayTasks.getExpandableListAdapter() != null);
		assertEquals(4, newTasks.getExpandableListAdapter().getGroupCount());
		assertEquals(2, dayTasks.getExpandableListAdapter().getGroupCount());
		// The progress text reads 4/5 with four tasks reported, and the gift button is visible in
		// this state.
		assertEquals("4/5", text(center, R.id.mTvTaskProgress));
		assertEquals("110 积分", text(center, R.id.mTvUserCredit));

		// the gift is ready: receive it
		View gift = center.findViewById(R.id.mBtnGift);
		assertEquals(View.VISIBLE, gift.getVisibility());
		gift.performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		// mButton1 confirms the gift dialog, which adds 100 points: 110 + 100 = 210 on screen and
		// on the backend user, and the gift button becomes GONE.
		ShadowDialog.getLatestDialog().findViewById(R.id.mButton1).performClick();
		assertEquals("210 积分", text(center, R.id.mTvUserCredit));
		assertEquals(View.GONE, gift.getVisibility());
		assertEquals(210, (int) user.credit);

		// exchange 3 学币 for 60 points
		center.findViewById(R.id.mBtnExchange).performClick();
		ShadowActivity.IntentForResult open = shadowOf(center).getNextStartedActivityForResult();
		// 99 is the request code the centre opens the exchange with; the same intent is handed
		// back at the end of the test.
		assertEquals(99, open.requestCode);
		TaskExchangeActivity exchange = Robolectric.buildActivity(TaskExchangeActivity.class, open.intent).setup().get();
		assertEquals("210积分", text(exchange, R.id.mTvCredit));
		// The count starts at 1 and each 学币 costs 20 points. Two taps raise the count to 3, so 3 ×
		// 20 = 60 points are needed.
		exchange.findViewById(R.id.mBtnAdd).performClick();
		exchange.findViewById(R.id.mBtnAdd).performClick();
		assertEquals("60积分", text(exchange, R.id.mNeedPoint));
		// The gift dialog is still the latest one, so it is kept to let waitFor detect the new
		// success dialog.
		Dialog before = ShadowDialog.getLatestDialog();
		exchange.findViewById(R.id.mBtnGift).performClick();
		waitFor(() -> ShadowDialog.getLatestDialog() != before);
		Dialog done = ShadowDialog.getLatestDialog();
		assertEquals("兑换成功，60积分兑换了3学币", ((TextView) done.findViewById(R.id.mTvContext)).getText().toString());
		done.findViewById(R.id.mButton1).performClick();
		// 210 − 60 = 150 points. The screen, the backend user, its cardPoint of 3 and the "credit"
		// string in the preferences must all agree.
		assertEquals("150积分", text(exchange, R.id.mTvCredit));
		assertEquals(150, (int) user.credit);
		assertEquals(3, (int) user.cardPoint);
		assertEquals("150", context.getSharedPreferences("userInfo", 0).getString("credit", null));

		// The exchange screen's result code and intent are delivered to the centre as
		// onActivityResult would, and the centre then shows 150.
		shadowOf(center).receiveResult(open.intent, shadowOf(exchange).getResultCode(), shadowOf(exchange).getResultIntent());
		assertEquals("150 积分", text(center, R.id.mTvUserCredit));
	}

	@Test
	public void exchangeIsLimitedByThePointsOnTheDeviceAndOnTheBackend() throws Exception {
		backend.Store.User user = loggedIn("13800138000", "secret1");
		// Backend and device both start at 50 points, which at 20 points each is enough for only
		// two 学币.
		user.credit = 50;
		DataUtils.onSaveUserInfo(context, DataUtils.getGson().toJson(user), false);
		TaskCenterActivity center = taskCenter();
		// The exchange button's listener is attached after the centre loads, so the click waits
		// for it.
		waitFor(() -> center.findViewById(R.id.mBtnExchange).hasOnClickListeners());
		center.findViewById(R.id.mBtnExchange).performClick();
		TaskExchangeActivity exchange = Robolectric.buildActivity(TaskExchangeActivity.class,
				shadowOf(center).getNextStartedActivity()).setup().get();

		// Decreasing from the starting count of 1 is refused with a toast.
		exchange.findViewById(R.id.mBtnDes).performClick();
		assertEquals("兑换数量必须大于1", ShadowToast.getTextOfLatestToast());
		// The first add reaches 2 (40 points). The second would need 60 points, more than 50, so
		// it is refused with a toast and the count stays 2.
		exchange.findViewById(R.id.mBtnAdd).performClick();
		exchange.findViewById(R.id.mBtnAdd).performClick();
		assertEquals("您的积分只够兑换2学币", ShadowToast.getTextOfLatestToast());
		assertEquals("2", text(exchange, R.id.mTvXueBiCnt));

		// points spent elsewhere meanwhile: the backend refuses
		user.credit = 30;
		exchange.findViewById(R.id.mBtnGift).performClick();
		// settle lets the exchange request and its answer run through before the toast is read.
		settle();
		// The backend has 30 points, fewer than the 40 needed, so it refuses. No points move, no
		// 学币 are added, and the screen keeps 50.
		assertEquals("您的积分不足以兑换2学币", ShadowToast.getTextOfLatestToast());
		assertEquals(30, (int) user.credit);
		assertEquals(0, (int) user.cardPoint);
		assertEquals("50积分", text(exchange, R.id.mTvCredit));
	}

	private TaskCenterActivity taskCenter() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf((ListView) main.findViewById(R.id.mMenuList)).performItemClick(1);
		Intent in = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(TaskCenterActivity.class, in).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
