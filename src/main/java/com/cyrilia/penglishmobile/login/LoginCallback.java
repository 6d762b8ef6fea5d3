/*
 * Always hides the loading indicator and re-enables the login button first, so that a failed login
 * can be retried. A JSON object reply is read twice: Gson builds the user and org.json reads
 * tryDays, which falls back to 0 when it is missing or not a number. The values are then copied
 * into the paired AppConfig globals and stored, and the main menu replaces this screen.
 */
package com.cyrilia.penglishmobile.login;

import android.content.Intent;

import com.cyrilia.penglishmobile.main.MenuMainActivity;
import com.cyrilia.penglishmobile.share.ActivityUtils;
import com.cyrilia.penglishmobile.share.AppConfig;
import com.evneto.bean.UserBean;
import com.evneto.util.GsonUtils;
import com.evneto.util.ReadDataTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The login's reply: the user with validDays (days of use left) and tryDays (of them, the days of
 * a trial). The user becomes the app's user and is stored (with the login, for the next start),
 * and the main menu opens. A refused login leaves the screen as it was (ReadDataTask shows the
 * server's message).
 */
public class LoginCallback implements ReadDataTask.ReadDataCallBack {

	private final LoginActivity activity;

	public LoginCallback(LoginActivity activity) {
		this.activity = activity;
	}

	@Override
	public void setResult(String result) {
		ActivityUtils.hideLoading();
		activity.loginButton.setEnabled(true);
		if (!result.startsWith("{")) {
			return;
		}
		UserBean user = GsonUtils.fromJson(result, UserBean.class);
		int tryDays;
		try {
			tryDays = new JSONObject(result).getInt("tryDays");
		} catch (JSONException e) {
			tryDays = 0;
		}
		AppConfig.currentUser = user;
		AppConfig.userInfo = user;
		// The user id is kept as text, so id 42 becomes "42".
		AppConfig.userId = String.valueOf(user.getUserId());
		AppConfig.userName = user.getUserName();
		AppConfig.nickName = user.getUserName();
		AppConfig.validDays = user.getValidDays();
		AppConfig.remainingDays = user.getValidDays();
		AppConfig.tryDays = tryDays;
		AppConfig.trialDays = tryDays;
		LoginActivity.saveUserBean(user, tryDays, activity);
		activity.saveLoginInfo();
		activity.startActivity(new Intent(activity, MenuMainActivity.class));
		activity.finish();
	}
}
