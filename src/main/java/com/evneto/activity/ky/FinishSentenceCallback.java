/*
 * Receives the reply to a finished-sentence report and ignores it, so nothing on screen changes
 * whatever the server returns.
 */
package com.evneto.activity.ky;

import com.evneto.util.ReadDataTask;

/**
 * 一句长难句已学完 (服务器记入已学数, 长难句首页重新显示时更新); 不再显示什么
 */
public class FinishSentenceCallback implements ReadDataTask.ReadDataCallBack {

	public FinishSentenceCallback(KYSentenceRelearnActivity activity) {
	}

	@Override
	public void setResult(String result) {
	}
}
