/*
 * Runs the first step of the home screen's data chain. On the statistics reply it fills the
 * counters, then requests the section statistics, whose callback in turn requests the recent
 * results.
 */
package com.cyrilia.penglishmobile.main;

import android.view.View;

import com.cyrilia.penglishmobile.share.ActivityUtils;
import com.cyrilia.penglishmobile.share.AppConfig;
import com.evneto.bean.TopUserStat;
import com.evneto.util.GsonUtils;
import com.evneto.util.ReadDataTask;

/**
 * The user's statistics (a TopUserStat): practice days and the items answered of the chosen exam
 * go into the home counters; then the statistics of the sections are asked for.
 */
public class StatsCallback implements ReadDataTask.ReadDataCallBack {

	private final MenuHomeActivity fragment;

	public StatsCallback(MenuHomeActivity fragment) {
		this.fragment = fragment;
	}

	@Override
	public void setResult(String result) {
		// The indicator is hidden before the attach check, so it goes away even if the fragment is
		// already gone.
		ActivityUtils.hideLoading();
		if (fragment.getActivity() == null) {
			return;
		}
		// anything else is an error, which ReadDataTask has shown
		if (result.startsWith("{")) {
			TopUserStat stat = GsonUtils.fromJson(result, TopUserStat.class);
			fragment.userStat = stat;
			// A missing day count shows as "0" rather than "null".
			fragment.practiceDays = String.valueOf(stat.getUseDays() == null ? 0 : stat.getUseDays().intValue());
			// examType 1 picks the CET-4 count; any other value picks the CET-6 count.
			Integer answered = AppConfig.examType == 1 ? stat.getCet4ItemCount() : stat.getCet6ItemCount();
			fragment.answeredCount = String.valueOf(answered == null ? 0 : answered);
			fragment.updateCountTexts();
			// The trial layout becomes visible only after a statistics object has been read.
			fragment.trialLayout.setVisibility(View.VISIBLE);
		}
		// "1": all sections of the exam
		fragment.fetchThemeStats("1");
	}
}
