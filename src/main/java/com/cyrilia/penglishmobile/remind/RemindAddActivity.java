/*
 * Lets the user create a new study reminder or edit an existing one, storing each reminder as one
 * text line in remind.txt under the app's files directory. onCreate reads the "RemindModify"
 * extra, then runs initTopBar, initWheels, initCheckBoxes and applyTheme in that order. The title
 * and the loading of the passed RemindHomeData depend on isModify, loadRemindData needs the wheels
 * already built, and applyTheme styles the buttons that initTopBar looks up. buildRecordText turns
 * the controls into a record line; saveNewRecord appends that line, and updateRecord replaces the
 * line at remindPosition with it.
 */
package com.cyrilia.penglishmobile.remind;

import com.evneto.activity.remind.RemindHomeData;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrilia.penglishmobile.R;
import com.cyrilia.penglishmobile.share.BaseActivity;
import com.cyrilia.penglishmobile.share.SysApplication;
import com.cyrilia.penglishmobile.share.ThemeConfig;
import com.cyrilia.penglishmobile.time.NumericWheelAdapter;
import com.cyrilia.penglishmobile.time.WheelView;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.RandomAccessFile;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * 新建或修改学习提醒，提醒信息保存至remind.txt文件<br>
 * 新建且未选择任何一天时，默认选中当天。<br>
 * */
public class RemindAddActivity extends BaseActivity {
	/** 按钮-返回 */
	private ImageButton leftButton = null;
	/** 按钮-保存 */
	private ImageButton rightButton = null;
	/** 标题文字 */
	private TextView titleText = null;
	/** 复选框-周一 */
	private CheckBox mondayBox = null;
	/** 复选框-周二 */
	private CheckBox tuesdayBox = null;
	/** 复选框-周三 */
	private CheckBox wednesdayBox = null;
	/** 复选框-周四 */
	private CheckBox thursdayBox = null;
	/** 复选框-周五 */
	private CheckBox fridayBox = null;
	/** 复选框-周六 */
	private CheckBox saturdayBox = null;
	/** 复选框-周日 */
	private CheckBox sundayBox = null;
	/** 复选框-声音 */
	private CheckBox voiceBox = null;
	/** 时间选择器(小时) */
	private WheelView hourWheel = null;
	/** 时间选择器(分钟) */
	private WheelView minuteWheel = null;
	/** 修改标志 */
	Boolean isModify = false;
	/** 当前提醒数据 */
	private RemindHomeData remindData = null;
	/** 当前数据所在列表中的位置 */
	private int remindPosition = 0;
	/** 基本布局 */
	private LinearLayout rootLayout = null;
	/** 标题栏 */
	private RelativeLayout titleBar = null;
	/** 标题栏分隔线 */
	private View divider = null;
	/** 当前周几(Calendar.DAY_OF_WEEK，1为周日，7为周六) */
	private int dayOfWeek = 0;

	/**
	 * 初始化顶部状态栏
	 * */
	private void initTopBar() {
		leftButton = (ImageButton) findViewById(R.id.top_left_button);
		leftButton.setOnClickListener(new AddBackClickListener(this));
		rightButton = (ImageButton) findViewById(R.id.top_right_button);
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setImageResource(R.drawable.top_save_selector);
		rightButton.setOnClickListener(new AddSaveClickListener(this));
		titleText = (TextView) findViewById(R.id.top_title_text);
		// isModify must already hold the intent flag here, which is why onCreate reads it before
		// calling initTopBar.
		if (isModify)
			titleText.setText("修改学习提醒");
		else
			titleText.setText("设置学习提醒");
	}

	/**
	 * 绑定时间选择器
	 * */
	private void bindWheel(WheelView wheel, String labelStr) {
		// Each wheel gets its own listener holding its unit label; initWheels attaches them only
		// after setting the starting time, so those first setCurrentItem calls happen before any
		// listener is present.
		wheel.addChangingListener(new WheelChangeListener(this, labelStr));
	}

