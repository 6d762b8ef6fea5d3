/*
 * Receives the recommended-practice replies on the main looper. A nonempty what-11 list starts the
 * next request using the first theme's id and type. A what-12 list is stored in
 * AppConfig.itemList, then the exercise screen opens as category 9 and this screen closes.
 */
package com.evneto.activity.ky;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evneto.util.AppConfig;

import java.util.List;
import java.util.Map;

/**
 * 考研结果页"推荐练习"的请求结果: 11 推荐的主题 (取第一个组卷); 12 组好的练习, 在考研做题页打开 (类别 9);
 * 其余 (请求失败或没有推荐) 只关闭进度框
 */
public class ResultHandler extends Handler {
	private KYResultActivity result;

	public ResultHandler(KYResultActivity result) {
		super(Looper.getMainLooper());
		this.result = result;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		List<Map<String, Object>> list = (List<Map<String, Object>>) msg.obj;
		// A null or empty what-11 reply falls through, so only the progress dialog is dismissed.
		if (msg.what == 11 && list != null && !list.isEmpty()) {
			result.requestTheme(String.valueOf(list.get(0).get("id")), String.valueOf(list.get(0).get("cet-type")));
			return;
		}
		result.dismissProgress();
		if (msg.what == 12) {
			// The exercise list is handed over through this shared field rather than the intent,
			// so it is set before startActivity.
			AppConfig.itemList = list;
			result.startActivity(new Intent(result, KYExerciseActivity.class).putExtra("category", 9));
			result.finish();
		}
	}
}
