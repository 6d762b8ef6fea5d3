/*
 * Parses a page of a board into TopUserStat objects, stores it on the fragment, and refreshes the
 * list.
 */
package com.cyrilia.penglishmobile.ranking;

import com.cyrilia.penglishmobile.share.ActivityUtils;
import com.evneto.bean.TopUserStat;
import com.evneto.util.GsonUtils;
import com.evneto.util.ReadDataTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** A page of a board ({size, results: TopUserStat rows}): the board shows it. */
public class RankingLoadCallback implements ReadDataTask.ReadDataCallBack {

	private final RankingHomeFragment fragment;

	public RankingLoadCallback(RankingHomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void setResult(String result) {
		// Hidden first so the spinner goes away on errors too.
		ActivityUtils.hideLoading();
		// anything else is an error, which ReadDataTask has shown
		if (fragment.getActivity() == null || !result.startsWith("{")) {
			return;
		}
		ArrayList list = new ArrayList();
		try {
			JSONArray rows = new JSONObject(result).getJSONArray("results");
			for (int i = 0; i < rows.length(); i++) {
				// Each row's JSON text is handed to GsonUtils separately.
				list.add(GsonUtils.fromJson(rows.getString(i), TopUserStat.class));
			}
		} catch (JSONException e) {
			// Rows parsed before a failure are still shown.
			e.printStackTrace();
		}
		fragment.rankingList = list;
		fragment.refreshList();
	}
}
