/*
 * Handles taps in the main screen's side menu. The menu has two modes, switched through
 * activity.firstLoad. While it is false, the rows are exam types, and a tap switches the type and
 * restores the normal menu. While it is true, the rows are menu entries: each entry opens a page,
 * or, for entry 0, swaps the list back to exam types.
 */
package com.evneto.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.evneto.activity.vip.ConsumeRecordActivity;
import com.evneto.activity.vip.VipCenterActivity;
import com.evneto.util.AppConfig;
import com.evneto.util.MyDialog;

/**
 * 主界面侧滑菜单: 考试类型 (改为列出四种考试, 选一种即切换), 会员中心, 消费记录, 消息中心,
 * 用户反馈, 设置。消费记录和消息中心需要登录。
 */
public class MenuItemClickListener implements AdapterView.OnItemClickListener {
	/** 四级、六级、考研英语一、考研英语二的类型号 */
	private static final int[] CET_TYPES = { 1, 2, 5, 6 };

	private BMainActivity activity;

	public MenuItemClickListener(BMainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// firstLoad false means the list is showing exam types, so the tap picks a type rather
		// than a menu entry.
		if (!activity.firstLoad) {
			activity.changeCetType(CET_TYPES[position]);
			activity.firstLoad = true;
			activity.menuAdapter.onRefresh(BMainActivity.menuTitles, BMainActivity.cetTypeNames[position], true);
			return;
		}
		Intent intent = null;
		switch (position) {
		case 0:
			activity.firstLoad = false;
			// Returns without closing the menu, so the user can pick a type from the refilled
			// list.
			activity.menuAdapter.onRefresh(BMainActivity.cetTypeNames, "", false);
			return;
		case 1:
			intent = new Intent(activity, VipCenterActivity.class);
			break;
		case 2:
			intent = new Intent(activity, ConsumeRecordActivity.class);
			break;
		case 3:
			intent = new Intent(activity, MessageActivity.class);
			break;
		case 4:
			intent = new Intent(activity, FeedbackDetailsActivity.class);
			break;
		case 5:
			// This entry starts its page for a result with request code 777, and intent stays
			// null, so nothing more is started below.
			activity.startActivityForResult(new Intent(activity, SetHomeActivity.class), 777);
			break;
		}
		// Consume records and the message center need login; the alert is shown instead of the
		// page, even though the intent was already built.
		if ((position == 2 || position == 3) && AppConfig.userId.equals("-1")) {
			MyDialog.showAlter(activity);
		} else if (intent != null) {
			activity.startActivity(intent);
		}
		activity.slidingMenu.closeMenu();
	}
}
