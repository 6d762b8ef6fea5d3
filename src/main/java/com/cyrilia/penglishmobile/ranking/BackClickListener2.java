/*
 * The back button of the rankings finishes the activity that holds the fragment.
 */
package com.cyrilia.penglishmobile.ranking;

import android.view.View;

/** The back button of the rankings: leaves them. */
public class BackClickListener2 implements View.OnClickListener {

	private final RankingHomeFragment fragment;

	public BackClickListener2(RankingHomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.getActivity().finish();
	}
}
