/*
 * One listener serves two screens. Whichever constructor ran sets its field and leaves the other
 * null, and that choice picks the branch. onScroll records the first visible row. A stop at rest
 * with the last row in view asks for the next page, but only while fewer rows are loaded than the
 * server's total and the previous request has finished.
 */
package com.cyrilia.penglishmobile.reference;

import android.os.AsyncTask;
import android.widget.AbsListView;

/**
 * The scroll of a list of favourites or of the history: keeps the place shown (scrollPosition),
 * and at the end of the rows loaded asks for the next page while the server has more.
 */
public class ScrollListener implements AbsListView.OnScrollListener {

	private ReferenceCollectListActivity collectList;
	private ReferenceHistoryHomeActivity history;

	public ScrollListener(ReferenceCollectListActivity collectList) {
		this.collectList = collectList;
	}

	public ScrollListener(ReferenceHistoryHomeActivity history) {
		this.history = history;
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (collectList != null) {
			collectList.scrollPosition = firstVisibleItem;
		} else {
			history.scrollPosition = firstVisibleItem;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Only a stop with the last row in view loads more; a scroll still moving past it does
		// not.
		if (scrollState != SCROLL_STATE_IDLE || view.getLastVisiblePosition() < view.getCount() - 1) {
			return;
		}
		if (collectList != null) {
			// Requiring the task to be FINISHED keeps a second request from starting while one is
			// still running.
			if (collectList.notes.size() < collectList.pendingCount && collectList.task.getStatus() == AsyncTask.Status.FINISHED) {
				collectList.page++;
				collectList.loadPage();
			}
		} else if (history.records.size() < history.count && history.requestTask.getStatus() == AsyncTask.Status.FINISHED) {
			// the first page has ten rows, the later ones five
			history.pageNum = history.records.size() / 5 + 1;
			history.requestHistory();
		}
	}
}
