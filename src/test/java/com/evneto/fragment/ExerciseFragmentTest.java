/*
 * Robolectric tests of the practice tab of BMainActivity. practiceTab stores the exam type in the
 * "userInfo" preferences before building the activity, then taps tabMember. practiceGrid waits for
 * the type grid's rates, and openSet taps a type and builds the exercise screen it starts. started
 * waits for the next started intent, checks its class and its "category" extra, builds the
 * activity and idles the looper. The tests use these helpers to cover answer rates, switching the
 * exam type, answering and submitting sets, the report's links, papers, collecting items, the
 * paid-only download and a restart. Answers and records are seeded in and read back from the
 * backend store.
 */
package com.evneto.fragment;

import static com.evneto.fragment.HomeFragmentTest.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrilia.penglishmobile.test.AppTest;
import com.evneto.R;
import com.evneto.activity.BMainActivity;
import com.evneto.activity.SimulationActivity;
import com.evneto.activity.SpecialExerciseActivity;
import com.evneto.activity.WodeItemActivity;
import com.evneto.activity.WordsPromtBeginActivity;
import com.evneto.activity.ZXGuideActivity;
import com.evneto.activity.ZhenTiActivity;
import com.evneto.activity.cet.CETCardActivity;
import com.evneto.activity.cet.CETExerciseActivity;
import com.evneto.activity.cet.CETResultActivity;
import com.evneto.activity.ky.KYCardActivity;
import com.evneto.activity.ky.KYExerciseActivity;
import com.evneto.activity.ky.KYResultActivity;
import com.evneto.activity.login.LoginActivity;
import com.evneto.activity.vip.VipCenterActivity;
import com.evneto.util.AppConfig;
import com.evneto.util.BeiKaoConstants;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

/** The 练习 tab of GB's main screen (BMainActivity): question types, smart sets, papers. */
public class ExerciseFragmentTest extends AppTest {

	@Test
	public void theGridShowsTheRatesOfTheUsersAnswersPerTypeOfTheExamType() throws Exception {
		Store.User user = loggedIn("13800138000", "secret1");
		List<Store.Answer> cet = new ArrayList<Store.Answer>();
		// Each Answer holds an item id, a question-type code, the answer given and whether it was
		// right.
		cet.add(new Store.Answer(10101, "CET02", "B", true));
		cet.add(new Store.Answer(10102, "CET02", "A", false));
		store.addRecord(user.userId, 1, 1, "听力", System.currentTimeMillis(), cet);
		List<Store.Answer> kaoyan = new ArrayList<Store.Answer>();
		kaoyan.add(new Store.Answer(50201, "KY02", "B", true));
		kaoyan.add(new Store.Answer(50101, "KY01", "C", false));
		kaoyan.add(new Store.Answer(50401, "KY03", "错误是这个过程中自然的一部分。", true));
		store.addRecord(user.userId, 2, 5, "阅读理解", System.currentTimeMillis(), kaoyan);

		GridView grid = practiceGrid("1");
		// One of the two CET02 answers is right, so cell 0 shows 50. A type without answers shows
		// "--".
		waitFor(() -> "50".equals(cell(grid, 0)));
		assertEquals("听力", name(grid, 0));
		assertEquals("0", cell(grid, 1));
		assertEquals("--", cell(grid, 3));

		GridView ky = practiceGrid("5");
		// Each kaoyan rate is right answers over answers of that type: 0 for the one wrong answer
		// and 100 for each one answered right. The grid lists six types.
		waitFor(() -> "100".equals(cell(ky, 1)));
		assertEquals(6, ky.getAdapter().getCount());
		assertEquals("完形填空", name(ky, 0));
		assertEquals("0", cell(ky, 0));
		assertEquals("阅读理解", name(ky, 1));
		assertEquals("翻译", name(ky, 3));
		assertEquals("100", cell(ky, 3));
		assertEquals("大作文", name(ky, 5));
	}

	@Test
	public void aTypeChosenInTheSideMenuReloadsTheGridOfEitherTab() throws Exception {
		GridView grid = practiceGrid("1");
		BMainActivity main = (BMainActivity) grid.getContext();
		ListView menu = (ListView) main.findViewById(R.id.listView);
		// The grid reference is kept, because the same GridView reloads when the side menu changes
		// the type. Rows 0 then 2 give the six kaoyan types.
		click(menu, 0);
		click(menu, 2);
		waitFor(() -> grid.getAdapter().getCount() == 6 && "完形填空".equals(name(grid, 0)));

		// On the second tab, rows 0 then 1 reload the same grid to three types.
		main.findViewById(R.id.second_tab).performClick();
		settle();
		click(menu, 0);
		click(menu, 1);
		waitFor(() -> grid.getAdapter().getCount() == 3 && "听力提升".equals(name(grid, 1)));
	}

