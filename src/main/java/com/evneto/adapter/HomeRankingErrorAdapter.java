/*
 * Lists online test error rankings from TopErrorItem entries and reuses the collection-ranking row
 * layout. The first three rows all get the same wrong-answer badge with no number, and later rows
 * show their one-based rank. Each row shows the title with both level labels removed and the total
 * error count. Clicks go to the shared static onClick listener, and each clickable layout carries
 * its row position as its tag.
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
import com.evneto.bean.TopErrorItem;

import java.util.ArrayList;

/*
 * 		排行榜――在线测试错题排行
 */
public class HomeRankingErrorAdapter extends BaseAdapter {

	private ArrayList<TopErrorItem> mData;
	private Context mContext;
	private LayoutInflater mInflater;

	public HomeRankingErrorAdapter(Context context, ArrayList<TopErrorItem> data, int type) {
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

	public void onRefresh(ArrayList<TopErrorItem> mdata, int type) {
		mData = mdata;
		this.notifyDataSetChanged();
	}

	//事件响应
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

		TopErrorItem ranking = mData.get(position);
		if (ranking != null) {
			if (position < 3) {
				// Positions 0 to 2 get one shared badge here, unlike the per-rank drawables of the
				// collection ranking.
				holder.mTvKey0.setBackgroundResource(R.drawable.ranking_icon_wrong);
				holder.mTvKey0.setText("");
			} else {
				holder.mTvKey0.setBackgroundResource(0);
				holder.mTvKey0.setText(String.valueOf(position + 1));
			}
			holder.mTvKey1.setText(ranking.getTitle().replaceAll("四级", "").replaceAll("六级", ""));
			holder.mTvKey2.setText(String.valueOf(ranking.getSumErrorCount()));
			//第几条记录
			holder.itemlyout.setTag(position);
			//设置事件
			holder.itemlyout.setOnClickListener(onClick);
		}
					
		return convertView;
	}
	
	/**
	 * 内部类:排行榜-在线测试错题列表项
	 */	
	public final class RankHolder {
		public TextView mTvKey0;
		public TextView mTvKey1;
		public TextView mTvKey2;
		public TextView mTvKey3;
		public LinearLayout itemlyout;
	}
}
