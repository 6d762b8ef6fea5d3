/*
 * Handles replies for the result screen's recommended practice on the main thread. A non-empty
 * code 11 list chains into requestThemeData with the first theme's id and cet-type while the
 * progress dialog stays up. Any other outcome closes the dialog. After that, code 12 stores the
 * list, opens the exercise screen in category 9 and closes the result screen.
 */
package com.evneto.activity.cet;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evneto.util.AppConfig;

import java.util.List;
import java.util.Map;

/**
 * 结果页"推荐练习"的请求结果: 11 推荐的主题 (取第一个组卷); 12 组好的练习, 在做题页打开 (类别 9);
 * 其余 (请求失败或没有推荐) 只关闭进度框
 */
public class ResultResponseHandler extends Handler {
	private CETResultActivity result;

	public ResultResponseHandler(CETResultActivity result) {
		super(Looper.getMainLooper());
		this.result = result;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		List<Map<String, Object>> list = (List<Map<String, Object>>) msg.obj;
		// A null or empty code 11 list falls through like a failure: the dialog closes and nothing
		// opens.
		if (msg.what == 11 && list != null && !list.isEmpty()) {
			result.requestThemeData(String.valueOf(list.get(0).get("id")), String.valueOf(list.get(0).get("cet-type")));
			return;
		}
		if (result.progressDialog != null && result.progressDialog.isShowing()) {
			result.progressDialog.dismiss();
		}
		if (msg.what == 12) {
			// Stored globally before the exercise screen starts, so the list is in place when that
			// screen opens.
			AppConfig.items = list;
			result.startActivity(new Intent(result, CETExerciseActivity.class).putExtra("category", 9));
			result.finish();
		}
	}
}
