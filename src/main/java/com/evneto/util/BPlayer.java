/*
 * Plays one remote audio clip at a time through a single reused MediaPlayer. playUrl resets the
 * player, sets the source and prepares it without blocking, and onPrepared starts playback once
 * buffering is done, so a new call drops the clip in progress.
 */
package com.evneto.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

/**
 * 播放网络音频(单词发音): 每次 playUrl 停掉上一段, 缓冲好后开始播放
 */
public class BPlayer implements MediaPlayer.OnPreparedListener {

	private Context mContext;
	private MediaPlayer mPlayer;

	public BPlayer(Context context) {
		mContext = context;
		mPlayer = new MediaPlayer();
		mPlayer.setOnPreparedListener(this);
	}

	public void playUrl(String url) {
		try {
			// reset() returns the player to idle, which setDataSource needs before a second source
			// can be set.
			mPlayer.reset();
			mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mPlayer.setDataSource(mContext, Uri.parse(url));
			mPlayer.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		mp.start();
	}

	public void release() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}
}
