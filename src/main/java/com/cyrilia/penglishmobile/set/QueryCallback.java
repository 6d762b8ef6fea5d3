/*
 * Applies the server's reply after the personal centre changed the account. A JSON user object
 * updates the shared login state in AppConfig, the screen's nickname, the left menu's name and the
 * activity's e-mail and phone rows, then confirms with a toast. Any other reply changes nothing.
 */
package com.cyrilia.penglishmobile.set;

import android.widget.Toast;

import com.cyrilia.penglishmobile.menu.MenuLeftActivity;
import com.cyrilia.penglishmobile.share.AppConfig;
import com.cyrilia.penglishmobile.share.ThemeConfig;
import com.evneto.bean.UserBean;
import com.evneto.util.GsonUtils;
import com.evneto.util.ReadDataTask;

/**
 * The user as stored after a change of the personal centre: its nickname, e-mail and phone become
 * the app's and show in the screen, as initList writes the rows; the nickname also in the left menu.
 */
public class QueryCallback implements ReadDataTask.ReadDataCallBack {

	private final PersonalCenterActivity activity;

	public QueryCallback(PersonalCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void setResult(String result) {
		// Replies that are not JSON objects are dropped before parsing, so a failed change shows
		// no toast and leaves every field as it was.
		if (!result.startsWith("{")) {
			return;
		}
		UserBean user = GsonUtils.fromJson(result, UserBean.class);
		AppConfig.userName = user.getUserName();
		AppConfig.nickName = user.getUserName();
		AppConfig.currentUser.setUserName(user.getUserName());
		AppConfig.currentUser.setEmail(user.getEmail());
		AppConfig.currentUser.setPhone(user.getPhone());
		activity.nicknameView.setText(user.getUserName());
		// nameView is static and stays null until the left menu has built its view, so the menu is
		// updated only when it exists.
		if (MenuLeftActivity.nameView != null) {
			MenuLeftActivity.nameView.setText(AppConfig.nickName);
		}
		// Rows 0 and 1 are replaced in place, so the list must already hold at least two rows or
		// set throws.
		activity.settingItems.set(0, row("邮箱:", user.getEmail()));
		activity.settingItems.set(1, row("手机:", user.getPhone()));
		activity.adapter.notifyDataSetChanged();
		Toast.makeText(activity, "修改成功", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Builds the HTML string that SettingsAdapter renders. For example, row("手机:", null) gives
	 * only the coloured label, while a value adds two spaces and the value in its own colour, both
	 * colours chosen by isLightTheme.
	 */
	private static String row(String label, String value) {
		String labelColor = ThemeConfig.isLightTheme ? "#000000" : "#97a7b7";
		String valueColor = ThemeConfig.isLightTheme ? "#cccccc" : "#97a7b7";
		String text = "<font color=" + labelColor + ">" + label + "</font>";
		return value == null ? text : text + "  <font color=" + valueColor + ">" + value + "</font>";
	}
}