	@Test
	public void aSmartSetIsAnsweredAndSubmittedThroughTheCard() throws Exception {
		Store.User user = loggedIn("13800138000", "secret1");
		CETResultActivity result = submittedListeningSet();

		// With keys B, C and A, the answers B, A and blank score 1 right out of 3.
		assertEquals("答对1题,共计3题", text(result, R.id.resultView));
		waitFor(() -> "1".equals(text(result, R.id.infoView)));
		assertEquals("听力", text(result, R.id.durationView));
		Store.Record record = store.records(user.userId, 1).get(0);
		assertEquals(3, record.answers.size());
		assertTrue(record.answers.get(0).correct);
		assertEquals("A", record.answers.get(1).answer);
		assertFalse(record.answers.get(1).correct);
		// The blank item is stored with an empty-string answer, not null.
		assertEquals("", record.answers.get(2).answer);
	}

	@Test
	public void theReportReviewsTheItemsTheWrongOnesAndOffersARecommendedSet() throws Exception {
		loggedIn("13800138000", "secret1");
		CETResultActivity result = submittedListeningSet();

		result.findViewById(R.id.checkButton).performClick();
		// started checks the category each report link sets: 8 for all items, 15 for wrong ones,
		// 16 for one item and 9 for the recommended set.
		CETExerciseActivity all = started(result, CETExerciseActivity.class, 8);
		assertEquals("1/3", text(all, R.id.page_indicator));
		assertEquals("正确答案是：B, 回答正确", text(page(all, R.id.specialviewpager, 0), R.id.result_text));
		assertEquals("本题共被作答1次,正确率为100.0%", text(page(all, R.id.specialviewpager, 0), R.id.stats));

		result.findViewById(R.id.reviewButton).performClick();
		CETExerciseActivity wrong = started(result, CETExerciseActivity.class, 15);
		// 1/2 because the wrong answer and the blank both count as wrong.
		assertEquals("1/2", text(wrong, R.id.page_indicator));
		assertEquals("正确答案是：C, 回答错误", text(page(wrong, R.id.specialviewpager, 0), R.id.result_text));

		GridView cells = (GridView) result.findViewById(R.id.resultGridView);
		cells.getChildAt(2).findViewById(R.id.card_frame).performClick();
		CETExerciseActivity one = started(result, CETExerciseActivity.class, 16);
		// Tapping card cell 2 opens the pager directly at item index 2.
		assertEquals(2, ((ViewPager) one.findViewById(R.id.specialviewpager)).getCurrentItem());

		result.findViewById(R.id.ds_shareReport).performClick();
		CETExerciseActivity recommended = started(result, CETExerciseActivity.class, 9);
		assertEquals("CET02", AppConfig.items.get(0).get("code"));
		// The recommended set is held in AppConfig.items, and its items carry no answers.
		assertNull(AppConfig.items.get(0).get("answer"));
		assertEquals("1/" + AppConfig.items.size(), text(recommended, R.id.page_indicator));
	}

	@Test
	public void pastPapersAndMockExamsAreListedAndAPaperOpensThroughItsDirections() throws Exception {
		BMainActivity main = practiceTab("1");
		main.findViewById(R.id.btn_zt).performClick();
		ZhenTiActivity zhenti = Robolectric.buildActivity(ZhenTiActivity.class, next(main)).setup().get();
		ListView papers = (ListView) zhenti.findViewById(com.cyrilia.penglishmobile.main.R.id.mListView);
		// The two paper rows must be laid out before getChildAt can read them.
		waitFor(() -> papers.getAdapter() != null && papers.getChildCount() == 2);
		assertEquals("四级真题卷一", text(papers.getChildAt(0), android.R.id.text1));
		shadowOf(papers).performItemClick(0);
		Intent[] directions = new Intent[1];
		// A one-element array lets the lambda keep the intent it took, since
		// getNextStartedActivity removes it from the queue.
		waitFor(() -> (directions[0] = shadowOf(zhenti).getNextStartedActivity()) != null);
		ZXGuideActivity guide = Robolectric.buildActivity(ZXGuideActivity.class, directions[0]).setup().get();
		guide.findViewById(com.cyrilia.penglishmobile.main.R.id.startExercise).performClick();
		SpecialExerciseActivity paper = Robolectric.buildActivity(SpecialExerciseActivity.class, next(guide)).setup().get();
		// The paper screen opens on its first item of 15.
		assertEquals("1/15", text(paper, com.cyrilia.penglishmobile.main.R.id.title));

		main.findViewById(R.id.btn_mn).performClick();
		SimulationActivity moni = Robolectric.buildActivity(SimulationActivity.class, next(main)).setup().get();
		ListView mocks = (ListView) moni.findViewById(com.cyrilia.penglishmobile.main.R.id.mListView);
		waitFor(() -> mocks.getAdapter() != null && mocks.getChildCount() == 1);
		assertEquals("四级模拟卷一", text(mocks.getChildAt(0), android.R.id.text1));
	}

