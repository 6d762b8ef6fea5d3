/*
 * Dispatches the exercise screen's network replies on the main thread by message code. Code 2
 * carries a paper id and chains into requestExam. Codes 4 and 13–16 store the question list in
 * AppConfig.items and reload. Codes 8 and 9 set or clear the current question's note id and update
 * the collect toggle. Code 10 reads a download path and item size, marks a download in progress
 * and starts it.
 */
package com.evneto.activity.cet;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.evneto.R;
import com.evneto.util.AppConfig;

import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * 做题页的请求结果: 2 组好的试卷 id (接着取试卷); 4、13~16 试题 (显示); 8 收藏成功 (题目记下收藏 id);
 * 9 取消收藏; 10 练习包的地址 (开始下载); 其余 (请求失败) 只关闭进度框
 */
public class ResponseHandler extends Handler {
	private CETExerciseActivity host;

	public ResponseHandler(CETExerciseActivity host) {
		super(Looper.getMainLooper());
		this.host = host;
	}

	@SuppressWarnings("unchecked")
	@Override
	public void handleMessage(Message msg) {
		// The progress dialog stays open on code 2 because another request follows; every other
		// code, including unknown failure codes, closes it.
		if (msg.what != 2 && host.progressDialog != null && host.progressDialog.isShowing()) {
			host.progressDialog.dismiss();
		}
		switch (msg.what) {
		case 2:
			host.requestExam(String.valueOf(msg.obj));
			break;
		case 4:
		case 13:
		case 14:
		case 15:
		case 16:
			AppConfig.items = (List<Map<String, Object>>) msg.obj;
			host.loadItems();
			break;
		case 8:
			// Stored on the question at currentIndex, so the reply is applied to whichever page is
			// current when it arrives.
			host.items.get(host.currentIndex).put("item-note-id", String.valueOf(msg.obj));
			showCollected(true);
			break;
		case 9:
			// Null marks the question as not collected.
			host.items.get(host.currentIndex).put("item-note-id", null);
			showCollected(false);
			break;
		case 10:
			JSONObject reply = (JSONObject) msg.obj;
			host.downloadUrl = reply.optString("path");
			host.itemSize = reply.optInt("itemSize");
			AppConfig.isDownloading = true;
			host.startDownload(host.downloadUrl);
			break;
		}
	}

	private void showCollected(boolean collected) {
		Toast.makeText(host, collected ? "收藏成功" : "已取消收藏", Toast.LENGTH_SHORT).show();
		// The icon and label change only when noteIcon exists; the toast shows either way.
		if (host.noteIcon != null) {
			host.noteIcon.setBackgroundResource(collected ? R.drawable.collected_icon : R.drawable.collect_icon);
			host.noteLabel.setText(collected ? R.string.collected : R.string.collect);
		}
	}
}
