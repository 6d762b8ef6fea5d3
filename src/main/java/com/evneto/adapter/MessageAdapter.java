/*
 * Binds a list of XGNotification messages to rows of message_list_item, each row showing title,
 * content and update time beside a fixed-width right-hand area. A parallel list of Booleans holds
 * one checked state per message, shared with the caller, and in edit mode each row shows a check
 * box whose icon follows that state and whose clicks flip it. onRefresh switches edit mode and
 * redraws, and taps on the right-hand area are passed with the row position to the listener set
 * through setOnRightItemClickListener.
 */
package com.evneto.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrilia.penglishmobile.main.R;
import com.evneto.xinge.XGNotification;

import java.util.List;

public class MessageAdapter extends BaseAdapter{
	private Context mContext=null;
	private List<XGNotification> data;
	/**
	 * Checked state per row, read and written by index, so it needs at least as many entries as
	 * data whenever edit mode is on; writes go into the list the caller passed in.
	 */
	private List<Boolean> flag;
	/**
	 * Width in pixels given to item_right on every bind, while item_left is given MATCH_PARENT.
	 */
	private int mRightWidth = 0;
	
	private Boolean editFlag = false;
	
	public MessageAdapter(Context ctx,List<XGNotification> data,List<Boolean> flag, int rightWidth,Boolean editFlag){
		mContext = ctx;
		this.data = data;
		this.flag = flag;
		this.editFlag = editFlag;
		mRightWidth = rightWidth;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so getView is never asked for a row.
		return data==null ? 0 : data.size();
	}

	@Override
	public Object getItem(int position) {
		return data==null ? null : data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Switches between edit and normal mode and rebinds every visible row so the check areas
	 * appear or vanish.
	 */
	public void onRefresh(Boolean editFlag) {
		this.editFlag = editFlag;
		notifyDataSetChanged();
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.message_list_item, parent,false);
			holder = new ViewHolder();
			holder.item_left = (RelativeLayout) convertView.findViewById(R.id.item_left);
			holder.item_right = (RelativeLayout) convertView.findViewById(R.id.item_right);
			holder.layoutCheck = (RelativeLayout) convertView.findViewById(R.id.layoutCheck);
			holder.iv_icon = (ImageView) convertView.findViewById(R.id.iv_icon);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.tv_blank = (TextView) convertView.findViewById(R.id.tv_blank);
			holder.tv_msg = (TextView) convertView.findViewById(R.id.tv_msg);
			holder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			holder.item_right_txt = (TextView) convertView.findViewById(R.id.item_right_txt);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Layout params are rebuilt on every bind, recycled rows included, so a reused view never
		// keeps another row's sizes.
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		holder.item_left.setLayoutParams(lp1);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(mRightWidth,
				LinearLayout.LayoutParams.MATCH_PARENT);
		holder.item_right.setLayoutParams(lp2);
		
		XGNotification msg = data.get(position);
		holder.tv_title.setText(msg.getTitle());
		holder.tv_msg.setText(msg.getContent());
		holder.tv_time.setText(msg.getUpdate_time());
		
		// Edit mode swaps the spacer tv_blank for the check area; for example, flag entry 3 being
		// true shows vip_check1 on row 3.
		if(editFlag){
			holder.layoutCheck.setVisibility(View.VISIBLE);
			holder.tv_blank.setVisibility(View.GONE);
			if(flag.get(position)){
				holder.iv_icon.setImageResource(R.drawable.vip_check1);
			}else{
				holder.iv_icon.setImageResource(R.drawable.vip_check0);
			}
		}else{
			holder.layoutCheck.setVisibility(View.GONE);
			holder.tv_blank.setVisibility(View.VISIBLE);
		}
		
		// Stored so the click handler, which gets this holder back from layoutCheck's tag, knows
		// which row it belongs to.
		holder.position = position;
		
		holder.layoutCheck.setTag(holder);
		holder.layoutCheck.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Toggles the stored state and the icon in place without notifyDataSetChanged;
				// clicks outside edit mode change nothing.
				if(editFlag){
					ViewHolder holder = (ViewHolder)v.getTag();
					if(null!=holder){
						if(flag.get(holder.position)){
							holder.iv_icon.setImageResource(R.drawable.vip_check0);
							flag.set(position,false);
						}else{
							holder.iv_icon.setImageResource(R.drawable.vip_check1);
							flag.set(position,true);
						}
					}
				}
			}
		});
		
		holder.item_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mRightListener != null) {
					mRightListener.onRightItemClick(v, position);
				}
			}
		});
		return convertView;
	}

	public void setOnRightItemClickListener(onRightItemClickListener listener) {
		mRightListener = listener;
	}

	private onRightItemClickListener mRightListener = null;

	/**
	 * 右侧按钮的监听接口
	 */
	public interface onRightItemClickListener {
		void onRightItemClick(View v, int position);
	}

	static class ViewHolder {
		RelativeLayout item_left;
		RelativeLayout item_right;
		RelativeLayout layoutCheck;
		ImageView iv_icon;
		TextView tv_title;
		TextView tv_blank;
		TextView tv_msg;
		TextView tv_time;
		TextView item_right_txt;
		int position;
	}
}
