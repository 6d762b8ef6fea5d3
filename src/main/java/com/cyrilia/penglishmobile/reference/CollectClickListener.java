/*
 * Handles the star of the browse screen and, as the callback of its delete request, the server's
 * answer. In favourites mode a tap deletes the note on the server. In other modes it flips the
 * mark of the current page in pamaFlags.
 */
package com.cyrilia.penglishmobile.reference;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Toast;

import com.cyrilia.penglishmobile.R;
import com.cyrilia.penglishmobile.share.AppConfig;
import com.evneto.util.ReadDataTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * The star of the browse screen. On a favourite it deletes the favourite on the server
 * (/exam/deleteUserNote); its list drops it (result 1036). On a wrong item or a record it marks the
 * page (or takes the mark off), which stays on the device as the exam screen's mark.
 */
public class CollectClickListener implements View.OnClickListener, ReadDataTask.ReadDataCallBack {

	private final ReferenceBrowseActivity activity;

	public CollectClickListener(ReferenceBrowseActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if ("collect".equals(activity.referenceType)) {
			// noteId is cleared after a successful delete, so later taps send nothing.
			if (activity.noteId != null) {
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("noteId", activity.noteId));
				params.add(new BasicNameValuePair("userId", AppConfig.userId));
				// This object receives the reply in setResult.
				new ReadDataTask(activity, AppConfig.serverUrl + AppConfig.deleteNotePath, params, this, false).execute("");
			}
			// In favourites mode the per-page marks are never touched.
			return;
		}
		ViewPager pager = NextClickListener.pager(activity);
		// The bounds check skips pages that have no flag.
		if (pager != null && pager.getCurrentItem() < activity.pamaFlags.size()) {
			// The stored flag is flipped, and the star image follows it.
			boolean marked = !(Boolean) activity.pamaFlags.get(pager.getCurrentItem());
			activity.pamaFlags.set(pager.getCurrentItem(), marked);
			activity.collectButton.setImageResource(marked ? R.drawable.star_on : R.drawable.star_off);
		}
	}

	@Override
	public void setResult(String result) {
		// anything else is an error, which ReadDataTask has shown
		if ("OK".equals(result)) {
			activity.noteId = null;
			activity.collectButton.setImageResource(R.drawable.star_off);
			// 1036 tells the favourites list that a note was removed.
			activity.setResult(1036);
			Toast.makeText(activity, "已取消收藏", Toast.LENGTH_SHORT).show();
		}
	}
}
