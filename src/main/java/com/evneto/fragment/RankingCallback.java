package com.evneto.fragment;

import android.widget.Toast;

import com.evneto.bean.TopUserStat;
import com.evneto.util.GsonUtils;
import com.evneto.util.ReadDataTask;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 学习榜 ({size, results:[TopUserStat]}): 替换列表, 按当前子标签显示天数 (2)、做题数 (3) 或正确率 (4)
 */
public class RankingCallback implements ReadDataTask.ReadDataCallBack {
	private RankingFragment fragment;

	public RankingCallback(RankingFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void setResult(String result) {
		try {
			JSONObject obj = new JSONObject(result);
			if (obj.getInt("size") > 0) {
				fragment.userStats.clear();
				JSONArray rows = obj.getJSONArray("results");
				for (int i = 0; i < rows.length(); i++) {
					fragment.userStats.add(GsonUtils.fromJson(rows.getString(i), TopUserStat.class));
				}
				fragment.userStatAdapter.onRefresh(fragment.userStats, fragment.subTabIndex + 2);
			} else {
				Toast.makeText(fragment.context2, "没有数据", Toast.LENGTH_SHORT).show();
			}
		} catch (Exception e) {
			// 请求失败 (提示已由 ReadDataTask 显示): 列表不变
		}
		fragment.handler.sendEmptyMessage(RankingHandler.REFRESH_DONE);
	}
}
