/*
 * Two steps share one stored position. The long press saves the row in activity.position and shows
 * a confirm dialog. The dialog's answer, handled here too, sends the delete for that row's note
 * id, and DeleteCallback later removes the same position.
 */
package com.cyrilia.penglishmobile.reference;

import android.view.View;
import android.widget.AdapterView;

import com.evneto.view.MyDialog_TextView;

/** A long press on a favourite asks whether to delete it; 删除 deletes it on the server. */
public class ItemLongClickListener implements AdapterView.OnItemLongClickListener, MyDialog_TextView.DialogTextCallBack {

	private final ReferenceCollectListActivity activity;

	public ItemLongClickListener(ReferenceCollectListActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		// the row DeleteCallback drops
		activity.position = position;
		new MyDialog_TextView(activity, "确定删除这条收藏吗？", "删除", "取消", this).show();
		// Returning true consumes the long press, so no ordinary item click follows.
		return true;
	}

	@Override
	public void setResult(String result) {
		// Only the first button deletes; cancelling leaves both the list and the stored position
		// unchanged.
		if ("mButton1".equals(result)) {
			ReferenceCollectListActivity.accessDeleteNote(activity, ((CollectNote) activity.notes.get(activity.position)).getNoteId());
		}
	}
}
