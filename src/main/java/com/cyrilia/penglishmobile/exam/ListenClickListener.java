/*
 * Plays or pauses the report's audio, deciding from the report's own audioPlaying flag and not
 * from the controller's state.
 */
package com.cyrilia.penglishmobile.exam;

import android.view.View;

import com.cyrilia.penglishmobile.share.AppConfig;

/** The play button of a listening report: plays (or pauses) the theme's audio. */
public class ListenClickListener implements View.OnClickListener {

	private final ExamReportContainer report;

	public ListenClickListener(ExamReportContainer report) {
		this.report = report;
	}

	@Override
	public void onClick(View v) {
		if (report.audioPlaying) {
			report.audioController.pause();
		} else {
			// The url is the media base, the theme id, a slash and the media name: a base, theme
			// 12 and media a.mp3 give base + "12/a.mp3".
			report.audioController.play(AppConfig.mediaBaseUrl + report.lastThemeId + "/" + report.lastThemeMedia);
		}
		// The flag flips after either branch; AudioCallback and CallStateListener set it back to
		// false.
		report.audioPlaying = !report.audioPlaying;
	}
}
