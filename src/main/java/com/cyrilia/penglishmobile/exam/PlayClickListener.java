/*
 * Plays or pauses the exam screen's audio, picking the theme and media by the answer pager's page
 * from the matching themeIds and secondaryIds lists.
 */
package com.cyrilia.penglishmobile.exam;

import android.view.View;

import com.cyrilia.penglishmobile.share.AppConfig;

/** The play button of listening: plays (or pauses) the audio of the theme of the item shown. */
public class PlayClickListener implements View.OnClickListener {

	private final ExamHomeActivity activity;

	public PlayClickListener(ExamHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The choice follows the controller's state, so a tap while the audio is still preparing
		// calls play again, which starts preparing again.
		if (activity.audioController.isPlaying()) {
			activity.audioController.pause();
			return;
		}
		// the items' themes and media, in step with the pages (the last page, the card's, has none)
		int position = Math.min(activity.answerPager.getCurrentItem(), activity.themeIds.size() - 1);
		// With 5 themes, the card's page 5 is clamped to index 4, the last theme.
		activity.audioController.play(AppConfig.mediaBaseUrl + activity.themeIds.get(position) + "/" + activity.secondaryIds.get(position));
	}
}
