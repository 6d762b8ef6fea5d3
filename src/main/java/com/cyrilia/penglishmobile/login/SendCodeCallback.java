/*
 * Continues a phone registration once the account request has returned.
 */
package com.cyrilia.penglishmobile.login;

import com.cyrilia.penglishmobile.share.ActivityUtils;
import com.evneto.util.ReadDataTask;

/**
 * The account of a phone registration is made: it logs in (register), to have its phone marked
 * as confirmed.
 */
public class SendCodeCallback implements ReadDataTask.ReadDataCallBack {

	private final RegPhoneActivity activity;

	public SendCodeCallback(RegPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void setResult(String result) {
		// On an object reply it registers with the number and password held on the activity; any
		// other reply only hides the loading indicator.
		if (result.startsWith("{")) {
			activity.register(activity.phoneNumber, activity.password);
		} else {
			ActivityUtils.hideLoading();
		}
	}
}
