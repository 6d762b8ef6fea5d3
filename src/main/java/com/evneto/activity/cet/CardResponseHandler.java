/*
 * Handles answer card replies on the main looper: what 5 carries the record id from submitting,
 * and what 6 carries the analysed question list. recordId is kept between the two, so the result
 * page receives it. Other codes only close the progress dialog.
 */
package com.evneto.activity.cet;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evneto.util.AppConfig;
import com.evneto.util.DataUtils;

import java.util.List;
import java.util.Map;

/**
 * 答题卡的请求结果: 5 交卷得到记录 id (下载的练习包在本机诊断, 否则取该记录的解析); 6 解析 (各题的答案和对错),
 * 关闭做题页并打开结果页
 */
public class CardResponseHandler extends Handler {
	private CETCardActivity card;
	private String recordId;

	public CardResponseHandler(CETCardActivity card) {
		super(Looper.getMainLooper());
		this.card = card;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 5:
			recordId = String.valueOf(msg.obj);
			// Source 5 skips the analysis request and finishes locally; on the other path the
			// dialog stays open until what 6 arrives.
			if (AppConfig.exerciseSource == 5) {
				card.finishExam();
			} else {
				card.postRecord(recordId);
			}
			break;
		case 6:
			// The analysed list replaces both items and questionList, and exerciseType is taken
			// from the first question's code.
			AppConfig.items = AppConfig.questionList = (List<Map<String, Object>>) msg.obj;
			AppConfig.exerciseType = DataUtils.getType(AppConfig.items.get(0).get("code").toString());
			dismiss();
			card.sendBroadcast(new Intent("action.finish.specialactivity"));
			card.startActivity(new Intent(card, CETResultActivity.class).putExtra("recordId", recordId));
			card.finish();
			break;
		default:
			dismiss();
			break;
		}
	}

	private void dismiss() {
		if (card.progressDialog != null && card.progressDialog.isShowing()) {
			card.progressDialog.dismiss();
		}
	}
}
