/*
 * Shows the stored user's name in the left menu once the server returns it.
 */
package com.cyrilia.penglishmobile.menu;

import com.cyrilia.penglishmobile.share.AppConfig;
import com.evneto.bean.UserBean;
import com.evneto.util.GsonUtils;
import com.evneto.util.ReadDataTask;

/**
 * The server's reply to the left menu's request (loadData): the user as stored, whose name the
 * menu shows.
 */
public class LoadCallback implements ReadDataTask.ReadDataCallBack {

	private final MenuLeftActivity fragment;

	public LoadCallback(MenuLeftActivity fragment) {
		this.fragment = fragment;
	}

	@Override
	public void setResult(String result) {
		// anything else is an error, which ReadDataTask has shown
		if (result.startsWith("{")) {
			UserBean user = GsonUtils.fromJson(result, UserBean.class);
			// The name is stored globally even when the fragment's view is gone, so later readers
			// of AppConfig.nickName see it.
			AppConfig.nickName = user.getUserName();
			// nameView is static, so it can outlive the fragment's layout; this check keeps a
			// detached view from being written.
			if (fragment.getView() != null) {
				MenuLeftActivity.nameView.setText(AppConfig.nickName);
			}
		}
	}
}
