/*
 * Draws one answer button per entry of BeiKaoConstants.arry for the question at index in the
 * shared question list, and colours each button from that question's map. In review mode
 * (PracticeActivity.from == 1) it compares each option with the map's "result" and "answer"
 * entries and its "is-correct" flag; otherwise it only highlights the chosen "answer". When from
 * is 0, a tap writes the option into "answer", redraws, and then either opens CardActivity after
 * the last question or calls DataUtils.goNext.
 */
package com.evneto.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;

import com.cyrilia.penglishmobile.main.R;
import com.evneto.activity.CardActivity;
import com.evneto.activity.PracticeActivity;
import com.evneto.util.BeiKaoConstants;
import com.evneto.util.DataUtils;

import java.util.List;
import java.util.Map;

public class GridViewAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private int index;
	private Context ctx;
	/**
	 * Each map is one question; this adapter reads "answer", "result" and "is-correct" and writes
	 * "answer" into the same map objects the caller holds.
	 */
	private List<Map<String,Object>>mlist;
	private String manswer;
	public GridViewAdapter(Context ctx,int index,List<Map<String,Object>>mlist) {
		inflater = LayoutInflater.from(ctx);
		this.index=index;
		this.ctx=ctx;
		this.mlist=mlist;
	}
	@Override
	public int getCount() {
		int t=0;
		try {
			// Any exception while reading the option array, such as a null array, yields zero
			// buttons instead of propagating.
			t=BeiKaoConstants.arry.length;
		} catch (Exception e) {}
		return t;
	}

	class Holder {
		Button button;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.read2_item, null);
			holder.button = (Button) convertView.findViewById(R.id.read2_button);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.button.setText(BeiKaoConstants.arry[position]);
		
        if (PracticeActivity.from==1) {
        	// With no answer recorded, only the option equal to "result" gets the normal
        	// background; for example, result "B" leaves B normal and greys every other button.
        	if (mlist.get(index).get("answer") == null) {//考试模式	
        		if(mlist.get(index).get("result").toString().equals(BeiKaoConstants.arry[position])){
        			holder.button.setBackgroundResource(R.drawable.normal);	
        		}else{
        			holder.button.setBackgroundResource(R.drawable.unselected);//灰色	
        		}
        	}else {
        		manswer=mlist.get(index).get("answer").toString();
        		if (!BeiKaoConstants.arry[position].equals(manswer)) {//非选范围
        			if (mlist.get(index).get("result").toString().equals(BeiKaoConstants.arry[position])) {
	        			holder.button.setBackgroundResource(R.drawable.normal);	
	        		}else{
	        			holder.button.setBackgroundResource(R.drawable.unselected);//灰色	
	        		}
				}else {
					// This is the chosen option: "0" gives it the error background and "1" the
					// normal one. Any other value sets no background, so a reused button keeps its
					// previous one.
					if (mlist.get(index).get("is-correct").toString().equals("0")) {
						  //0错误时选择错误，答案显示为灰色，选项选择显示错误红色（error）
						holder.button.setBackgroundResource(R.drawable.error);
					} else {//1
						//正确时选择正确，选项选择为绿色（normal）加√;
						//选择错误，正确选项变绿加√，选择项变灰加×
						if (mlist.get(index).get("is-correct").toString().equals("1")) {
							holder.button.setBackgroundResource(R.drawable.normal);	
						}
						
					}	
				}
        	}
		} else {
			// Any value of from other than 1 lands here, where only the chosen option is drawn
			// selected and every other button normal.
			if (mlist.get(index).get("answer") == null) {//白色
				holder.button.setBackgroundResource(R.drawable.normal);				
			} else if(mlist.get(index).get("answer").toString().equals(holder.button.getText().toString())){//蓝色
				holder.button.setBackgroundResource(R.drawable.selected);
			}else {
				holder.button.setBackgroundResource(R.drawable.normal);			
			}
		}
        
        if(PracticeActivity.from==0){	
        	holder.button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {				
					mlist.get(index).put("answer",BeiKaoConstants.arry[position]);
					notifyDataSetChanged();	
					// The last question (index equal to size minus one) opens CardActivity instead
					// of advancing.
					if (index == mlist.size() - 1) {
						Intent intent = new Intent(ctx, CardActivity.class);
						ctx.startActivity(intent);
					}else{
						DataUtils.goNext(index);	
					}
				}
			});
		}
		return convertView;
	}
}
