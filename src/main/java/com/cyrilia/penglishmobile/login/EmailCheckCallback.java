/*
 * Only the exact reply "false" moves on: the typed e-mail, nickname and third-party type and uid
 * go to the mail registration screen, and this screen closes. "true" shows a toast, and any other
 * reply is ignored.
 */
package com.cyrilia.penglishmobile.login;

import android.content.Intent;
import android.widget.Toast;

import com.evneto.util.ReadDataTask;

/**
 * The reply to the e-mail check of a third-party registration ("true": a user has it): with a free
 * e-mail the registration goes on by mail (ThirdReByMailActivity).
 */
public class EmailCheckCallback implements ReadDataTask.ReadDataCallBack {

	private final ThirdPartyRegisterActivity activity;

	public EmailCheckCallback(ThirdPartyRegisterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void setResult(String result) {
		if ("false".equals(result)) {
			Intent intent = new Intent(activity, ThirdReByMailActivity.class);
			// The e-mail is taken from the activity's placeholder field.
			intent.putExtra("MAIL", activity.placeholder);
			intent.putExtra("NICKNAME", activity.nickname);
			intent.putExtra("THIRDTYPE", activity.thirdPartyType);
			intent.putExtra("THIRDUID", activity.thirdPartyUid);
			activity.startActivity(intent);
			activity.finish();
		} else if ("true".equals(result)) {
			Toast.makeText(activity, "邮箱已注册过", Toast.LENGTH_SHORT).show();
		}
	}
}