	/**
	 * 初始化时间选择器
	 * */
	private void initWheels() {
		// Items run from 0 to 23 here and from 0 to 59 for minutes, so a wheel's item index equals
		// the hour or minute it shows. buildRecordText stores getCurrentItem directly, and
		// loadRemindData feeds the parsed number straight back as an index.
		hourWheel = (WheelView) this.findViewById(R.id.HourWheel);
		hourWheel.setAdapter(new NumericWheelAdapter(0, 23,
				"%02d"));
		hourWheel.setLabel("时");
		hourWheel.setCyclic(true);// 滚动屏循环
		minuteWheel = (WheelView) this.findViewById(R.id.MinuteWheel);
		minuteWheel.setAdapter(new NumericWheelAdapter(0, 59,
				"%02d"));
		minuteWheel.setLabel("分");
		minuteWheel.setCyclic(true);
		/** Time Update */
		Calendar cal = Calendar.getInstance();
		// The wheels start at the device's current local time, so 21:07 selects items 21 and 7; in
		// modify mode loadRemindData later overwrites both.
		int hour = cal.get(Calendar.HOUR_OF_DAY);
		int minute = cal.get(Calendar.MINUTE);
		hourWheel.setCurrentItem(hour);
		minuteWheel.setCurrentItem(minute);
		bindWheel(minuteWheel, "分");
		bindWheel(hourWheel, "时");

		// Fills dayOfWeek, which buildRecordText needs for its default-day fallback when a new
		// reminder has no day ticked.
		initCurrentWeekday();
	}

	/**
	 * 初始化复选框
	 * */
	private void initCheckBoxes() {
		mondayBox = (CheckBox) this.findViewById(R.id.monCheckBox);
		tuesdayBox = (CheckBox) this.findViewById(R.id.tueCheckBox);
		wednesdayBox = (CheckBox) this.findViewById(R.id.wedCheckBox);
		thursdayBox = (CheckBox) this.findViewById(R.id.thdCheckBox);
		fridayBox = (CheckBox) this.findViewById(R.id.friCheckBox);
		saturdayBox = (CheckBox) this.findViewById(R.id.satCheckBox);
		sundayBox = (CheckBox) this.findViewById(R.id.sunCheckBox);
		/** CheckBox theme settings */
		mondayBox.setTextColor(ThemeConfig.textColor);
		tuesdayBox.setTextColor(ThemeConfig.textColor);
		wednesdayBox.setTextColor(ThemeConfig.textColor);
		thursdayBox.setTextColor(ThemeConfig.textColor);
		fridayBox.setTextColor(ThemeConfig.textColor);
		saturdayBox.setTextColor(ThemeConfig.textColor);
		sundayBox.setTextColor(ThemeConfig.textColor);

		mondayBox.setTextSize(ThemeConfig.textSize);
		tuesdayBox.setTextSize(ThemeConfig.textSize);
		wednesdayBox.setTextSize(ThemeConfig.textSize);
		thursdayBox.setTextSize(ThemeConfig.textSize);
		fridayBox.setTextSize(ThemeConfig.textSize);
		saturdayBox.setTextSize(ThemeConfig.textSize);
		sundayBox.setTextSize(ThemeConfig.textSize);

		// Day and night modes use different checkbox background selectors; the text colour and
		// size set above come from ThemeConfig in both modes.
		if (ThemeConfig.isDayMode) {
			mondayBox.setBackgroundResource(R.drawable.checkbox_selector);
			tuesdayBox.setBackgroundResource(R.drawable.checkbox_selector);
			wednesdayBox.setBackgroundResource(R.drawable.checkbox_selector);
			thursdayBox.setBackgroundResource(R.drawable.checkbox_selector);
			fridayBox.setBackgroundResource(R.drawable.checkbox_selector);
			saturdayBox.setBackgroundResource(R.drawable.checkbox_selector);
			sundayBox.setBackgroundResource(R.drawable.checkbox_selector);
		} else {
			mondayBox.setBackgroundResource(R.drawable.checkbox_selector_night);
			tuesdayBox.setBackgroundResource(R.drawable.checkbox_selector_night);
			wednesdayBox
					.setBackgroundResource(R.drawable.checkbox_selector_night);
			thursdayBox
					.setBackgroundResource(R.drawable.checkbox_selector_night);
			fridayBox.setBackgroundResource(R.drawable.checkbox_selector_night);
			saturdayBox
					.setBackgroundResource(R.drawable.checkbox_selector_night);
			sundayBox.setBackgroundResource(R.drawable.checkbox_selector_night);
		}

		voiceBox = (CheckBox) this.findViewById(R.id.voiceCheckBox);
		voiceBox.setTextColor(ThemeConfig.textColor);
		voiceBox.setTextSize(ThemeConfig.textSize);
		// New reminders default to sound on; in modify mode loadRemindData replaces this with the
		// stored flag.
		voiceBox.setChecked(true);
		if (isModify) {
			// Modify mode expects the caller to pass the reminder as the "RemindData" extra and
			// its zero-based line index in remind.txt as "RemindPosition". A missing position
			// defaults to 0, so updateRecord would then replace the first line.
			remindData = (RemindHomeData) getIntent().getSerializableExtra(
					"RemindData");
			remindPosition = getIntent().getIntExtra("RemindPosition", 0);

			loadRemindData();
		}
	}

