/*
 * Draws a vertical index strip of 28 entries (a space, A to Z, then #) and reports which entry the
 * finger is over. dispatchTouchEvent maps the touch height to an index, calls the
 * AlphaChangeListener only when that index changes and tracks the pressed state. onDraw then picks
 * a pressed or normal background drawable for the current ThemeConfig.nightMode and stretches it
 * over the whole view.
 */
package com.cyrilia.penglishmobile.exam;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ImageView;

import com.cyrilia.penglishmobile.R;
import com.cyrilia.penglishmobile.share.ThemeConfig;

//显示高频单词下面A-Z的控件类 
public class HighFreWordView extends ImageView {
    private String[] letters;                               //空格、A-Z、#
    private int selectedIndex;                              //选择到的字母
    private boolean pressed;                                //是否按下
    private AlphaChangeListener listener;                   //字母改变事件
    private Drawable currentDrawable;
	 
    public HighFreWordView(Context context) {
        super(context);
        init();
    }
	 
    public HighFreWordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
	 
    public HighFreWordView(Context context, AttributeSet attrs, int defStyle){
        super(context, attrs, defStyle);
        init();
    }
    
    private void init(){
    	pressed = false;
        // -1 marks no selection, so the first touch on any valid index always differs and notifies
        // the listener.
        selectedIndex = -1;
        if(ThemeConfig.nightMode){
        	setImageDrawable(getResources().getDrawable(R.drawable.hfw_background_night));
        }
        else{
        	setImageDrawable(getResources().getDrawable(R.drawable.hfw_background_day));
        }
        setImageLevel(100);
        currentDrawable = getDrawable();
        letters = new String[28];
        letters[0] = " ";
        letters[27] = "#";
        // 65 is 'A' in ASCII, so slots 1 to 26 hold A to Z, between the space at 0 and the # at
        // 27.
        for (int i=0; i<26; i++)
        	letters[i+1] = String.valueOf((char)(65+i));        	
     }
	 
	 /**
	  * 事件捕获
	  */
	 @Override
	 public boolean dispatchTouchEvent(MotionEvent event) {
		 float y = event.getY();
		 int oldSelectedIndex = selectedIndex;
		 // The index scales y by the strip height: with a height of 560 and y of 100, 100 / 560 *
		 // 28 = 5, which is E. A y at or past the bottom edge gives 28 or more, which the range
		 // check below ignores.
		 int index = (int) ((y / getHeight()) * letters.length);
		 
		 switch (event.getAction()){
		 	case MotionEvent.ACTION_DOWN:
		 		pressed = true;
		 		// The listener is called only when the index changed, a listener is set and the
		 		// index is in range; selectedIndex moves only when the listener was called.
		 		if (oldSelectedIndex != index && listener != null)
	                 if (index >= 0 && index < letters.length) {
	                     listener.onAlphaChanged(letters[index], index);
	                     selectedIndex = index;
	             }
		 		invalidate();
		 		break;
		 		
		 	case MotionEvent.ACTION_UP:
		 		pressed = false;	
		 		// Clearing the selection on release lets the next press on the same letter notify
		 		// again.
		 		selectedIndex = -1;
		 		invalidate();
		 		break;
		 		
		 	case MotionEvent.ACTION_MOVE:
		 		if (oldSelectedIndex != index && listener != null)
	                 if (index >= 0 && index < letters.length) {
	                     listener.onAlphaChanged(letters[index], index);
	                     selectedIndex = index;
	             }
		 		invalidate();
		 		break;
		 }
		 // Returning true claims every touch sequence, so MOVE and UP events keep arriving here.
		 return true;
	 }
	 
	 @Override
	 protected void onDraw(Canvas canvas) {	 

		// The background is fetched again on every draw, so a change of nightMode or pressed state
		// shows on the next invalidate; super.onDraw is not called, so only this drawable is
		// painted.
		if (pressed){			
			if(ThemeConfig.nightMode){
	        	setImageDrawable(getResources().getDrawable(R.drawable.hfw_background_night_pressed));
	        }
	        else{
	        	setImageDrawable(getResources().getDrawable(R.drawable.hfw_background_day_pressed));
	        }
	        setImageLevel(100);
	        currentDrawable = getDrawable();
	        currentDrawable.setBounds(0, 0, getWidth(), getHeight());
		} else {
			if(ThemeConfig.nightMode){
	        	setImageDrawable(getResources().getDrawable(R.drawable.hfw_background_night));
	        }
	        else{
	        	setImageDrawable(getResources().getDrawable(R.drawable.hfw_background_day));
	        }
	        setImageLevel(100);
	        currentDrawable = getDrawable();
	        currentDrawable.setBounds(0, 0, getWidth(), getHeight());
		}

        canvas.save();
        currentDrawable.draw(canvas);
        canvas.restore();
	 }
	 
	 public void setOnAlphaChangedListener(AlphaChangeListener listener){
		 this.listener = listener;
	 }
}
