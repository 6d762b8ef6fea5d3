/*
 * Robolectric tests of the VIP centre, reached by side-menu position 2 of MainActivity. The centre
 * fetches the user's payment status and writes checkPayed, isVIP, validDays and vipEndDate into
 * the "userInfo" preferences. The unpaid test also opens the privilege detail page and the pay
 * screen of the six-month plan, where the pay step ends unpaid with a toast, RESULT_CANCELED and
 * no order stored. The paid test seeds an order and checks the shown and stored end of the
 * membership.
 */
package com.evneto.activity.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrilia.penglishmobile.main.R;
import com.cyrilia.penglishmobile.test.AppTest;
import com.evneto.activity.MainActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class VipCenterTest extends AppTest {
	private final long now = System.currentTimeMillis(), day = 24 * 3600 * 1000L;

	@Test
	public void unpaidUserIsAnOrdinaryUserAndPayingEndsUnpaid() throws Exception {
		backend.Store.User user = loggedIn("13800138000", "secret1");
		SharedPreferences sp = context.getSharedPreferences("userInfo", 0);
		VipCenterActivity center = vipCenter();
		// The status arrives asynchronously, and the key exists only once it is written, so
		// waiting on contains avoids reading a default.
		waitFor(() -> sp.contains("checkPayed"));
		assertEquals("会员状态：普通用户", text(center, R.id.mUseTime));
		// The defaults are true, so these assertions can only pass on a stored false, not on a
		// missing key.
		assertFalse(sp.getBoolean("checkPayed", true));
		assertFalse(sp.getBoolean("isVIP", true));

		center.findViewById(R.id.mBtnVipDetail).performClick();
		Activity detail = Robolectric.buildActivity(VIPDetailActivity.class, shadowOf(center).getNextStartedActivity()).setup().get();
		assertEquals("VIP会员特权详情", text(detail, R.id.wordspromt_top_center));

		// mBtnPay3 opens the pay screen of the six-month plan priced at 75 元.
		center.findViewById(R.id.mBtnPay3).performClick();
		Intent buy = shadowOf(center).getNextStartedActivity();
		VipPayActivity pay = Robolectric.buildActivity(VipPayActivity.class, buy).setup().get();
		assertEquals("VIP会员6个月", text(pay, R.id.mTvText1));
		assertEquals("价格：75元", text(pay, R.id.mTvText2));
		assertEquals("会员时长：6个月", text(pay, R.id.mTvText3));
		pay.findViewById(R.id.mStartPay).performClick();
		assertEquals("支付未完成", ShadowToast.getTextOfLatestToast());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(pay).getResultCode());
		// The payment never completed, so the store holds no order for the user.
		assertTrue(store.orders(user.userId).isEmpty());
	}

	@Test
	public void paidMemberSeesTheEndOfTheMembership() throws Exception {
		backend.Store.User user = loggedIn("13800138000", "secret1");
		// The order runs from 10 days ago to 30 days ahead.
		store.markPaid(user.userId, 1, now - 10 * day, now + 30 * day, 40, false);
		SharedPreferences sp = context.getSharedPreferences("userInfo", 0);
		VipCenterActivity center = vipCenter();
		// The default is false, so the wait ends only once a true status has been stored.
		waitFor(() -> sp.getBoolean("checkPayed", false));

		String end = new SimpleDateFormat("yyyy.MM.dd").format(new Date(now + 30 * day));
		assertEquals("VIP会员到期时间：" + end, text(center, R.id.mUseTime));
		// validDays is counted from now to the end, giving 30, not the 40-day span of the whole
		// order.
		assertEquals("30", sp.getString("validDays", null));
		assertEquals(end, sp.getString("vipEndDate", null));
		assertTrue(sp.getBoolean("isVIP", false));
	}

	private VipCenterActivity vipCenter() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		shadowOf((ListView) main.findViewById(R.id.mMenuList)).performItemClick(2);
		return Robolectric.buildActivity(VipCenterActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
