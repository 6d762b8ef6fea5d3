/*
 * Holds the menu items, height and anchor title bar, then builds a new PulldownMenuView on each
 * call with the currently selected item.
 */
package com.evneto.util;

import android.content.Context;
import android.widget.RelativeLayout;

import com.evneto.view.PulldownMenuView;

/**
 * 下拉菜单工具：保存菜单项、高度和菜单弹出位置（标题栏），每次 getPulldownMenuView 生成一个新的菜单。
 */
public class MenuUtility {
	/**
	 * The constructor fixes these four values, and every menu built later reuses them.
	 */
	private Context mContext;
	private String[] mItems;
	private int mHeight;
	private RelativeLayout mAnchor;

	public MenuUtility(Context context, String[] items, int height, RelativeLayout anchor) {
		mContext = context;
		mItems = items;
		mHeight = height;
		mAnchor = anchor;
	}

	/**
	 * @param selected 当前选中的菜单项文字，菜单中与之相同的项高亮显示
	 */
	public PulldownMenuView getPulldownMenuView(String selected) {
		// A new view is created on every call, so the caller owns each returned menu and no menu
		// is cached here.
		return new PulldownMenuView(mContext, mItems, mHeight, mAnchor, selected);
	}
}
