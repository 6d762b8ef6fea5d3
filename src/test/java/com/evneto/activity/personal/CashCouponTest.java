/*
 * Seeds three coupons for the logged-in user (current, current but used, expired) and one for
 * another user. It then reaches the coupon list through the lottery screen's button and checks
 * that each of the three tabs shows exactly one coupon, the one of its status.
 */
package com.evneto.activity.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.cyrilia.penglishmobile.main.R;
import com.cyrilia.penglishmobile.test.AppTest;
import com.evneto.activity.LotteryActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CashCouponTest extends AppTest {

	@Test
	public void theUsersCouponsAreListedUnderTheTabOfTheirStatus() throws Exception {
		backend.Store.User user = loggedIn("13800138000", "secret1");
		long now = System.currentTimeMillis(), day = 24 * 3600 * 1000L;
		backend.cards().give(user.userId, 20, now - day, now + 10 * day);
		// give returns the coupon, so the used flag is set after creation; its dates match the
		// first coupon's, so only that flag moves it to the second tab.
		backend.cards().give(user.userId, 15, now - day, now + 10 * day).used = true;
		// Its validity ended a day ago, which places it under the third tab.
		backend.cards().give(user.userId, 5, now - 10 * day, now - day);
		// Belongs to a second user, so a count of one on each tab also shows it is never listed
		// for the logged-in user.
		backend.cards().give(store.addUser("other", "secret2").userId, 50, now, now + day);

		LotteryActivity lottery = Robolectric.buildActivity(LotteryActivity.class).setup().get();
		lottery.findViewById(R.id.ltry_myawards).performClick();
		CashCouponActivity coupons = Robolectric.buildActivity(CashCouponActivity.class,
				shadowOf(lottery).getNextStartedActivity()).setup().get();
		ListView list = (ListView) coupons.findViewById(R.id.cc_listview);
		// The list fills asynchronously, so the test waits for the single current coupon before
		// reading anything.
		waitFor(() -> list.getAdapter().getCount() == 1);

		assertEquals("我的现金券", ((TextView) coupons.findViewById(R.id.wordspromt_top_center)).getText().toString());
		assertEquals("￥20", token(list));
		assertTrue(coupons.findViewById(R.id.cc_tab1).isSelected());
		coupons.findViewById(R.id.cc_tab2).performClick();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("￥15", token(list));
		assertTrue(coupons.findViewById(R.id.cc_tab2).isSelected());
		coupons.findViewById(R.id.cc_tab3).performClick();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("￥5", token(list));
		// The expired coupon's second text field also carries its amount, 5.
		assertEquals("满5元可用", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.cc_tv2)).getText().toString());
	}

	/**
	 * Builds row 0 afresh from the adapter instead of reading a laid-out child, so it works before
	 * the ListView has drawn any rows.
	 */
	private static String token(ListView list) {
		return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.cc_tv1)).getText().toString();
	}
}
