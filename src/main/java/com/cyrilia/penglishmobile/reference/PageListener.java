package com.cyrilia.penglishmobile.reference;

import android.support.v4.view.ViewPager;

/** A page listener of the browse screen's pager (PagerChangeListener, ThemePagerChangeListener). */
public interface PageListener extends ViewPager.OnPageChangeListener {
}
