/*
 * Receives the message list response, parses its results array into Message objects, and stores
 * them on MessageActivity with a parallel list of check flags. It then wires row taps and hands
 * off to show, which builds the adapter. show and selected are also called by the delete
 * listeners, so messages, flags and selectedPosition must keep matching indexes. A swipe delete
 * sets selectedPosition, while edit mode uses the flags.
 */
package com.evneto.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.evneto.R;
import com.evneto.adapter.MessageAdapter;
import com.evneto.util.DataUtils;
import com.evneto.util.ReadDataTask;
import com.evneto.util.SwipeListView;
import com.evneto.xinge.Message;
import com.evneto.xinge.XGNotification;
import com.google.gson.reflect.TypeToken;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

/**
 * 消息中心 (MessageActivity) 加载消息列表 (/message/queryMessageUser) 的结果: 服务器返回
 * {"size", "results":[Message]}; 有消息时列出 (点一行看详情, 编辑时选中该行, 右滑删除), 没有时显示空页。
 */
public class MessageQueryCallback implements ReadDataTask.ReadDataCallBack {
	private MessageActivity activity;

	public MessageQueryCallback(MessageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void setResult(String result) {
		List<Message> messages = new ArrayList<Message>();
		// The error strings and a plain OK all fall through to an empty list, which shows the
		// empty page.
		if (!result.equals("netError") && !result.equals("errorSystem") && !result.equals("errorException")
				&& !result.equals("OK")) {
			try {
				messages = DataUtils.getGson().fromJson(new JSONObject(result).getString("results"),
						new TypeToken<List<Message>>() {
						}.getType());
			} catch (Exception e) {
				// A parse failure also leaves messages as the empty list created above.
				e.printStackTrace();
			}
		}
		activity.messages = messages;
		// A fresh flag list holds one false per message, so its indexes line up with messages.
		activity.checkedFlags = new ArrayList<Boolean>();
		for (int i = 0; i < messages.size(); i++) {
			activity.checkedFlags.add(false);
		}
		activity.listView = (SwipeListView) activity.findViewById(R.id.listView);
		activity.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// In edit mode a tap flips the row's check mark and redraws; otherwise it opens
				// the detail page with the Message itself as an extra.
				if (activity.editMode) {
					activity.checkedFlags.set(position, !activity.checkedFlags.get(position));
					activity.messageAdapter.onRefresh(true);
				} else {
					Intent intent = new Intent(activity, MyMessageDetailActivity.class);
					intent.putExtra("messageContent", activity.messages.get(position));
					activity.startActivity(intent);
				}
			}
		});
		show(activity);
	}

	/**
	 * 按 activity.messages 和 checkedFlags 重建列表; 没有消息时显示空页并不能编辑
	 */
	static void show(final MessageActivity activity) {
		// Each Message is copied into an XGNotification row; crtTime is taken as milliseconds and
		// formatted with the yyyy/MM/dd HH:mm pattern.
		List<XGNotification> rows = new ArrayList<XGNotification>();
		for (Message m : activity.messages) {
			XGNotification row = new XGNotification();
			row.setMsg_id(m.getMessageId());
			row.setTitle(m.getMessageTitle());
			row.setContent(m.getContent());
			row.setUpdate_time(new SimpleDateFormat("yyyy/MM/dd HH:mm").format(new Date(m.getCrtTime())));
			rows.add(row);
		}
		// The adapter is rebuilt on every call and shares checkedFlags with the activity, so a
		// toggled flag shows after onRefresh.
		activity.messageAdapter = new MessageAdapter(activity, rows, activity.checkedFlags,
				activity.listView.getRightViewWidth(), activity.editMode);
		activity.messageAdapter.setOnRightItemClickListener(new MessageAdapter.onRightItemClickListener() {
			@Override
			public void onRightItemClick(View v, int position) {
				// Recording the swiped position makes selected() return only that row for the
				// confirmation and the delete that follow.
				activity.selectedPosition = position;
				activity.showDeleteConfirm();
			}
		});
		activity.listView.setAdapter(activity.messageAdapter);
		// An empty list blocks entering edit mode and shows the empty layout.
		activity.canEdit = !activity.messages.isEmpty();
		activity.emptyLayout.setVisibility(activity.canEdit ? View.GONE : View.VISIBLE);
	}

	/** 删除时选中的消息: 右滑删除的那一条, 或编辑时勾选的各条 (从后往前) */
	static List<Integer> selected(MessageActivity activity) {
		List<Integer> positions = new ArrayList<Integer>();
		if (activity.selectedPosition >= 0) {
			positions.add(activity.selectedPosition);
		} else {
			// Scans from the end, so flags true, false, true give positions 2 then 0, and the
			// delete callback's index removals stay valid.
			for (int i = activity.checkedFlags.size() - 1; i >= 0; i--) {
				if (activity.checkedFlags.get(i)) {
					positions.add(i);
				}
			}
		}
		return positions;
	}
}
