package com.evneto.view;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.HashSet;
import java.util.Set;

/**
 * 行内含 BSwipeItem 的列表适配器。子类给出行的 BSwipeItem 的id、新建行视图、填充行数据。
 * 同一时间只有一行是打开的：一行开始打开时，其余行收起；复用的行视图先收起再填充。
 */
public abstract class BaseSwipeAdapter extends BaseAdapter {
	/** Every swipe item of the rows this adapter has made. */
	private Set<BSwipeItem> mSwipeItems = new HashSet<BSwipeItem>();

	private SwipeListener mSwipeListener = new SimpleSwipeListener() {
		@Override
		public void onStartOpen(BSwipeItem layout) {
			for (BSwipeItem item : mSwipeItems) {
				if (item != layout) {
					item.close();
				}
			}
		}
	};

	/**
	 * 行视图中 BSwipeItem 的id
	 */
	public abstract int getSwipeLayoutResourceId(int position);

	/**
	 * 新建一行视图
	 */
	public abstract View generateView(int position, ViewGroup parent);

	/**
	 * 把第position项的数据填到行视图中
	 */
	public abstract void fillValues(int position, View convertView);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		if (v == null) {
			v = generateView(position, parent);
			BSwipeItem swipeItem = (BSwipeItem) v.findViewById(getSwipeLayoutResourceId(position));
			swipeItem.addSwipeListener(mSwipeListener);
			mSwipeItems.add(swipeItem);
		} else {
			((BSwipeItem) v.findViewById(getSwipeLayoutResourceId(position))).closeNow();
		}
		fillValues(position, v);
		return v;
	}
}
