/*
 * Takes a page of history JSON. It stores the total row count in activity.count and then lets the
 * activity parse the page's rows. ScrollListener compares the loaded records with that total to
 * decide whether to ask for more.
 */
package com.cyrilia.penglishmobile.reference;

import com.cyrilia.penglishmobile.share.ActivityUtils;
import com.cyrilia.penglishmobile.share.AppConfig;
import com.evneto.util.ReadDataTask;

import org.json.JSONException;
import org.json.JSONObject;

/** A page of the practice history (/gc/history: pageRows, the rows of all pages, and the page's rows). */
public class HistoryCallback implements ReadDataTask.ReadDataCallBack {

	private final ReferenceHistoryHomeActivity activity;

	public HistoryCallback(ReferenceHistoryHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void setResult(String result) {
		ActivityUtils.hideLoading();
		// anything else is an error, which ReadDataTask has shown
		if (activity.isFinishing() || !result.startsWith("{")) {
			return;
		}
		try {
			// A JSONException leaves the previous total in place; parseRecords runs either way.
			activity.count = Integer.parseInt(AppConfig.getJsonString(new JSONObject(result), "pageRows"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		activity.parseRecords(result);
	}
}
