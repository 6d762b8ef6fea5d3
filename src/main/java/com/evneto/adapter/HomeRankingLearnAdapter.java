/*
 * Lists online learning rankings from TopUserStat entries, with mRankingType picking the stat
 * shown: 2 for days of use, 3 for tested items, 4 for correct rate. Each row shows a rank badge or
 * number, a masked user name and the stat. Names that are phone numbers or emails are partly
 * hidden with "****". An empty name falls back to the phone or email saved in the "updateinfo"
 * preferences, masked the same way. onRefresh replaces both the list and the type.
 */
package com.evneto.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.cyrilia.penglishmobile.main.R;
import com.evneto.bean.TopUserStat;
import com.evneto.util.EmailMethod;
import com.evneto.util.PhoneMethod;

import java.text.DecimalFormat;
import java.util.ArrayList;

/*
 * 		排行榜――在线学习排行
 */
public class HomeRankingLearnAdapter extends BaseAdapter {

	private ArrayList<TopUserStat> mData;
	/**
	 * Values other than 2, 3 or 4 leave the stat column showing whatever the reused row last had.
	 */
	private int mRankingType = 0;
	private Context mContext;
	private LayoutInflater mInflater;
	private int[] learnIcon = {R.drawable.ranking_icon_learn1, R.drawable.ranking_icon_learn2, R.drawable.ranking_icon_learn3};

	public HomeRankingLearnAdapter(Context context, ArrayList<TopUserStat> data, int type) {
		mContext = context; 
		mData = data;
		mRankingType = type;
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

	public void onRefresh(ArrayList<TopUserStat> mdata, int type) {
		mData = mdata;
		mRankingType = type;
		notifyDataSetInvalidated();//直接覆盖
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) { 
		RankHolder holder;
		if (convertView == null) {
			holder = new RankHolder();
			convertView = mInflater.inflate(R.layout.mainhome_ranking_learn_item, null);
			holder.mTvKey0 = (TextView) convertView.findViewById(R.id.mTvKey0);
			holder.mTvKey1 = (TextView) convertView.findViewById(R.id.mTvKey1);
			holder.mTvKey2 = (TextView) convertView.findViewById(R.id.mTvKey2);
			convertView.setTag(holder);
		} else {
			holder = (RankHolder) convertView.getTag();
		}

		TopUserStat ranking = mData.get(position);
		if (ranking != null) {
			if (position < 3) {
				holder.mTvKey0.setBackgroundResource(learnIcon[position]);
				holder.mTvKey0.setText("");
			} else {
				holder.mTvKey0.setBackgroundResource(0);
				holder.mTvKey0.setText(String.valueOf(position + 1));
			}
			//用户名TopUserStat
			String tempUserName = ranking.getUserName();
			if (null != tempUserName && tempUserName.length() > 0) {
				if (PhoneMethod.isMobileNum(tempUserName)) {
					// Keeps the first three characters and everything from the eighth on, so
					// 12345678901 becomes 123****8901.
					tempUserName = tempUserName.substring(0, 3) + "****" + tempUserName.substring(7);
				}
				
				if(EmailMethod.isEmail(tempUserName)) {
					if (tempUserName.length() > 8) {
						tempUserName = tempUserName.substring(0, 5) + "****" + tempUserName
								.substring(tempUserName.length() - 3);
					} else {
						tempUserName = tempUserName.substring(0, 3) + "****" + tempUserName
								.substring(tempUserName.length() - 3);
					}
				}
			}else{//从本地获取
				// Reached for a null or empty name; if neither a phone nor an email is saved, the
				// name shown stays null or empty.
				SharedPreferences spf = mContext.getSharedPreferences("updateinfo", Context.MODE_PRIVATE);
				String phone = spf.getString("phone", null);
				String mail = spf.getString("email", null);
				if(phone != null && !phone.isEmpty()){
					//帐号类型为手机
					tempUserName = phone;
					// The saved phone is masked without the mobile-number check, so it needs at
					// least seven characters for the substring calls.
					tempUserName = tempUserName.substring(0, 3) + "****" + tempUserName.substring(7);
				}else if(mail != null && !mail.isEmpty()){
					tempUserName = mail;	
					if (tempUserName.length() > 8) {
						tempUserName = tempUserName.substring(0, 5) + "****" + tempUserName
								.substring(tempUserName.length() - 3);
					} else {
						tempUserName = tempUserName.substring(0, 3) + "****" + tempUserName
								.substring(tempUserName.length() - 3);
					}
				}
			}
			holder.mTvKey1.setText(tempUserName);
			if (mRankingType ==2) {
				holder.mTvKey2.setText(ranking.getUseDays() + "天");
			} else if (mRankingType == 3) {
				holder.mTvKey2.setText(ranking.getTestItemCount() + "道");
			}else if (mRankingType == 4) {
				//正确率测试
				String num = String.valueOf(ranking.getTestCorrectRate());
				if (num != null) {
					// The exact string "0" is shown unformatted. Anything else is parsed and
					// formatted as a percentage with one decimal, so 0.857 becomes 85.7%.
					if (!num.contentEquals("0")) {
						DecimalFormat df = new DecimalFormat("0.0%");
						Double rate = Double.valueOf(num);
						num = df.format(rate);
					}
				}
				else{
					num = "";
				}
				holder.mTvKey2.setText(num);
			}
		}
					
		return convertView;
	}
	
	/**
	 * 内部类:排行榜-在线学习列表项
	 */	
	public final class RankHolder {
		public TextView mTvKey0;
		public TextView mTvKey1;
		public TextView mTvKey2;
	}
}
