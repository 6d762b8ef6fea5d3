/*
 * Builds and starts the intent for each clicked home view from the fragment's current data, or
 * tells the fragment to switch the exercise tab.
 */
package com.evneto.fragment;

import android.content.Intent;
import android.view.View;

import com.evneto.R;
import com.evneto.activity.CphRptActivity;
import com.evneto.activity.WodeItemActivity;

import java.util.ArrayList;

/**
 * 首页的点击: 正确率曲线和能力栏打开能力报告, 做题栏打开历史记录, 错题栏打开错题本,
 * "练习"和"提升"按钮切到练习页的常规 (1) 或提升 (2) 标签。
 */
public class HomeClickListener implements View.OnClickListener {
	private HomeFragment fragment;

	public HomeClickListener(HomeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		// WodeItemActivity is the default target; the chart cases replace the intent, and the two
		// button cases never start one.
		Intent intent = new Intent(fragment.getActivity(), WodeItemActivity.class);
		switch (v.getId()) {
		case R.id.container_chart:
		case R.id.view_ability:
			intent = new Intent(fragment.getActivity(), CphRptActivity.class);
			if (fragment.correctRates != null) {
				// The floats are sent as strings because the extra is a string list; if no rates
				// are loaded yet, CURVE is left out and only INFO is sent.
				ArrayList<String> curve = new ArrayList<String>();
				for (Float rate : fragment.correctRates) {
					curve.add(rate.toString());
				}
				intent.putStringArrayListExtra("CURVE", curve);
			}
			intent.putExtra("INFO", fragment.evaluation);
			fragment.startActivity(intent);
			break;
		case R.id.view_da:
			intent.putExtra("ITEM_TYPE", "HISTORY");
			fragment.startActivity(intent);
			break;
		case R.id.view_error:
			intent.putExtra("ITEM_TYPE", "ERROR");
			fragment.startActivity(intent);
			break;
		case R.id.button_next_practice:
			fragment.sendCardUpdate(1);
			break;
		case R.id.button_next_error:
			fragment.sendCardUpdate(2);
			break;
		}
	}
}
