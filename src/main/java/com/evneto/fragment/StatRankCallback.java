/*
 * Parses one page of the error ranking into errorItems and redraws noteAdapter in mode 0. Its page
 * helper is shared with the note and learner ranking callbacks, which differ only in list, row
 * class and whether to replace.
 */
package com.evneto.fragment;

import android.widget.Toast;

import com.evneto.bean.TopErrorItem;
import com.evneto.util.GsonUtils;
import com.evneto.util.ReadDataTask;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 错题榜一页 ({size, results:[TopErrorItem]}): 刷新时替换列表, 加载更多时接在后面;
 * 空页提示"没有数据" (刷新时列表清空)
 */
public class StatRankCallback implements ReadDataTask.ReadDataCallBack {
	private RankingFragment fragment;

	public StatRankCallback(RankingFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void setResult(String result) {
		// A refresh (isLoading false) replaces the list; a load-more appends to it.
		if (page(fragment, result, fragment.errorItems, TopErrorItem.class, !fragment.isLoading)) {
			fragment.noteAdapter.onRefresh(fragment.errorItems, 0);
		}
		fragment.handler.sendEmptyMessage(RankingHandler.done(fragment));
	}

	/**
	 * 把一页排行 ({size, results}) 放进列表 (replace 时先清空); 列表有变时返回 true。请求失败 (提示已由
	 * ReadDataTask 显示) 时列表不变。
	 */
	static <T> boolean page(RankingFragment fragment, String result, List<T> list, Class<T> type, boolean replace) {
		try {
			// A non-JSON result such as an error marker throws here, before the clear, so the list
			// is left as it was.
			JSONObject obj = new JSONObject(result);
			if (replace) {
				list.clear();
			}
			// An empty page on refresh clears the list and returns true so the adapter shows it
			// empty; on load-more nothing changes and false is returned.
			if (obj.getInt("size") <= 0) {
				Toast.makeText(fragment.context2, "没有数据", Toast.LENGTH_SHORT).show();
				return replace;
			}
			JSONArray rows = obj.getJSONArray("results");
			for (int i = 0; i < rows.length(); i++) {
				list.add(GsonUtils.fromJson(rows.getString(i), type));
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
