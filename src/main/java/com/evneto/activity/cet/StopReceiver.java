/*
 * Reacts to broadcasts for the exercise screen: the finish action closes the activity, and any
 * other action it receives stops playback. Which actions arrive depends on the filter it is
 * registered with.
 */
package com.evneto.activity.cet;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 打开答题卡时停止播放 (action.stop.mediaplayer); 交卷后关闭做题页 (action.finish.specialactivity)
 */
public class StopReceiver extends BroadcastReceiver {
	private CETExerciseActivity host;

	public StopReceiver(CETExerciseActivity host) {
		this.host = host;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Compared constant-first, so a null action is handled and falls through to stopPlayback.
		if ("action.finish.specialactivity".equals(intent.getAction())) {
			host.finish();
		} else {
			host.stopPlayback();
		}
	}
}
