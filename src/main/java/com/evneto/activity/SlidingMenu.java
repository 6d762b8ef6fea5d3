/*
 * Turns a horizontal scroller into a side menu whose single LinearLayout child holds a menu view
 * and a content view. onMeasure sizes the menu to the screen width minus rightPadding and the
 * content to the full screen width. onLayout then scrolls by menuWidth to hide the menu. As the
 * scroll offset changes, onScrollChanged shrinks and fades the menu and scales the content by how
 * far the menu is hidden. openMenu, closeMenu, toggle and finger lifts animate between scroll 0
 * (open) and menuWidth (closed) and keep isOpen in step.
 */
package com.evneto.activity;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.cyrilia.penglishmobile.main.R;
import com.evneto.util.ScreenUtil;
import com.evneto.util.ViewHelper;

/**
 * 自定义SlidingMenu
 */
public class SlidingMenu extends HorizontalScrollView
{
	private static String TAG = "SLD";
	/**
	 * 菜单视图
	 */
	private ViewGroup menuView, contentView;
	/**
	 * 屏幕宽度
	 */
	private int screenWidth;
	/**
	 * dp
	 */
	private int rightPadding;
	/**
	 * 菜单宽度
	 */
	private int menuWidth;
	/**
	 * Snap threshold for a finger lift; set together with menuWidth in onMeasure.
	 */
	private int halfMenuWidth;
	/**
	 * True while the menu is meant to be shown; it is set only by the open, close, touch and
	 * setOpen paths and is never read back from the scroll position.
	 */
	private boolean isOpen;
	/**
	 * Set after the first changed layout so that onMeasure stops reassigning child widths.
	 */
	private boolean laidOut;
	public SlidingMenu(Context context)
	{
		this(context, null, 0);
	}

	public SlidingMenu(Context context, AttributeSet attrs)
	{
		this(context, attrs, 0);
		Log.d(TAG, "SlidingMenu-");
	}

	public SlidingMenu(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		// 获取屏幕宽度
		screenWidth = ScreenUtil.getScreenWidth(context);
		// 获取xml中自定义属性
		TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.SlidingMenu, defStyle, 0);
		// Only attributes actually given in the XML are visited, so without a rightPadding
		// attribute the field stays 0 and the menu is as wide as the screen.
		int n = a.getIndexCount();

