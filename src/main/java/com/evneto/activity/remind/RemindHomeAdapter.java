/*
 * Shows each reminder entry as a row with its time and seven weekday marks, plus a checkbox that
 * switches the reminder on or off. The adapter keeps the caller's entry list and a checked-state
 * list by reference and mutates both. The two lists are read by the same row position, so the
 * state list must have an entry for every data row. A click flips the state in both lists,
 * rewrites the whole save file through onResave and onCreateRemindItem, and then invalidates the
 * list so every row is redrawn.
 */
package com.evneto.activity.remind;

import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrilia.penglishmobile.main.R;

import java.io.RandomAccessFile;
import java.util.ArrayList;

/**
 * 功能：自定义列表适配器
 * @ClassName: RemindHomeAdapter 
 */
public class RemindHomeAdapter extends BaseAdapter{
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<RemindHomeData> mData;
	private ArrayList<Boolean> mIsChecked = null;
	private String mSavePath = null;
	public RemindHomeAdapter(Context context, ArrayList<RemindHomeData> data, ArrayList<Boolean> isChecked, String savePath) {
		this.mContext = context;
		this.mData = data;		
		this.mIsChecked = isChecked;		// 记录打开与关闭选项多选按钮标识
		this.mSavePath = savePath;
		
		this.mInflater = LayoutInflater.from(this.mContext);
	}

	@Override
	public int getCount() {
		// Only mData decides the row count. A null list gives zero rows.
		return (null == mData) ? 0 : mData.size();
	}
	
	@Override
	public Object getItem(int arg0) {
		return mData.get(arg0);
	}
	
	@Override
	public long getItemId(int arg0) {
		// Every row reports the same id, zero.
		return 0;
	}
	
	/**
	 * ViewCache
	 * @ClassName: RemindHomeAdapter.Holder 
	 */
    public final class Holder {
        public TextView mTvTime;	// 时间显示
        public TextView mTvWeek;	// 周期显示
        private CheckBox mCheckBox;	// 打开与关闭提醒
        public RelativeLayout mItem;
        /**
         * Rebound on each getView call, because a recycled row can move to another position.
         */
        public int mPosition;
    }
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder mHolder;
	    if (null == convertView) {
	    	// -- 准备列表数据
	    	mHolder = new Holder();
	    	convertView = this.mInflater.inflate(R.layout.remind_home_item, null);
        	mHolder.mTvTime = (TextView) convertView.findViewById(R.id.mTvTime);
        	mHolder.mTvWeek = (TextView) convertView.findViewById(R.id.mTvWeek);
        	mHolder.mCheckBox = (CheckBox) convertView.findViewById(R.id.mCheckBox);
        	mHolder.mItem = (RelativeLayout) convertView.findViewById(R.id.mItem);
        	mHolder.mPosition = position;
        	convertView.setTag(mHolder);
	    } else {
	    	// -- 复用已缓存的视图
	    	mHolder = (Holder) convertView.getTag();
	    }
	    RemindHomeData mItem = mData.get(position);
	  
	    // A null entry returns the row unchanged, so a recycled view keeps the text of its
	    // previous row.
	    if (null == mItem) {
	    	 return convertView;
	    }
	    
	    // 记录列表位置
	    mHolder.mPosition = position;
	    // -- 设置数据值
	    String mTime = mItem.getTime();		// 时间
	    mHolder.mTvTime.setText(mTime);
	    // -- 周一到周日
	    Boolean mIsMon = mItem.getMonday(), mIsTue = mItem.getTuesday(), mIsWed = mItem.getWedensday(), mIsThu = mItem.getThursday(), mIsFri = mItem.getFriday(), mIsSat = mItem.getSaturday(), mIsSun = mItem.getSunday();
	    // 文案设置
	    String mTvWeek = "";
	    // Each day adds its character in green if set and in grey if not, followed by an
	    // ideographic space (U+3000). Sunday adds no trailing space. For example, Monday only
	    // gives one green mark and six grey ones.
	    if (mIsMon) {
	    	mTvWeek += "<font color=#73C01C>一</font>\u3000";
	    } else {
	    	mTvWeek += "<font color=#CCCCCC>一</font>\u3000";
	    }
	    
	    if (mIsTue) {
	    	mTvWeek += "<font color=#73C01C>二</font>\u3000";
	    } else {
	    	mTvWeek += "<font color=#CCCCCC>二</font>\u3000";
	    }
	    
	    if (mIsWed) {
	    	mTvWeek += "<font color=#73C01C>三</font>\u3000";
	    } else {
	    	mTvWeek += "<font color=#CCCCCC>三</font>\u3000";
	    }
	    
	    if (mIsThu) {
	    	mTvWeek += "<font color=#73C01C>四</font>\u3000";
	    } else {
	    	mTvWeek += "<font color=#CCCCCC>四</font>\u3000";
	    }
	    
	    if (mIsFri) {
	    	mTvWeek += "<font color=#73C01C>五</font>\u3000";
	    } else {
	    	mTvWeek += "<font color=#CCCCCC>五</font>\u3000";
	    }
	    
