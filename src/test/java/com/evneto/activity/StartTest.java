package com.evneto.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.app.Dialog;

import com.baidu.mobstat.StatService;

import com.cyrilia.penglishmobile.main.R;
import com.cyrilia.penglishmobile.test.AppTest;

import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.ZonedDateTime;
import java.time.temporal.TemporalAdjusters;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Covers start-up and the main screen: the welcome activity's first-run guide or timed hand-off,
 * the bottom tabs, the drawer's exam type list, the home dashboard, the version check and usage
 * statistics. The welcome screen runs on the main looper's clock, so tests advance that clock by
 * four seconds. Fragment swaps and backend replies arrive later, so tests poll them with waitFor
 * or drain them with settle. Several tests depend on the backend store: its version decides
 * whether the update dialog appears, and its records feed the dashboard numbers.
 */
public class StartTest extends AppTest {

	@Test
	public void firstRunShowsTheGuideWhoseLastPageOpensTheMainScreen() throws Exception {
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		// Advances the main looper's clock four seconds so the welcome screen's timed work runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

		ViewPager pager = (ViewPager) welcome.findViewById(R.id.wlcm_vpager);
		assertEquals(4, pager.getAdapter().getCount());
		// The launch button stays hidden while the guide is shown.
		assertEquals(View.GONE, welcome.findViewById(R.id.wlcm_launch).getVisibility());
		// Jumps to the last of the four pages without animation. The idle call lets the pager lay
		// that page out.
		pager.setCurrentItem(3, false);
		shadowOf(Looper.getMainLooper()).idle();
		View lastPage = null;
		// The pager keeps only a few pages as children, and their child order need not match page
		// order. The last page is therefore found by the drawable its image was created from.
		for (int i = 0; i < pager.getChildCount(); i++) {
			View page = pager.getChildAt(i);
			if (shadowOf(page.findViewById(R.id.wlcm_vp_item_img).getBackground()).getCreatedFromResId() == R.drawable.wlcm_4) {
				lastPage = page;
			}
		}
		assertNotNull(lastPage);
		// The last page's click area opens the main screen and closes the welcome screen.
		lastPage.findViewById(R.id.wlcm_vp_item_click).performClick();

		Intent next = shadowOf(welcome).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void laterRunOpensTheMainScreenAfterTheFade() throws Exception {
		// Setting first_launch to false in the default preferences skips the guide.
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("first_launch", false).commit();
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));

