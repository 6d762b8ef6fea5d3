/*
 * Runs on the main looper and applies results sent by DataUtils to the exercise fragment's lists,
 * or starts the next step. Message 2 chains into loadExamPaper, and message 4 carries a loaded
 * paper and opens the matching practice activity. Messages 1, 7 and DataUtils.MSG_FAILED close the
 * progress dialog, and so does 4.
 */
package com.evneto.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evneto.activity.cet.CETExerciseActivity;
import com.evneto.activity.ky.KYExerciseActivity;
import com.evneto.util.AppConfig;
import com.evneto.util.DataUtils;

import java.util.List;
import java.util.Map;

/**
 * 练习页的请求结果 (DataUtils 按接口解析): 1 各题型的正确率, 写到同题型的格子上; 2 组好的试卷 id,
 * 接着加载试卷; 4 试卷已加载, 在做题页 (四六级或考研的) 练习; 7 提升统计 (四六级为词汇/听力/阅读提升三格,
 * 考研为词汇提升、长难句两格)。
 */
public class ExerciseHandler extends Handler {
	private ExerciseFragment fragment;

	public ExerciseHandler(ExerciseFragment fragment) {
		// Bound to the main looper so handleMessage can touch views whichever thread posts the
		// message.
		super(Looper.getMainLooper());
		this.fragment = fragment;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			// Each row's rate4 and rate6 are copied onto every list item with an equal type; items
			// need a non-null type, and a row with no matching item is ignored.
			if (fragment.items != null) {
				for (Map<String, Object> row : (List<Map<String, Object>>) msg.obj) {
					for (Map<String, Object> item : fragment.items) {
						if (item.get("type").equals(row.get("type"))) {
							item.put("rate4", row.get("rate4"));
							item.put("rate6", row.get("rate6"));
						}
					}
				}
				fragment.adapter.notifyDataSetChanged();
			}
			fragment.dismissProgress();
			break;
		case 2:
			fragment.loadExamPaper(String.valueOf(msg.obj));
			break;
		case 7:
			// The list size tells the layout: three items are replaced wholesale by the received
			// rows, while two items are updated in place.
			if (fragment.advanceItems != null && fragment.advanceItems.size() == 3) {
				fragment.advanceItems.clear();
				fragment.advanceItems.addAll((List<Map<String, Object>>) msg.obj);
				fragment.adapter.notifyDataSetChanged();
			} else if (fragment.advanceItems != null && fragment.advanceItems.size() == 2) {
				// 考研: 词汇提升 (type 1) and 长难句 (type 3) take the rateKy of the row of their type
				for (Map<String, Object> item : fragment.advanceItems) {
					// Rows are indexed by type minus one, so the received list needs at least
					// three rows: type 1 reads row 0 and type 3 reads row 2, and the same rateKy
					// fills both rate columns.
					Object rate = ((List<Map<String, Object>>) msg.obj).get((Integer) item.get("type") - 1).get("rateKy");
					item.put("rate4", rate);
					item.put("rate6", rate);
				}
				fragment.adapter.notifyDataSetChanged();
			}
			fragment.dismissProgress();
			break;
		case 4:
			fragment.dismissProgress();
			List<Map<String, Object>> exam = (List<Map<String, Object>>) msg.obj;
			// An empty paper only closes the dialog; no activity starts.
			if (!exam.isEmpty()) {
				boolean kaoyan = AppConfig.examType == 5 || AppConfig.examType == 6;
				if (kaoyan) {
					// The paper goes to itemList when the KY activity will open and to items
					// otherwise, decided by the same examType test.
					AppConfig.itemList = exam;
				} else {
					AppConfig.items = exam;
				}
				Intent intent = new Intent(fragment.getActivity(), kaoyan ? KYExerciseActivity.class : CETExerciseActivity.class);
				fragment.startActivity(intent.putExtra("category", 0));
			}
			break;
		case DataUtils.MSG_FAILED:
			fragment.dismissProgress();
			break;
		}
	}
}
