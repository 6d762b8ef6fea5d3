/*
 * Shows a three-page swipeable guide. onCreate loads the layout, registers with MyApplication and
 * runs setupPager, which finds the views, builds one full-size ImageView per welcome image and
 * hands that list to a WelcomeAdapter. Page changes go to a WelcomePageChangeListener built with
 * this activity. updateIndicators, which is package-private, marks the current page's dot and
 * shows the next button on the last page. onDestroy empties the same list the adapter holds, so
 * the adapter's count drops to zero afterwards.
 */
package com.cyrilia.penglishmobile.welcome;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.cyrilia.penglishmobile.R;
import com.evneto.activity.BaseActivity;
import com.evneto.util.MyApplication;

import java.util.ArrayList;

/**
 * @description The welcome activity class
 */
public class WelcomeActivity1 extends BaseActivity {

    private ViewPager pager = null;

    /**
     * Raw list of the page ImageViews. WelcomeAdapter keeps this same reference, so adding or
     * removing entries changes the adapter's count.
     */
    private ArrayList pages = null;

    private Button nextButton = null;

    /**
     * One dot per page; updateIndicators handles exactly these three.
     */
    private View indicator1 = null, indicator2 = null, indicator3 = null;

    /**
     * @description Create the pages object
     */
    private void createPages() {

        ImageView page1 = new ImageView(this);
        page1.setScaleType(ImageView.ScaleType.FIT_XY);
        page1.setImageResource(R.drawable.welcome1);

        ImageView page2 = new ImageView(this);
        page2.setScaleType(ImageView.ScaleType.FIT_XY);
        page2.setImageResource(R.drawable.welcome2);

        ImageView page3 = new ImageView(this);
        page3.setScaleType(ImageView.ScaleType.FIT_XY);
        page3.setImageResource(R.drawable.welcome3);

        this.pages = new ArrayList();
        this.pages.add(page1);
        this.pages.add(page2);
        this.pages.add(page3);
    }

    /**
     * @description Find all the controls for later usage
     */
    private void findViews() {

        this.pager = (ViewPager) this.findViewById(R.id.guide);
        this.nextButton = (Button) this.findViewById(R.id.next);
        this.indicator1 = this.findViewById(R.id.indicator1);
        this.indicator2 = this.findViewById(R.id.indicator2);
        this.indicator3 = this.findViewById(R.id.indicator3);
    }

    /**
     * @description Set the adapter and listener of the view pager
     */
    private void setupPager() {

        // The views must be found and the pages built before the adapter and listener are set,
        // because the adapter reads the list and updateIndicators uses both the views and the
        // list.
        this.findViews();
        this.createPages();

        this.pager.setAdapter(new WelcomeAdapter(this.pages));
        this.pager.setOnPageChangeListener(new WelcomePageChangeListener(this));
    }

    /**
     * @param position
     * @description Update the indicators and show or hide the next button
     */
    final void updateIndicators(int position) {

        // Every call first resets all three dots and hides the button, then highlights one dot,
        // and positions outside 0 to 2 leave every dot unhighlighted. With three pages, only
        // position 2 satisfies position + 1 == 3, so only the last page shows the button. Each
        // such call attaches a new NextClickListener, replacing the previous one.
        this.nextButton.setVisibility(View.GONE);

        this.indicator1.setBackgroundResource(R.drawable.indicator0);
        this.indicator2.setBackgroundResource(R.drawable.indicator0);
        this.indicator3.setBackgroundResource(R.drawable.indicator0);

        switch (position) {

            case 0:
                this.indicator1.setBackgroundResource(R.drawable.indicator1);
                break;

            case 1:
                this.indicator2.setBackgroundResource(R.drawable.indicator1);
                break;

            case 2:
                this.indicator3.setBackgroundResource(R.drawable.indicator1);
                break;
        }

        if (position + 1 == this.pages.size()) {

            this.nextButton.setVisibility(View.VISIBLE);

            this.nextButton.setOnClickListener(new NextClickListener(this));
        }
    }

    /**
     * @description The callback method when creating the activity
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome1);

        MyApplication.getInstance().addActivity(this);

        this.setupPager();
    }

    /**
     * @description The callback method when destroying the activity
     */
    @Override
    protected void onDestroy() {

        if (this.pages != null) {

            // Each entry is cast to ImageView; any cached drawing bitmap is recycled and the image
            // cleared before the list is emptied and dropped.
            for (int i = 0; i < this.pages.size(); i++) {

                ImageView page = (ImageView) this.pages.get(i);
                Bitmap bitmap = page.getDrawingCache();

                if (bitmap != null && !bitmap.isRecycled()) {

                    bitmap.recycle();
                }

                page.setImageDrawable(null);
            }

            this.pages.clear();
            this.pages = null;
        }

        super.onDestroy();
    }

    /**
     * @description The callback method when pausing the activity
     */
    @Override
    protected void onPause() {

        super.onPause();
    }

    /**
     * @description The callback method when resuming the activity
     */
    @Override
    protected void onResume() {

        super.onResume();
    }
}
