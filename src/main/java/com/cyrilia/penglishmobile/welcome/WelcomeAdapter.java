package com.cyrilia.penglishmobile.welcome;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;

/**
 * @description The adapter class for view pager
 */
public class WelcomeAdapter extends PagerAdapter {

    /**
     * Shares the caller's list rather than a copy, so changes the caller makes to it show up here.
     */
    private ArrayList pages = null;

    /**
     * @description The constructor method with a page collection
     * @param pages The welcome page views
     */
    public WelcomeAdapter(ArrayList pages) {

        this.pages = pages;
    }

    /**
     * @description Destroy the item at the specified position
     */
    @Override
    public void destroyItem(View container, int position, Object object) {

        ((ViewPager) container).removeView((View) this.pages.get(position));
    }

    /**
     * @description Get the count of the welcome pages
     */
    @Override
    public int getCount() {

        // A null list is treated as zero pages.
        return this.pages != null ? this.pages.size() : 0;
    }

    /**
     * @description Instantiate a new item by the specified position
     */
    @Override
    public Object instantiateItem(View container, int position) {

        ((ViewPager) container).addView((View) this.pages.get(position), 0);
        // The page view itself serves as the key object, which is what lets isViewFromObject use
        // an identity check.
        return this.pages.get(position);
    }

    /**
     * @description Determine if the view and the object are the same
     */
    @Override
    public boolean isViewFromObject(View view, Object object) {

        // Identity comparison. This holds because instantiateItem returns the view.
        return view == object;
    }
}