	@Test
	public void anItemIsCollectedAndUncollectedFromTheMenu() throws Exception {
		Store.User user = loggedIn("13800138000", "secret1");
		CETExerciseActivity exercise = openSet(practiceGrid("1"), 0, CETExerciseActivity.class);
		exercise.findViewById(R.id.btn_more).performClick();
		// The more button shows a popup window, which is read from the application's shadow.
		View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		menu.findViewById(R.id.menu_notes_icon).performClick();
		waitFor(() -> "已收藏".equals(text(menu, R.id.note_label)));
		// One note is stored for item 10101 under the user's id.
		assertEquals(1, backend.notes().notes().size());
		assertEquals(10101, backend.notes().notes().get(0).itemId);
		assertEquals((long) user.userId, backend.notes().notes().get(0).userId);

		// A second tap removes the note, and the label returns to 收藏.
		menu.findViewById(R.id.menu_notes_icon).performClick();
		waitFor(() -> "收藏".equals(text(menu, R.id.note_label)));
		assertTrue(backend.notes().notes().isEmpty());
	}

	@Test
	public void onlyAPaidUserDownloadsTheSetsPackageWhichMyDownloadsOpens() throws Exception {
		// The device is given an active, connected Wi-Fi network before any download.
		network(ConnectivityManager.TYPE_WIFI);
		Store.User user = store.addUser("13800138000", "secret1");
		logIn("13800138000");
		CETExerciseActivity unpaid = openSet(practiceGrid("1"), 0, CETExerciseActivity.class);
		unpaid.findViewById(R.id.btn_download).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("下载是会员功能，是否立即购买？", text(dialog.findViewById(R.id.dialog_content)));
		dialog.findViewById(R.id.confirm).performClick();
		assertEquals(VipCenterActivity.class.getName(), next(unpaid).getComponent().getClassName());

		long day = 24 * 3600 * 1000L;
		// A paid order is seeded, and logging in again lets the login screen store the new paid
		// state.
		store.markPaid(user.userId, 1, System.currentTimeMillis() - day, System.currentTimeMillis() + 30 * day, 30, false);
		logIn("13800138000");
		GridView grid = practiceGrid("1");
		CETExerciseActivity paid = openSet(grid, 0, CETExerciseActivity.class);
		paid.findViewById(R.id.btn_download).performClick();
		File bin = new File(AppConfig.downloadDir + "bin/theme101.bin");
		String[] stored = new String[1];
		// Download records are kept as a JSON array under "arry" in a preferences file named per
		// user.
		waitFor(() -> (stored[0] = context.getSharedPreferences("download_" + user.userId, 0).getString("arry", null)) != null);
		JSONArray records = new JSONArray(stored[0]);
		assertEquals("bin/theme101.bin", records.getJSONObject(0).getString("url"));
		assertEquals(3, records.getJSONObject(0).getInt("itemsize"));
		assertTrue(bin.length() > 0);
		paid.findViewById(R.id.btn_download).performClick();
		// A second download tap does not add a record, so the array stays at length 1.
		assertEquals(1, new JSONArray(context.getSharedPreferences("download_" + user.userId, 0).getString("arry", null)).length());

		// 我的下载 of the 我的 tab lists the package; after the first visit's hint it opens
		BMainActivity main = (BMainActivity) grid.getContext();
		main.findViewById(R.id.tabMessage).performClick();
		settle();
		main.findViewById(R.id.wode_download_item).performClick();
		WodeItemActivity downloads = Robolectric.buildActivity(WodeItemActivity.class, next(main)).setup().get();
		ListView list = (ListView) downloads.findViewById(R.id.wodeitemacty_ltview);
		idle();
		assertEquals("听力", text(list.getChildAt(0), R.id.wodeitemacty_ltv_item_bigtitle3));
		shadowOf(list).performItemClick(0);
		shadowOf(list).performItemClick(0);
		// The offline set opens with category 5 and its three items.
		SpecialExerciseActivity offline = started(downloads, SpecialExerciseActivity.class, 5);
		assertEquals("1/3", text(offline, R.id.title));
	}

