/*
 * A Robolectric test that the pay flow started from BMainActivity's side menu ends unpaid on a
 * failure screen. The flow goes through the VIP centre and the pay screen behind mBtnPay3. The
 * failure screen shows that opening the membership failed, the store holds no order, and rebuy
 * starts BMainActivity and finishes the failure screen. Views of BMainActivity and the failure
 * screen use com.evneto.R, while the centre and pay screen ids come from the main module's R
 * class.
 */
package com.evneto.activity.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrilia.penglishmobile.test.AppTest;
import com.evneto.R;
import com.evneto.activity.BMainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class VipPayReturnTest extends AppTest {

	@Test
	public void unpaidEndOfThePayShowsTheFailedScreen() throws Exception {
		backend.Store.User user = loggedIn("13800138000", "secret1");
		BMainActivity main = Robolectric.buildActivity(BMainActivity.class).setup().get();
		ListView menu = (ListView) main.findViewById(R.id.listView);
		// The row view is built by the adapter for position 1 and passed with position and id 1 to
		// the ListView's own performItemClick.
		menu.performItemClick(menu.getAdapter().getView(1, null, menu), 1, 1);
		VipCenterActivity center = Robolectric.buildActivity(VipCenterActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		settle();
		center.findViewById(com.cyrilia.penglishmobile.main.R.id.mBtnPay3).performClick();
		VipPayActivity pay = Robolectric.buildActivity(VipPayActivity.class,
				shadowOf(center).getNextStartedActivity()).setup().get();
		pay.findViewById(com.cyrilia.penglishmobile.main.R.id.mStartPay).performClick();

		// Here the unpaid end starts VipPayReturnActivity, whose intent is checked by class name
		// and then built.
		Intent result = shadowOf(pay).getNextStartedActivity();
		assertEquals(VipPayReturnActivity.class.getName(), result.getComponent().getClassName());
		VipPayReturnActivity failed = Robolectric.buildActivity(VipPayReturnActivity.class, result).setup().get();
		assertEquals("开通会员失败", ((TextView) failed.findViewById(R.id.name)).getText().toString());
		assertTrue(store.orders(user.userId).isEmpty());

		// Rebuy starts BMainActivity again and finishes the failure screen.
		failed.findViewById(R.id.tv_rebuy).performClick();
		assertEquals(BMainActivity.class.getName(), shadowOf(failed).getNextStartedActivity().getComponent().getClassName());
		assertTrue(failed.isFinishing());
	}
}
