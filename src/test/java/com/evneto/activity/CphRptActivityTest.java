/*
 * Builds a user's study history through several backend paths, then checks the report screen
 * opened from the home chart and its share action. The seed is one stored listening record, one
 * word-training submission over HTTP, one graded reading set, one favourite and one note. The main
 * screen totals them, and its report item starts CphRptActivity. The report sums the same data per
 * ability and per question type.
 */
package com.evneto.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrilia.penglishmobile.main.R;
import com.cyrilia.penglishmobile.test.AppTest;
import com.evneto.util.BeiKaoConstants;
import com.evneto.util.HttpRequest;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.robolectric.Robolectric;

import backend.Store;

public class CphRptActivityTest extends AppTest {

	@Test
	public void homeChartOpensTheReportOfTheUsersWorkWhichIsShared() throws Exception {
		Store.User user = loggedIn("13800138000", "secret1");
		List<Store.Answer> answers = new ArrayList<Store.Answer>();
		answers.add(new Store.Answer(10101, "CET02", "B", true));
		answers.add(new Store.Answer(10102, "CET02", "A", false));
		answers.add(new Store.Answer(11101, "CET03", "C", true));
		// Two of these three stored answers are right.
		store.addRecord(user.userId, 1, 1, "听力", System.currentTimeMillis(), answers);
		// a word known, another not, through the training path
		List<NameValuePair> q = new ArrayList<NameValuePair>();
		// The training answers mark word 1 as known and word 2 with "0", so the words ability
		// later starts with "1/".
		q.add(new BasicNameValuePair("q", "{\"userId\":" + user.userId + ",\"type\":\"1\",\"answers\":{\"1\":\"abandon\",\"2\":\"0\"}}"));
		HttpRequest.executeHttpRequestWithRetry(HttpRequest.createHttpPost(BeiKaoConstants.LANURL + "/zxtg/submitTrain", q));
		// a set of reading (选词填空, keys E B I): two right
		backend.exams().submit(user.userId, Long.parseLong(backend.exams().smart(user.userId, 1, 5, 1)),
				"<answers><answer index=\"1\"><str>E</str></answer><answer index=\"2\"><str>B</str></answer>"
				+ "<answer index=\"3\"><str>A</str></answer></answers>");
		// a favourite and a note, as the exercise screen saves them
		post("/exam/saveUserNote", "{\"type\":\"3\",\"id\":10101,\"userId\":" + user.userId + "}");
		post("/exam/addUserNote", "{\"type\":\"4\",\"itemId\":10102,\"userId\":" + user.userId
				+ ",\"content\":\"男士在找眼镜\",\"pictureUrl\":\"\"}");

		// The main screen's total must reach "6": the three stored answers plus the three answers
		// of the reading set.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		waitFor(() -> "6".equals(((TextView) main.findViewById(R.id.mTvTotal0)).getText().toString()));
		settle();
		main.findViewById(R.id.mLayoutReport).performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		CphRptActivity report = Robolectric.buildActivity(CphRptActivity.class, intent).setup().get();

		assertEquals("6", text(report, R.id.cphrpt_totaltheme));
		// 66.7% is 4 right out of 6: two of the stored three, plus E and B of the reading set,
		// where A was wrong.
		assertEquals("66.7%", text(report, R.id.cphrpt_crtrate));
		// The one favourite and the one note each count as 1.
		assertEquals("1", text(report, R.id.cphrpt_collectcount));
		assertEquals("1", text(report, R.id.cphrpt_notescount));
		waitFor(() -> text(report, R.id.cphrpt_ability_words1).startsWith("1/"));
		// No listening ability was recorded, so it starts with "0/".
		assertTrue(text(report, R.id.cphrpt_ability_listen1).startsWith("0/"));

		// the question types: four rows, then all ten
		ListView types = (ListView) report.findViewById(R.id.cphrpt_specialtrain_ltv);
		// The list starts with four question types, and the load-more item fills it to all ten,
		// after which its label says everything is loaded.
		assertEquals(4, types.getAdapter().getCount());
		View listening = types.getAdapter().getView(1, null, types);
		assertEquals("听力", text(listening, R.id.cphrptltva_type));
		// Listening holds the two CET02 answers out of 7, so 2/7 gives 28.6%, and one of the two
		// right gives 50.0%.
		assertEquals("2/7", text(listening, R.id.cphrptltva_didocasion));
		assertEquals("28.6%", text(listening, R.id.cphrptltva_didrate));
		assertEquals("50.0%", text(listening, R.id.cphrptltva_crtrate));
		View reading = types.getAdapter().getView(3, null, types);
		assertEquals("阅读理解", text(reading, R.id.cphrptltva_type));
		// Reading was done 3 of 3 with two right, so 2/3 gives 66.7%.
		assertEquals("3/3", text(reading, R.id.cphrptltva_didocasion));
		assertEquals("66.7%", text(reading, R.id.cphrptltva_crtrate));
		report.findViewById(R.id.cphrpt_click_loadmore).performClick();
		assertEquals(10, types.getAdapter().getCount());
		assertEquals("已加载全部", text(report, R.id.cphrpt_click_loadmore));

		// share: a screenshot of the report to the share screen
		report.findViewById(R.id.wordspromt_top_right).performClick();
		Intent share = shadowOf(report).getNextStartedActivity();
		assertEquals(ShareDialogActivity.class.getName(), share.getComponent().getClassName());
		assertEquals("我在英语备考复习大学英语四级，一步一提升。", share.getStringExtra("CONTENT"));
		// The image path must point to a non-empty screenshot file that the report has written.
		assertTrue(new java.io.File(share.getStringExtra("IMG_PATH")).length() > 0);
	}

	/**
	 * Sends q as the single form field to a backend path through the app's own HTTP helper with
	 * retry, as the app screens do.
	 */
	private static void post(String path, String q) throws Exception {
		List<NameValuePair> form = new ArrayList<NameValuePair>();
		form.add(new BasicNameValuePair("q", q));
		HttpRequest.executeHttpRequestWithRetry(HttpRequest.createHttpPost(BeiKaoConstants.LANURL + path, form));
	}

	/**
	 * Reads the text of a TextView in an activity; the overload below does the same within a list
	 * row.
	 */
	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}
}
