/*
 * Shows the "mine" page's five entries and opens WodeItemActivity for any of them, telling it
 * which list to show through the ITEM_TYPE extra. The fragment is the one click listener for all
 * five views, and onClick picks the extra by the clicked view's id.
 */
package com.evneto.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.cyrilia.penglishmobile.main.R;
import com.evneto.activity.WodeItemActivity;

/**
 * "我的" 页: 历史, 错题, 收藏, 笔记, 下载, 各项打开 WodeItemActivity 并以 ITEM_TYPE 区分
 * (游客由 WodeItemActivity 提示登录)
 */
public class WodeFragment extends BaseFragment implements View.OnClickListener {

	private Context mContext;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.wodefragment, container, false);
		// The context is taken from the inflated view and kept for building intents in onClick.
		mContext = view.getContext();
		view.findViewById(R.id.wode_his_item).setOnClickListener(this);
		view.findViewById(R.id.wode_error_item).setOnClickListener(this);
		view.findViewById(R.id.wode_collect_item).setOnClickListener(this);
		view.findViewById(R.id.wode_note_item).setOnClickListener(this);
		view.findViewById(R.id.wode_download_item).setOnClickListener(this);
		return view;
	}

	@Override
	public void onClick(View v) {
		// All five entries share one target activity; only the ITEM_TYPE string (HISTORY, ERROR,
		// COLLECT, NOTE or DOWNLOAD) tells them apart.
		Intent intent = new Intent(mContext, WodeItemActivity.class);
		switch (v.getId()) {
		case R.id.wode_his_item:
			intent.putExtra("ITEM_TYPE", "HISTORY");
			break;
		case R.id.wode_error_item:
			intent.putExtra("ITEM_TYPE", "ERROR");
			break;
		case R.id.wode_collect_item:
			intent.putExtra("ITEM_TYPE", "COLLECT");
			break;
		case R.id.wode_note_item:
			intent.putExtra("ITEM_TYPE", "NOTE");
			break;
		case R.id.wode_download_item:
			intent.putExtra("ITEM_TYPE", "DOWNLOAD");
			break;
		}
		startActivity(intent);
	}
}
