package com.evneto.activity.cet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.cyrilia.penglishmobile.test.AppTest;
import com.evneto.R;
import com.evneto.util.AppConfig;
import com.evneto.util.DataUtils;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import backend.Store;

public class CETPracticeTest extends AppTest {

	@Test
	public void aSmartSetIsAnsweredSubmittedAndReported() throws Exception {
		Store.User user = loggedIn("13800138000", "secret1");
		String examId = backend.exams().smart(user.userId, 1, 2, 1);
		String xml = backend.bank().exam(Long.parseLong(examId), "x", backend.exams().exam(Long.parseLong(examId)).themeIds).asXML();
		AppConfig.items = DataUtils.getExercises(xml, 1);
		CETExerciseActivity exercise = Robolectric.buildActivity(CETExerciseActivity.class,
				new Intent(context, CETExerciseActivity.class).putExtra("category", 0)).setup().get();
		idle();
		assertEquals("1/3", text(exercise, R.id.page_indicator));
		assertTrue(text(exercise, R.id.explanation).startsWith("Section A."));
		ListView options = (ListView) page(exercise, 0).findViewById(R.id.options);
		options.getChildAt(1).findViewById(R.id.listen_linear).performClick();
		idle();
		assertEquals("2/3", text(exercise, R.id.page_indicator));
		ListView options1 = (ListView) page(exercise, 1).findViewById(R.id.options);
		options1.getChildAt(0).findViewById(R.id.listen_linear).performClick();
		idle();
		exercise.findViewById(R.id.bottombar).performClick();
		Intent cardIntent = shadowOf(exercise).getNextStartedActivity();
		CETCardActivity card = Robolectric.buildActivity(CETCardActivity.class, cardIntent).setup().get();
		card.findViewById(com.cyrilia.penglishmobile.main.R.id.topbar_submit_btn).performClick();
		Dialog confirm = ShadowDialog.getLatestDialog();
		assertEquals("您还有1题未作答,确认交卷？", text(confirm.findViewById(R.id.dialog_content)));
		confirm.findViewById(R.id.dialog_confirm_btn).performClick();
		Intent[] started = new Intent[1];
		waitFor(() -> (started[0] = shadowOf(card).getNextStartedActivity()) != null);
		CETResultActivity result = Robolectric.buildActivity(CETResultActivity.class, started[0]).setup().get();
		idle();
		assertEquals("答对1题,共计3题", text(result, R.id.resultView));
		assertEquals("听力", text(result, R.id.durationView));
		assertTrue(exercise.isFinishing());
		Store.Record record = store.records(user.userId, 1).get(0);
		assertTrue(record.answers.get(0).correct);
		assertFalse(record.answers.get(1).correct);
	}

	private void idle() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
	}

	private static String text(Activity activity, int id) {
		return text(activity.findViewById(id));
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	private static View page(Activity activity, int i) {
		ViewPager pager = (ViewPager) activity.findViewById(R.id.specialviewpager);
		for (int c = 0; c < pager.getChildCount(); c++) {
			if (Integer.valueOf(i).equals(pager.getChildAt(c).getTag())) {
				return pager.getChildAt(c);
			}
		}
		throw new AssertionError("no page " + i);
	}
}
