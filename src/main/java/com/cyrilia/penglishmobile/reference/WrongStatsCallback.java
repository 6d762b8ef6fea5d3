/*
 * Hands the error book's count reply to loadWrongStats, which builds the groups. The text is
 * passed on as it stands, including an error reply.
 */
package com.cyrilia.penglishmobile.reference;

import com.cyrilia.penglishmobile.share.ActivityUtils;
import com.evneto.util.ReadDataTask;

/** The error book's counts of wrong items per question type (/gc/wrongStats): the groups of the screen. */
public class WrongStatsCallback implements ReadDataTask.ReadDataCallBack {

	private final ReferenceWrongHomeActivity activity;

	public WrongStatsCallback(ReferenceWrongHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void setResult(String result) {
		ActivityUtils.hideLoading();
		// a reply that is no count (an error ReadDataTask has shown) counts nothing
		if (!activity.isFinishing()) {
			// A screen that is already closing gets no update.
			activity.loadWrongStats(result);
		}
	}
}
