package com.evneto.fragment;

import android.widget.Toast;

import com.evneto.bean.TopNoteItem;
import com.evneto.util.GsonUtils;
import com.evneto.util.ReadDataTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 收藏笔记榜一页 ({size, results:[TopNoteItem]}): 刷新时替换列表, 加载更多时接在后面;
 * 空页只提示"没有数据"
 */
public class NoteRankCallback implements ReadDataTask.ReadDataCallBack {
	private RankingFragment fragment;

	public NoteRankCallback(RankingFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void setResult(String result) {
		try {
			JSONObject obj = new JSONObject(result);
			if (obj.getInt("size") > 0) {
				if (!fragment.isLoading) {
					fragment.noteItems.clear();
				}
				JSONArray rows = obj.getJSONArray("results");
				for (int i = 0; i < rows.length(); i++) {
					fragment.noteItems.add(GsonUtils.fromJson(rows.getString(i), TopNoteItem.class));
				}
				fragment.errorAdapter.onRefresh(fragment.noteItems, 1);
			} else {
				Toast.makeText(fragment.context2, "没有数据", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			// 请求失败 (提示已由 ReadDataTask 显示): 列表不变
		}
		fragment.handler.sendEmptyMessage(RankingHandler.done(fragment));
	}
}