	@Test
	public void afterARestartTheSavedUserOpensGasWordScreenFromTheAdvanceTab() throws Exception {
		loggedIn("13800138000", "secret1");
		// the app starts again: its state is back to the guest's, the user is saved on the device
		BeiKaoConstants.reinit();
		BMainActivity main = practiceTab("2");
		main.findViewById(R.id.second_tab).performClick();
		settle();
		GridView grid = (GridView) main.findViewById(R.id.gridView);
		// Grid item 0 of the second tab starts WordsPromtBeginActivity.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		WordsPromtBeginActivity begin = Robolectric.buildActivity(WordsPromtBeginActivity.class, next(main)).setup().get();
		// the saved user and exam type (六级: 4 words) of GB reach GA's screen
		assertTrue(text(begin, R.id.wordspromt_begin_intrd).contains("六级"));
		waitFor(() -> "4".equals(text(begin, R.id.wordspromt_begin_total)));
		// A null result means no toast was shown at all.
		assertNull(ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aKaoyanSetIsAnsweredSubmittedAndItsWrongItemReviewed() throws Exception {
		Store.User user = loggedIn("13800138000", "secret1");
		KYExerciseActivity exercise = openSet(practiceGrid("5"), 1, KYExerciseActivity.class);
		assertEquals("1/2", text(exercise, R.id.progress));
		assertTrue(text(exercise, R.id.exercise_content_text).startsWith("Section II Reading Comprehension."));
		// Option 1 (B) on the first page is right and option 0 (A) on the second is wrong, giving
		// 1 of 2 and 50%. Each answer moves the pager on.
		option(page(exercise, R.id.viewpager, 0), R.id.option_list, 1).performClick();
		idle();
		assertEquals("2/2", text(exercise, R.id.progress));
		option(page(exercise, R.id.viewpager, 1), R.id.option_list, 0).performClick();
		idle();

		KYCardActivity card = Robolectric.buildActivity(KYCardActivity.class, next(exercise)).setup().get();
		card.findViewById(R.id.bt_submit).performClick();
		KYResultActivity result = started(card, KYResultActivity.class, -1);
		assertEquals("答对1题,共计2题", text(result, R.id.text_score));
		waitFor(() -> "50%".equals(text(result, R.id.text_accuracy)));
		// Submitting on the card closes the exercise screen behind it.
		assertTrue(exercise.isFinishing());
		Store.Record record = store.records(user.userId, 5).get(0);
		assertEquals("KY02", record.answers.get(1).code);
		assertFalse(record.answers.get(1).correct);

		result.findViewById(R.id.text_practice_des).performClick();
		KYExerciseActivity wrong = started(result, KYExerciseActivity.class, 15);
		assertEquals("1/1", text(wrong, R.id.progress));
		assertEquals("正确答案是：C, 回答错误", text(page(wrong, R.id.viewpager, 0), R.id.exercise_res_result));
	}

	// --- helpers ---

	/** GB's main screen on its 练习 tab for the exam type (1 四级 … 5 考研英语一). */
	private BMainActivity practiceTab(String cetType) throws Exception {
		// commit writes synchronously, so the exam type is stored before the activity reads it
		// during setup.
		context.getSharedPreferences("userInfo", 0).edit().putString("cetType", cetType).commit();
		BMainActivity main = Robolectric.buildActivity(BMainActivity.class).setup().get();
		main.findViewById(R.id.tabMember).performClick();
		settle();
		return main;
	}

	/** The question types of the 练习 tab, their rates loaded. */
	private GridView practiceGrid(String cetType) throws Exception {
		GridView grid = (GridView) practiceTab(cetType).findViewById(R.id.gridView);
		// The grid must have laid-out children, since name and cell read through getChildAt.
		waitFor(() -> grid.getAdapter() != null && grid.getChildCount() > 0);
		return grid;
	}

	/** Taps a question type and opens the exercise screen of the set loaded. */
	private <T extends Activity> T openSet(GridView grid, int position, Class<T> screen) throws Exception {
		shadowOf(grid).performItemClick(position);
		// A set opened from the grid carries category 0.
		T exercise = started((Activity) grid.getContext(), screen, 0);
		return exercise;
	}

	/**
	 * A listening set (keys B, C, A) of the 练习 tab answered B and A, the third left blank, and
	 * submitted on the card, confirming the blank: the result screen.
	 */
	private CETResultActivity submittedListeningSet() throws Exception {
		CETExerciseActivity exercise = openSet(practiceGrid("1"), 0, CETExerciseActivity.class);
		assertEquals("1/3", text(exercise, R.id.page_indicator));
		assertTrue(text(exercise, R.id.explanation).startsWith("Section A."));
		// Option 1 (B) answers the first item correctly, option 0 (A) answers the second wrongly,
		// and the third item is left blank.
		option(page(exercise, R.id.specialviewpager, 0), R.id.options, 1).performClick();
		idle();
		assertEquals("2/3", text(exercise, R.id.page_indicator));
		option(page(exercise, R.id.specialviewpager, 1), R.id.options, 0).performClick();
		idle();
		// The bottom bar opens the answer card.
		exercise.findViewById(R.id.bottombar).performClick();
		CETCardActivity card = Robolectric.buildActivity(CETCardActivity.class, next(exercise)).setup().get();
		card.findViewById(R.id.topbar_submit_btn).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		// The confirmation counts the one blank item.
		assertEquals("您还有1题未作答,确认交卷？", text(confirm.findViewById(R.id.dialog_content)));
		confirm.findViewById(R.id.dialog_confirm_btn).performClick();
		CETResultActivity result = started(card, CETResultActivity.class, -1);
		assertTrue(exercise.isFinishing());
		return result;
	}

	/** Logs in on the login screen (which stores whether the user is paid). */
	private void logIn(String loginName) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.mEtLoginName)).setText(loginName);
		((EditText) login.findViewById(R.id.mEtPassword)).setText("secret1");
		login.findViewById(R.id.btn_Login).performClick();
		// The login screen finishes once the login succeeds, so waiting for that ensures the paid
		// state is stored.
		waitFor(login::isFinishing);
	}

	private void network(int type) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The arguments give a connected state, the network type, subtype 0 and availability true.
		shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true,
				NetworkInfo.State.CONNECTED));
	}

	/** The screen the activity started last (waiting for it), with the category given (-1: none). */
	private <T extends Activity> T started(Activity from, Class<T> screen, int category) throws Exception {
		Intent[] started = new Intent[1];
		// getNextStartedActivity removes the intent it returns, so waitFor polls until one appears
		// and keeps it in the array.
		waitFor(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(screen.getName(), started[0].getComponent().getClassName());
		assertEquals(category, started[0].getIntExtra("category", -1));
		T activity = Robolectric.buildActivity(screen, started[0]).setup().get();
		// Idling after setup lets the screen's posted loading run before the caller reads it.
		idle();
		return activity;
	}

	private static Intent next(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Unlike started, next does not wait; it fails at once if nothing was started.
		assertNotNull(intent);
		return intent;
	}

	private void idle() {
		// Runs main-looper tasks due within the next 50 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	/** The page of the exercise screen's pager that shows item i. */
	private static View page(Activity activity, int pager, int i) {
		ViewPager pages = (ViewPager) activity.findViewById(pager);
		for (int c = 0; c < pages.getChildCount(); c++) {
			// Pager children are not in item order, so each page is matched by its Integer tag.
			// equals is used because getTag returns an Object. Only pages the pager currently
			// holds as children can be found.
			if (Integer.valueOf(i).equals(pages.getChildAt(c).getTag())) {
				return pages.getChildAt(c);
			}
		}
		throw new AssertionError("no page " + i);
	}

	/** Option row n of a page's option list. */
	private static View option(View page, int list, int n) {
		// The click target is the listen_linear view inside row n, not the row itself, and only
		// laid-out rows exist as children.
		return ((ListView) page.findViewById(list)).getChildAt(n).findViewById(R.id.listen_linear);
	}

	private static String name(GridView grid, int position) {
		// The type's name is read from the tixing view of the laid-out cell.
		return text(grid.getChildAt(position), R.id.tixing);
	}

	private static String cell(GridView grid, int position) {
		// The rate text is read from the cell's text1 view.
		return text(grid.getChildAt(position), R.id.text1);
	}

	private static String text(Activity activity, int id) {
		return text(activity.findViewById(id));
	}

	private static String text(View view, int id) {
		return text(view.findViewById(id));
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}
}
