/*
 * SeekBar that ignores all touch input, so the user cannot drag the thumb and progress changes
 * only through code.
 */
package com.evneto.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

public class BSeekBar extends SeekBar {
    public BSeekBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public BSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BSeekBar(Context context) {
        super(context);
    }
 
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the event unconsumed for the parent view.
        return false;
    }
 
}
