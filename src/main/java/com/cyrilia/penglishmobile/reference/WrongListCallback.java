/*
 * Replaces the error book list with the themes from a JSON array reply and warns when there are
 * none. It then builds a fresh CollectListAdapter on the new list before setupList shows it.
 */
package com.cyrilia.penglishmobile.reference;

import android.widget.Toast;

import com.evneto.util.ReadDataTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The error book's themes of the question type (/gc/wrongList: THEME_ID, NAME, ITEM_COUNT, the wrong
 * items, FINISH_TIME each): the list of the screen.
 */
public class WrongListCallback implements ReadDataTask.ReadDataCallBack {

	private final ReferenceWrongListActivity activity;

	public WrongListCallback(ReferenceWrongListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void setResult(String result) {
		// anything else is an error, which ReadDataTask has shown
		if (activity.isFinishing() || !result.startsWith("[")) {
			return;
		}
		// A new list for each reply, so a reload replaces the old themes rather than appending;
		// ListItemClickListener sums its counts later.
		activity.wrongItems = new ArrayList();
		try {
			JSONArray rows = new JSONArray(result);
			for (int i = 0; i < rows.length(); i++) {
				JSONObject row = rows.getJSONObject(i);
				CollectNote theme = new CollectNote();
				theme.setThemeId(row.getString("THEME_ID"));
				theme.setName(row.getString("NAME"));
				// Kept as text; ListItemClickListener later parses it as a whole number.
				theme.setItemCount(row.getString("ITEM_COUNT"));
				theme.setFinishTime(row.getString("FINISH_TIME"));
				activity.wrongItems.add(theme);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Also reached when parsing fails on the first row, since the list is then empty.
		if (activity.wrongItems.isEmpty()) {
			Toast.makeText(activity, "没有错题记录", Toast.LENGTH_SHORT).show();
		}
		// Built after the list is filled, so the adapter starts from the complete list.
		activity.adapter = new CollectListAdapter(activity, activity.wrongItems, activity.themeTypeId);
		activity.setupList();
	}
}