	/**
	 * 保存时，创建存储字串
	 * */
	private String buildRecordText() {
		// Builds one record of eleven '#'-separated fields ending in a newline: flags for Monday
		// through Sunday, the sound flag, the switch flag, the hour and the minute. With Monday,
		// Wednesday and sound ticked at 7:30 the result is "1#0#1#0#0#0#0#1#1#7#30". Hour and
		// minute are written without padding; RemindHomeActivity pads them when it parses the
		// line.
		String record = "";
		String ol = "";
		if (mondayBox.isChecked())
			ol += "1";
		else
			ol += "0";
		record += ol;

		ol = "";
		record += "#";
		if (tuesdayBox.isChecked())
			ol += "1";
		else
			ol += "0";
		record += ol;

		ol = "";
		record += "#";
		if (wednesdayBox.isChecked())
			ol += "1";
		else
			ol += "0";
		record += ol;

		ol = "";
		record += "#";
		if (thursdayBox.isChecked())
			ol += "1";
		else
			ol += "0";
		record += ol;

		ol = "";
		record += "#";
		if (fridayBox.isChecked())
			ol += "1";
		else
			ol += "0";
		record += ol;

		ol = "";
		record += "#";
		if (saturdayBox.isChecked())
			ol += "1";
		else
			ol += "0";
		record += ol;

		ol = "";
		record += "#";
		if (sundayBox.isChecked())
			ol += "1";
		else
			ol += "0";
		record += ol;

		/* 当新建时，默认当前weekday置1 */
		if (!isModify && record.contentEquals("0#0#0#0#0#0#0")) {
			// This branch runs only for a new reminder with every day unticked, so every box check
			// below is false and only today's flag becomes 1. With dayOfWeek 4 (Wednesday) the day
			// fields read "0#0#1#0#0#0#0". In modify mode an all-zero day set is saved as it
			// stands.
			record = "";
			ol = "";
			// it's Monday
			if (mondayBox.isChecked() || dayOfWeek == 2)
				ol += "1";
			else
				ol += "0";
			record += ol;
			ol = "";
			record += "#";
			// it's Tuesday
			if (tuesdayBox.isChecked() || dayOfWeek == 3)
				ol += "1";
			else
				ol += "0";
			record += ol;
			ol = "";
			record += "#";
			// it's Wednesday
			if (wednesdayBox.isChecked() || dayOfWeek == 4)
				ol += "1";
			else
				ol += "0";
			record += ol;
			ol = "";
			record += "#";
			// it's Thursday
			if (thursdayBox.isChecked() || dayOfWeek == 5)
				ol += "1";
			else
				ol += "0";
			record += ol;
			ol = "";
			record += "#";
			// it's Friday
			if (fridayBox.isChecked() || dayOfWeek == 6)
				ol += "1";
			else
				ol += "0";
			record += ol;
			ol = "";
			record += "#";
			// it's Saturday
			if (saturdayBox.isChecked() || dayOfWeek == 7)
				ol += "1";
			else
				ol += "0";
			record += ol;
			ol = "";
			record += "#";
			// it's Sunday
			if (sundayBox.isChecked() || dayOfWeek == 1)
				ol += "1";
			else
				ol += "0";
			record += ol;
		}

		ol = "";
		// Field 7, the sound flag, is taken from the voice checkbox.
		record += "#";
		// 声音提醒
		if (voiceBox.isChecked()) {
			ol += "1";
		} else {
			ol += "0";
		}
		record += ol;
		// 声音提醒结束
		ol = "";
		record += "#";
		// 当前RemindSwitch置1
		ol += "1";
		// Field 8, the on/off switch, is written as 1 on every save, so creating or editing a
		// reminder always leaves it switched on.
		record += ol;

		// Fields 9 and 10 are the wheel indices, which equal the hour and minute because both
		// adapters start at 0.
		int hour = hourWheel.getCurrentItem();
		ol = "";
		record += "#";
		ol += String.valueOf(hour);
		record += ol;

		int minute = minuteWheel.getCurrentItem();
		ol = "";
		record += "#";
		ol += String.valueOf(minute);
		record += ol;

		// The trailing newline keeps appended records on separate lines. The readLine loops in
		// updateRecord, RemindHomeActivity and RemindDeleteActivity depend on that.
		record += "\n";
		// 至此，已生成标准的record格式。
		return record;
	}

