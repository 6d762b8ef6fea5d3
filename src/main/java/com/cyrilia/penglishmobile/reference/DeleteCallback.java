/*
 * Runs when the delete request answers. On OK it drops the row at the position the long press
 * stored and lowers the server total. It then redraws the list and sets the screen's result.
 */
package com.cyrilia.penglishmobile.reference;

import android.widget.Toast;

import com.evneto.util.ReadDataTask;

/**
 * The favourite was deleted (/exam/deleteUserNote): its row leaves the list, and the counts are
 * fetched again when the list closes (result 1034).
 */
public class DeleteCallback implements ReadDataTask.ReadDataCallBack {

	private final ReferenceCollectListActivity activity;

	public DeleteCallback(ReferenceCollectListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void setResult(String result) {
		// anything else is an error, which ReadDataTask has shown
		if ("OK".equals(result)) {
			// ItemLongClickListener set activity.position before the dialog opened, so it still
			// names the deleted row.
			activity.notes.remove(activity.position);
			// One row fewer on the server keeps ScrollListener's comparison of loaded rows against
			// pendingCount true.
			activity.pendingCount--;
			activity.adapter.notifyDataSetInvalidated();
			activity.setResult(1034);
			Toast.makeText(activity, "已删除", Toast.LENGTH_SHORT).show();
		}
	}
}
