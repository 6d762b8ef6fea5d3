/*
 * Shows stored push notifications in a swipeable list, where tapping a row opens a detail screen
 * and rows can be deleted one at a time or in batches. onCreate sets up the top bar and loads
 * records from NotificationService into mData, along with a parallel mFlag list of selection
 * marks; it then wires up the bottom edit bar. The Edit button toggles edit mode, which the
 * adapter shows through onRefresh, and tapping rows or select-all writes into mFlag. Every
 * deletion passes through a confirmation dialog whose callback removes the same row from the
 * service, mData and mFlag.
 */
package com.evneto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrilia.penglishmobile.main.R;
import com.evneto.adapter.MessageAdapter;
import com.evneto.util.SwipeListView;
import com.evneto.view.MyDialog_TextView;
import com.evneto.xinge.NotificationService;
import com.evneto.xinge.XGNotification;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息中心
 * 
 */
public class MessageListActivity extends BaseActivity {
	private List<XGNotification> mData = null;
	private MessageAdapter mAdapter;
	private NotificationService notificationService;
	private SwipeListView mSwipeList;
	private TextView title;
	private ImageButton left_image;
	private Button right_btn;
	/**
	 * Selection marks kept index-aligned with mData, so any removal must hit both lists at the
	 * same index.
	 */
	private ArrayList<Boolean> mFlag;
	/**
	 * Only when this count is above zero are mData and mFlag created; otherwise both stay null.
	 */
	private int allRecorders = 0; // 数据总的条数
	private RelativeLayout mLayoutEdit;
	private TextView mTvSelectAll, mTvDeleteItem;
	/**
	 * mIsSelect true means the next tap on the select-all label marks every row, and false means
	 * it clears them.
	 */
	private Boolean mIsEdit = false, mIsSelect = true;
	/**
	 * Holds the index of the row whose swipe button was tapped; -1 tells the dialog callback to
	 * delete all marked rows instead.
	 */
	private int mSelectId = -1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.message_list_activity);
		addActivity(this);
		mSelectId = -1;
		mIsEdit = false;
		mIsSelect = true;
		onInitTopBar();
		onInitListView();
		onInitBottom();
	}
	
	private void onInitTopBar() {
		title = (TextView) findViewById(R.id.title);
		title.setText("消息中心");
		left_image = (ImageButton) findViewById(R.id.left_image);
		left_image.setBackgroundResource(0);
		left_image.setImageResource(R.drawable.back_selector);
		left_image.setVisibility(View.VISIBLE);
		left_image.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		// 标题栏的编辑按钮
		right_btn = (Button) findViewById(R.id.right_btn1);
		right_btn.setBackgroundColor(0);
		right_btn.setVisibility(View.VISIBLE);
		right_btn.setText("编辑  ");
		right_btn.setTextColor(getResources().getColor(R.color.white));
		right_btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		right_btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (mIsEdit == false) {
					// mData is null when no records exist, so this check keeps edit mode from
					// opening on an empty list.
					if (mData != null && mData.size() > 0) {
						mIsEdit = true;
						right_btn.setText("取消  ");
						mAdapter.onRefresh(true);
						mTvSelectAll.setText("全选");
						mLayoutEdit.setVisibility(View.VISIBLE);
					} else {
						Toast.makeText(MessageListActivity.this, "没有消息记录", Toast.LENGTH_SHORT).show();
					}
				} else {
					mIsEdit = false;
					right_btn.setText("编辑  ");
					mAdapter.onRefresh(false);
					mLayoutEdit.setVisibility(View.GONE);
				}
				// Rebinding the same adapter makes the list redraw its rows for the mode just
				// chosen.
				mSwipeList.setAdapter(mAdapter);
			}
		});
	}

	private void onInitListView() {
		notificationService = NotificationService
				.getInstance(MessageListActivity.this);
		/**
		 * 获取消息记录
		 */
		getNotifications("");// 获取系统消息
		mSwipeList = (SwipeListView) findViewById(R.id.mSwipeList);
		// mData and mFlag are handed over by reference, so later removals in this activity change
		// what the adapter sees.
		mAdapter = new MessageAdapter(this, mData, mFlag,
				mSwipeList.getRightViewWidth(), false);
		mSwipeList.setAdapter(mAdapter);
		/**
		 * item 右侧按钮点击事件执行，这里是删除按钮
		 */
		mAdapter.setOnRightItemClickListener(new MessageAdapter.onRightItemClickListener() {
			@Override
			public void onRightItemClick(View v, int position) {
				mSelectId = position;
				onDeleteRecord();
			}
		});
		mSwipeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (mIsEdit == false) {
					// The list position is used directly as an index into mData, which relies on
					// the adapter showing mData in order.
					XGNotification msg = mData.get(position);
					Intent in = new Intent(MessageListActivity.this,
							MessageDetailsActivity.class);
					in.putExtra("messageContent", msg);
					startActivity(in);
				} else {
					// In edit mode a tap only flips that row's mark, for example false to true at
					// position 2, then redraws the rows.
					mFlag.set(position, !mFlag.get(position));
					mAdapter.onRefresh(true);
				}
			}
		});
	}

	private void onInitBottom() {
		mLayoutEdit = (RelativeLayout) findViewById(R.id.mLayoutEdit);
		mTvSelectAll = (TextView) findViewById(R.id.mTvSelectAll);
		mTvDeleteItem = (TextView) findViewById(R.id.mTvDeleteItem);
		// 全选和取消全选点击事件
		mTvSelectAll.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mIsSelect) {
					mIsSelect = false;
					mTvSelectAll.setText("取消全选");
					for (int i = 0; i < mFlag.size(); i++) {
						mFlag.set(i, true);
					}
					mAdapter.onRefresh(true);
				} else {
					mIsSelect = true;
					mTvSelectAll.setText("全选");
					for (int i = 0; i < mFlag.size(); i++) {
						mFlag.set(i, false);
					}
					mAdapter.onRefresh(true);
				}
			}
		});
		// 删除按钮点击事件
		mTvDeleteItem.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int cnt = 0;
				// The count only decides whether any row is marked, so a single true is enough to
				// open the dialog.
				for (int i = mFlag.size() - 1; i >= 0; i--) {
					Boolean flag = mFlag.get(i);
					if (flag) {
						cnt++;
					}
				}
				if (cnt > 0) {
					// 批量删除，不使用之前滑动删除留下的位置
					mSelectId = -1;
					onDeleteRecord();
				} else {
					Toast.makeText(MessageListActivity.this, "请先选中要删除的消息",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * 删除请求确认
	 */
	private void onDeleteRecord() {
		DelDlgCallBack dlgcbk = new DelDlgCallBack();
		MyDialog_TextView dlg = new MyDialog_TextView(MessageListActivity.this,
				"这些记录即将被删除，此操作不可撤销", "确定", "取消", dlgcbk);
		dlg.show();
	}

	// 数据对话框点击OK按钮后事件
	private class DelDlgCallBack implements MyDialog_TextView.DialogTextCallBack {
		@Override
		public void setResult(String result) {

			// Only a result containing "mButton1" is treated as confirmation; any other result
			// leaves all data untouched.
			if (result.contains("mButton1")) {
				if(mSelectId >= 0){
					notificationService.delete(mData.get(mSelectId).getId());
					mData.remove(mSelectId);
					mFlag.remove(mSelectId);
					mAdapter.onRefresh(mIsEdit);
					// Closes the right-side button panel that was swiped open on the row.
					mSwipeList.hiddenRight(mSwipeList.getPreItemView());
				} else {
					// Walking from the end keeps unvisited indexes valid, so with marks at 1 and
					// 3, removing 3 first leaves 1 pointing at the right row.
					for (int i = mFlag.size() - 1; i >= 0; i--) {
						boolean flag = mFlag.get(i);
						if (flag) {
							notificationService.delete(mData.get(i).getId());
							mData.remove(i);
							mFlag.remove(i);
						}
					}
					mAdapter.onRefresh(true);
				}
			}
		}
	}

	// 调用数据库查询函数获取消息记录
	private void getNotifications(String id) {
		// The total is read first so the loader can skip the query when nothing is stored.
		allRecorders = notificationService.getTotalCount();
		getNotificationswithouthint(id);
	}

	private void getNotificationswithouthint(String xgid) {
		if (allRecorders > 0) {
			mFlag = new ArrayList<Boolean>();
			mData = NotificationService.getInstance(this).getScrollData(1, 10,
					xgid);
			// Each loaded record starts unselected, giving mFlag exactly one mark per entry in
			// mData.
			for (int i = 0; i < mData.size(); i++) {
				mFlag.add(false);
			}
		}
	}
}
