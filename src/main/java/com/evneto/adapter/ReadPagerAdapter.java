/*
 * Supplies one page per entry of a question list to a ViewPager, each page showing the question
 * text in read_content. A page view is inflated for every entry up front and kept for the
 * adapter's life, so paging away only detaches a view and paging back reattaches the same one. The
 * entry's code picks which text is shown, and code CET02 also shows a listening panel whose check
 * box reveals the tapescript once a userId is stored in the userInfo preferences.
 */
package com.evneto.adapter;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrilia.penglishmobile.main.R;
import com.evneto.util.MyDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ReadPagerAdapter extends PagerAdapter {

	private LayoutInflater inflater;
	private Context ctx;
	/**
	 * Indexed by position and never cleared, so its size equals the list size at construction.
	 */
	private ArrayList<View> views = new ArrayList<View>();
	private List<Map<String, Object>> list;
	/**
	 * Shared by all pages: each instantiateItem overwrites it before setting the text, and if the
	 * HTML conversion throws it keeps the text of the page set before.
	 */
	private CharSequence str = "";
	private CharSequence chs = "";
	private SharedPreferences sp;

	public ReadPagerAdapter(Context ctx, List<Map<String, Object>> list) {
		this.inflater = LayoutInflater.from(ctx);
		this.ctx = ctx;
		this.list = list;
		if (list != null) {
			for (int i = 0; i < list.size(); i++) {
				this.views.add(inflater.inflate(R.layout.practice_up_item, null));
			}
		}
		sp = ctx.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
	}

	@Override
	public int getCount() {
		return list != null ? views.size() : 0;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the page view itself as its key object, so identity comparison
		// is enough.
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		((ViewPager) container).removeView(views.get(position));
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		final View child = views.get(position);
		try {
			TextView tv = (TextView) child.findViewById(R.id.read_content);
			
			if(list.get(position).get("code").toString().equals("CET01")){
				try {
					// fromHtml(...).toString() drops the markup and keeps plain text, and the ten
					// trailing line breaks become blank padding at the page end.
					str = Html.fromHtml(
							list.get(position).get("big_content").toString()
									+ "<p>参考范文：<br/>"
									+ list.get(position).get("outline")
									+ "<br><br><br><br><br><br><br><br><br><br>")
							.toString();
				} catch (Exception e) {
					
				}
				
			}else if(list.get(position).get("code").toString().equals("CET02")){
				try {
					str = Html.fromHtml(
							list.get(position).get("big_content").toString()
									+ "<br><br><br><br><br><br><br><br><br><br>")
							.toString();
				} catch (Exception e) {
				}
				
				// Because a page view is reused, its check box may still be checked from an
				// earlier visit, so the prompt is set from the box's current state.
				LinearLayout linear = (LinearLayout) child
						.findViewById(R.id.listen_linear);
				final CheckBox checkbox = (CheckBox) child
						.findViewById(R.id.listen_checkbox);
				final TextView prompt = (TextView) child
						.findViewById(R.id.listen_prompt_text);
				linear.setVisibility(View.VISIBLE);
				if (checkbox.isChecked()) {
					if (list.get(position).get("tapescript")==null) {
						prompt.setText("无听力原文");
					}else{
						try {
							chs =Html.fromHtml( list.get(position).get(
									"tapescript")+ "<br><br><br><br><br><br><br><br><br><br>").toString();
						} catch (Exception e) {
						}
						prompt.setText(chs);
					}
				} else {
					prompt.setText(R.string.listen_prompt);
				}

				// A new listener replaces the old one each time the page is attached.
				checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// With no userId stored, an alert is shown and the box is unchecked, which
						// keeps the tapescript hidden.
						if(sp.getString("userId", null)==null){
							MyDialog.showAlter(ctx);
							checkbox.setChecked(false);
						}else if (isChecked) {
							if (list.get(position).get("tapescript")==null) {
								prompt.setText("无听力原文");
							}else{
								try {
									chs =Html.fromHtml( list.get(position).get(
											"tapescript")+ "<br><br><br><br><br><br><br><br><br><br>").toString();
								} catch (Exception e) {
								}
								prompt.setText(chs);
							}
						} else {
							prompt.setText(R.string.listen_prompt);
						}
					}
				});
				
				
			}else if(list.get(position).get("code").toString().equals("CET11")){
				try {
					str = Html.fromHtml(
							list.get(position).get("big_content").toString()
									+ "<br/>"
									+ list.get(position).get("content")
									+ "<br><br><br><br><br><br><br><br><br><br>")
							.toString();
				} catch (Exception e) {
				}
				
				
			}else{
				try {
					str = Html.fromHtml(list.get(position).get("big_content")
							.toString() + "<br><br><br><br><br><br><br><br><br><br>")
							.toString();
				} catch (Exception e) {
				}
			}
			tv.setText(str);
			((ViewPager) container).addView(child, 0);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return child;
	}

}
