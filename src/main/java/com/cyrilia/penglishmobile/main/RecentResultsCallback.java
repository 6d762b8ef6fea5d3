/*
 * Stores each section's recent results on the fragment, then draws the trend icons and the chart
 * for whichever section flag is set. showSection is the shared path for the four statistics row
 * listeners. It reuses the arrays stored here, so a row clicked before this reply arrives shows an
 * empty chart.
 */
package com.cyrilia.penglishmobile.main;

import com.evneto.util.ReadDataTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The user's recent results, newest first: all of them ("a"), and those of each section by its
 * theme type id. The chart shows those of the selected section (all while none is selected), and
 * each section's trend icon compares its newest result with its oldest. Then the ads are asked
 * for.
 */
public class RecentResultsCallback implements ReadDataTask.ReadDataCallBack {

	/** the sections in the order of MenuHomeActivity.recentResults: 听力, 阅读, 综合, 词汇 */
	static final String[] SECTION_IDS = { "12", "14", "15", "13" };

	private final MenuHomeActivity fragment;

	public RecentResultsCallback(MenuHomeActivity fragment) {
		this.fragment = fragment;
	}

	@Override
	public void setResult(String result) {
		if (fragment.getActivity() == null) {
			return;
		}
		if (result.startsWith("{")) {
			try {
				JSONObject json = new JSONObject(result);
				for (int i = 0; i < SECTION_IDS.length; i++) {
					// optJSONArray gives null for a missing key, so a section without an entry
					// stays null until showSection substitutes an empty array.
					fragment.recentResults[i] = json.optJSONArray(SECTION_IDS[i]);
				}
				// The flags are checked in order listening, reading, comprehensive, vocabulary;
				// the first true one wins, and -1 means none is set.
				int selected = fragment.listeningSelected ? 0 : fragment.readingSelected ? 1
						: fragment.comprehensiveSelected ? 2 : fragment.vocabularySelected ? 3 : -1;
				fragment.updateTrendIcons(selected);
				// With no section selected, the chart takes the "a" array. If "a" is missing,
				// getJSONArray throws and showReport is skipped, but the ads are still requested
				// below.
				fragment.showReport(selected >= 0 ? fragment.recentResults[selected] : json.getJSONArray("a"));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		// The ads are requested even after an error reply or a parse failure, so one failed step
		// does not stop the home screen's loading.
		fragment.fetchAds();
	}

	/** Selects the section (0 听力, 1 阅读, 2 综合, 3 词汇): it is highlighted and the chart shows its results. */
	static void showSection(MenuHomeActivity fragment, int section) {
		// The section index also indexes recentResults, so it must stay within that array's range;
		// for 0-3, exactly one flag ends up true.
		fragment.listeningSelected = section == 0;
		fragment.readingSelected = section == 1;
		fragment.comprehensiveSelected = section == 2;
		fragment.vocabularySelected = section == 3;
		fragment.updateTrendIcons(section);
		fragment.showReport(fragment.recentResults[section] != null ? fragment.recentResults[section] : new JSONArray());
	}
}
