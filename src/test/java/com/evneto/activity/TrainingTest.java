/*
 * Drives the vocabulary, listening and reading training screens end to end under Robolectric,
 * asserting what each screen shows and the state that results. Each test logs a user in, builds
 * its first activity, then follows the flow: start takes the intent a screen started last and
 * builds the next activity from it. deliver carries a finished screen's result code and data back
 * to the screen that started it. Asynchronous replies are awaited with waitFor and settle, and
 * timed steps advance the main looper by fixed intervals so delayed UI work runs.
 */
package com.evneto.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyrilia.penglishmobile.main.R;
import com.cyrilia.penglishmobile.test.AppTest;
import com.evneto.util.BeiKaoConstants;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import backend.Backend;
import backend.Store;

/** The training jobs: vocabulary, listening and reading (词汇/听力/阅读提升). */
public class TrainingTest extends AppTest {
	/**
	 * Media path relative to BeiKaoConstants.Media_URL. It is registered with ShadowMediaPlayer so
	 * playback of that URL has a known length, and its served bytes are compared with the same
	 * path under the backend data directory's media folder.
	 */
	private static final String AUDIO = "train/silence.wav";

	@Test
	public void vocabularySessionIsStoredReportedAndCounted() throws Exception {
		loggedIn("13800138000", "secret1");
		// Registers a 100 ms clip with no preparation delay for the audio URL, so a play completes
		// once the looper has run past 100 ms.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(BeiKaoConstants.Media_URL + AUDIO),
				new ShadowMediaPlayer.MediaInfo(100, 0));
		ArrayList<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		// Records every ShadowMediaPlayer created from here on, so the pronunciation button's data
		// source can be checked at the end.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		// Kept as a controller, not just an activity, so the begin screen can later be paused,
		// stopped and restarted to show its counts again.
		ActivityController<WordsPromtBeginActivity> beginScreen = Robolectric
				.buildActivity(WordsPromtBeginActivity.class, new Intent().putExtra("type", 2)).setup();
		WordsPromtBeginActivity begin = beginScreen.get();
		// The counts arrive asynchronously, so the total is polled; all 6 words start ungrasped.
		waitFor(() -> "6".equals(text(begin, R.id.wordspromt_begin_total)));
		assertEquals("0", text(begin, R.id.wordspromt_begin_grasped));
		assertEquals("6", text(begin, R.id.wordspromt_begin_nograsped));

		begin.findViewById(R.id.wordspromt_begin_bt).performClick();
		WordsPromtActivity learn = start(begin, WordsPromtActivity.class);
		waitFor(() -> "abandon".equals(text(learn, R.id.wordspromt_title)));
		assertEquals("认词(1/6)", text(learn, R.id.wordspromt_top_center));
		ListView explain = (ListView) learn.findViewById(R.id.wordspromt_explain_ltv);
		assertEquals("放弃；抛弃", text(explain.getAdapter().getView(0, null, explain), R.id.wordspromt_explain_content));
		assertEquals("They had to abandon the car in the snow.",
				text(explain.getAdapter().getView(1, null, explain), R.id.wordspromt_stc_exp));
		// Plays the pronunciation; the first created player is checked against the audio URL near
		// the end.
		learn.findViewById(R.id.wordspromt_prn_a_ibt).performClick();
		// 认识 the first four, 不认识 the last two: only those are tested
		for (int i = 0; i < 6; i++) {
			// After the sixth answer the learning screen starts the test with only the 2 unknown
			// words, hence (1/2) on the test screen.
			learn.findViewById(i < 4 ? R.id.wordspromt_btm_right : R.id.wordspromt_btm_left).performClick();
		}

		WordsPromtTestActivity test = start(learn, WordsPromtTestActivity.class);
		waitFor(() -> "achieve".equals(text(test, R.id.wordspromt_test_stem)));
		assertEquals("(1/2)", text(test, R.id.wordspromt_top_center));
		// Picks an option whose text is not achieve's explanation, so this answer is wrong and the
		// relearn screen is started.
		option(test, "achieve", false).performClick();
		WordsRelearnActivity relearn = start(test, WordsRelearnActivity.class);
		assertEquals("achieve", text(relearn, R.id.wordspromt_title));
		// Advancing 200 ms lets the delayed step run; the stem is still achieve, so a wrong word
		// is asked again before the test moves on.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals("achieve", text(test, R.id.wordspromt_test_stem));
		option(test, "achieve", true).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals("adapt", text(test, R.id.wordspromt_test_stem));
		option(test, "adapt", true).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

