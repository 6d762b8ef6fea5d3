/*
 * Opens the answer report of the learner tapped on a board and passes the learner's stats.
 */
package com.cyrilia.penglishmobile.ranking;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.evneto.bean.TopUserStat;

/** A learner of a board: the report of the learner's answers (RankingAnswerReportActivity). */
public class RankingItemClickListener implements AdapterView.OnItemClickListener {

	private final RankingHomeFragment fragment;

	public RankingItemClickListener(RankingHomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Intent intent = new Intent(fragment.getActivity(), RankingAnswerReportActivity.class);
		// The position indexes the fragment's rankingList directly, so it must hold the same rows
		// the list shows. The cast picks the putExtra overload for the object.
		intent.putExtra("TopUserStat", (TopUserStat) fragment.rankingList.get(position));
		// false keeps ResponseCallback from showing the practices to take afterwards.
		intent.putExtra("FROMHOME", false);
		fragment.startActivity(intent);
	}
}
