/*
 * Tests the scratch-card lottery: a scratch wins a coupon once, sharing earns another try, and the
 * backend gives each user the award only once. The number of tries is kept per user in the
 * userInfo preferences, under the user id followed by "ltrytimes", and the test reads it after
 * each step. scratch() imitates a finger moving across the erase view.
 */
package com.evneto.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrilia.penglishmobile.main.R;
import com.cyrilia.penglishmobile.test.AppTest;
import com.evneto.activity.personal.CashCouponActivity;
import com.evneto.view.EraseView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class LotteryTest extends AppTest {

	@Test
	public void scratchingWinsACouponOnceAndSharingIsOffered() throws Exception {
		backend.Store.User user = loggedIn("13800138000", "secret1");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.lottery_float).performClick();
		Intent start = shadowOf(main).getNextStartedActivity();
		LotteryActivity lottery = Robolectric.buildActivity(LotteryActivity.class, start).setup().get();

		scratch(lottery);
		// After a win, a dialog invites sharing for another try, and the try count is then 1.
		waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
		assertEquals("分享抽奖活动将可再次获得抽奖机会哦",
				((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.mTvContext)).getText().toString());
		SharedPreferences sp = context.getSharedPreferences("userInfo", 0);
		assertEquals(1, sp.getInt(user.userId + "ltrytimes", 0));

		// the prize is in 我的奖品
		lottery.findViewById(R.id.ltry_myawards).performClick();
		CashCouponActivity awards = Robolectric.buildActivity(CashCouponActivity.class,
				shadowOf(lottery).getNextStartedActivity()).setup().get();
		ListView list = (ListView) awards.findViewById(R.id.cc_listview);
		// The prize list loads asynchronously, so the wait is for its one row, a ¥10 coupon.
		waitFor(() -> list.getAdapter().getCount() == 1);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("￥10", ((TextView) row.findViewById(R.id.cc_tv1)).getText().toString());

		// sharing gives another try: the coating is back, over the no-prize face
		lottery.findViewById(R.id.ltry_share).performClick();
		// The share screen is started for a result with request code 808, and its QQ button sets
		// the result code that is handed back to the lottery.
		ShadowActivity.IntentForResult share = shadowOf(lottery).getNextStartedActivityForResult();
		assertEquals(808, share.requestCode);
		ShareDialogActivity dialog = Robolectric.buildActivity(ShareDialogActivity.class, share.intent).setup().get();
		dialog.findViewById(R.id.share_qq).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		shadowOf(lottery).receiveResult(share.intent, shadowOf(dialog).getResultCode(), null);
		// That result raises the count to 2 and brings the coating back over the no-prize face.
		assertEquals(2, sp.getInt(user.userId + "ltrytimes", 0));
		assertEquals(View.VISIBLE, lottery.findViewById(R.id.ltry_eraseview).getVisibility());
		assertEquals(R.drawable.lty_noprize,
				shadowOf(lottery.findViewById(R.id.ltry_frontbitmap).getBackground()).getCreatedFromResId());
	}

	@Test
	public void theBackendGivesEachUserTheAwardOnlyOnce() throws Exception {
		backend.Store.User user = loggedIn("13800138000", "secret1");
		SharedPreferences sp = context.getSharedPreferences("userInfo", 0);
		scratch(Robolectric.buildActivity(LotteryActivity.class).setup().get());
		waitFor(() -> sp.getInt(user.userId + "ltrytimes", 0) == 1);

		// on another device (no count stored) the next scratch asks again: no second prize
		sp.edit().remove(user.userId + "ltrytimes").commit();
		LotteryActivity again = Robolectric.buildActivity(LotteryActivity.class).setup().get();
		scratch(again);
		// The backend refuses a second prize: the coating is hidden, the no-chance face shows, the
		// count is back at 1, there is still one coupon, and no toast appears.
		waitFor(() -> again.findViewById(R.id.ltry_eraseview).getVisibility() == View.GONE);
		assertEquals(1, sp.getInt(user.userId + "ltrytimes", 0));
		assertEquals(R.drawable.lty_nochance,
				shadowOf(again.findViewById(R.id.ltry_frontbitmap).getBackground()).getCreatedFromResId());
		assertEquals(1, backend.cards().coupons.size());
		assertNull(ShadowToast.getLatestToast());
	}

	private void scratch(LotteryActivity lottery) {
		EraseView erase = (EraseView) lottery.findViewById(R.id.ltry_eraseview);
		// The canvas is sized to the laid-out view, and Bitmap.createBitmap throws on a zero width
		// or height, so the view must already have a size here.
		Canvas screen = new Canvas(Bitmap.createBitmap(erase.getWidth(), erase.getHeight(), Bitmap.Config.ARGB_8888));
		// Drawing before and after the touches renders the view first untouched and then
		// scratched.
		erase.draw(screen);
		long t = SystemClock.uptimeMillis();
		erase.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
		// Twenty-five moves of 8 px, from x=18 to x=210 along y=70, followed by ACTION_UP at
		// x=210, sweep a strip across the card.
		for (int i = 1; i <= 25; i++) {
			erase.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, 10 + 8 * i, 70, 0));
		}
		erase.dispatchTouchEvent(MotionEvent.obtain(t, t + 30, MotionEvent.ACTION_UP, 210, 70, 0));
		erase.draw(screen);
	}
}