		// The report counts achieve as wrong from its first answer, even though it was answered
		// right on the second try; adapt is right.
		WordsPromtReportActivity report = start(test, WordsPromtReportActivity.class);
		assertEquals("2", text(report, R.id.wordspromt_rpt_totalwords));
		assertEquals("1", text(report, R.id.wordspromt_rpt_rightwords));
		assertEquals("1", text(report, R.id.wordspromt_rpt_wrongwords));
		TextView wrong = cell(report, R.id.wordspromt_wrongcontainer);
		assertEquals("achieve", wrong.getText().toString());
		assertEquals("adapt", cell(report, R.id.wordspromt_rightcontainer).getText().toString());
		// Clicking a word in the wrong grid reopens it on the relearn screen, this time without
		// the bottom menu.
		wrong.performClick();
		WordsRelearnActivity again = start(report, WordsRelearnActivity.class);
		ListView examples = (ListView) again.findViewById(R.id.wordspromt_explain_ltv);
		assertEquals("只要坚持努力，你就能实现目标。",
				text(examples.getAdapter().getView(1, null, examples), R.id.wordspromt_stc_transfer));
		assertEquals(View.GONE, again.findViewById(R.id.wrodspromt_btmmenu).getVisibility());
		assertEquals(DataSource.toDataSource(BeiKaoConstants.Media_URL + AUDIO), players.get(0).getDataSource());

