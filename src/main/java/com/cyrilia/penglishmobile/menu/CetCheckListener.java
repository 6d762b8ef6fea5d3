/*
 * Reacts to a change in the left menu's exam radio group.
 */
package com.cyrilia.penglishmobile.menu;

import android.preference.PreferenceManager;
import android.widget.RadioGroup;

import com.cyrilia.penglishmobile.R;
import com.cyrilia.penglishmobile.main.MenuMainActivity;
import com.cyrilia.penglishmobile.share.AppConfig;

/**
 * The CET-4/CET-6 choice of the left menu. A new choice becomes the exam of every screen (under
 * each name they read it by), is sent to the server with the user, and is written to the default
 * settings, which the home screen listens to (it then shows that exam's statistics); the menu
 * closes.
 */
public class CetCheckListener implements RadioGroup.OnCheckedChangeListener {

	private final MenuLeftActivity fragment;

	public CetCheckListener(MenuLeftActivity fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// The CET-6 button maps to 2, and any other checked id maps to 1.
		int cetType = checkedId == R.id.application_menus_left_cet6 ? 2 : 1;
		// Choosing the exam already in use does nothing: no request is sent, no preference is
		// written, and the menu stays open.
		if (cetType == AppConfig.examType) {
			return;
		}
		AppConfig.cetType = cetType;
		AppConfig.examType = cetType;
		AppConfig.cetLevel = cetType;
		AppConfig.isCet4 = cetType;
		// loadData runs after the four fields are set, so its request uses the new exam.
		fragment.loadData();
		// The value is written with commit, which saves synchronously; the home screen's listener
		// reacts to this write.
		PreferenceManager.getDefaultSharedPreferences(fragment.getActivity()).edit().putInt("cetType", cetType).commit();
		((MenuMainActivity) fragment.getActivity()).closeMenu();
	}
}
