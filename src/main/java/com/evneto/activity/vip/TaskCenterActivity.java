/*
 * Shows a task screen with the user's name, icon and credit, a newcomer-task list and a daily-task
 * list, plus a gift claim and a credit-exchange entry. Startup runs a chain of ReadDataTask
 * requests: the gift status reply sets mTaskType and which list loads first, and each list
 * callback requests the other list while its flag is still false, so both lists load one after the
 * other. Every request shares mReadDataTask, which each callback cancels and clears before using
 * the reply. Credit is read from and written to the "userInfo" preferences; a completed gift claim
 * adds 100 to it.
 */
package com.evneto.activity.vip;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrilia.penglishmobile.main.R;
import com.evneto.activity.BaseActivity;
import com.evneto.adapter.TaskCenterAdapter;
import com.evneto.bean.TaskExpListData;
import com.evneto.util.BeiKaoConstants;
import com.evneto.util.DataUtils;
import com.evneto.util.MyDialog;
import com.evneto.util.MyExpList;
import com.evneto.util.ReadDataTask;
import com.evneto.view.BSeekBar;
import com.evneto.view.MyDialog_TextView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class TaskCenterActivity extends BaseActivity {

	/**
	 * Loading dialog created in onReceiveGift and shared by all startup callbacks, each of which
	 * dismisses it only if it is still showing.
	 */
	ProgressDialog dialog;

	private ImageButton left_image;
	private TextView title;

	private RelativeLayout mLayoutTask;
	private BSeekBar mSbTaskProgress;
	private TextView mTvTaskProgress;
	private View mLine1;
	private View mLine2;
	private MyExpList mExpandList;
	private TextView mInfo1;

	private View mLine3;
	private View mLine4;
	private MyExpList mExpandList2;
	private TextView mTaskTitle2;
	private Button mBtnGift;

	private TextView mTvUserCredit;
	private ImageView mIvUserIcon;
	private TextView mTvUserName;
	private Button mBtnExchange;

	/**
	 * mData holds newcomer tasks and mData2 daily tasks; each is rebuilt from scratch on every
	 * parse and stays null until its list loads.
	 */
	private ArrayList<TaskExpListData> mData;
	private ArrayList<TaskExpListData> mData2;
	private TaskCenterAdapter mAdapter;
	private TaskCenterAdapter mAdapter2;

	/**
	 * Becomes 1, 2 or 3 in receiveGiftCallBack from the gift status; only 2 makes onInitControl
	 * show and wire the gift button.
	 */
	private int mTaskType = 3;
	/**
	 * Handle to the request in flight; each request method overwrites it and each callback cancels
	 * and nulls it first, so requests must run one at a time, as the startup chain does.
	 */
	private ReadDataTask mReadDataTask;
	/**
	 * Credit shown on screen and passed to the exchange screen, kept in step with the "credit"
	 * preference.
	 */
	private int mCreditCnt;
	/**
	 * Id taken from the gift status reply and sent back by onReceive when claiming.
	 */
	private String mGrifId;

	private int newLastItem = -1; // 新手任务ExpListView自动关闭
	private int dayLastItem = -1; // 日常任务ExpListView自动关闭

	private int mCompleteId = 0;
	
	/**
	 * Set when a list request starts, not when it succeeds; stops the two list callbacks from
	 * requesting each other again, and tells receiveGiftCallBack whether it must dismiss the
	 * dialog itself.
	 */
	boolean isGetNewTask = false;
	boolean isGetDayTask = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_center_activity);
		addActivity(this);

		// The list views are not bound here; onInitControl finds them only once the gift status
		// reply arrives.
		mData = null;
		mData2 = null;
		mTaskType = 3;
		mReadDataTask = null;
		mCreditCnt = 0;
		mGrifId = null;

		onInitTopBar();
		onInitUser();
		// Starts the network chain, so every task view depends on its reply.
		onReceiveGift();
	}

	private void onInitTopBar() {

		title = (TextView) findViewById(R.id.title);
		title.setText("任务中心");

		left_image = (ImageButton) findViewById(R.id.left_image);
		// Clears the background so only the selector image shows.
		left_image.setBackgroundResource(0);
		left_image.setImageResource(R.drawable.back_selector);
		left_image.setVisibility(View.VISIBLE);
		left_image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				TaskCenterActivity.this.finish();
			}
		});
	}

	private void onInitUser() {
		SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);

		String image = sp.getString("image", null);
		// Falls back to the values held in BeiKaoConstants when the preferences lack these keys.
		String userName = sp.getString("userName", BeiKaoConstants.mUserName);
		String userId = sp.getString("userId", BeiKaoConstants.mUserId);
		String credit = sp.getString("credit", "0");
		Boolean refresh = sp.getBoolean("RefreshIcon", false);

		mTvUserCredit = (TextView) findViewById(R.id.mTvUserCredit);
		mIvUserIcon = (ImageView) findViewById(R.id.mIvUserIcon);
		mTvUserName = (TextView) findViewById(R.id.mTvUserName);
		mTvUserName.setText(userName);

		DataUtils.onShowUserIcon(mIvUserIcon, image, userId, refresh, this);

		// For user id "100000" credit is forced to 0 instead of read; otherwise the stored string
		// is parsed, so it must hold an integer.
		if (BeiKaoConstants.mUserId.equals("100000")) {
			mCreditCnt = 0;
			mTvUserCredit.setText(String.valueOf(mCreditCnt) + " " + "积分");
		} else {
			mCreditCnt = Integer.valueOf(credit);
			mTvUserCredit.setText(String.valueOf(mCreditCnt) + " " + "积分");
		}
	}

	/**
	 * Called from receiveGiftCallBack after mTaskType is set, so the check below sees the new
	 * type; mBtnGift is looked up only in type 2 and stays null otherwise.
	 */
	private void onInitControl() {

		mLayoutTask = (RelativeLayout) findViewById(R.id.mLayoutTask);
		mSbTaskProgress = (BSeekBar) findViewById(R.id.mSbTaskProgress);
		mTvTaskProgress = (TextView) findViewById(R.id.mTvTaskProgress);
		mLine1 = (View) findViewById(R.id.mLine1);
		mLine2 = (View) findViewById(R.id.mLine2);
		mExpandList = (MyExpList) findViewById(R.id.mExpListTask1);
		mInfo1 = (TextView) findViewById(R.id.mInfo1);

		mLayoutTask.setVisibility(View.VISIBLE);
		mSbTaskProgress.setVisibility(View.VISIBLE);
		mTvTaskProgress.setVisibility(View.VISIBLE);
		mLine1.setVisibility(View.VISIBLE);
		mLine2.setVisibility(View.VISIBLE);
		mExpandList.setVisibility(View.VISIBLE);
		mInfo1.setVisibility(View.VISIBLE);

		mLine3 = (View) findViewById(R.id.mLine3);
		mLine4 = (View) findViewById(R.id.mLine4);
		mExpandList2 = (MyExpList) findViewById(R.id.mExpListTask2);
		mTaskTitle2 = (TextView) findViewById(R.id.mTaskTitle2);

		mLine3.setVisibility(View.VISIBLE);
		mLine4.setVisibility(View.VISIBLE);
		mExpandList2.setVisibility(View.VISIBLE);
		mTaskTitle2.setVisibility(View.VISIBLE);

		if (mTaskType == 2) { // 显示礼包领取按钮
			mLayoutTask = (RelativeLayout) findViewById(R.id.mLayoutTask);
			mSbTaskProgress = (BSeekBar) findViewById(R.id.mSbTaskProgress);
			mTvTaskProgress = (TextView) findViewById(R.id.mTvTaskProgress);
			mLine3 = (View) findViewById(R.id.mLine3);
			mLine4 = (View) findViewById(R.id.mLine4);
			mExpandList2 = (MyExpList) findViewById(R.id.mExpListTask2);
			mInfo1 = (TextView) findViewById(R.id.mInfo1);
			mBtnGift = (Button) findViewById(R.id.mBtnGift);
			mTaskTitle2 = (TextView) findViewById(R.id.mTaskTitle2);

			mLayoutTask.setVisibility(View.VISIBLE);
			mSbTaskProgress.setVisibility(View.VISIBLE);
			mTvTaskProgress.setVisibility(View.VISIBLE);
			mLine3.setVisibility(View.VISIBLE);
			mLine4.setVisibility(View.VISIBLE);
			mExpandList2.setVisibility(View.VISIBLE);
			mInfo1.setVisibility(View.VISIBLE);
			mBtnGift.setVisibility(View.VISIBLE);
			mTaskTitle2.setVisibility(View.VISIBLE);

			mBtnGift.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					onReceive();
				}
			});
		}

		mLine3 = (View) findViewById(R.id.mLine3);
		mLine4 = (View) findViewById(R.id.mLine4);
		mExpandList2 = (MyExpList) findViewById(R.id.mExpListTask2);
		mTaskTitle2 = (TextView) findViewById(R.id.mTaskTitle2);

		mLine3.setVisibility(View.VISIBLE);
		mLine4.setVisibility(View.VISIBLE);
		mExpandList2.setVisibility(View.VISIBLE);
		mTaskTitle2.setVisibility(View.VISIBLE);

		mBtnExchange = (Button) findViewById(R.id.mBtnExchange);
		mBtnExchange.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Same user id check as onInitUser: shows a login prompt instead of opening the
				// exchange screen.
				if (BeiKaoConstants.mUserId.equals("100000")) {
					Toast.makeText(TaskCenterActivity.this, "请登录", Toast.LENGTH_SHORT).show();
				} else {
					Intent in = new Intent(TaskCenterActivity.this, TaskExchangeActivity.class);
					in.putExtra("creditCnt", mCreditCnt);

					// Request code 99 is the one matched in onActivityResult.
					startActivityForResult(in, 99);
				}
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result 100 for request 99 refreshes credit, and it is re-read from preferences; the
		// returned Intent is not used.
		if (requestCode == 99 && resultCode == 100) {

			SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
			String credit = sp.getString("credit", "0");
			mTvUserCredit.setText(credit + " " + "积分");
			mCreditCnt = Integer.valueOf(credit);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@SuppressWarnings("deprecation")
	private void onInitList1(String result) {
		try {
			mData = new ArrayList<TaskExpListData>();

			JSONObject ret;
			ret = new JSONObject(result);
			int size = ret.getInt("size");

			if (size > 0) {
				JSONArray jarr = ret.getJSONArray("results");

				for (int i = 0; i < jarr.length(); i++) {
					JSONObject obj = new JSONObject(jarr.getString(i));

					TaskExpListData group = new TaskExpListData();

					group.setGroupName(obj.getString("taskName"));
					group.setBonusPoints(obj.getString("bonusPoints"));
					group.setCriteria(obj.getString("criteria"));
					group.setTaskCnt(obj.getString("taskCnt"));
					group.setTaskId(obj.getString("taksId"));
					group.setType(obj.getString("type"));

					ArrayList<TaskExpListData.Child> childList = new ArrayList<TaskExpListData.Child>();
					group.setChild(childList);

					TaskExpListData.Child child = group.onCreateChild();
					child.setChildName(obj.getString("describe"));
					childList.add(child);

					mData.add(group);
				}
			} else {
				Toast.makeText(TaskCenterActivity.this, "没有新手任务", Toast.LENGTH_SHORT).show();
			}

			// The adapter is set even when no task arrived, so an empty reply clears the list;
			// false selects newcomer mode.
			mAdapter = new TaskCenterAdapter(this, mData);
			mAdapter.onIsDayTask(false);
			mExpandList.setAdapter(mAdapter);

			// Keeps one group open: with group 0 open, expanding group 2 collapses 0 and stores 2;
			// re-expanding the stored group collapses nothing.
			mExpandList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
				@Override
				public void onGroupExpand(int groupPosition) {
					if (newLastItem >= 0 && newLastItem != groupPosition) {
						mExpandList.collapseGroup(newLastItem);
					}
					newLastItem = groupPosition;
				}
			});

			// Counts tasks whose taskCnt is exactly "1"; e.g. values "1", "0", "1", "1", null give
			// 3.
			int cnt = 0;
			for (int i = 0; i < mData.size(); i++) {
				String taskCnt = mData.get(i).getTaskCnt();
				if (taskCnt != null && taskCnt.equals("1")) {
					cnt++;
				}
			}

			mSbTaskProgress.setProgress(cnt);
			// The denominator is fixed at 5, the same as pageRows in onQueryNewTask, so 3 shows as
			// "3/5".
			mTvTaskProgress.setText(String.valueOf(cnt) + "/5");

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@SuppressWarnings("deprecation")
	private void onInitList2(String result) {
		try {
			mData2 = new ArrayList<TaskExpListData>();

			JSONObject ret;
			ret = new JSONObject(result);
			int size = ret.getInt("size");

			if (size > 0) {
				JSONArray jarr = ret.getJSONArray("results");

				for (int i = 0; i < jarr.length(); i++) {
					JSONObject obj = new JSONObject(jarr.getString(i));

					TaskExpListData group = new TaskExpListData();

					group.setGroupName(obj.getString("taskName"));
					group.setBonusPoints(obj.getString("point"));
					group.setCriteria(obj.getString("criteria"));
					group.setTaskCnt(obj.getString("taskCnt"));
					group.setTaskId(obj.getString("taksId"));
					group.setType(obj.getString("type"));

					ArrayList<TaskExpListData.Child> childList = new ArrayList<TaskExpListData.Child>();
					group.setChild(childList);

					TaskExpListData.Child child = group.onCreateChild();
					child.setChildName(obj.getString("describe"));
					childList.add(child);

					mData2.add(group);
				}
			} else {
				Toast.makeText(TaskCenterActivity.this, "没有日常任务", Toast.LENGTH_SHORT).show();
			}

			mAdapter2 = new TaskCenterAdapter(this, mData2);
			mAdapter2.onIsDayTask(true);
			mExpandList2.setAdapter(mAdapter2);
			mExpandList2.invalidate();

			// Same one-open-group rule as the newcomer list, tracked by dayLastItem.
			mExpandList2.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
				@Override
				public void onGroupExpand(int groupPosition) {
					if (dayLastItem >= 0 && dayLastItem != groupPosition) {
						mExpandList2.collapseGroup(dayLastItem);
					}
					dayLastItem = groupPosition;
				}
			});

			onCompleteDialog();

		} catch (Exception e) {
		}

	}

	/**
	 * Asks for the gift status with userId and code; the reply goes to receiveGiftCallBack.
	 */
	private void onReceiveGift() {

		// This dialog spans the whole startup chain and is dismissed by the task-list callbacks,
		// or by the gift status callback when no task list is requested.
		dialog = MyDialog.dialog(TaskCenterActivity.this, "");

		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("userId", BeiKaoConstants.mUserId));
		list.add(new BasicNameValuePair("code", "4037"));

		String path = BeiKaoConstants.LANURL + BeiKaoConstants.receiveGift;
		receiveGiftCallBack callback = new receiveGiftCallBack();

		mReadDataTask = new ReadDataTask(getBaseContext(), path, list, callback, true);
		mReadDataTask.execute("");
	}

	/**
	 * Claims the gift with mGrifId and status "2"; reachable only from the gift button, which is
	 * wired in type 2 after mGrifId was read from the same reply.
	 */
	private void onReceive() {

		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("id", mGrifId));
		list.add(new BasicNameValuePair("status", "2"));

		String path = BeiKaoConstants.LANURL + BeiKaoConstants.receive;
		receiveCallBack callback = new receiveCallBack();

		mReadDataTask = new ReadDataTask(getBaseContext(), path, list, callback, true);
		mReadDataTask.execute("");
	}

	private void onQueryNewTask() {

		// Flag set before sending, so a failed load still counts as requested and is not retried.
		isGetNewTask = true;
		
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("userId", BeiKaoConstants.mUserId));
		list.add(new BasicNameValuePair("pageNum", "1"));
		list.add(new BasicNameValuePair("pageRows", "5"));
		list.add(new BasicNameValuePair("type", "1"));

		String path = BeiKaoConstants.LANURL + BeiKaoConstants.queryNewTask;
		queryNewTaskCallBack callback = new queryNewTaskCallBack();

		mReadDataTask = new ReadDataTask(getBaseContext(), path, list, callback, true);
		mReadDataTask.execute("");
	}

	private void onQueryDayTask() {

		isGetDayTask = true;
		
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("userId", BeiKaoConstants.mUserId));
		list.add(new BasicNameValuePair("pageNum", "1"));
		list.add(new BasicNameValuePair("pageRows", "5"));
		list.add(new BasicNameValuePair("type", "2"));

		String path = BeiKaoConstants.LANURL + BeiKaoConstants.queryDayTask;
		queryDayTaskCallBack callback = new queryDayTaskCallBack();

		mReadDataTask = new ReadDataTask(getBaseContext(), path, list, callback, true);
		mReadDataTask.execute("");
	}

	/**
	 * 每日任务回调节方法
	 */
	private class queryDayTaskCallBack implements ReadDataTask.ReadDataCallBack {

		@Override
		public void setResult(String result) {
			// Frees the shared handle so the next request in the chain can take it.
			if (mReadDataTask != null && !mReadDataTask.isCancelled()) {
				mReadDataTask.cancel(true);
				mReadDataTask = null;
			}
			
			// These three strings mark a failed request; anything else is parsed as JSON.
			if (result.equals("netError") || result.contentEquals("errorSystem") || result.equals("errorException")) {
				Toast.makeText(TaskCenterActivity.this, "日常任务获取失败", Toast.LENGTH_SHORT).show();
			} else {
				onInitList2(result);
			}

			// In types 2 and 3 the daily list loads first and this starts the newcomer request.
			if(!isGetNewTask) {
				onQueryNewTask();
			}
			

			// Runs after the follow-up request has started, so the dialog closes when the first
			// list arrives, not the second.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

	/**
	 * 新手任务回调方法
	 */
	private class queryNewTaskCallBack implements ReadDataTask.ReadDataCallBack {

		@Override
		public void setResult(String result) {
			if (mReadDataTask != null && !mReadDataTask.isCancelled()) {
				mReadDataTask.cancel(true);
				mReadDataTask = null;
			}

			if (result.equals("netError") || result.contentEquals("errorSystem") || result.equals("errorException")) {
				Toast.makeText(TaskCenterActivity.this, "新手任务获取失败", Toast.LENGTH_SHORT).show();
			} else {
				onInitList1(result);
			}

			// In type 1 the newcomer list loads first and this starts the daily request.
			if(!isGetDayTask) {
				onQueryDayTask();
			}
			
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

	private void onCompleteDialog() {
	}

	/**
	 * 领取礼包回调方法
	 */
	private class receiveCallBack implements ReadDataTask.ReadDataCallBack {

		/**
		 * A successful claim only shows the confirmation dialog; the credit bookkeeping waits for
		 * dialogCallBack.
		 */
		@Override
		public void setResult(String result) {
			if (mReadDataTask != null && !mReadDataTask.isCancelled()) {
				mReadDataTask.cancel(true);
				mReadDataTask = null;
			}

			if (result.equals("netError") || result.contentEquals("errorSystem") || result.equals("errorException")) {
				Toast.makeText(TaskCenterActivity.this, "新手礼包领取失败", Toast.LENGTH_SHORT).show();
			} else {
				String str = "恭喜获得一份价值10元的真题卷，请登录示例官方网站(www.learning-portal.example) [个人中心]-[消息中心]查看并使用。";
				dialogCallBack dialogback = new dialogCallBack();
				MyDialog_TextView dialog = new MyDialog_TextView(TaskCenterActivity.this, str, "确定", null, dialogback);
				dialog.show();
			}
		}

	}

	/**
	 * Runs when the confirmation button is pressed and ignores its argument. It hides the gift
	 * area and adds 100 to the stored credit, e.g. "250" becomes 350. It uses mBtnGift, which is
	 * set only in type 2, the only path that reaches it.
	 */
	public class dialogCallBack implements MyDialog_TextView.DialogTextCallBack {

		@Override
		public void setResult(String result) {

			mLayoutTask.setVisibility(View.GONE);
			mBtnGift.setVisibility(View.GONE);
			mInfo1.setVisibility(View.GONE);

			SharedPreferences sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
			String credit = sp.getString("credit", "0");
			int creditCnt = Integer.valueOf(credit)+100;
			mCreditCnt = creditCnt;
			
			// commit writes synchronously, so the new value is stored before onSaveSystemShared is
			// called.
			sp.edit().putString("credit", String.valueOf(creditCnt)).commit();
			
			DataUtils.onSaveSystemShared(TaskCenterActivity.this);
			
			mTvUserCredit.setText(String.valueOf(creditCnt) + " " + "积分");
		}
	}

	/**
	 * 领取新手大礼包回调方法
	 */
	private class receiveGiftCallBack implements ReadDataTask.ReadDataCallBack {

		@Override
		public void setResult(String result) {
			if (mReadDataTask != null && !mReadDataTask.isCancelled()) {
				mReadDataTask.cancel(true);
				mReadDataTask = null;
			}

			// Failed replies skip the branching, so no controls are found and no list is
			// requested; the dialog is then dismissed below.
			if (!result.equals("netError") && !result.contentEquals("errorSystem") && !result.equals("errorException")) {
				String flag = "";
				try {
					JSONObject ret = new JSONObject(result);

					flag = ret.getString("status");
					mGrifId = ret.getString("id");

				} catch (Exception e) {
					flag = "OK";
				}

				// "OK" starts with the newcomer list; "1" and "2" start with the daily list, and
				// only "1" shows the gift button.
				if (flag.equals("OK")) {
					mTaskType = 1;

					onInitControl();
					onQueryNewTask();

				} else if (flag.equals("1")) {
					mTaskType = 2;

					onInitControl();
					onQueryDayTask();

				} else if (flag.equals("2")) {
					mTaskType = 3;

					onInitControl();
					onQueryDayTask();
				}
			}

			// Only when no list request has started, after a failure or an unknown status, does
			// this callback close the dialog; otherwise a list callback does.
			if (!isGetNewTask && !isGetDayTask && dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}
}
