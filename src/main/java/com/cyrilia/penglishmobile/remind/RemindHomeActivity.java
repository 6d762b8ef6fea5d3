/*
 * Shows the saved study reminders from remind.txt, or a clickable empty message when there are
 * none. onCreate builds only the top bar and theme. onResume hides the list and the empty text,
 * reloads the file through loadRemindItems and then shows one of the two, so every return to this
 * screen reflects edits made on other screens. loadRemindItems fills remindItems and a parallel
 * openStates list, which showRemindList hands, with the file path, to RemindHomeAdapter. onDestroy
 * frees the empty text's cached bitmap and starts RemindService.
 */
package com.cyrilia.penglishmobile.remind;

import com.evneto.activity.remind.RemindHomeAdapter;
import com.evneto.activity.remind.RemindHomeData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrilia.penglishmobile.R;
import com.cyrilia.penglishmobile.share.ActivityUtils;
import com.cyrilia.penglishmobile.share.ThemeConfig;
import com.evneto.activity.BaseActivity;
import com.evneto.util.MyApplication;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.util.ArrayList;

/**
 * 学习提醒主页面<br>
 * */
public class RemindHomeActivity extends BaseActivity {
	/** 按钮-返回 */
	private ImageButton leftButton = null;
	/** 按钮-删除 */
	private Button deleteButton = null;
	/** 标题文字 */
	private TextView titleText = null;
	/** List布局 */
	private RelativeLayout listLayout = null;
	/** 按钮-添加 */
	private Button addButton = null;
	/** 提醒列表 */
	private ListView remindList = null;
	/** 列表适配 */
	private RemindHomeAdapter remindAdapter = null;
	/** 提醒列表 */
	ArrayList remindItems = null;
	/** 提醒是否开启列表 */
	private ArrayList openStates;
	/** 提醒为空时显示文字 */
	private TextView emptyText = null;
	private LinearLayout rootLayout = null;
	private RelativeLayout titleBar = null;
	private View divider = null;

	/**
	 * 初始化TopBar
	 * */
	private void initTopBar() {
		leftButton = (ImageButton) findViewById(R.id.top_left_button);
		leftButton.setOnClickListener(new HomeBackClickListener(this));
		titleText = (TextView) findViewById(R.id.top_title_text);
		titleText.setText("学习提醒");
	}

	/**
	 * 载入remindItems的数据,返回是否读到提醒。
	 * */
	private Boolean loadRemindItems() {
		Boolean success = false;
		try {
			// Reuses and clears remindItems so that reloading on each onResume does not duplicate
			// items.
			if (remindItems == null) {
				remindItems = new ArrayList();
			} else {
				remindItems.clear();
			}
			String filePath = this.getFilesDir() + "/remind.txt";
			FileInputStream fis_read = new FileInputStream(filePath);
			DataInputStream dis_read = new DataInputStream(fis_read);
			String line;
			while ((line = dis_read.readLine()) != null) {
				// Fields follow the record layout written by RemindAddActivity: 0 to 6 are Monday
				// to Sunday, 7 is sound, 8 is the switch, 9 is the hour and 10 is the minute. Any
				// value other than "1" counts as off. "1#0#1#0#0#0#0#1#1#7#30" becomes Monday and
				// Wednesday, sound and switch on, time "07:30".
				String[] data = line.split("#");
				RemindHomeData remindItem = new RemindHomeData();
				remindItem.setMonday(data[0].contentEquals("1") ? true : false);
				remindItem.setTuesday(data[1].contentEquals("1") ? true : false);
				remindItem
						.setWedensday(data[2].contentEquals("1") ? true : false);
				remindItem
						.setThursday(data[3].contentEquals("1") ? true : false);
				remindItem.setFriday(data[4].contentEquals("1") ? true : false);
				remindItem
						.setSaturday(data[5].contentEquals("1") ? true : false);
				remindItem.setSunday(data[6].contentEquals("1") ? true : false);

				remindItem
						.setIsOpenVoice(data[7].contentEquals("1") ? true
								: false);
				remindItem.setIsOpenRemind(data[8].contentEquals("1") ? true
						: false);
				// Hour and minute are padded to two digits, giving the "HH:mm" form that
				// RemindAddActivity.loadRemindData splits on ':'.
				int hour = Integer.valueOf(data[9]);
				int minute = Integer.valueOf(data[10]);
				remindItem.setTime(String.format("%02d", hour) + ":"
						+ String.format("%02d", minute));
				remindItems.add(remindItem);
			}
			dis_read.close();
			fis_read.close();
		}
		catch (Exception e) {
			// A missing file, a line with fewer than eleven fields or a non-numeric time ends the
			// read here; items parsed before the failure stay in the list.
			e.printStackTrace();
		}
		// Success needs at least one item. openStates then holds one flag per item in the same
		// order, and a null switch flag counts as off.
		if(remindItems!=null&&remindItems.size()>0) {
			success =true;
			openStates = new ArrayList();
			for (int index = 0; index < remindItems.size(); index++) {
				RemindHomeData remindT = (RemindHomeData) remindItems.get(index);
				Boolean open = false;
				if (remindT.getIsOpenRemind() != null) {
					open = remindT.getIsOpenRemind();
				}
				openStates.add(open);
			}
		}
		// Called after every load, paired with ActivityUtils.begin in onCreate.
		ActivityUtils.end();
		return success;
	}

