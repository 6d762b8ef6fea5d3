/*
 * Handles the server's reply to a registration request. Which branch runs depends on the
 * constructor used, since each constructor sets only one of the two activity fields and leaves the
 * other null.
 */
package com.cyrilia.penglishmobile.login;

import android.content.Intent;

import com.cyrilia.penglishmobile.share.ActivityUtils;
import com.evneto.bean.UserBean;
import com.evneto.util.GsonUtils;
import com.evneto.util.ReadDataTask;

/**
 * A registration's user. By e-mail (RegeisterActivity): the account is made, the success screen
 * opens. By phone (RegPhoneActivity, the login of the new account): its phone, confirmed by the
 * code, is marked so (activateAccount).
 */
public class RegisterCallback implements ReadDataTask.ReadDataCallBack {

	private RegPhoneActivity phoneActivity;
	private RegeisterActivity registerActivity;

	public RegisterCallback(RegPhoneActivity activity) {
		this.phoneActivity = activity;
	}

	public RegisterCallback(RegeisterActivity activity) {
		this.registerActivity = activity;
	}

	@Override
	public void setResult(String result) {
		// A reply that does not start with "{" is not a user object, so only the loading indicator
		// is hidden and neither screen moves on.
		if (!result.startsWith("{")) {
			ActivityUtils.hideLoading();
		} else if (phoneActivity != null) {
			UserBean user = GsonUtils.fromJson(result, UserBean.class);
			phoneActivity.activateAccount(String.valueOf(user.getUserId()), phoneActivity.phoneNumber);
		} else {
			// The success screen is started before this one finishes, so the form is gone from the
			// back stack.
			registerActivity.startActivity(new Intent(registerActivity, RegisterSuccessActivity.class));
			registerActivity.finish();
		}
	}
}
