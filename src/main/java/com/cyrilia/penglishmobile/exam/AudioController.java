/*
 * Owns at most one MediaPlayer at a time. play either resumes the prepared player for the same
 * url, or releases it and prepares a new one asynchronously, which onPrepared then starts. While
 * the audio plays, the controller posts itself as a Runnable on a main-looper handler every 500 ms
 * to move the seek bar; pause, release and completion remove those posts. Drags on the seek bar
 * seek the player once it is prepared. release frees the player, so callers call it when they are
 * done.
 */
package com.cyrilia.penglishmobile.exam;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.Toast;

import com.cyrilia.penglishmobile.R;

/**
 * Plays the audio of a theme (its media on the server) for the exam screens, over
 * android.media.MediaPlayer: the button shows play (mediaplay, 播放) or pause (暂停), the seek bar
 * follows the playing and moves it, and the callback hears when the audio has played to its end.
 */
public class AudioController implements MediaPlayer.OnPreparedListener, MediaPlayer.OnCompletionListener,
		SeekBar.OnSeekBarChangeListener, Runnable {

	private final SeekBar seekBar;
	private final Context context;
	private final Button button;
	private final AudioCallback callback;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private MediaPlayer player;
	private String url;
	/**
	 * prepared is true only from onPrepared until the next release; it gates isPlaying and
	 * seeking.
	 */
	private boolean prepared;

	public AudioController(SeekBar seekBar, Context context, Button button, AudioCallback callback) {
		this.seekBar = seekBar;
		this.context = context;
		this.button = button;
		this.callback = callback;
		seekBar.setOnSeekBarChangeListener(this);
	}

	/** Plays url: on from where it was paused, or from its start when it is another audio. */
	public void play(String url) {
		// Resuming needs the same url and a prepared player; a call for the same url while it is
		// still preparing falls through and starts preparing again.
		if (player != null && prepared && url.equals(this.url)) {
			player.start();
			showPlaying();
			return;
		}
		// The old player and its seek-bar posts are cleared before a new player is built.
		release();
		this.url = url;
		player = new MediaPlayer();
		player.setOnPreparedListener(this);
		player.setOnCompletionListener(this);
		try {
			player.setAudioStreamType(AudioManager.STREAM_MUSIC);
			player.setDataSource(context, Uri.parse(url));
			player.prepareAsync();
		} catch (Exception e) {
			e.printStackTrace();
			// On failure the half-built player is released, so prepared stays false and isPlaying
			// returns false.
			release();
			Toast.makeText(context, "音频加载失败", Toast.LENGTH_SHORT).show();
		}
	}

	public boolean isPlaying() {
		return player != null && prepared && player.isPlaying();
	}

	public void pause() {
		if (isPlaying()) {
			player.pause();
		}
		handler.removeCallbacks(this);
		button.setBackgroundResource(R.drawable.mediaplay);
		button.setText("播放");
	}

	public void release() {
		handler.removeCallbacks(this);
		if (player != null) {
			player.release();
			player = null;
		}
		prepared = false;
	}

	private void showPlaying() {
		button.setBackgroundResource(R.drawable.pause);
		button.setText("暂停");
		handler.post(this);
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		prepared = true;
		// The seek bar's range is the duration in milliseconds, the same unit as
		// getCurrentPosition and seekTo.
		seekBar.setMax(mp.getDuration());
		mp.start();
		showPlaying();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		handler.removeCallbacks(this);
		seekBar.setProgress(0);
		button.setBackgroundResource(R.drawable.mediaplay);
		button.setText("播放");
		callback.onComplete();
	}

	/** the seek bar follows the playing */
	@Override
	public void run() {
		if (isPlaying()) {
			seekBar.setProgress(player.getCurrentPosition());
			// The posting stops once the audio is not playing, for example after a pause or at its
			// end.
			handler.postDelayed(this, 500);
		}
	}

	@Override
	public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
		// fromUser leaves out the progress that run sets, which would otherwise seek the player to
		// where it already is.
		if (fromUser && prepared) {
			player.seekTo(progress);
		}
	}

	@Override
	public void onStartTrackingTouch(SeekBar bar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar bar) {
	}
}
