/*
 * A ViewPager in which user swiping can be turned off with setNoScroll. The page can still be
 * changed through setCurrentItem and scrollTo, which only pass their calls to ViewPager.
 */
package com.evneto.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可禁止滑动的ViewPager
 */
public class NoScrollViewPager extends ViewPager {

    private boolean scrollDisabled = false;

    public NoScrollViewPager(Context context) {
        super(context);
    }

    public NoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    @Override  
    public boolean onInterceptTouchEvent(MotionEvent event) {  
        // While swiping is off, this never intercepts, so touches go on to the child pages.
        return scrollDisabled ? false : super.onInterceptTouchEvent(event);
    }  
  
    @Override  
    public boolean onTouchEvent(MotionEvent event) {  
        // While swiping is off, this reports the touch as unhandled and does not let ViewPager
        // process the drag.
        return scrollDisabled ? false : super.onTouchEvent(event);
    }  
  
    @Override  
    public void setCurrentItem(int item) {  
        super.setCurrentItem(item);  
    }  
  
    @Override  
    public void scrollTo(int x, int y) {  
        super.scrollTo(x, y);  
    }  
  
    @Override  
    public void setCurrentItem(int item, boolean smoothScroll) {  
        super.setCurrentItem(item, smoothScroll);  
    }  
  
    /**
     * true turns off user swiping, and false turns it back on. Swiping is on by default.
     */
    public void setNoScroll(boolean b) {  
        this.scrollDisabled = b;  
    }  
}
