/*
 * The constructor used sets the flow: a set findActivity means a password reset, otherwise a
 * third-party registration. The two flows read the reply the opposite way. "true" lets the reset
 * go on and "false" lets the registration go on, and each shows a toast for the other answer.
 * Replies other than "true" or "false" do nothing in either flow.
 */
package com.cyrilia.penglishmobile.login;

import android.content.Intent;
import android.widget.Toast;

import com.evneto.util.ReadDataTask;

/**
 * The reply to a phone number check ("true": a user has it). A password reset goes on with a
 * registered number (FindPasswdByPhoneAuthActivity sends it a code); a third-party registration
 * with a free one (ThirdReByPhoneActivity).
 */
public class MobileCheckCallback implements ReadDataTask.ReadDataCallBack {

	private FindPasswdActivity findActivity;
	private ThirdPartyRegisterActivity thirdActivity;

	public MobileCheckCallback(FindPasswdActivity activity) {
		this.findActivity = activity;
	}

	public MobileCheckCallback(ThirdPartyRegisterActivity activity) {
		this.thirdActivity = activity;
	}

	@Override
	public void setResult(String result) {
		// Only one field is ever set, so a null findActivity means thirdActivity was given.
		if (findActivity != null) {
			if ("true".equals(result)) {
				Intent intent = new Intent(findActivity, FindPasswdByPhoneAuthActivity.class);
				intent.putExtra("account", findActivity.inputAccount);
				findActivity.startActivity(intent);
				findActivity.finish();
			} else if ("false".equals(result)) {
				Toast.makeText(findActivity, "该手机号尚未注册", Toast.LENGTH_SHORT).show();
			}
		} else if ("false".equals(result)) {
			Intent intent = new Intent(thirdActivity, ThirdReByPhoneActivity.class);
			intent.putExtra("PHONENUM", thirdActivity.placeholder);
			intent.putExtra("NICKNAME", thirdActivity.nickname);
			intent.putExtra("THIRDTYPE", thirdActivity.thirdPartyType);
			intent.putExtra("THIRDUID", thirdActivity.thirdPartyUid);
			thirdActivity.startActivity(intent);
			thirdActivity.finish();
		} else if ("true".equals(result)) {
			Toast.makeText(thirdActivity, "该手机号已被注册", Toast.LENGTH_SHORT).show();
		}
	}
}
