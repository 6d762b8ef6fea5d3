/*
 * Receives the index of the item picked in the cache dialog, clears the matching directories, then
 * confirms with a toast.
 */
package com.cyrilia.penglishmobile.set;

import android.content.DialogInterface;
import android.widget.Toast;

/** The cache chosen in CacheSizeDialog is cleared: 0 the texts and pictures, 1 the audio. */
public class CacheClearCallback implements DialogInterface.OnClickListener {

	private final SystemSetHomeActivity activity;

	public CacheClearCallback(SystemSetHomeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// Index 0 is the first dialog item. Any other index, here only 1, clears the audio
		// directory.
		if (which == 0) {
			activity.clearDirectory("/mnt/sdcard/Cyrilia/txt");
			activity.clearDirectory("/mnt/sdcard/Cyrilia/img/");
		} else {
			activity.clearDirectory("/mnt/sdcard/Cyrilia/audio");
		}
		// The toast is shown after either branch.
		Toast.makeText(activity, "缓存已清除", Toast.LENGTH_SHORT).show();
	}
}
