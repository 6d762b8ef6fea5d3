/*
 * Reports one credit action to the server's bonusPoint path. When the constructor was given a
 * message, it shows that message as a toast once the reply is not one of the three failure
 * strings. Nothing from the reply body is kept.
 */
package com.evneto.util;

import android.content.Context;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 把用户的积分行为 (注册认证, 绑定手机/邮箱, 完善资料, 分享) 提交到服务器的 bonusPoint,
 * 服务器按行为加积分。构造时给了提示语的, 成功后提示给用户。
 */
public class CreditUtil implements IUserCredit {

	private Context mContext;
	private String mMsg;

	public CreditUtil(Context context) {
		// With a null message, success is silent.
		this(context, null);
	}

	public CreditUtil(Context context, String msg) {
		mContext = context;
		mMsg = msg;
	}

	/**
	 * @param actionType 1:新手任务 2:每日任务
	 * @param actionCode 行为编号, 如 4000
	 */
	@Override
	public void sumbUserAction(String userId, String actionType, String actionCode) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("userId", userId));
		list.add(new BasicNameValuePair("type", actionType));
		list.add(new BasicNameValuePair("code", actionCode));
		String path = BeiKaoConstants.LANURL + BeiKaoConstants.bonusPoint;
		ReadDataTask task = new ReadDataTask(mContext, path, list, new CreditCallBack(), true);
		task.execute("");
	}

	private class CreditCallBack implements ReadDataTask.ReadDataCallBack {
		@Override
		public void setResult(String result) {
			// These are the same failure markers DataUtils.request checks; any other reply counts
			// as success here.
			if (result.equals("netError") || result.equals("errorSystem") || result.equals("errorException")) {
				return;
			}
			if (!TextUtils.isEmpty(mMsg)) {
				Toast.makeText(mContext, mMsg, Toast.LENGTH_SHORT).show();
			}
		}
	}
}