	/**
	 * 保存数据到文件
	 * */
	final Boolean saveNewRecord() {
		// Returns true only when the append finished; if any exception occurs it is printed and
		// false is returned.
		Boolean result = false;
		String record = buildRecordText();
		try {
			String filePath = this.getFilesDir() + "/remind.txt";
			// Mode "rw" creates remind.txt if it does not exist yet; seeking to its length turns
			// the write into an append after the last record.
			RandomAccessFile rf = new RandomAccessFile(filePath, "rw");
			rf.seek(rf.length());
			byte[] recordByte = record.getBytes();
			rf.write(recordByte, 0, recordByte.length);
			rf.close();
			result = true;
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 编辑模式，加载数据
	 * */
	private void loadRemindData() {
		// Copies the stored day flags, sound flag and time into the controls. remindData must be
		// non-null, so this runs only after the "RemindData" extra is read in modify mode.
		if (remindData.getMonday() == true) {
			mondayBox.setChecked(true);
		} else {
			mondayBox.setChecked(false);
		}
		if (remindData.getTuesday() == true) {
			tuesdayBox.setChecked(true);
		} else {
			tuesdayBox.setChecked(false);
		}
		if (remindData.getWedensday() == true) {
			wednesdayBox.setChecked(true);
		} else {
			wednesdayBox.setChecked(false);
		}
		if (remindData.getThursday() == true) {
			thursdayBox.setChecked(true);
		} else {
			thursdayBox.setChecked(false);
		}
		if (remindData.getFriday() == true) {
			fridayBox.setChecked(true);
		} else {
			fridayBox.setChecked(false);
		}
		if (remindData.getSaturday() == true) {
			saturdayBox.setChecked(true);
		} else {
			saturdayBox.setChecked(false);
		}
		if (remindData.getSunday() == true) {
			sundayBox.setChecked(true);
		} else {
			sundayBox.setChecked(false);
		}

		if (remindData.getIsOpenVoice() == true) {
			voiceBox.setChecked(true);
		} else {
			voiceBox.setChecked(false);
		}

		// The time arrives in the "HH:mm" form built by RemindHomeActivity. "07:30" splits into
		// "07" and "30", which parse as 7 and 30 and are used directly as wheel indices.
		String time = remindData.getTime();
		String[] time_split = time.split(":");
		hourWheel.setCurrentItem(Integer.valueOf(time_split[0]));
		minuteWheel.setCurrentItem(Integer.valueOf(time_split[1]));

		// 完成读取读取数据设置复选框
	}

	/**
	 * 编辑完成,更新数据
	 * */
	final Boolean updateRecord() {
		Boolean result = false;
		String recordUpdate = "";
		String record = buildRecordText();
		try {
			String filePath = this.getFilesDir() + "/remind.txt";
			FileInputStream fis_read = new FileInputStream(filePath);
			DataInputStream dis_read = new DataInputStream(fis_read);
			int index = 0;
			String line;
			while ((line = dis_read.readLine()) != null) {
				if (index == remindPosition) {
					recordUpdate += record;
				} else {
					// readLine strips the line terminator, so it is added back here to keep one
					// record per line.
					recordUpdate += (line + "\n");
				}
				index++;
			}
			dis_read.close();
			fis_read.close();
			RandomAccessFile rf = new RandomAccessFile(filePath, "rw");
			rf.seek(0);
			// Truncating before the write matters when the new text is shorter; otherwise bytes of
			// the old content would remain after it.
			rf.setLength(0);
			byte[] recordUpdateByte = recordUpdate.getBytes();
			rf.write(recordUpdateByte, 0, recordUpdateByte.length);
			rf.close();
			result = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 应用主题
	 * */
	private void applyTheme() {
		// Uses titleText, leftButton and rightButton, so initTopBar must run first.
		rootLayout = (LinearLayout) findViewById(R.id.RemindHomeRootLinearLayout);
		rootLayout.setBackgroundColor(ThemeConfig.backgroundColor);
		titleBar = (RelativeLayout) findViewById(R.id.remindInSettingTitleBar);
		titleBar.setBackgroundColor(ThemeConfig.titleBarColor);
		titleText.setTextColor(ThemeConfig.titleTextColor);
		// The title text is drawn 5 units larger than the body text size from ThemeConfig.
		titleText.setTextSize(ThemeConfig.textSize + 5);
		divider = findViewById(R.id.top_divider_view);
		divider.setBackgroundColor(ThemeConfig.dividerColor);
		if (ThemeConfig.isDayMode) {
			leftButton.setBackgroundResource(R.drawable.top_button_selctor);
			rightButton.setBackgroundResource(R.drawable.top_button_selctor);
		} else {
			leftButton
					.setBackgroundResource(R.drawable.top_button_night_selector);
			rightButton
					.setBackgroundResource(R.drawable.top_button_night_selector);
		}

		// 应用分割线颜色
		View line1 = findViewById(R.id.RemindAddMonLine);
		View line2 = findViewById(R.id.RemindAddTueLine);
		View line3 = findViewById(R.id.RemindAddWedLine);
		View line4 = findViewById(R.id.RemindAddThdLine);
		View line5 = findViewById(R.id.RemindAddFriLine);
		View line6 = findViewById(R.id.RemindAddSatLine);
		View line7 = findViewById(R.id.RemindAddSunLine);

		// The divider lines under each weekday row and above the wheels take the theme's divider
		// colour.
		line1.setBackgroundColor(ThemeConfig.dividerColor);
		line2.setBackgroundColor(ThemeConfig.dividerColor);
		line3.setBackgroundColor(ThemeConfig.dividerColor);
		line4.setBackgroundColor(ThemeConfig.dividerColor);
		line5.setBackgroundColor(ThemeConfig.dividerColor);
		line6.setBackgroundColor(ThemeConfig.dividerColor);
		line7.setBackgroundColor(ThemeConfig.dividerColor);
		View line9 = findViewById(R.id.RemindAddWheelLine);
		line9.setBackgroundColor(ThemeConfig.dividerColor);
	}

	/**
	 * 获取当前日期
	 * */
	private void initCurrentWeekday() {
		// Stores Calendar.DAY_OF_WEEK, 1 for Sunday through 7 for Saturday. It is computed in the
		// fixed GMT+8 zone, not in the device zone that initWheels uses for the time.
		Calendar nowdate = Calendar.getInstance();
		nowdate.setTimeZone(TimeZone.getTimeZone("GMT+8:00"));
		String week = String.valueOf(nowdate.get(Calendar.DAY_OF_WEEK));
		dayOfWeek = Integer.valueOf(week);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remind_item_add);
		SysApplication.getInstance().addActivity(this);
		// Read first because initTopBar picks the title from it, and initCheckBoxes loads the
		// passed reminder only when it is true.
		isModify = getIntent().getBooleanExtra("RemindModify", false);
		initTopBar();
		initWheels();
		initCheckBoxes();
		applyTheme();
	}

	@Override
	protected void onDestroy() {
		// 启动RemindService
		Intent intent = new Intent(this, RemindService.class);
		// RemindService is started every time this screen is destroyed, whether or not anything
		// was saved.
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
