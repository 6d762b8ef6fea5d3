/*
 * Robolectric tests of the consumption-record screen, which is reached by tapping side-menu
 * position 3 on MainActivity and reads orders seeded in the backend store for the logged-in user.
 * The first test seeds three paid orders. It checks the list rows, the VIP and SVIP validity
 * texts, and the VIP end date the screen writes into the "userInfo" preferences. The second test
 * checks the empty page for a user without orders. The helpers open the screen and read a
 * TextView's text.
 */
package com.evneto.activity.vip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrilia.penglishmobile.main.R;
import com.cyrilia.penglishmobile.test.AppTest;
import com.evneto.activity.MainActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.robolectric.Robolectric;

public class ConsumeRecordTest extends AppTest {
	/**
	 * now is taken once per test instance, so seeded order times and expected dates use the same
	 * instant. day is the milliseconds in a day, and the L keeps the product a long.
	 */
	private final long now = System.currentTimeMillis(), day = 24 * 3600 * 1000L;

	@Test
	public void historyListsTheOrdersAndTheValidityOfVipAndSvip() throws Exception {
		backend.Store.User user = loggedIn("13800138000", "secret1");
		store.markPaid(user.userId, 1, now - 5 * day, now + 30 * day, 40, false);
		store.markPaid(user.userId, 6, now - 60 * day, now - 30 * day, 100, false);
		store.markPaid(user.userId, 7, now - 3 * day, now - 3 * day, 10, false);
		ConsumeRecordActivity record = consumeRecord();
		ListView rows = (ListView) record.findViewById(R.id.csmrcd_ltv);
		// Orders load asynchronously, so waitFor polls until the adapter holds all three rows
		// before any assertion reads them.
		waitFor(() -> rows.getAdapter().getCount() == 3);

		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
		// The expected VIP validity starts at today's date from new Date(), not at the order start
		// five days back, and ends at the order end 30 days ahead.
		assertEquals("有效期:" + df.format(new Date()) + "至" + df.format(new Date(now + 30 * day)), text(record, R.id.csm_vip_expiry));
		assertEquals("已过期", text(record, R.id.csm_svip_expiry));
		assertEquals(View.VISIBLE, record.findViewById(R.id.csm_svip_lyout).getVisibility());
		assertEquals("VIP会员服务", row(rows, 0));
		assertEquals("示例学堂诊断服务", row(rows, 1));
		assertEquals("SVIP会员服务", row(rows, 2));
		// The stored end date uses the dotted yyyy.MM.dd format, unlike the dashed format shown on
		// screen.
		assertEquals(new SimpleDateFormat("yyyy.MM.dd").format(new Date(now + 30 * day)),
				context.getSharedPreferences("userInfo", 0).getString("vipEndDate", null));
	}

	@Test
	public void noOrdersShowTheEmptyPage() throws Exception {
		loggedIn("13800138000", "secret1");
		ConsumeRecordActivity record = consumeRecord();
		// With no orders, the screen replaces its content so that the list id no longer resolves;
		// waitFor polls until findViewById returns null.
		waitFor(() -> record.findViewById(R.id.csmrcd_ltv) == null);
		assertEquals("消费记录", text(record, R.id.title));
		assertNull(record.findViewById(R.id.csm_vip_lyout));
	}

	private ConsumeRecordActivity consumeRecord() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Robolectric does not launch activities, so the intent MainActivity started is read from
		// its shadow and built into the record screen.
		shadowOf((ListView) main.findViewById(R.id.mMenuList)).performItemClick(3);
		return Robolectric.buildActivity(ConsumeRecordActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	private static String row(ListView rows, int i) {
		// The row view is built fresh through getView with a null convertView, so reading it does
		// not depend on the ListView having laid out children.
		return ((TextView) rows.getAdapter().getView(i, null, rows).findViewById(R.id.csmrcd_tv1)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}
}
