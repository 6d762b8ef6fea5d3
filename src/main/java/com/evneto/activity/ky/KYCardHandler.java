/*
 * Handles the ky answer card's submit replies on the main thread. Code 5 keeps the record id, then
 * finishes locally when sourceType is 5 or asks for the record's analysis otherwise. Code 6 stores
 * the analysed questions, closes the exercise screen by broadcast and replaces the card with the
 * result screen. Every other code only closes the dialogs.
 */
package com.evneto.activity.ky;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evneto.util.AppConfig;
import com.evneto.util.DataUtils;

import java.util.List;
import java.util.Map;

/**
 * 考研答题卡的请求结果: 5 交卷得到记录 id (下载的练习包在本机诊断, 否则取该记录的解析); 6 解析 (各题的答案和
 * 对错), 关闭做题页并打开结果页
 */
public class KYCardHandler extends Handler {
	private KYCardActivity card;
	/**
	 * Kept from code 5 so that code 6 can pass it to the result screen; it stays null if code 6
	 * arrives first.
	 */
	private String recordId;

	public KYCardHandler(KYCardActivity card) {
		super(Looper.getMainLooper());
		this.card = card;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 5:
			recordId = String.valueOf(msg.obj);
			if (AppConfig.sourceType == 5) {
				card.finishExam();
			} else {
				card.submitRecord(recordId);
			}
			break;
		case 6:
			// Both globals refer to the same list object, so later changes through either one are
			// seen by both.
			AppConfig.itemList = AppConfig.questions = (List<Map<String, Object>>) msg.obj;
			// Requires at least one question, because the exercise type is derived from the first
			// question's code.
			AppConfig.exerciseType = DataUtils.getType(AppConfig.itemList.get(0).get("code").toString());
			dismiss();
			// Broadcast before the result screen starts, so the exercise screen closes and is not
			// returned to.
			card.sendBroadcast(new Intent("action.finish.kyexerciseactivity"));
			card.startActivity(new Intent(card, KYResultActivity.class).putExtra("recordId", recordId));
			card.finish();
			break;
		default:
			dismiss();
			break;
		}
	}

	private void dismiss() {
		card.dismissProgress();
		if (card.loadingDialog != null && card.loadingDialog.isShowing()) {
			card.loadingDialog.dismiss();
		}
	}
}
