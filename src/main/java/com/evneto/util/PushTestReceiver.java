/*
 * Receives push-service callbacks through the library's one- and two-letter methods. The `a`
 * variant with a title, content and custom string starts MessageListActivity in a new task. The
 * `b` variant with a title and description sends a fixed-action broadcast, then stores the notice
 * as an unread XGNotification through XGPushManager. Each stored notice gets the next id from a
 * counter kept in the "userInfo" preferences. Two `a` variants only log their arguments, and the
 * other overrides do nothing.
 */
package com.evneto.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.baidu.android.pushservice.PushMessageReceiver;
import com.evneto.activity.MessageListActivity;
import com.evneto.xinge.XGNotification;
import com.evneto.xinge.XGPushManager;

import java.sql.Date;
import java.text.SimpleDateFormat;
import java.util.List;

/**
 * 收到的通知保存后发送广播给MessageListActivity
 * 
 */
public class PushTestReceiver extends PushMessageReceiver {

	@Override
	public void b(Context context, int errorCode, List<String> successTags,
			List<String> failTags, String requestId) {
	}

	@Override
	public void a(Context context, int errorCode, List<String> tags, String requestId) {
	}

	@Override
	public void a(Context context, String message, String customContentString) {
	}

	@Override
	public void a(Context context, int errorCode, List<String> successTags,
			List<String> failTags, String requestId) {
	}

	/**
	 * 打开消息列表界面
	 * 
	 * @param context
	 *            上下文
	 * @param title
	 *            通知的标题
	 * @param content
	 *            通知的内容
	 * @param customContentString
	 *            自定义内容
	 */
	@Override
	public void a(Context context, String title, String content,
			String customContentString) {
        //跳转到包含ListView的activity
        Intent intent=new Intent(context, MessageListActivity.class);
        
        //从非Activity的Context启动时需要此标志
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        
        context.startActivity(intent);
	}

	/**
	 * Set again on each saveMessage call and read only inside that method.
	 */
	private SharedPreferences preferences;

	/**
	 * 保存收到的通知并发出广播
	 *
	 * @param context
	 *            Context
	 * @param title
	 *            推送的通知的标题
	 * @param description
	 *            推送的通知的描述
	 * @param customContentString
	 *            自定义内容
	 */
	@Override
	public void b(Context context, String title, String description,
			String customContentString) {
		saveMessage(context, title, description);// 保存消息并通知列表刷新
	}

	/**
	 * Sends the broadcast first and then builds and saves the record, so the receiver of the
	 * broadcast does not wait on the write.
	 */
	private void saveMessage(Context context, String title, String description) {
		// 发出广播给MessageListActivity
		Intent intent = new Intent();
		intent.setAction("com.evneto.activity.MessageListActivity.MyBroadcast");// 指定识别码
		context.sendBroadcast(intent);

		preferences = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		XGNotification xg = new XGNotification();
		// Stamps the save time with the current clock, using a pattern with Chinese date units and
		// a trailing space.
		String updateTime = new SimpleDateFormat("yyyy年MM月dd日    HH:mm:ss ").format(new Date(System.currentTimeMillis()));
		// "msg_id_count" holds the id for the next message, and -1 means the key was never
		// written. On the first message this gives id 1 and stores 2, and the following message
		// reads 2 and stores 3.
		Long msg = preferences.getLong("msg_id_count", -1);
		if(msg  == -1){
			msg = 1l;
			xg.setMsg_id(msg);
		}else{
			xg.setMsg_id(msg);
		}
		xg.setTitle(title);
		xg.setContent(description);
		xg.setUpdate_time(updateTime);
		// 0 marks the notice as unread.
		xg.setRead(0);
		msg ++;
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong("msg_id_count", msg);
		// commit() writes synchronously, so the incremented counter is on disk before the record
		// is saved.
		editor.commit();
		XGPushManager manager = XGPushManager.getInstance(context);
		manager.save(xg);
	}

	@Override
	public void a(Context context, int errorCode, String requestId) {
		// Logs the error code and request id from this three-argument callback.
		Log.i("PushTestReceiver", "解绑...onUnbind errorCode=" + errorCode + " requestId = "
				+ requestId);
	}

	@Override
	public void a(Context context, int errorCode, String appid,
			String userId, String channelId, String requestId) {
		// Logs the binding values from this six-argument callback, including app id, user id and
		// channel id.
		Log.i("PushTestReceiver", "绑定........onBind errorCode=" + errorCode + " appid=" + appid
				+ " userId=" + userId + " channelId=" + channelId
				+ " requestId=" + requestId);
	}

	
}
