/*
 * Lets the user tick several reminders and delete them from remind.txt at once. onCreate takes the
 * reminder list from the "RemindSet" extra and the preselected index from "mPosition"; a null list
 * shows a toast and closes the screen. records and checkedStates are parallel lists, one Boolean
 * per reminder, shared with RemindDeleteAdapter, and the top bar and list listeners all receive
 * this activity. deleteChecked writes back only the unticked lines, then removes the ticked items
 * from both lists.
 */
package com.cyrilia.penglishmobile.remind;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrilia.penglishmobile.R;
import com.cyrilia.penglishmobile.share.ThemeConfig;
import com.evneto.activity.BaseActivity;
import com.evneto.util.MyApplication;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.RandomAccessFile;
import java.util.ArrayList;

/** 批量删除学习提醒的activity */
public class RemindDeleteActivity extends BaseActivity {
	/** 按钮-取消 */
	private Button cancelButton = null;
	/** 按钮-全选 */
	private Button selectAllButton = null;
	/** 标题文字 */
	private TextView titleText = null;
	/** 提醒列表适配器 */
	RemindDeleteAdapter deleteAdapter = null;
	/** 提醒列表 */
	private ListView recordList = null;
	/** 提醒数据 */
	ArrayList records = null;
	/** 内容-是否checked */
	ArrayList checkedStates = null;
	/** 按钮-删除 */
	private Button confirmButton = null;
	/** 进入时默认选中的列表项位置 */
	private int selectedPosition = 0;
	private RelativeLayout rootLayout = null;
	private RelativeLayout titleBar = null;
	private View divider = null;

	/**
	 * 初始化顶部状态栏
	 * */
	private void initTopBar() {
		cancelButton = (Button) findViewById(R.id.top_left_button);
		cancelButton.setText("取消");
		cancelButton.setTextSize(ThemeConfig.textSize);
		cancelButton.setVisibility(View.VISIBLE);
		cancelButton.setOnClickListener(new DeleteCancelClickListener(this));
		selectAllButton = (Button) findViewById(R.id.top_right_button);
		selectAllButton.setText("全选");
		selectAllButton.setTextSize(ThemeConfig.textSize);
		selectAllButton.setVisibility(View.VISIBLE);
		selectAllButton.setOnClickListener(new SelectAllClickListener(this));
		titleText = (TextView) findViewById(R.id.top_title_text);
		titleText.setText("学习提醒");
	}

	/**
	 * 初始化提醒列表 and Button
	 * */
	private void initList() {
		confirmButton = (Button) findViewById(R.id.confirmDeleteButton);
		confirmButton.setTextColor(ThemeConfig.textColor);
		confirmButton.setTextSize(ThemeConfig.textSize);
		confirmButton.setOnClickListener(new DeleteConfirmClickListener(this));
		// 设置checked状态
		checkedStates = new ArrayList();
		// One flag per record, in the same order, with only selectedPosition ticked. Three records
		// with position 1 give [false, true, false]; a position outside the list leaves none
		// ticked.
		for (int index = 0; index < records.size(); index++) {
			if (index == selectedPosition) {
				checkedStates.add(true);
			} else {
				checkedStates.add(false);
			}
		}
		// The adapter gets the same list objects, so removals made in deleteChecked show once it
		// is notified.
		deleteAdapter = new RemindDeleteAdapter(this, records, checkedStates);
		recordList = (ListView) findViewById(R.id.RemindList);
		if (ThemeConfig.isDayMode) {
			recordList.setSelector(R.drawable.list_selector);
			recordList.setDivider(getResources().getDrawable(
					R.drawable.div_outer));
			recordList.setDividerHeight(1);
		} else {
			recordList.setSelector(R.drawable.list_selector_night);
			recordList.setDivider(getResources().getDrawable(
					R.drawable.div_outer_night));
			recordList.setDividerHeight(1);
		}
		recordList.setAdapter(deleteAdapter);
		recordList.setOnItemClickListener(new DeleteItemClickListener(this));
	}

