/*
 * Shows the answer options of one question as rows. The constructor keeps the question's "options"
 * map, and each row shows a letter from BeiKaoConstants.arry with the option text stored under
 * that letter. Row colours depend on PracticeActivity.from and on the question's "answer",
 * "result" and "is-correct" entries in the shared list. Touches on each row go to
 * PracticeActivity.mygesture when it is set.
 */
package com.evneto.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrilia.penglishmobile.main.R;
import com.evneto.activity.PracticeActivity;
import com.evneto.util.BeiKaoConstants;

import java.util.List;
import java.util.Map;

public class ListViewAdapter2 extends BaseAdapter{

	private LayoutInflater inflater;
	private Context ctx;
	private int index;
	private List<Map<String, Object>> mlist;
	private Map<String, Object> map;
	private String manswer;
	private String option;
	
	public ListViewAdapter2(Context ctx,int index,List<Map<String, Object>> list) {
		this.inflater = LayoutInflater.from(ctx);
		this.ctx = ctx;
		this.index = index;
		this.mlist=list;
		
		// The options map is read once, here, so the list entry must already hold a Map under
		// "options". If that entry is later given a new map, this adapter keeps using the old one.
		this.map=(Map<String, Object>)list.get(index).get("options");
	}

	@Override
	public int getCount() {
		// Positions run from 0 to size minus 1 and index BeiKaoConstants.arry, so arry needs at
		// least as many entries as there are options.
		return map.size();
	}

	@Override
	public Object getItem(int position) {
		// No item object is exposed; row data is read from mlist and map inside getView.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		// New rows are inflated once and their child views are cached in a Holder tag; recycled
		// rows reuse that tag.
		if (convertView == null) {
			holder = new Holder();
			convertView = inflater.inflate(R.layout.read1_item, null);
			holder.linear = (LinearLayout) convertView.findViewById(R.id.listen_linear);
			holder.button = (TextView) convertView.findViewById(R.id.read1_button);
			holder.text = (TextView) convertView.findViewById(R.id.read1_text);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		// Row letters come from BeiKaoConstants.arry by position, and each letter must be a key of the
		// options map, or toString below fails on null.
		holder.button.setText(BeiKaoConstants.arry[position]);
		// The field is overwritten for every row, so after layout it holds only the text of the
		// last row drawn.
		option=map.get(BeiKaoConstants.arry[position]).toString();
		holder.text.setText(option);
		// With from equal to 1, rows are coloured from "result" and "is-correct". Otherwise only
		// the row whose letter equals "answer" is marked.
		if (PracticeActivity.from==1) {
			// When unanswered, "result" is compared with the letter here, as it is
			// below.
			if(mlist.get(index).get("answer")==null){
				if (mlist.get(index).get("result").toString().equals(BeiKaoConstants.arry[position])) {
					holder.button.setBackgroundResource(R.drawable.normal);
					holder.text.setTextColor(ctx.getResources().getColor(R.color.green2));
				}else{
					holder.button.setBackgroundResource(R.drawable.unselected);
				}
			}else{
				manswer=mlist.get(index).get("answer").toString();
				if (BeiKaoConstants.arry[position].equals(manswer)) {
					// "0" marks the chosen row red and "1" marks it green. Any other value sets
					// neither a background nor a text colour here.
					if (mlist.get(index).get("is-correct").toString().equals("0")) {
						holder.button.setBackgroundResource(R.drawable.error);
						holder.text.setTextColor(Color.RED);
					} else if (mlist.get(index).get("is-correct").toString().equals("1")) {
						holder.button.setBackgroundResource(R.drawable.normal);
						holder.text.setTextColor(ctx.getResources().getColor(R.color.green2));
					} 
				}else{
					if (mlist.get(index).get("result").toString().equals(BeiKaoConstants.arry[position])) {
						holder.button.setBackgroundResource(R.drawable.normal);
						holder.text.setTextColor(ctx.getResources().getColor(R.color.green2));
					}else{
						holder.button.setBackgroundResource(R.drawable.unselected);
					}
				}
			}
		} else {
			if (mlist.get(index).get("answer") == null) {
				// 未做答
				holder.button.setBackgroundResource(R.drawable.normal);
			} else {
				// The letter comparison uses the button text set above, which is the same arry
				// letter.
				if (mlist.get(index).get("answer").toString().equals(holder.button.getText().toString())) {
					holder.button.setBackgroundResource(R.drawable.selected);
				} else {
					holder.button.setBackgroundResource(R.drawable.normal);
				}
			}
		}
		
		// Registering a listener makes the row clickable, so its taps are taken here by a handler
		// that does nothing.
		holder.linear.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			}
		});
		// The detector's result is returned, so a gesture it consumes stops further touch
		// handling. Without a detector this returns false and normal handling goes on.
		convertView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (PracticeActivity.mygesture != null) {
					return PracticeActivity.mygesture.onTouchEvent(event);
				} else {
					return false;
				}
			}
		});
		return convertView;
	}

	/**
	 * This caches the three child views of an inflated row, so they are not looked up again.
	 */
	class Holder {
		TextView text,button;
		LinearLayout linear;
	}
}