	/**
	 * 显示空视图
	 * */
	private void showEmptyView() {
		// The empty message gets the theme text style and a click listener holding this activity.
		emptyText.setVisibility(View.VISIBLE);
		emptyText.setTextColor(ThemeConfig.textColor);
		emptyText.setTextSize(ThemeConfig.textSize);
		emptyText.setOnClickListener(new EmptyTextClickListener(this));
	}

	/**
	 * 显示列表及其按钮,需先执行loadRemindItems()
	 * */
	private void showRemindList() {
		// Relies on remindItems and openStates from a successful loadRemindItems; the adapter also
		// receives the file path.
		listLayout.setVisibility(View.VISIBLE);
		addButton = (Button) findViewById(R.id.addButtonHome);
		addButton.setTextColor(ThemeConfig.textColor);
		addButton.setTextSize(ThemeConfig.textSize);
		addButton.setOnClickListener(new AddButtonClickListener(this));

		
		String filePathForHost = this.getFilesDir() + "/remind.txt";
		remindAdapter = new RemindHomeAdapter(this, remindItems, openStates,
				filePathForHost);
		remindList = (ListView) findViewById(R.id.RemindList);
		if (ThemeConfig.isDayMode) {
			remindList.setSelector(R.drawable.list_selector);
			remindList.setDivider(getResources().getDrawable(
					R.drawable.div_outer));
			remindList.setDividerHeight(1);
		} else {
			remindList.setSelector(R.drawable.list_selector_night);
			remindList.setDivider(getResources().getDrawable(
					R.drawable.div_outer_night));
			remindList.setDividerHeight(1);
		}

		remindList.setAdapter(remindAdapter);
		remindList.setOnItemClickListener(new HomeItemClickListener(this));
		remindList
				.setOnItemLongClickListener(new HomeItemLongClickListener(this));
	}

	/**
	 * 应用主题
	 * */
	private void applyTheme() {
		// Styles titleText and leftButton, so initTopBar must run before it.
		rootLayout = (LinearLayout) findViewById(R.id.RemindHomeRootLinearLayout);
		rootLayout.setBackgroundColor(ThemeConfig.backgroundColor);
		titleBar = (RelativeLayout) findViewById(R.id.remindInSettingTitleBar);
		titleBar.setBackgroundColor(ThemeConfig.titleBarColor);
		titleText.setTextColor(ThemeConfig.titleTextColor);
		titleText.setTextSize(ThemeConfig.textSize + 5);
		divider = findViewById(R.id.top_divider_view);
		divider.setBackgroundColor(ThemeConfig.dividerColor);
		if (ThemeConfig.isDayMode) {
			leftButton.setBackgroundResource(R.drawable.top_button_selctor);
		} else {
			leftButton
					.setBackgroundResource(R.drawable.top_button_night_selector);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remind_home);
		ActivityUtils.begin(this);
		MyApplication.getInstance().addActivity(this); // 放入当前的Activity
		initTopBar();
		applyTheme();
	}

	@Override
	protected void onDestroy() {
		// 回收BitMap并置空
		if (emptyText != null) {
			// Recycles the empty text's drawing-cache bitmap and clears its compound drawables
			// before the reference is dropped.
			Bitmap img = emptyText.getDrawingCache();
			if (img != null && !img.isRecycled()) {
				img.recycle();
			}
			emptyText.setCompoundDrawables(null, null, null, null);
			emptyText = null;
		}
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
		/* 找到设置TextView */
		emptyText = (TextView) findViewById(R.id.RemindEmptyText);
		// The empty text and the list both start hidden on each resume, so only the one chosen
		// after reloading becomes visible; the delete button is also reset to hidden.
		emptyText.setVisibility(View.GONE);
		listLayout = (RelativeLayout) findViewById(R.id.RemindHomeFootRelativeLayout);
		listLayout.setVisibility(View.GONE);
		deleteButton = (Button) findViewById(R.id.top_right_button);
		deleteButton.setVisibility(View.GONE);
		deleteButton.setText("删除");
		deleteButton.setTextColor(ThemeConfig.titleTextColor);
		deleteButton.setTextSize(ThemeConfig.textSize);

		// super.onResume runs only after the data has been reloaded and the matching view shown.
		if (!loadRemindItems()) {
			showEmptyView();
		} else {
			showRemindList();
		}
		super.onResume();
	}

}
