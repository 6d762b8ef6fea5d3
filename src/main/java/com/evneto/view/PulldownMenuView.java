package com.evneto.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cyrilia.penglishmobile.main.R;

/**
 * 标题栏下方弹出的下拉菜单：菜单项排成4列的网格（wodeitemacty_topmenu）。
 * 点击一项先回调 onMenuItemClick 再关闭菜单；菜单因任何原因关闭时回调 hideMenu。
 */
public class PulldownMenuView {

	public interface OnMenuItemClickListener {
		void onMenuItemClick(AdapterView<?> parent, View view, int position);

		void hideMenu();
	}

	private PopupWindow mPopupWindow;
	private View mAnchor;
	private OnMenuItemClickListener mListener;

	public PulldownMenuView(Context context, String[] items, int height, View anchor, final String selected) {
		mAnchor = anchor;
		View menuView = LayoutInflater.from(context).inflate(R.layout.wodeitemacty_topmenu, null);
		GridView gridView = (GridView) menuView.findViewById(R.id.wodeitemacty_topmenu_gridv);
		gridView.setAdapter(new ArrayAdapter<String>(context, R.layout.wodeitemacty_menugridv_item,
				R.id.wodeitemacty_topmenu_txt1, items) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				TextView tv = (TextView) super.getView(position, convertView, parent);
				tv.setTextColor(getItem(position).equals(selected) ? 0xFF19BA52 : Color.DKGRAY);
				return tv;
			}
		});
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (mListener != null) {
					mListener.onMenuItemClick(parent, view, position);
				}
				releasePopupMenuView();
			}
		});

		mPopupWindow = new PopupWindow(menuView, ViewGroup.LayoutParams.MATCH_PARENT, height, true);
		// A background lets a touch outside the menu close it.
		mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				if (mListener != null) {
					mListener.hideMenu();
				}
			}
		});
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		mListener = listener;
	}

	/**
	 * 在标题栏下方弹出
	 */
	public void show() {
		mPopupWindow.showAsDropDown(mAnchor);
	}

	/**
	 * 关闭菜单
	 */
	public void releasePopupMenuView() {
		if (mPopupWindow.isShowing()) {
			mPopupWindow.dismiss();
		}
	}
}
