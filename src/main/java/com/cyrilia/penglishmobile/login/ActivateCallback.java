/*
 * Hides the loading indicator for every reply. Only a JSON object reply opens the success screen
 * and finishes the phone registration screen; otherwise the user stays to retry.
 */
package com.cyrilia.penglishmobile.login;

import android.content.Intent;

import com.cyrilia.penglishmobile.share.ActivityUtils;
import com.evneto.util.ReadDataTask;

/**
 * The phone of the new account is marked as confirmed: the registration is done.
 */
public class ActivateCallback implements ReadDataTask.ReadDataCallBack {

	private final RegPhoneActivity activity;

	public ActivateCallback(RegPhoneActivity activity) {
		this.activity = activity;
	}

	@Override
	public void setResult(String result) {
		ActivityUtils.hideLoading();
		if (result.startsWith("{")) {
			activity.startActivity(new Intent(activity, RegisterSuccessActivity.class));
			activity.finish();
		}
	}
}