		// back on the begin screen: abandon…accurate known, achieve still not, adapt learnt
		beginScreen.pause().stop().restart();
		waitFor(() -> "5".equals(text(begin, R.id.wordspromt_begin_grasped)));
		assertEquals("1", text(begin, R.id.wordspromt_begin_nograsped));
	}

	@Test
	public void highFrequencyWordsOfAPracticeAreLearntAndTestedAtOnce() throws Exception {
		loggedIn("13800138000", "secret1");
		// With type 1 and a word list the learning screen starts on those words directly: only two
		// of the three are shown (1/2), and Absorb appears in lower case.
		Intent intent = new Intent(context, WordsPromtActivity.class).putExtra("type", 1)
				.putStringArrayListExtra("words", new ArrayList<String>(Arrays.asList("Absorb", "thereof", "compatible")));
		WordsPromtActivity learn = Robolectric.buildActivity(WordsPromtActivity.class, intent).setup().get();
		waitFor(() -> "absorb".equals(text(learn, R.id.wordspromt_title)));
		assertEquals("认词(1/2)", text(learn, R.id.wordspromt_top_center));
		// Both shown words are marked known, yet the test screen still follows and asks both.
		learn.findViewById(R.id.wordspromt_btm_right).performClick();
		learn.findViewById(R.id.wordspromt_btm_right).performClick();

		WordsPromtTestActivity test = start(learn, WordsPromtTestActivity.class);
		settle();
		assertEquals("absorb", text(test, R.id.wordspromt_test_stem));
		// Unlike the session from the begin screen, a wrong answer here starts no relearn screen.
		option(test, "absorb", false).performClick();
		assertNull(shadowOf(test).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		option(test, "compatible", true).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));

		WordsPromtReportActivity report = start(test, WordsPromtReportActivity.class);
		assertEquals("absorb", cell(report, R.id.wordspromt_wrongcontainer).getText().toString());
		assertEquals("compatible", cell(report, R.id.wordspromt_rightcontainer).getText().toString());
		// This kind of session hides the once-more button.
		assertEquals(View.INVISIBLE, report.findViewById(R.id.wordspromt_oncemore_bt).getVisibility());

		// the latest answer counts: absorb (认识, then a wrong choice) is not known, compatible is
		WordsPromtBeginActivity cet4 = Robolectric.buildActivity(WordsPromtBeginActivity.class).setup().get();
		// The begin screen with no extras shows total 6 and nothing grasped, so neither practised
		// word counts in that set.
		waitFor(() -> "6".equals(text(cet4, R.id.wordspromt_begin_total)));
		assertEquals("0", text(cet4, R.id.wordspromt_begin_grasped));
		// Setting the static mCetType to 2 switches the begin screen to the other set: total 4,
		// with compatible the one grasped word.
		BeiKaoConstants.mCetType = 2;
		WordsPromtBeginActivity cet6 = Robolectric.buildActivity(WordsPromtBeginActivity.class).setup().get();
		waitFor(() -> "4".equals(text(cet6, R.id.wordspromt_begin_total)));
		assertEquals("1", text(cet6, R.id.wordspromt_begin_grasped));
	}

	@Test
	public void listeningFromTheTrainingTabChecksTheTypedSentence() throws Exception {
		loggedIn("13800138000", "secret1");
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(BeiKaoConstants.Media_URL + AUDIO),
				new ShadowMediaPlayer.MediaInfo(100, 0));
		// trainingRow(1) opens the listening row of the 提升 grid; text_simple is its easy level.
		ReadActivity levels = trainingRow(1);
		assertEquals("听力提升", text(levels, R.id.title));
		levels.findViewById(R.id.text_simple).performClick();
		ListenPromtActivity listen = start(levels, ListenPromtActivity.class);
		settle();

		ImageView play = (ImageView) listen.findViewById(R.id.play);
		play.performClick();
		// While playing, the button shows the pause drawable. The sleep and the 200 ms idle let
		// the 100 ms clip finish, and the button returns to play.
		assertEquals(R.drawable.pause, shadowOf(play.getDrawable()).getCreatedFromResId());
		Thread.sleep(50);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(R.drawable.play, shadowOf(play.getDrawable()).getCreatedFromResId());
		// The media URL serves the same bytes as the file under the backend data directory.
		assertArrayEquals(Files.readAllBytes(Backend.defaultDataDir().resolve("media/" + AUDIO)),
				new URL(BeiKaoConstants.Media_URL + AUDIO).openStream().readAllBytes());

		EditText answer = (EditText) listen.findViewById(R.id.listenpromt_content);
		answer.setText("the library opens at eight");
		listen.findViewById(R.id.wordspromt_top_right).performClick();
		// peek leaves the intent queued for start, and the copy is kept as the request that later
		// results are delivered against.
		Intent request = shadowOf(listen).peekNextStartedActivity();
		ArrayList<ShadowMediaPlayer> players = new ArrayList<ShadowMediaPlayer>();
		// Installed only now, so players.get(0) is the result screen's replay player, not the
		// exercise's.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		ListenPromtResultActivity result = start(listen, ListenPromtResultActivity.class);
		// The correct answer is the sentence and its translation joined by a newline; the user's
		// answer is shown exactly as typed.
		waitFor(() -> "The library opens at eight.\n图书馆八点开门。".equals(text(result, R.id.listenpromt_result_corrctans)));
		assertEquals("the library opens at eight", text(result, R.id.listenpromt_result_userans));
		// the result screen plays the sentence's audio again
		ImageView replay = (ImageView) result.findViewById(R.id.play);
		replay.performClick();
		assertEquals(R.drawable.pause, shadowOf(replay.getDrawable()).getCreatedFromResId());
		assertEquals(DataSource.toDataSource(BeiKaoConstants.Media_URL + AUDIO), players.get(0).getDataSource());
		Thread.sleep(50);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertEquals(R.drawable.play, shadowOf(replay.getDrawable()).getCreatedFromResId());

		// 重做 (808): the same sentence again, the answer cleared
		result.findViewById(R.id.listenpromt_result_cz).performClick();
		// deliver hands the result code to the exercise, which toasts, clears the typed answer and
		// keeps sentence 201.
		deliver(listen, request, result);
		assertEquals("重做一次", ShadowToast.getTextOfLatestToast());
		assertEquals("", answer.getText().toString());
		listen.findViewById(R.id.wordspromt_top_right).performClick();
		request = shadowOf(listen).peekNextStartedActivity();
		assertEquals("201", request.getStringExtra("id"));
		ListenPromtResultActivity retried = start(listen, ListenPromtResultActivity.class);

		// 再来一题 (707): the next sentence, since this one is passed
		retried.findViewById(R.id.listenpromt_result_zl).performClick();
		// After this delivery and a settle, the exercise has loaded sentence 202, as the next
		// submit's id shows.
		deliver(listen, request, retried);
		assertEquals("再来一次", ShadowToast.getTextOfLatestToast());
		settle();
		listen.findViewById(R.id.wordspromt_top_right).performClick();
		request = shadowOf(listen).peekNextStartedActivity();
		assertEquals("202", request.getStringExtra("id"));
		ListenPromtResultActivity next = start(listen, ListenPromtResultActivity.class);

		// back (606) leaves the exercise too
		next.findViewById(R.id.wordspromt_top_back).performClick();
		// The back result makes the exercise itself finish.
		deliver(listen, request, next);
		assertTrue(listen.isFinishing());
	}

	@Test
	public void readingShowsTheSentenceTwoSecondsAWordThenComparesTheAnswer() throws Exception {
		Store.User user = loggedIn("13800138000", "secret1");
		// type 2 selects reading; the stats extra is an empty JSON array.
		ReadActivity levels = Robolectric.buildActivity(ReadActivity.class,
				new Intent().putExtra("type", 2).putExtra("userAdvanceStats", "[]")).setup().get();
		assertEquals("阅读提升", text(levels, R.id.title));
		levels.findViewById(R.id.text_simple).performClick();
		ReadPracticeActivity practice = start(levels, ReadPracticeActivity.class);
		String sent = "Reading every day builds a good habit.";
		waitFor(() -> sent.equals(text(practice, R.id.read_tisheng_content)));
		long shown = System.currentTimeMillis();
		View done = practice.findViewById(R.id.right_btn3);
		// Polls in real time, up to 30 s, until the done button appears, running the looper on
		// each pass so the screen's timed steps can fire.
		while (done.getVisibility() != View.VISIBLE && System.currentTimeMillis() - shown < 30000) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// 7 words: 14 seconds
		assertTrue(System.currentTimeMillis() - shown >= 13000);
		assertEquals(View.GONE, practice.findViewById(R.id.read_time_linear).getVisibility());

		((EditText) practice.findViewById(R.id.read_practice_answer)).setText("Reading every day builds good habits");
		done.performClick();
		ReadResultActivity result = start(practice, ReadResultActivity.class);
		assertEquals("Reading every day builds good habits", text(result, R.id.read_answer));
		assertEquals(sent + "\n\n每天阅读能养成好习惯。", text(result, R.id.read_result));
		assertEquals("结果对比(简单)", text(result, R.id.read_duibi));
		// The stored user's credit is updated asynchronously after the result screen opens, so the
		// test waits for it to reach 2.
		waitFor(() -> user.credit == 2);

		result.findViewById(R.id.read_btn_right).performClick();
		Intent next = shadowOf(result).getNextStartedActivity();
		assertEquals(ReadPracticeActivity.class.getName(), next.getComponent().getClassName());
		// The next practice is started with type as the string "1" and no map extra.
		assertEquals("1", next.getStringExtra("type"));
		assertNull(next.getSerializableExtra("map"));
	}

	@Test
	public void guestGetsTheLoginPrompt() throws Exception {
		// Both rows, listening (1) and reading (2): for a guest the normal level opens a login
		// dialog and starts nothing.
		for (int type = 1; type <= 2; type++) {
			ReadActivity levels = Robolectric.buildActivity(ReadActivity.class,
					new Intent().putExtra("type", type).putExtra("userAdvanceStats", "[]")).setup().get();
			levels.findViewById(R.id.text_normal).performClick();
			assertEquals("您还未登录,请先登录！", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog1_text));
			assertNull(shadowOf(levels).getNextStartedActivity());
			// Clears the dialogs so the next round's getLatestDialog cannot return this one.
			ShadowDialog.reset();
		}
		WordsPromtBeginActivity begin = Robolectric.buildActivity(WordsPromtBeginActivity.class).setup().get();
		// The begin screen toasts 未登录 as soon as a guest opens it, and its start button shows the
		// login dialog.
		assertEquals("未登录", ShadowToast.getTextOfLatestToast());
		begin.findViewById(R.id.wordspromt_begin_bt).performClick();
		assertEquals("您还未登录,请先登录！", text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog1_text));
	}

	@Test
	public void typedSentencesPassWhenTheirWordsMatchWhateverCaseAndPunctuation() throws Exception {
		loggedIn("13800138000", "secret1");
		// 201 differs from its sentence by a word (opened for opens), while 202 is expected to
		// pass despite its case and comma.
		String[][] answers = { { "201", "The library opened at eight." }, { "202", "please close the door, behind you" } };
		for (String[] a : answers) {
			// Opening the result screen with an id and an answer is enough to grade and record it;
			// the wait covers the asynchronous request.
			ListenPromtResultActivity result = Robolectric.buildActivity(ListenPromtResultActivity.class,
					new Intent().putExtra("id", a[0]).putExtra("ans", a[1])).setup().get();
			waitFor(() -> text(result, R.id.listenpromt_result_corrctans).length() > 0);
		}

		// one of the two easy sentences passed
		ReadActivity levels = trainingRow(1);
		// The easy bar shows passed sentences as a percent of the easy ones: 1 of 2 gives 50. The
		// normal level has none.
		assertEquals(50, ((ProgressBar) levels.findViewById(R.id.pb_simple)).getProgress());
		assertEquals(0, ((ProgressBar) levels.findViewById(R.id.pb_normal)).getProgress());
	}

	/** The training row (1 listening, 2 reading) of the 备考 tab's 提升 grid opens ReadActivity. */
	private ReadActivity trainingRow(int position) throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.linear_beikao).performClick();
		// The 备考 tab's content is added asynchronously, so its 提升 toggle is waited for before
		// being clicked.
		waitFor(() -> main.findViewById(R.id.beikao_right) != null);
		main.findViewById(R.id.beikao_right).performClick();
		GridView grid = (GridView) main.findViewById(R.id.beikao_gridview);
		// Waits until the grid's adapter has its three rows; position also serves as the item id.
		waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 3);
		grid.performItemClick(null, position, position);
		return start(main, ReadActivity.class);
	}

	/** Builds the activity that from started last (waiting for it). */
	private <T extends Activity> T start(Activity from, Class<T> type) throws Exception {
		Intent[] next = new Intent[1];
		// A one-element array because the lambda can only capture an effectively final variable.
		// getNextStartedActivity also removes the intent, so each started screen is taken once.
		waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		// Fails at once when the flow went to a screen other than the one expected.
		assertEquals(type.getName(), next[0].getComponent().getClassName());
		return Robolectric.buildActivity(type, next[0]).setup().get();
	}

	private static void deliver(Activity caller, Intent request, Activity result) {
		// Replays the result a finished activity set as the caller's activity result, matched to
		// the request intent the caller started.
		shadowOf(caller).receiveResult(request, shadowOf(result).getResultCode(), shadowOf(result).getResultIntent());
	}

	/** The option of the test showing the word's explain (right) or another one. */
	private static View option(WordsPromtTestActivity test, String word, boolean right) throws Exception {
		// Maps each word to its explanation from words.json in the backend data directory, read
		// anew on every call.
		Map<String, String> explains = new HashMap<String, String>();
		for (JsonElement w : JsonParser.parseString(new String(Files.readAllBytes(Backend.defaultDataDir()
				.resolve("words.json")), StandardCharsets.UTF_8)).getAsJsonArray()) {
			explains.put(w.getAsJsonObject().get("word").getAsString(), w.getAsJsonObject().get("explain").getAsString());
		}
		int[][] options = { { R.id.wordspromt_test_a, R.id.wordspromt_test_a_ll }, { R.id.wordspromt_test_b, R.id.wordspromt_test_b_ll },
				{ R.id.wordspromt_test_c, R.id.wordspromt_test_c_ll }, { R.id.wordspromt_test_d, R.id.wordspromt_test_d_ll } };
		for (int[] o : options) {
			// Returns the first option whose match with the word's explanation equals right; with
			// right false, any distractor will do. The option's layout, not its text, is returned
			// for clicking.
			if (text(test, o[0]).equals(explains.get(word)) == right) {
				return test.findViewById(o[1]);
			}
		}
		throw new AssertionError("no such option for " + word);
	}

	/** The first word cell of a report grid. */
	private static TextView cell(Activity report, int container) {
		// The container holds rows of word cells: the first child row's first cell is taken.
		return (TextView) ((ViewGroup) ((LinearLayout) report.findViewById(container)).getChildAt(0)).getChildAt(0);
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}
}
