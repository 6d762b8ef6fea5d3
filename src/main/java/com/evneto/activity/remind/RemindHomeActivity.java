/*
 * Lists the study reminders stored in remind.txt and is the entry point for adding or editing
 * them. onResume re-reads the file each time the screen becomes visible, so changes saved by
 * RemindAddActivity appear on return. With no reminders only the empty-state text is shown, and
 * tapping it opens RemindAddActivity in add mode; otherwise the list is built with
 * RemindHomeAdapter alongside an add button. Tapping a row opens RemindAddActivity in edit mode
 * with the row's data and its position, which equals its line index in the file. When the screen
 * is destroyed it starts RemindService.
 */
package com.evneto.activity.remind;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrilia.penglishmobile.main.R;
import com.cyrilia.penglishmobile.remind.RemindService;
import com.evneto.activity.BaseActivity;

import java.io.DataInputStream;
import java.io.FileInputStream;
import java.io.Serializable;
import java.util.ArrayList;

/**
 * 学习提醒首页功能类
 */

public class RemindHomeActivity extends BaseActivity {

	private ImageButton left_image = null;
	private TextView title = null;
	private LinearLayout mListLayout = null;
	private Button mBtnAdd = null;
	private ListView mListView = null;
	private RemindHomeAdapter mAdapter = null;
	private ArrayList<RemindHomeData> mData = null;
	private TextView mTvNoRemind = null;
	/**
	 * One entry per reminder, parallel to mData, holding its enabled flag; it is rebuilt on every
	 * successful read.
	 */
	private ArrayList<Boolean> mIsChecked;
	private Button right_btn;
	/**
	 * Edit state toggled by the top-right button; it is entered only while at least one reminder
	 * exists.
	 */
	private Boolean mIsEdit = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.remind_home_activity);
		addActivity(this);
		onInitTopBar();
	}

	/**
	 * 每次回到页面时重新读取提醒并刷新界面
	 */
	@Override
	protected void onResume() {
		mTvNoRemind = (TextView) findViewById(R.id.mTvNoRemind);
		// Both views are hidden first so that only the one matching the freshly read data becomes
		// visible.
		mTvNoRemind.setVisibility(View.GONE);
		mListLayout = (LinearLayout) findViewById(R.id.mListLayout);
		mListLayout.setVisibility(View.GONE);
		if (!onIsExistRemind()) {// 不存在提醒
			onInitFirstAdd();// 第一次添加
		} else {
			onInitOtherAdd();// 第N次添加
		}
		super.onResume();
	}

	/**
	 * 初始化顶部栏
	 * 
	 */
	private void onInitTopBar() {

		title = (TextView) findViewById(R.id.title);
		title.setText("学习提醒");

		left_image = (ImageButton) findViewById(R.id.left_image);
		left_image.setBackgroundResource(0);
		left_image.setImageResource(R.drawable.back_selector);
		left_image.setVisibility(View.VISIBLE);
		left_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		right_btn = (Button) findViewById(R.id.right_btn1);
		right_btn.setBackgroundColor(0);
		right_btn.setVisibility(View.VISIBLE);
		right_btn.setText("编辑  ");
		right_btn.setTextColor(getResources().getColor(R.color.white));
		right_btn
				.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		right_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 if(!mIsEdit){
					 if(mData.size() > 0){
						 mIsEdit = true;
						 right_btn.setText("完成  ");
					 }else{
						 Toast.makeText(RemindHomeActivity.this, "没有消息记录",Toast.LENGTH_SHORT).show(); 
					 }
				 }else{
					mIsEdit = false; 
					right_btn.setText("编辑  ");
				 }
			}
		});
	}

	/**
	 * 读取提醒文件，判断是否存在提醒
	 * 
	 */
	private Boolean onIsExistRemind() {
		Boolean flag = false;
		try {
			// The list is cleared before each read so that returning from the add screen does not
			// duplicate rows.
			if (mData == null) {
				mData = new ArrayList<RemindHomeData>();
			} else {
				mData.clear();
			}
			String file = this.getFilesDir() + "/remind.txt";
			// When remind.txt does not exist yet the open throws and the exception is caught;
			// mData stays empty, so the method returns false and the empty state is shown.
			FileInputStream in = new FileInputStream(file);
			DataInputStream out = new DataInputStream(in);
			String strLine;
			while ((strLine = out.readLine()) != null) {
				// Fields follow the layout written by RemindAddActivity.onCreateRemindItem: tmp[0]
				// to tmp[6] Monday to Sunday, tmp[7] sound, tmp[8] enabled, tmp[9] hour, tmp[10]
				// minute. A line with fewer fields throws and ends the read, but reminders parsed
				// before it are kept.
				String[] tmp = strLine.split("#");
				RemindHomeData data = new RemindHomeData();
				data.setMonday(tmp[0].contentEquals("1"));
				data.setTuesday(tmp[1].contentEquals("1"));
				data.setWedensday(tmp[2].contentEquals("1"));
				data.setThursday(tmp[3].contentEquals("1"));
				data.setFriday(tmp[4].contentEquals("1"));
				data.setSaturday(tmp[5].contentEquals("1"));
				data.setSunday(tmp[6].contentEquals("1"));

				data.setIsOpenVoice(tmp[7].contentEquals("1"));
				data.setIsOpenRemind(tmp[8].contentEquals("1"));

				int hour = Integer.valueOf(tmp[9]);
				int min = Integer.valueOf(tmp[10]);
				// Pads to "HH:mm"; for example, fields 7 and 5 become "07:05", the format
				// RemindAddActivity.onSetModify splits.
				String time = String.format("%02d", hour) + ":"
						+ String.format("%02d", min);
				data.setTime(time);
				mData.add(data);
			}
			out.close();
			in.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (mData != null && mData.size() > 0) {
			flag = true;
			mIsChecked = new ArrayList<Boolean>();
			for (int i = 0; i < mData.size(); i++) {
				RemindHomeData data = mData.get(i);
				Boolean isRemind = false;
				// A null enabled flag counts as off.
				if (data.getIsOpenRemind() != null) {
					isRemind = data.getIsOpenRemind();
				}
				mIsChecked.add(isRemind);
			}
		}
		return flag;
	}

	/**
	 * 初始化第一次添加
	 * 
	 */
	private void onInitFirstAdd() {
		mTvNoRemind.setVisibility(View.VISIBLE);
		mTvNoRemind.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(RemindHomeActivity.this,
						RemindAddActivity.class);
				startActivity(in);
			}
		});
	}
	

	/**
	 * 初始化非第一次添加
	 * 
	 */
	private void onInitOtherAdd() {
		mListLayout.setVisibility(View.VISIBLE);
		mBtnAdd = (Button) findViewById(R.id.mBtnAdd);
		mBtnAdd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent in = new Intent(RemindHomeActivity.this,
						RemindAddActivity.class);
				startActivity(in);
			}
		});

		// A new adapter is created on every resume and receives the freshly read lists together
		// with the file path.
		String savePath = this.getFilesDir() + "/remind.txt";
		mAdapter = new RemindHomeAdapter(this, mData, mIsChecked, savePath);
		mListView = (ListView) findViewById(R.id.mListView);
		mListView.setAdapter(mAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent in = new Intent(RemindHomeActivity.this,
						RemindAddActivity.class);
				in.putExtra("RemindModify", true);
				in.putExtra("RemindData", (Serializable) mData.get(position));
				// The position is the row's line index in remind.txt, which RemindAddActivity uses
				// to choose the line to replace.
				in.putExtra("RemindPosition", position);
				startActivity(in);
			}
		});
	}

	@Override
	protected void onDestroy() {
		if (mTvNoRemind != null) {
			// Releases the empty-state view's cached bitmap and compound drawables before the
			// activity goes away.
			Bitmap bmp = mTvNoRemind.getDrawingCache();
			if (bmp != null && !bmp.isRecycled()) {
				bmp.recycle();
			}
			mTvNoRemind.setCompoundDrawables(null, null, null, null);
			mTvNoRemind = null;
		}
		// 启动RemindService: it fires the reminders (RemindNoticeActivity)
		startService(new Intent(this, RemindService.class));
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}
}
