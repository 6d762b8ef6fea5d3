/*
 * Supplies the home menu rows from a label array, with optional icons and a caption on the first
 * row. getView sets each row's label. It shows mCetName only on position 0 and only while mHasIcon
 * is true. It puts mIcon[position] as a left drawable when icons are on and clears all drawables
 * when they are off. onRefresh swaps the labels, caption and icon flag and redraws, but keeps the
 * icon array given to the constructor.
 */
package com.evneto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyrilia.penglishmobile.main.R;

public class HomeMenuAdapter extends BaseAdapter {

	private String[] mData = null;   
	/**
	 * Drawable resource IDs indexed by row position; whenever mHasIcon is true, this array needs
	 * at least as many entries as mData, including after onRefresh.
	 */
	private Integer[] mIcon = null;
	private String mCetName = null;
	private Boolean mHasIcon = true;
	private Context mContext;
	private LayoutInflater mInflater;
	
	/*
	 * 主页功能菜单
	 */
	public HomeMenuAdapter(Context context, String[] data, Integer[] icon, String CetName, Boolean HasIcon) {
		mContext = context;
		mData = data;
		mIcon = icon;
		mCetName = CetName;
		mHasIcon = HasIcon;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.length;
	}

	@Override
	public Object getItem(int arg0) {
		return mData == null ? null : mData[arg0];
	}

	@Override
	public long getItemId(int arg0) {
		// Every row reports ID 0, so rows cannot be told apart by ID.
		return 0;
	}
	
	public void onRefresh(String[] Data, String CetName, Boolean HasIcon) {
		mData = Data;
		mCetName = CetName;
		mHasIcon = HasIcon;
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HomeMenuHolder holder;
		if (convertView == null) {
			holder = new HomeMenuHolder();
			convertView = mInflater.inflate(R.layout.main_menuitem, null);
			holder.mTvMenuName = (TextView) convertView.findViewById(R.id.mTvMenuName);		
			holder.mTvMenuContent = (TextView) convertView.findViewById(R.id.mTvMenuContent);
			convertView.setTag(holder);
		} else {
			holder = (HomeMenuHolder) convertView.getTag();
		}

		String info = mData[position];					
		// A null label skips all binding, so a reused row keeps whatever text, caption and icon
		// the previous item set.
		if (info != null) {
			holder.mTvMenuName.setText(info);
			if (position == 0 && mHasIcon) {
				holder.mTvMenuContent.setText(mCetName);	
				holder.mTvMenuContent.setVisibility(View.VISIBLE);
			}else{
				holder.mTvMenuContent.setVisibility(View.GONE);
			}
			if (mHasIcon) {
				holder.mTvMenuName.setCompoundDrawablesWithIntrinsicBounds(mIcon[position], 0, 0, 0);
			}
			else
			{
				holder.mTvMenuName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}
		}
					
		return convertView;
	}
	
	/**
	 * 内部类:英语四六级功能列表项
	 */	
	public final class HomeMenuHolder {
		public TextView mTvMenuName;
		public TextView mTvMenuContent;
	}
}