	/**
	 * 保存未删除项,删除已编辑项
	 * */
	final void deleteChecked() {

		try {
			String unDeletedString = "";
			String filePath = this.getFilesDir() + "/remind.txt";
			FileInputStream fis_read = new FileInputStream(filePath);
			DataInputStream dis_read = new DataInputStream(fis_read);
			String line;
			int index = 0;
			// File line i is kept or dropped by checkedStates.get(i), so the file must list the
			// reminders in the same order as records. An extra line makes get throw, and the catch
			// then skips the rewrite.
			while ((line = dis_read.readLine()) != null) {
				if (!((Boolean) checkedStates.get(index)).booleanValue()) {
					unDeletedString += (line) + "\n";
				}
				index++;
			}
			fis_read.close();
			dis_read.close();

			RandomAccessFile rf = new RandomAccessFile(filePath, "rw");
			rf.seek(0);
			// Truncating first stops old bytes from remaining after the shorter text of kept
			// lines.
			rf.setLength(0);
			byte[] recordUpdateByte = new String(unDeletedString).getBytes();
			rf.write(recordUpdateByte, 0, recordUpdateByte.length);
			rf.close();
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		// 剩下的是界面上删除已check项
		for (int index = checkedStates.size() - 1; index >= 0; index--) {
			if ((Boolean) checkedStates.get(index)) {
				records.remove(index);
				checkedStates.remove(index);
			}
		}

		// With nothing left the screen closes; otherwise the list redraws from the shrunken lists.
		if (checkedStates.size() == 0) {
			this.finish();
		} else {
			deleteAdapter.notifyDataSetInvalidated();
		}

	}

	/**
	 * 应用主题
	 * */
	private void applyTheme() {
		rootLayout = (RelativeLayout) findViewById(R.id.RemindHomeRootLinearLayout);
		rootLayout.setBackgroundColor(ThemeConfig.backgroundColor);
		titleBar = (RelativeLayout) findViewById(R.id.remindInSettingTitleBar);
		titleBar.setBackgroundColor(ThemeConfig.titleBarColor);
		titleText.setTextColor(ThemeConfig.titleTextColor);
		titleText.setTextSize(ThemeConfig.textSize + 5);
		divider = findViewById(R.id.top_divider_view);
		divider.setBackgroundColor(ThemeConfig.dividerColor);
		cancelButton.setTextColor(ThemeConfig.titleTextColor);
		selectAllButton.setTextColor(ThemeConfig.titleTextColor);
		cancelButton.setTextSize(ThemeConfig.textSize + 5);
		selectAllButton.setTextSize(ThemeConfig.textSize + 5);
		if (ThemeConfig.isDayMode) {
			cancelButton.setBackgroundResource(R.drawable.top_button_selctor);
			selectAllButton.setBackgroundResource(R.drawable.top_button_selctor);
		} else {
			cancelButton
					.setBackgroundResource(R.drawable.top_button_night_selector);
			selectAllButton
					.setBackgroundResource(R.drawable.top_button_night_selector);
		}
	}

	/**
	 * 用于遍历checkedStates，是否至少有一个提醒被选中
	 * */
	final Boolean hasChecked() {
		// Stops at the first ticked flag; an empty list returns false.
		Boolean result = false;
		for (int index = 0; index < checkedStates.size(); index++) {
			if ((Boolean) checkedStates.get(index)) {
				result = true;
				break;
			}
		}
		return result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remind_item_delete);
		MyApplication.getInstance().addActivity(this);
		records = (ArrayList) getIntent().getSerializableExtra("RemindSet");
		selectedPosition = getIntent().getIntExtra("mPosition", 0);
		if (records != null) {
			initTopBar();
			initList();
			applyTheme();
		} else {
			Toast.makeText(this, "没有提醒记录", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	protected void onDestroy() {
		// 启动RemindService
		Intent intent = new Intent(this, RemindService.class);
		// RemindService is started whenever this screen is destroyed.
		startService(intent);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

}
