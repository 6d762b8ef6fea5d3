/*
 * Lights a rankings tab as soon as a finger presses it.
 */
package com.cyrilia.penglishmobile.ranking;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/** A finger on a tab of the rankings highlights it; the click then shows its board. */
public class TabTouchListener implements View.OnTouchListener {

	private final RankingContainer container;

	public TabTouchListener(RankingContainer container) {
		this.container = container;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			container.highlightTab((FrameLayout) v, true);
		}
		// false lets the tap go on to become the click that TabClickListener handles.
		return false;
	}
}
