/*
 * Dispatches replies for the exam exercise screen by msg.what, updating the host's shared fields
 * (items, currentIndex, noteButton, url, itemSize) and calling its methods. Codes 2 and 10 lead
 * straight into another network step, so the progress dialog is left open for them and closed for
 * every other code.
 */
package com.evneto.activity.ky;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.evneto.util.AppConfig;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 考研做题页的请求结果: 2 组好的试卷 id (接着取试卷); 4、12~16 试题 (显示); 8 收藏成功 (题目记下收藏 id);
 * 9 取消收藏; 10 练习包的地址 (开始下载); 其余 (请求失败) 只关闭进度框
 */
public class ResultHandler3 extends Handler {
	private KYExerciseActivity host;

	public ResultHandler3(KYExerciseActivity host) {
		super(Looper.getMainLooper());
		this.host = host;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		// Keeping the dialog up for 2 and 10 covers the exam request or download those cases start
		// next.
		if (msg.what != 2 && msg.what != 10) {
			host.dismissProgress();
		}
		switch (msg.what) {
		case 2:
			host.requestExam(String.valueOf(msg.obj));
			break;
		case 4:
		case 12:
		case 13:
		case 14:
		case 15:
		case 16:
			AppConfig.itemList = (List<Map<String, Object>>) msg.obj;
			host.loadData();
			break;
		case 8:
			// The server's note id is stored on the current item, and case 9 sets it to null, so
			// this key records whether the item is saved.
			host.items.get(host.currentIndex).put("item-note-id", String.valueOf(msg.obj));
			host.noteButton.setSelected(true);
			Toast.makeText(host, "收藏成功", Toast.LENGTH_SHORT).show();
			break;
		case 9:
			host.items.get(host.currentIndex).put("item-note-id", null);
			host.noteButton.setSelected(false);
			Toast.makeText(host, "已取消收藏", Toast.LENGTH_SHORT).show();
			break;
		case 10:
			JSONObject reply = (JSONObject) msg.obj;
			// optString and optInt give an empty string and 0 for missing keys instead of
			// throwing.
			host.url = reply.optString("path");
			host.itemSize = reply.optInt("itemSize");
			host.startDownload(host.url);
			break;
		}
	}
}
