/*
 * Drives the 考研提升 screens end to end under Robolectric. A logged-in user picks a 考研 type and opens
 * a tile of the main screen's 提升 tab. The tests then click through the learning, test, report and
 * relearn screens and check the counts the first screen shows afterwards. advanceGrid and advance
 * reach the tile grid and open a tile; next and follow turn the intent a screen started into the
 * next set-up activity; option, count and text read the views. The tile test seeds its state over
 * HTTP before the grid is built.
 */
package com.evneto.activity.ky;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrilia.penglishmobile.test.AppTest;
import com.evneto.R;
import com.evneto.activity.BMainActivity;
import com.evneto.util.BeiKaoConstants;

import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import backend.Store;

public class KYTrainingTest extends AppTest {

	@Test
	public void kaoyanWordsAreLearnedTestedReportedAndRelearned() throws Exception {
		loggedIn("13800138000", "secret1");
		// The controller is kept, not just the activity, so the end of the test can cycle the
		// screen's lifecycle and read the counts again.
		ActivityController<KYWordsPromtBeginActivity> beginning = advance("5", 0, KYWordsPromtBeginActivity.class);
		KYWordsPromtBeginActivity begin = beginning.get();
		// The total and the error circle fill in only after the screen's data arrives, so the test
		// waits for them rather than reading once.
		waitFor(() -> "5".equals(text(begin, R.id.total_value_text)) && "5".equals(count(begin, R.id.left_circle_error)));
		assertEquals("0", count(begin, R.id.left_circle_correct));

		// learn two words, both unknown, then straight to the test
		begin.findViewById(R.id.start_btn).performClick();
		KYWordsPromtActivity learn = next(begin, KYWordsPromtActivity.class);
		waitFor(() -> "paradigm".equals(text(learn, R.id.word_text)));
		assertEquals("认词(1/5)", text(learn, R.id.middle_title));
		assertEquals(2, ((ListView) learn.findViewById(R.id.explain_list)).getAdapter().getCount());
		learn.findViewById(R.id.forget_btn).performClick();
		assertEquals("inherent", text(learn, R.id.word_text));
		learn.findViewById(R.id.forget_btn).performClick();
		// title_right leaves the three unseen words and starts the test with only the two that
		// were shown.
		learn.findViewById(R.id.title_right).performClick();

		// the test of the two: the first right, the second wrong
		KYWordsPromtTestActivity test = next(learn, KYWordsPromtTestActivity.class);
		waitFor(() -> "paradigm".equals(text(test, R.id.word)));
		// With right set to true, option picks the row whose text equals the meaning; the second
		// pick below, with false, takes any row that shows another text.
		option(test, "n.范例；范式", true).performClick();
		// Advances the main looper's clock by 200 ms so that a step posted with a delay runs, here
		// the move to the next word.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals("inherent", text(test, R.id.word));
		option(test, "adj.固有的；内在的", false).performClick();
		// The wrong answer starts the relearn screen from the click itself, so next reads the
		// intent without waiting.
		KYWordsRelearnActivity relearn = next(test, KYWordsRelearnActivity.class);
		assertEquals("inherent", text(relearn, R.id.textWord));
		assertEquals(2, ((ListView) relearn.findViewById(R.id.mean_list)).getAdapter().getCount());
		// Lets time pass again on the test screen, which starts the report later; follow below
		// waits for that start.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

		// the report: one right, one wrong; a wrong word opens again
		KYWordsPromtReportActivity report = follow(test, KYWordsPromtReportActivity.class);
		assertEquals("2", text(report, R.id.total_text));
		assertEquals("1", text(report, R.id.correct_text));
		assertEquals("1", text(report, R.id.wrong_text));
		// The wrong word is the first child of the first row in report_wrong_container.
		TextView wrong = (TextView) ((ViewGroup) ((ViewGroup) report.findViewById(R.id.report_wrong_container))
				.getChildAt(0)).getChildAt(0);
		assertEquals("inherent", wrong.getText().toString());
		wrong.performClick();
		KYWordsRelearnActivity again = next(report, KYWordsRelearnActivity.class);
		assertEquals("inherent", text(again, R.id.textWord));
		// Opened from the report, the relearn screen hides its footer.
		assertEquals(View.GONE, again.findViewById(R.id.layout_footer).getVisibility());

		// back on the first screen: the word known now counts
		beginning.pause().stop().restart().start().resume();
		waitFor(() -> "1".equals(count(begin, R.id.left_circle_correct)) && "4".equals(count(begin, R.id.left_circle_error)));
	}

