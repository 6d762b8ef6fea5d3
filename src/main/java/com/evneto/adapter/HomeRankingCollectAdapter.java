/*
 * Lists online note-collection rankings from TopNoteItem entries, one row per item in list order.
 * The first three rows show a drawable from collectIcon instead of a number, and later rows show
 * their one-based rank. Each row also shows the item's title and total note count. Row clicks go
 * to the static onClick listener, which can read the row's position from the clicked layout's tag.
 */
package com.evneto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrilia.penglishmobile.main.R;
import com.evneto.bean.TopNoteItem;

import java.util.ArrayList;

/*
 * 		排行榜――在线收藏排行
 */
public class HomeRankingCollectAdapter extends BaseAdapter {

	private ArrayList<TopNoteItem> mData;
	private Context mContext;
	private LayoutInflater mInflater;
	/**
	 * Rank badges for positions 0, 1 and 2; they are read only while position is below 3.
	 */
	private int[] collectIcon = {R.drawable.ranking_icon_collect1, R.drawable.ranking_icon_collect2, R.drawable.ranking_icon_collect3};

	public HomeRankingCollectAdapter(Context context, ArrayList<TopNoteItem> data, int type) {
		mContext = context; 
		mData = data;
		mInflater = LayoutInflater.from(mContext);
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mData == null ? null : mData.get(arg0);
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	public void onRefresh(ArrayList<TopNoteItem> mdata, int type) {
		mData = mdata;
		this.notifyDataSetChanged();
	}

	/**
	 * Static, so one listener serves every instance of this adapter; rows bound before it is
	 * assigned receive a null listener.
	 */
	public static View.OnClickListener onClick;
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		RankHolder holder;
		if (convertView == null) {
			holder = new RankHolder();
			convertView = mInflater.inflate(R.layout.mainhome_ranking_collect_item, null);
			holder.itemlyout = (LinearLayout) convertView.findViewById(R.id.cltb_item);
			holder.mTvKey0 = (TextView) convertView.findViewById(R.id.mTvKey0);
			holder.mTvKey1 = (TextView) convertView.findViewById(R.id.mTvKey1);
			holder.mTvKey2 = (TextView) convertView.findViewById(R.id.mTvKey2);
			holder.mTvKey3 = (TextView) convertView.findViewById(R.id.mTvKey3);
			convertView.setTag(holder);
		} else {
			holder = (RankHolder) convertView.getTag();
		}

		TopNoteItem ranking = mData.get(position);
		if (ranking != null) {
			if (position < 3) {
				holder.mTvKey0.setBackgroundResource(collectIcon[position]);
				holder.mTvKey0.setText("");
			} else {
				holder.mTvKey0.setBackgroundResource(0);
				// Later rows show their one-based rank, so position 3 shows "4"; resource 0
				// removes a badge a reused row may still carry.
				holder.mTvKey0.setText(String.valueOf(position + 1));
			}
			
			// Removes every occurrence of the two level labels from the title before display; for
			// example, a title ending in the level-four label loses that suffix.
			holder.mTvKey1.setText(ranking.getTitle().replaceAll("四级", "").replaceAll("六级", ""));
			holder.mTvKey2.setText(String.valueOf(ranking.getSumNoteCount()));
			//第几条记录
			holder.itemlyout.setTag(position);
			//设置事件
			holder.itemlyout.setOnClickListener(onClick);
		}
					
		return convertView;
	}
	
	/**
	 * 内部类:排行榜-在线收藏列表项
	 */	
	public final class RankHolder {
		public TextView mTvKey0;
		public TextView mTvKey1;
		public TextView mTvKey2;
		public TextView mTvKey3;
		public LinearLayout itemlyout;
	}
}