	    if (mIsSat) {
	    	mTvWeek += "<font color=#73C01C>六</font>\u3000";
	    } else {
	    	mTvWeek += "<font color=#CCCCCC>六</font>\u3000";
	    }
	    
	    if (mIsSun) {
	    	mTvWeek += "<font color=#73C01C>日</font>";
	    } else {
	    	mTvWeek += "<font color=#CCCCCC>日</font>";
	    }
	    
	    // Html.fromHtml turns the font tags into coloured spans.
	    mHolder.mTvWeek.setText(Html.fromHtml(mTvWeek));
	    
	    // The listener reads the holder from this tag at click time. It therefore uses the
	    // position stored at the latest bind, not the position from when the listener was created.
	    mHolder.mCheckBox.setTag(mHolder);
	    Boolean mCheckedValue = mIsChecked.get(position);
	    mHolder.mCheckBox.setChecked(mCheckedValue);
	    
	    // -- 单击事件显示
	    mHolder.mCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Holder mHolder = (Holder) v.getTag();
				if (null != mHolder) {
					// -- 获取列表位置
					int mPosition = mHolder.mPosition;
					
					// -- 获取当前选择值
					Boolean mCheckedValue = mIsChecked.get(mPosition);
					// Inverts the stored state, so a true value becomes false.
					mCheckedValue = (!mCheckedValue ? true : false);
					mIsChecked.set(mPosition, mCheckedValue);
					
					// -- 更新对应数据项的提醒开关
					RemindHomeData mItem = mData.get(mPosition);
					mItem.setIsOpenRemind(mCheckedValue);
					mData.set(mPosition, mItem);
					
					// -- 更新保存到文件系统当中
					onResave();
				} 
				// Runs even when the tag is missing, so the list is redrawn in every case.
				RemindHomeAdapter.this.notifyDataSetInvalidated();
			}
		});
	    
	    return convertView;
    }
	
	/**
	 * 描述: 保存数据到文件当中
	 */
	private void onResave() {
		String mConfig = "";
		// Serializes every entry in list order, one line each.
		for (int i=0; i<mData.size(); i++) {
			RemindHomeData mItem = mData.get(i);
			mConfig += onCreateRemindItem(mItem);
		}
		
		// An empty list writes nothing, so the previous file content stays.
		if (mConfig.length() > 0) {
			try {
				RandomAccessFile mRAF = new RandomAccessFile(mSavePath, "rw");
				mRAF.seek(0);
				// Truncating first keeps leftover bytes of a longer earlier write out of the file.
				mRAF.setLength(0);
				// Encodes with the platform default charset.
				byte mByte[] = mConfig.getBytes();
				mRAF.write(mByte, 0, mByte.length);
				mRAF.close();
			} catch (Exception e) {
				// A write failure is only printed. The toggled state stays in memory but is not
				// persisted.
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * 描述: 创建某行具体的数据子项
	 * @param mItem
	 * @return
	 * @see String
	 */
	private String onCreateRemindItem(RemindHomeData mItem) {
		// Builds one line: seven 0/1 day flags from Monday to Sunday, then the voice flag, the
		// remind flag, the hour and the minute, joined by '#'. For example, Monday and Friday,
		// voice on, remind off and "07:30" give "1#0#0#0#1#0#0#1#0#07#30\n".
		String mRemindItemConfig = "";
		// -- 周期设置 周一\周二\周三\周四\周五\周六\周日
		if (mItem.getMonday()) {
			mRemindItemConfig += "1";
		} else {
			mRemindItemConfig += "0";
		}
		mRemindItemConfig += "#";
		if (mItem.getTuesday()) {
			mRemindItemConfig += "1";
		} else {
			mRemindItemConfig += "0";
		}
		mRemindItemConfig += "#";
		if (mItem.getWedensday()) {
			mRemindItemConfig += "1";
		} else {
			mRemindItemConfig += "0";
		}
		mRemindItemConfig += "#";
		if (mItem.getThursday()) {
			mRemindItemConfig += "1";
		} else {
			mRemindItemConfig += "0";
		}
		mRemindItemConfig += "#";		
		if (mItem.getFriday()) {
			mRemindItemConfig += "1";
		} else {
			mRemindItemConfig += "0";
		}
		mRemindItemConfig += "#";
		if (mItem.getSaturday()) {
			mRemindItemConfig += "1";
		} else {
			mRemindItemConfig += "0";
		}
		mRemindItemConfig += "#";
		if (mItem.getSunday()) {
			mRemindItemConfig += "1";
		} else {
			mRemindItemConfig += "0";
		}
		
		mRemindItemConfig += "#";

		// -- 开启声音与开启提醒
		if (mItem.getIsOpenVoice()) {
			mRemindItemConfig += "1";
		} else {
			mRemindItemConfig += "0";
		}
		mRemindItemConfig += "#";
		
		if (mItem.getIsOpenRemind()) {
			mRemindItemConfig += "1";
		} else {
			mRemindItemConfig += "0";
		}
		
		// 小时与分钟
		String mTemp[] = mItem.getTime().split(":");
		mRemindItemConfig += "#" + mTemp[0];
		mRemindItemConfig += "#" + mTemp[1];
		mRemindItemConfig += "\n";
		
		return mRemindItemConfig;
	}
}