	@Test
	public void kaoyanLongSentencesAreLearnedAndCounted() throws Exception {
		loggedIn("13800138000", "secret1");
		// Position 1 opens the long-sentence tile; the words test uses position 0.
		ActivityController<KYSentenceBeginActivity> beginning = advance("6", 1, KYSentenceBeginActivity.class);
		KYSentenceBeginActivity begin = beginning.get();
		assertEquals("长难句提升", text(begin, R.id.text_title_start));
		// Three sentences in all: three still to learn and none read.
		waitFor(() -> "3".equals(text(begin, R.id.text_count)) && "3".equals(count(begin, R.id.progress_sent))
				&& "0".equals(count(begin, R.id.progress_read)));

		// two sentences read: the one swiped past and the one on screen on closing
		begin.findViewById(R.id.text_action).performClick();
		KYSentenceRelearnActivity relearn = next(begin, KYSentenceRelearnActivity.class);
		ViewPager pager = (ViewPager) relearn.findViewById(R.id.viewpager_relearn);
		// The pager gets its adapter only after the data loads; the test needs all three pages in
		// place.
		waitFor(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3);
		// The progress text is the page number over 10, so moving to page 1 shows (2/10).
		assertEquals("(1/10)", text(relearn, R.id.text_progress));
		pager.setCurrentItem(1);
		assertEquals("(2/10)", text(relearn, R.id.text_progress));
		relearn.findViewById(R.id.btn_left_close).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// mButton1 comes from the R class of the other package, where the dialog's layout lives;
		// clicking it confirms the close and finishes the screen.
		dialog.findViewById(com.cyrilia.penglishmobile.main.R.id.mButton1).performClick();
		assertEquals(true, relearn.isFinishing());
		settle();

		beginning.pause().stop().restart().start().resume();
		// Two of the three are read (the page swiped past and the one open on close), so the read
		// count is 2 and the to-learn count is 1.
		waitFor(() -> "2".equals(count(begin, R.id.progress_read)) && "1".equals(count(begin, R.id.progress_sent)));
	}

	@Test
	public void theKaoyanTilesShowTheShareOfWordsKnownAndLongSentencesLearned() throws Exception {
		Store.User user = loggedIn("13800138000", "secret1");
		// one 考研 word of five known, one long sentence of three learned
		String known = "{\"userId\":" + user.userId + ",\"type\":1,\"answers\":{\"201\":\"paradigm\"}}";
		// openStream sends a GET, and closing it discards the body; only the effect on the server
		// matters.
		new URL(BeiKaoConstants.LANURL + "/zxtg/submitTrain?q=" + URLEncoder.encode(known, "UTF-8")).openStream().close();
		new URL(BeiKaoConstants.LANURL + "/zxtg/finishLongSent?userId=" + user.userId + "&sentId=401").openStream().close();

		// The grid is built after both requests, so its tiles can reflect them.
		GridView grid = advanceGrid("5");
		// One of five words gives 20 and one of three sentences gives 33: the share as a whole
		// percent, with 33.3 shown without decimals. Each tile view is built fresh by the adapter,
		// with no recycled view.
		waitFor(() -> "20".equals(text(grid.getAdapter().getView(0, null, grid), R.id.text1)));
		assertEquals("33", text(grid.getAdapter().getView(1, null, grid), R.id.text1));
	}

	/** The 提升 tab of the main screen's 练习 for a 考研 type, its item at position opened. */
	private <T extends Activity> ActivityController<T> advance(String cetType, int position, Class<T> cls)
			throws Exception {
		GridView grid = advanceGrid(cetType);
		// The position also serves as the item id; the main screen then starts the tile's
		// activity, and its intent is read from the grid's context, the main activity.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		Intent intent = shadowOf((Activity) grid.getContext()).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		// Robolectric's setup takes the activity through create, start and resume until it is
		// visible.
		return Robolectric.buildActivity(cls, intent).setup();
	}

	/** The two tiles of the 提升 tab of the main screen's 练习 for a 考研 type. */
	private GridView advanceGrid(String cetType) throws Exception {
		// commit writes synchronously, so the type is stored before the main screen is built; mode
		// 0 is private.
		context.getSharedPreferences("userInfo", 0).edit().putString("cetType", cetType).commit();
		BMainActivity main = Robolectric.buildActivity(BMainActivity.class).setup().get();
		// settle runs after each tab click, before the next view is looked up.
		main.findViewById(R.id.tabMember).performClick();
		settle();
		main.findViewById(R.id.second_tab).performClick();
		settle();
		GridView grid = (GridView) main.findViewById(R.id.gridView);
		// Both tests, and the tile positions they use, rely on exactly two tiles.
		assertEquals(2, grid.getAdapter().getCount());
		return grid;
	}

	/** The option of the test showing that meaning (it is the right one or not). */
	private static View option(KYWordsPromtTestActivity test, String meaning, boolean right) {
		// The option texts and their clickable rows pair by index; the row is returned because
		// that is what takes the click.
		int[] texts = { R.id.option1, R.id.option2, R.id.option3, R.id.option4 };
		int[] rows = { R.id.option1_layout, R.id.option2_layout, R.id.option3_layout, R.id.option4_layout };
		for (int i = 0; i < 4; i++) {
			if (text(test, texts[i]).equals(meaning) == right) {
				return test.findViewById(rows[i]);
			}
		}
		// Reached when no row fits; the error carries the meaning that was sought.
		throw new AssertionError(meaning);
	}

	private static <T extends Activity> T next(Activity from, Class<T> cls) {
		// Reads an intent already started by the time of the call; if nothing was started, the
		// call fails at getComponent.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private <T extends Activity> T follow(Activity from, Class<T> cls) throws Exception {
		Intent[] intent = new Intent[1];
		// A one-element array lets the condition store the intent it found, so the intent is still
		// there after the wait.
		waitFor(() -> (intent[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertEquals(cls.getName(), intent[0].getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent[0]).setup().get();
	}

	/** The number a circle of the 考研提升 screens shows. */
	private static String count(Activity a, int id) {
		// The circles expose their number as a content description, not as text; a missing
		// description gives "" so that the waits compare strings without failing on null.
		CharSequence shown = a.findViewById(id).getContentDescription();
		return shown == null ? "" : shown.toString();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * For views that are not part of an activity, such as the grid tiles built by getView.
	 */
	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
