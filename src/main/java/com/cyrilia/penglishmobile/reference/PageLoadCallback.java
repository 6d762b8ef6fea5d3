/*
 * Appends one page of favourites to the list screen's notes, creating the list on the first page,
 * then updates pendingCount and redraws. ScrollListener compares pendingCount with notes.size() to
 * decide whether another page exists.
 */
package com.cyrilia.penglishmobile.reference;

import com.cyrilia.penglishmobile.share.ActivityUtils;
import com.cyrilia.penglishmobile.share.AppConfig;
import com.evneto.util.ReadDataTask;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A page of the favourites of a question type (/gc/collectList: pageRows, the rows of all pages;
 * results, NOTE_ID, THEME_ID, NAME, CRT_DATE each): added to the list.
 */
public class PageLoadCallback implements ReadDataTask.ReadDataCallBack {

	private final ReferenceCollectListActivity activity;

	public PageLoadCallback(ReferenceCollectListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void setResult(String result) {
		ActivityUtils.hideLoading();
		// anything else is an error, which ReadDataTask has shown
		if (activity.isFinishing() || !result.startsWith("{")) {
			return;
		}
		if (activity.notes == null) {
			// Rows are appended, never replaced, so later pages add to the earlier ones.
			activity.notes = new ArrayList();
		}
		try {
			JSONObject page = new JSONObject(result);
			// This is the server's total of rows across all pages, not the count of this page.
			activity.pendingCount = Integer.parseInt(AppConfig.getJsonString(page, "pageRows"));
			JSONArray rows = page.getJSONArray("results");
			for (int i = 0; i < rows.length(); i++) {
				JSONObject row = rows.getJSONObject(i);
				CollectNote note = new CollectNote();
				note.setNoteId(row.getString("NOTE_ID"));
				note.setThemeId(row.getString("THEME_ID"));
				note.setName(row.getString("NAME"));
				note.setFinishTime(row.getString("CRT_DATE"));
				activity.notes.add(note);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// This runs even after a JSONException, so the rows parsed before the failure still show.
		activity.refreshList();
	}
}