		assertEquals(MainActivity.class.getName(), shadowOf(welcome).getNextStartedActivity().getComponent().getClassName());
		assertTrue(welcome.isFinishing());
	}

	@Test
	public void mainScreenTabsReplaceTheContent() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertTrue(content(main) instanceof com.evneto.fragment.MainHomeFragment);
		main.findViewById(R.id.linear_beikao).performClick();
		// Tab clicks swap fragments in content_frame asynchronously, so each swap is polled.
		waitFor(() -> content(main) instanceof com.evneto.fragment.BeiKaoFragment);
		main.findViewById(R.id.linear_paihang).performClick();
		waitFor(() -> content(main) instanceof com.evneto.fragment.MainRankingFragment);
		main.findViewById(R.id.linear_wode).performClick();
		waitFor(() -> content(main) instanceof com.evneto.fragment.WodeFragment);

		// a guest's avatar in the drawer opens the login
		main.findViewById(R.id.mIvUserIcon).performClick();
		assertEquals(com.evneto.activity.login.LoginActivity.class.getName(),
				shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void examTypeIsStoredSentToTheBackendAndBroadcast() throws Exception {
		backend.Store.User user = loggedIn("13800138000", "secret1");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.linear_beikao).performClick();
		waitFor(() -> content(main) instanceof com.evneto.fragment.BeiKaoFragment);
		ListView menu = (ListView) main.findViewById(R.id.mMenuList);
		// The drawer holds eight entries. Item 0 switches it to the exam type list.
		assertEquals(8, menu.getAdapter().getCount());

		shadowOf(menu).performItemClick(0);
		shadowOf(menu).performItemClick(1);
		// The chosen type reaches the backend user later, so the test waits for cetType 2.
		waitFor(() -> user.cetType == 2);

		assertEquals("2", context.getSharedPreferences("userInfo", 0).getString("cetType", null));
		assertEquals("六级备考", ((TextView) main.findViewById(R.id.title)).getText().toString());
		Intent update = null;
		// Keeps the last update broadcast sent. Its from extra must be 1.
		for (Intent i : shadowOf(main.getApplication()).getBroadcastIntents()) {
			if ("action.update.data".equals(i.getAction())) {
				update = i;
			}
		}
		assertEquals(1, update.getIntExtra("from", 0));

		shadowOf(menu).performItemClick(0);
		// Position 2 is not offered yet: a toast says so, and the stored type stays "2".
		shadowOf(menu).performItemClick(2);
		assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());
		assertEquals("2", context.getSharedPreferences("userInfo", 0).getString("cetType", null));
	}

	@Test
	public void guestPicksTheExamTypeWithoutARefusal() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		ListView menu = (ListView) main.findViewById(R.id.mMenuList);
		shadowOf(menu).performItemClick(0);
		shadowOf(menu).performItemClick(1);
		settle();

		// A guest's choice is not refused. It is kept locally and creates no backend user for the
		// guest id 100000.
		assertFalse(ShadowToast.showedToast("用户不存在"));
		assertEquals("六级备考", ((TextView) main.findViewById(R.id.title)).getText().toString());
		assertEquals("2", context.getSharedPreferences("userInfo", 0).getString("cetType", null));
		assertNull(store.user(100000));
	}

	@Test
	public void dashboardShowsWhatTheBackendComputedFromTheUsersRecords() throws Exception {
		backend.Store.User user = loggedIn("13800138000", "secret1");
		long day = 24 * 3600 * 1000L;
		store.addRecord(user.userId, 1, 1, "听力", System.currentTimeMillis() - day, answers(10, 7));
		store.addRecord(user.userId, 2, 1, "阅读", System.currentTimeMillis(), answers(5, 3));
		// Only the first two records count on the dashboard: 10 + 5 = 15 answers with 7 + 3 = 10
		// correct, 10 / 15 = 66.7%, spread over 2 days, and 15 / 2 = 7.5 shown as 7. The third
		// record, with 2 as its third argument, adds nothing.
		store.addRecord(user.userId, 3, 2, "六级", System.currentTimeMillis(), answers(8, 8));

		long toExam = daysToExam();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		TextView total = (TextView) main.findViewById(R.id.mTvTotal0);
		// The total is filled in after the backend replies, so the test waits for it before
		// reading the other fields.
		waitFor(() -> "15".equals(total.getText().toString()));

		assertEquals("66.7%", text(main, R.id.mTvRate0));
		assertEquals("2", text(main, R.id.mTvDays0));
		assertEquals("7", text(main, R.id.mTvAverage0));
		// The record field shows the days left to the next exam, computed by daysToExam.
		assertEquals(String.valueOf(toExam), text(main, R.id.mTvRecord0));
	}

	/**
	 * Whole days from now to the next exam: the second Saturday of June or December (from its
	 * start), the one of next June after December's.
	 */
	private static long daysToExam() {
		ZonedDateTime now = ZonedDateTime.now();
		for (LocalDate month : new LocalDate[] { LocalDate.of(now.getYear(), 6, 1), LocalDate.of(now.getYear(), 12, 1),
				LocalDate.of(now.getYear() + 1, 6, 1) }) {
			ZonedDateTime exam = month.with(TemporalAdjusters.dayOfWeekInMonth(2, DayOfWeek.SATURDAY)).atStartOfDay(now.getZone());
			// The exam starts at midnight, so on exam day it is already in the past. This check
			// counts that day as 0 instead of skipping to the next exam.
			if (exam.toLocalDate().equals(now.toLocalDate())) {
				return 0;
			}
			if (exam.isAfter(now)) {
				// toDays truncates, so an exam 10 days and 14 hours away gives 10.
				return Duration.between(now, exam).toDays();
			}
		}
		// Never reached, because next June always comes after now.
		throw new AssertionError();
	}

	@Test
	public void guestDashboardShowsDashes() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		settle();

		assertEquals("--", text(main, R.id.mTvTotal0));
		assertEquals("--", text(main, R.id.mTvRate0));
		assertEquals("游客", text(main, R.id.mTvUserName));
	}

	@Test
	public void newerBackendVersionOffersTheUpdateWhichDownloadsAndOpensTheInstaller() throws Exception {
		store.version = "1.1";
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The dialog appears only once the version check has replied, so the test polls for it.
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("最新版本为 V1.1，是否更新？", ((TextView) dialog.findViewById(R.id.mTvContext)).getText().toString());

		dialog.findViewById(R.id.mButton1).performClick();
		// The installer is started from the application after the download, so the test polls the
		// application's started intents.
		Intent install = waitForStarted(main);
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		// The intent's data is the downloaded package file, which must exist on disk.
		assertTrue(new java.io.File(install.getData().getPath()).exists());
	}

	@Test
	public void sameBackendVersionOffersNoUpdate() throws Exception {
		Robolectric.buildActivity(MainActivity.class).setup();
		settle();

		// The backend's default version equals the app's 1.0, so no dialog is shown.
		assertEquals("1.0", com.evneto.util.BeiKaoConstants.mCurVersion);
		assertEquals(null, ShadowDialog.getLatestDialog());
	}

	@Test
	public void usageStatisticsGetTheChannelAndPageTimes() throws Exception {
		PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean("first_launch", false).commit();
		Robolectric.buildActivity(WelcomeActivity.class).setup();
		// The welcome screen reports the app's channel to the statistics library.
		assertEquals("笔头网", StatService.getAppChannel());

		Robolectric.buildActivity(MainActivity.class).setup().pause();
		java.util.List<String> events = StatService.getPageEvents();
		assertTrue(events.contains("onResume com.evneto.fragment.MainHomeFragment"));
		// Pausing the main screen ends with an onPause page event for its home fragment, matching
		// the onResume recorded at start.
		assertEquals("onPause com.evneto.fragment.MainHomeFragment", events.get(events.size() - 1));
	}

	private Intent waitForStarted(MainActivity main) throws Exception {
		Intent[] started = new Intent[1];
		// A one-element array lets the lambda hand back the intent it polled, because a captured
		// local cannot be assigned.
		waitFor(() -> (started[0] = shadowOf(main.getApplication()).getNextStartedActivity()) != null);
		return started[0];
	}

	private static java.util.List<backend.Store.Answer> answers(int count, int correct) {
		java.util.List<backend.Store.Answer> list = new java.util.ArrayList<>();
		for (int i = 0; i < count; i++) {
			// Answers are numbered from 1, and only the first correct ones are right. For example,
			// 10 and 7 give seven right answers followed by three wrong ones.
			list.add(new backend.Store.Answer(i + 1, "CET02", "A", i < correct));
		}
		return list;
	}

	private static String text(MainActivity main, int id) {
		return ((TextView) main.findViewById(id)).getText().toString();
	}

	private static Object content(MainActivity main) {
		// Returns the fragment currently in content_frame, which the tab tests check by type.
		return main.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}
}
