/*
 * Hands the favourites' count reply to the home screen, which builds its groups from it. The reply
 * is passed on as it stands, so populateSections also receives error text.
 */
package com.cyrilia.penglishmobile.reference;

import com.cyrilia.penglishmobile.share.ActivityUtils;
import com.evneto.util.ReadDataTask;

/** The favourites' counts per question type (/gc/collectCount): the groups of the screen. */
public class HomeDataCallback implements ReadDataTask.ReadDataCallBack {

	private final ReferenceCollectHomeActivity activity;

	public HomeDataCallback(ReferenceCollectHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void setResult(String result) {
		ActivityUtils.hideLoading();
		// a reply that is no count (an error ReadDataTask has shown) counts nothing
		if (!activity.isFinishing()) {
			// A screen that is already closing gets no update.
			activity.populateSections(result);
		}
	}
}
