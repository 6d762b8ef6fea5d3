/*
 * A ProgressBar subclass with only the constructor for views built in code, so it cannot be
 * inflated from an XML layout.
 */
package com.cyrilia.penglishmobile.share;

import android.content.Context;
import android.widget.ProgressBar;

/**
 * A loading indicator view; the home screen declares a field of this type (and shows loading with
 * ActivityUtils instead).
 */
public class LoadingView extends ProgressBar {

	public LoadingView(Context context) {
		super(context);
	}
}
