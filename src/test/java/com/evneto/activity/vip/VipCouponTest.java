/*
 * Robolectric tests of choosing a cash coupon for a VIP payment. Coupons are given to users
 * through backend.cards(), and the coupon screen is opened for a result from the pay screen of the
 * plan behind mBtnPay2. A coupon picked from the list returns result code 1029 with its cardNo.
 * The pay screen then lowers the amount due from 40 to 30. Typed codes get a toast for each
 * unusable state, and a usable one finishes the screen with its amount.
 */
package com.evneto.activity.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrilia.penglishmobile.main.R;
import com.cyrilia.penglishmobile.test.AppTest;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import backend.CardApi;

public class VipCouponTest extends AppTest {
	private final long now = System.currentTimeMillis(), day = 24 * 3600 * 1000L;

	@Test
	public void aListedCouponChosenReturnsToThePayScreen() throws Exception {
		backend.Store.User user = loggedIn("13800138000", "secret1");
		CardApi.Coupon coupon = backend.cards().give(user.userId, 10, now - day, now + 10 * day);
		// A second coupon of 15 is marked used, so only the 10 should be listed.
		backend.cards().give(user.userId, 15, now - day, now + 10 * day).used = true;

		VipPayActivity pay = payScreen();
		assertEquals("应付金额：40元", text(pay, R.id.mTvText4));
		VipCouponActivity choose = couponScreen(pay);
		ListView list = (ListView) choose.findViewById(R.id.cc_use_listview);
		// Exactly one row is expected, because the used coupon is left out of the list.
		waitFor(() -> list.getAdapter().getCount() == 1);
		shadowOf(list).performItemClick(0);
		// Idling the main looper for 100 ms lets the work posted by the item click run before the
		// confirm button is pressed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		choose.findViewById(R.id.vippay_usecp_bt).performClick();
		waitFor(choose::isFinishing);

		ShadowActivity result = shadowOf(choose);
		assertEquals(1029, result.getResultCode());
		assertEquals(coupon.cardNo, result.getResultIntent().getStringExtra("couponId"));
		// The pay screen's own for-result intent is still queued, and the coupon result is
		// replayed into it with code 1029.
		shadowOf(pay).receiveResult(shadowOf(pay).getNextStartedActivityForResult().intent, 1029, result.getResultIntent());
		assertEquals("已使用现金券 ￥10.0", text(pay, R.id.vippay_usecp_bt));
		// 40 − 10 = 30 is the amount due after the 10 coupon.
		assertEquals("应付金额：30元", text(pay, R.id.mTvText4));

		// the pay step ends unpaid (billing stand-in)
		pay.findViewById(R.id.mStartPay).performClick();
		assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
		// The unpaid pay step leaves the pay screen open.
		assertFalse(pay.isFinishing());
	}

	@Test
	public void typedCodesShowTheMessageOfTheCouponsState() throws Exception {
		backend.Store.User user = loggedIn("13800138000", "secret1");
		CardApi.Coupon used = backend.cards().give(user.userId, 15, now - day, now + 10 * day);
		used.used = true;
		CardApi.Coupon expired = backend.cards().give(user.userId, 5, now - 10 * day, now - day);
		// This coupon belongs to a second user created in the store, so the logged-in user cannot
		// use it.
		CardApi.Coupon others = backend.cards().give(store.addUser("other", "secret2").userId, 50, now - day, now + day);
		CardApi.Coupon usable = backend.cards().give(user.userId, 20, now - day, now + day);

		VipCouponActivity choose = couponScreen(payScreen());
		settle();
		assertEquals("使用现金券", text(choose, R.id.title));
		// Empty input gets the prompt to choose or type a coupon.
		assertEquals("请选择或输入现金券", typed(choose, ""));
		assertEquals("此现金券已被使用", typed(choose, used.cardNo));
		assertEquals("此现金券券已过期", typed(choose, expired.cardNo));
		// An unknown code and another user's coupon get the same message.
		assertEquals("此现金券不可用", typed(choose, "1234567"));
		assertEquals("此现金券不可用", typed(choose, others.cardNo));
		assertFalse(choose.isFinishing());

		typed(choose, usable.cardNo);
		// A usable code finishes the screen at once, with no list pick needed.
		assertTrue(choose.isFinishing());
		// The amount comes back as the string "20.0".
		assertEquals("20.0", shadowOf(choose).getResultIntent().getStringExtra("tokenStr"));
	}

	private String typed(VipCouponActivity choose, String code) throws Exception {
		// Clearing the toasts first means a press that shows no toast returns null instead of an
		// earlier message.
		ShadowToast.reset();
		((EditText) choose.findViewById(R.id.mTvPay0)).setText(code);
		choose.findViewById(R.id.vippay_usecp_bt).performClick();
		settle();
		return ShadowToast.getTextOfLatestToast();
	}

	/** The pay screen of the 3-month plan, opened from the VIP centre. */
	private VipPayActivity payScreen() throws Exception {
		// The centre is built without an intent here, rather than through the side menu.
		VipCenterActivity center = Robolectric.buildActivity(VipCenterActivity.class).setup().get();
		settle();
		center.findViewById(R.id.mBtnPay2).performClick();
		Intent buy = shadowOf(center).getNextStartedActivity();
		return Robolectric.buildActivity(VipPayActivity.class, buy).setup().get();
	}

	private VipCouponActivity couponScreen(VipPayActivity pay) {
		pay.findViewById(R.id.vippay_usecp_bt).performClick();
		// peek leaves the for-result intent queued, so the list test can still take it with
		// getNextStartedActivityForResult when replaying the result.
		Intent in = shadowOf(pay).peekNextStartedActivityForResult().intent;
		return Robolectric.buildActivity(VipCouponActivity.class, in).setup().get();
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
