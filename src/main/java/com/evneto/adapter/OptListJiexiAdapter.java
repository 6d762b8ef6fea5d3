/*
 * Lists the answer options of one question, the entry at index in mlist, and colors each option
 * row from the answer given and the correct one. Each row pairs a letter label from
 * BeiKaoConstants.arry with the option text stored under that label in the question's options map.
 * Which coloring rule applies depends on the hosting activity and its current scene, as chosen in
 * getView.
 */
package com.evneto.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrilia.penglishmobile.main.R;
import com.evneto.activity.SpecialExerciseActivity;
import com.evneto.util.BeiKaoConstants;

import java.util.List;
import java.util.Map;

public class OptListJiexiAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	private int index;
	private List<Map<String,Object>> mlist;
	private Context ctx;
	private String manswer;
	private String option;
	private Map<String,Object> map;

	public OptListJiexiAdapter(Context ctx,int index, List<Map<String,Object>> mlist) {
		this.inflater = LayoutInflater.from(ctx);
		this.ctx = ctx;
		this.index = index;
		this.mlist = mlist;
		// The options map is read once here, so the row count stays fixed for this adapter; the
		// unchecked cast assumes the "options" value is a map keyed by label.
		this.map = (Map<String, Object>) mlist.get(index).get("options");
	}

	@Override
	public int getCount() {
		// One row per option; for each position below this size, arry[position] must be a key of
		// the map, since getView calls toString() on its value.
		return map.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if(convertView==null)
		{
			holder = new Holder();
			convertView = inflater.inflate(R.layout.read1_item, null);
			holder.linear = (LinearLayout) convertView.findViewById(R.id.listen_linear);
			holder.button = (TextView) convertView.findViewById(R.id.read1_button);
			holder.text = (TextView) convertView.findViewById(R.id.read1_text);
			convertView.setTag(holder);
		}
		else
		{
			holder = (Holder) convertView.getTag();
		}
		holder.button.setText(BeiKaoConstants.arry[position]);
		
		// Kept in a field but only used within this call.
		option = map.get(BeiKaoConstants.arry[position]).toString();
		holder.text.setText(option);
		Map<String,Object> tmpmap = mlist.get(index);
		// In scenes 1 and 2 rows are marked right or wrong. In other scenes only the chosen label
		// is highlighted. The 考种选择 exercise screens show it only with their answers.
		if(!(ctx instanceof SpecialExerciseActivity) || SpecialExerciseActivity.curScene ==1 || SpecialExerciseActivity.curScene==2)
		{
			// Not answered: the row whose label equals "result" is shown green.
			if(tmpmap.get("answer")==null){
				if(tmpmap.get("result") != null && tmpmap.get("result").toString().equals(BeiKaoConstants.arry[position])){
					holder.button.setBackgroundResource(R.drawable.normal);
					holder.text.setTextColor(ctx.getResources().getColor(R.color.green2));
				}else{
					holder.button.setBackgroundResource(R.drawable.unselected);
				}
			}else
			{
				manswer = tmpmap.get("answer").toString();
				// 只有一种情况用回答错误的背景，就是回答的答案和点击的答案一致，而且回答是错误的，
				if(manswer!=null&&!BeiKaoConstants.arry[position].equals(manswer)){
					if(tmpmap.get("result") != null && tmpmap.get("result").toString().equals(BeiKaoConstants.arry[position])){
						holder.button.setBackgroundResource(R.drawable.normal);
						holder.text.setTextColor(ctx.getResources().getColor(R.color.green2));
					}else{
						holder.button.setBackgroundResource(R.drawable.unselected);
					}
					
				}else if(tmpmap.get("is-correct")!=null&&tmpmap.get("is-correct").toString().equals("0")){
					holder.button.setBackgroundResource(R.drawable.error);
					holder.text.setTextColor(Color.RED);
					
				}else if(tmpmap.get("is-correct")!=null&&tmpmap.get("is-correct").toString().equals("1")){
					holder.button.setBackgroundResource(R.drawable.normal);
					holder.text.setTextColor(ctx.getResources().getColor(R.color.green2));
				}
			}
		}else{
			// Here no correctness is shown: with no answer every row gets the normal background,
			// otherwise only the row whose label equals answer gets selected.
			if(tmpmap.get("answer")==null){
				holder.button.setBackgroundResource(R.drawable.normal);
			}
			else if(tmpmap.get("answer").toString().equals(holder.button.getText().toString()))
			{
				holder.button.setBackgroundResource(R.drawable.selected);
			}else
			holder.button.setBackgroundResource(R.drawable.normal);
		}
		
		
		return convertView;
	}
	class Holder
	{
		LinearLayout linear;
		TextView button;
		TextView text;
	}
}
