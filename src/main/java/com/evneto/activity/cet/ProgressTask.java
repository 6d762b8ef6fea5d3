/*
 * Polls the media player's position every half second on a background thread and posts it to the
 * seek bar on the UI thread. It stops when the host's playing flag is cleared, when the activity
 * is finishing, or on any exception.
 */
package com.evneto.activity.cet;

/**
 * 播放进度: 播放中每半秒把播放位置显示在进度条上, 停止播放 (playing 为 false) 或离开做题页时结束
 */
public class ProgressTask implements Runnable {
	private CETExerciseActivity host;

	public ProgressTask(CETExerciseActivity host) {
		this.host = host;
	}

	@Override
	public void run() {
		// Set true on entry, so clearing playing elsewhere is what stops the loop.
		host.playing = true;
		while (host.playing && !host.isFinishing()) {
			try {
				// Read into a final local so the posted runnable carries the value taken at this
				// tick.
				final int position = host.mediaPlayer.getCurrentPosition();
				host.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						host.mediaSeekBar.setProgress(position);
					}
				});
				Thread.sleep(500);
			} catch (Exception e) {
				return;
			}
		}
	}
}
