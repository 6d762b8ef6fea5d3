/*
 * Slides the centre view sideways to uncover a menu lying under it, and slides it back. openMenu,
 * closeMenu and toggleMenu share the menuOpen flag with the touch methods. While the menu shows,
 * every touch on the centre is taken from the children, and lifting the finger closes the menu.
 * openMenu reads the menu view's width, so the menu must be set and laid out first.
 */
package com.cyrilia.penglishmobile.menu;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * The sliding part of SlidingMenu: it holds the centre view, which slides to the right by the
 * width of the menu view to show the menu lying under it, and back. While the menu shows, a touch
 * on the centre view closes it.
 */
public class SlidingView extends FrameLayout {

	private View menuView;
	private View detailView;
	private boolean menuOpen = false;

	public SlidingView(Context context) {
		super(context);
	}

	public void setView(View view) {
		// Any earlier centre view is dropped, so a second call replaces the content instead of
		// stacking it.
		removeAllViews();
		addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public void setMenuView(View view) {
		menuView = view;
	}

	public void setDetailView(View view) {
		detailView = view;
	}

	public boolean isMenuOpen() {
		return menuOpen;
	}

	public void openMenu() {
		if (menuView != null) {
			menuOpen = true;
			menuView.setVisibility(View.VISIBLE);
			// A negative scroll moves the content right. Before layout the width is 0, so the flag
			// is set but nothing slides.
			scrollTo(-menuView.getWidth(), 0);
		}
	}

	public void closeMenu() {
		menuOpen = false;
		// The menu view is left visible. Only the centre moves back over it.
		scrollTo(0, 0);
	}

	public void toggleMenu() {
		if (menuOpen) {
			closeMenu();
		} else {
			openMenu();
		}
	}

	/** whether the touch falls on the centre view while it is slid away */
	private boolean onCentre(MotionEvent event) {
		// When open, getScrollX is minus the menu width. With a width of 200, scrollX is -200, so
		// a touch at x 250 counts as the centre and one at x 150 falls on the menu.
		return menuOpen && event.getX() >= -getScrollX();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// Intercepting keeps the centre's own buttons from reacting while it is slid away. The
		// gesture comes to onTouchEvent instead.
		return onCentre(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!onCentre(event)) {
			return false;
		}
		// Down and move events are consumed too, so the whole gesture stays here and the menu
		// closes only on release.
		if (event.getAction() == MotionEvent.ACTION_UP) {
			closeMenu();
		}
		return true;
	}
}