		for (int i = 0; i < n; i++)
		{
			int attr = a.getIndex(i);
			switch (attr)
			{
				case R.styleable.SlidingMenu_rightPadding:
					// 取到的默认值为dp,转换成px
					// 默认设置menu距离屏幕右侧50dp
					rightPadding = a.getDimensionPixelSize(attr, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 50f, getResources().getDisplayMetrics()));
					break;
				default:
					break;
			}
		}

		// Returns the TypedArray to the framework; it must not be read after this.
		a.recycle();
	}
	public boolean isOpen()
	{
		Log.d(TAG, "isopen" + isOpen);
		return isOpen;
	}
	public void openMenu()
	{
		Log.d(TAG, "openMenu--isOpen" + isOpen);
		if (!isOpen)
		{
			// Scroll 0 brings the whole menu into view.
			smoothScrollTo(0, 0);
			isOpen = true;
		}
	}

	/**
	 * 关闭菜单
	 */
	public void closeMenu()
	{
		Log.d(TAG, "closeMenu--isOpen" + isOpen);
		if (isOpen)
		{
			// Scrolling by menuWidth pushes the menu out to the left so the content fills the
			// viewport.
			smoothScrollTo(menuWidth, 0);
			isOpen = false;
		}
	}

	/**
	 * 切换菜单状态
	 */
	public void toggle()
	{
		Log.d(TAG, "toggle--isOpen" + isOpen);
		if (isOpen)
		{
			closeMenu();
		} else
		{
			openMenu();
		}
	}
	public void resetMenu()
	{
		// Before the first measure menuWidth is 0, so nothing scrolls; isOpen is left unchanged
		// either way.
		if (menuWidth > 0)
		{
			smoothScrollTo(menuWidth, 0);
		}
		Log.d(TAG, "resetMenu--mMenuWidth" + menuWidth);
	}
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b)
	{
		super.onLayout(changed, l, t, r, b);
		// Each changed layout jumps straight to the closed position without animation, leaving
		// isOpen as it was.
		if (changed)
		{
			// 设置偏移量，将menu隐藏
			scrollTo(menuWidth, 0);
			laidOut = true;
			Log.d(TAG, "onLayout---changed:" + changed + "..mmenuwidth:" +menuWidth);
		}
		Log.d(TAG, "onLayout---changed:" + changed + "..l:"+l+"..t:"+t+"..r:"+r+" ..b:"+b);
	}

	/**
	 * @param widthMeasureSpec
	 * @param heightMeasureSpec
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		// Example: screen 1080 px and rightPadding 150 px give menuWidth 930 and halfMenuWidth
		// 465. This needs a LinearLayout child whose first two children are ViewGroups.
		if(!laidOut){
			/**
			 * 显示的设置一个宽度
			 */
			LinearLayout wrapper = (LinearLayout) getChildAt(0);
			menuView = (ViewGroup) wrapper.getChildAt(0);
			contentView = (ViewGroup) wrapper.getChildAt(1);
			menuWidth = screenWidth - rightPadding;
			halfMenuWidth = menuWidth / 2;
			menuView.getLayoutParams().width = menuWidth;
			contentView.getLayoutParams().width = screenWidth;
		}
		
		
		// Measures after the layout params are rewritten, so the new widths take effect in this
		// pass.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		Log.d(TAG, "onMeasure---widthMeasureSpec:"+widthMeasureSpec+"...heightMeasureSpec:"+heightMeasureSpec);
		
	}

	/**
	 * 滚动时按滚动比例缩放、平移菜单和内容视图
	 */
	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt)
	{
		Log.d(TAG, "onScrollChanged-- l:"+l+"--t:"+t+"--oldl:"+oldl+"---oldt:"+oldt);
		try
		{
			super.onScrollChanged(l, t, oldl, oldt);
			// scale runs from 0 (open) to 1 (closed); at l=465 with menuWidth 930 it is 0.5,
			// giving a menu scale of 0.85, alpha 0.7, translation 325.5 px and content scale 0.9.
			float scale = l * 1.0f / menuWidth;// 1-0
			float menuScale = 1 - scale * 0.3f;
			float contentScale = 0.8f + scale * 0.2f;
			ViewHelper.setScaleX(menuView, menuScale);
			ViewHelper.setScaleY(menuView, menuScale);
			ViewHelper.setAlpha(menuView, 0.5f + 0.4f * (1 - scale));
			// Shifting the menu right by 70% of the scroll makes it drift left at only 30% of the
			// scroll speed.
			ViewHelper.setTranslationX(menuView, scale * menuWidth * 0.7f);
			// Pivoting on the left edge at mid-height makes the content shrink toward the menu
			// side.
			ViewHelper.setPivotX(contentView, 0.0f);
			ViewHelper.setPivotY(contentView, contentView.getHeight() / 2);
			ViewHelper.setScaleX(contentView, contentScale);
			ViewHelper.setScaleY(contentView, contentScale);
		} catch (Exception e)
		{
			// Any exception only prints a stack trace, and the rest of this frame's transforms are
			// skipped.
			e.printStackTrace();
		}
	}
	/**
	 * 如果手指抬起时，Menu的显示状态，根据Menu移动的距离(超过或者未抵达一半)来进行相应的菜单展开或者合上
	 */
	@Override
	public boolean onTouchEvent(MotionEvent ev)
	{
		Log.d(TAG, "onTouchEvent");
		switch (ev.getAction())
		{
		case MotionEvent.ACTION_UP:
			Log.d(TAG, "action_up");
			// Past half the menu the lift closes it, otherwise it opens: with halfMenuWidth 465,
			// lifting at 500 closes and lifting at 400 opens. Returning true keeps the lift from
			// reaching the scroller's own fling handling.
			if (getScrollX() > halfMenuWidth)
			{
				smoothScrollTo(menuWidth, 0);
				Log.d(TAG, "action_up--smoothScrollTo--mMenuWidth"+menuWidth);
				isOpen = false;

			} else
			{
				smoothScrollTo(0, 0);
				isOpen = true;
			}
			return true;
		}

		// Downs and moves still go to the scroller, so dragging works normally.
		return super.onTouchEvent(ev);
	}
	/**
	 * Changes only the flag without scrolling, for callers that need to resync it.
	 */
	public void setOpen(boolean b)
	{
		Log.d(TAG, "setOpne-"+b);
		isOpen = b;
	}
}
