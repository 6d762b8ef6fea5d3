/*
 * Lists the lettered options of one question, taking the option texts from the question map's
 * "options" map and the letters from BeiKaoConstants.arry. Each row shows its letter, drawn
 * selected when it matches the recorded "answer", beside the option text. Tapping a row records
 * that letter as the answer in the shared question list and redraws. It then either opens
 * CardActivity after the last question or advances with DataUtils.goNext. Touches on a row also go
 * to PracticeActivity.mygesture when it is set.
 */
package com.evneto.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrilia.penglishmobile.main.R;
import com.evneto.activity.CardActivity;
import com.evneto.activity.PracticeActivity;
import com.evneto.util.BeiKaoConstants;
import com.evneto.util.DataUtils;

import java.util.List;
import java.util.Map;

public class ListViewAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private int index;
	private Context ctx;
	private List<Map<String,Object>>mlist;
	private Map<String, Object> map;

	public ListViewAdapter(Context ctx,int index,List<Map<String,Object>>mlist) {
		inflater = LayoutInflater.from(ctx);
		this.index=index;
		this.ctx=ctx;
		this.mlist=mlist;
	    // Read once here, so the option set stays fixed for this adapter; its keys must include
	    // the first map.size() letters of arry, since getView looks up each text by position.
	    map  = (Map<String, Object>) mlist.get(index).get("options");
	}
	@Override
	public int getCount() {
		return map.size();
	}

	class Holder {
		LinearLayout linear;
		TextView text;
		TextView button;
	}

	@Override
	public Object getItem(int position) {
		// Always null; row data comes from the options map and from mlist.
		return null;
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
			convertView = inflater.inflate(R.layout.read1_item, null);
			holder.linear=(LinearLayout) convertView.findViewById(R.id.listen_linear);
			holder.button = (TextView) convertView.findViewById(R.id.read1_button);
			holder.text = (TextView) convertView.findViewById(R.id.read1_text);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		holder.button.setText(BeiKaoConstants.arry[position]);
		holder.text.setText(map.get(BeiKaoConstants.arry[position]).toString());
		if(mlist.get(index).get("answer")==null){
			holder.button.setBackgroundResource(R.drawable.normal);	
		}else{
			if(mlist.get(index).get("answer").toString().equals(holder.button.getText().toString())){//蓝色
				holder.button.setBackgroundResource(R.drawable.selected);
			}else{
				holder.button.setBackgroundResource(R.drawable.normal);			
			}
		}
		holder.linear.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {				
						// Writing into the shared map is what persists the choice; the redraw then
						// shows this letter selected and every other letter normal.
						mlist.get(index).put("answer",BeiKaoConstants.arry[position]);
						notifyDataSetChanged();	
						if (index == mlist.size() - 1) {
							Intent intent = new Intent(ctx, CardActivity.class);
							ctx.startActivity(intent);
						}else{
							DataUtils.goNext(index);	
						}
					}
				});
		convertView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning the detector's result lets it consume the event; with no detector,
				// false is returned and the event goes to normal view handling.
				if (PracticeActivity.mygesture != null) {  
					return PracticeActivity.mygesture.onTouchEvent(event);
				}else	
				return false;
			}
		});

		return convertView;
	}
}
