/*
 * A RelativeLayout holding a left view, an optional right view and a full-size SlidingView for the
 * centre content. The sliding view receives the left and right views when the centre is set, so
 * setLeftView and setRightView must be called before setCenterView.
 */
package com.cyrilia.penglishmobile.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

public class SlidingMenu  extends RelativeLayout {
	private View leftView; 

	private View rightView; 

	private SlidingView slidingView; 



	public SlidingMenu(Context context, AttributeSet attrs, int defStyle) { 
		super(context, attrs, defStyle); 
	} 

	public SlidingMenu(Context context, AttributeSet attrs) { 
		super(context, attrs); 
	} 

	public SlidingMenu(Context context) { 
		super(context); 
	} 

	public void closeMenu(){
		// Throws NullPointerException if setCenterView has not yet created the sliding view.
		slidingView.closeMenu();
	}

	/** 
	 * 设置中间显示界面 
	 */ 

	public void setCenterView(View view) { 
		RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams( 
				RelativeLayout.LayoutParams.FILL_PARENT, 
				RelativeLayout.LayoutParams.FILL_PARENT); 
		slidingView = new SlidingView(getContext()); 
		// Added after the side views, so it is drawn over them.
		addView(slidingView, lp); 
		slidingView.setView(view); 
		slidingView.invalidate(); 
		// Passes the fields as they are at this moment; side views set later are not given to the
		// sliding view.
		slidingView.setMenuView(leftView); 
		slidingView.setDetailView(rightView); 
	} 

	/** 
	 * 设置左边显示界面 
	 */ 
	public void setLeftView(View view) { 
		LayoutParams lp = new LayoutParams( 
				LayoutParams.WRAP_CONTENT, 
				LayoutParams.FILL_PARENT); 
		addView(view, lp); 
		leftView = view; 

	} 
	/** 
	 * 设置右边显示界面 
	 */ 
	public void setRightView(View view) { 
		LayoutParams lp = new LayoutParams( 
				LayoutParams.WRAP_CONTENT, 
				LayoutParams.FILL_PARENT); 
		lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT); 
		addView(view, lp); 
		rightView = view; 
	} 
}
