/*
 * Downloads a ky practice package on a background thread through the CET fetch helper. Then, on
 * the UI thread, it closes the progress dialog and reports 1 or 0, together with the current
 * question type, to onDownloadResult.
 */
package com.evneto.activity.ky;

import com.evneto.util.AppConfig;
import com.evneto.util.DataUtils;

/**
 * 下载考研练习包 (同四六级的 DownloadTask.fetch), 完成后在做题页记下这次下载 (失败时提示, 可再下载)
 */
public class DownloadTask implements Runnable {
	private KYExerciseActivity host;
	private String path;

	public DownloadTask(KYExerciseActivity host, String path) {
		this.host = host;
		this.path = path;
	}

	@Override
	public void run() {
		// Raised before fetching; afterwards the flag holds the outcome, so a failure clears it
		// and another download can start.
		host.isDownloading = true;
		// A new client is stored on the host before the fetch, replacing any earlier one.
		host.httpClient = DataUtils.getClient();
		final boolean done = com.evneto.activity.cet.DownloadTask.fetch(host.httpClient, path);
		host.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				host.isDownloading = done;
				host.dismissProgress();
				host.onDownloadResult(done ? 1 : 0, AppConfig.questionType);
			}
		});
	}
}
