/*
 * Opens or closes the sliding menu that contains the home fragment's view.
 */
package com.cyrilia.penglishmobile.main;

import android.view.View;
import android.view.ViewParent;

import com.cyrilia.penglishmobile.menu.SlidingView;

/**
 * The menu button of the home title bar slides the home screen aside to show the left menu, or
 * back.
 */
public class MenuButtonListener implements View.OnClickListener {

	private final MenuHomeActivity fragment;

	public MenuButtonListener(MenuHomeActivity fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// the home screen is the centre view of the sliding menu
		for (ViewParent p = fragment.getView().getParent(); p != null; p = p.getParent()) {
			// The loop walks up the view parents to the first SlidingView; if there is none, the
			// click does nothing. getView must not be null, so the fragment's view has to exist.
			if (p instanceof SlidingView) {
				((SlidingView) p).toggleMenu();
				return;
			}
		}
	}
}
