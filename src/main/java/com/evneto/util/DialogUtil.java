/*
 * Shows a confirmation dialog and closes the given activity when the user confirms. The two public
 * methods differ only in the message they pass to confirmFinish.
 */
package com.evneto.util;

import android.app.Activity;
import android.content.Context;

import com.evneto.view.MyDialog_TextView;

/**
 * 考种选择版的退出确认: 做题、测试或学习中途退出时先确认, 确定后关闭该界面。
 * (进度框和登录提示见 MyDialog)
 */
public class DialogUtil {

	/** 退出测试、练习 */
	public static void showExitDialog(Context context, Activity activity) {
		confirmFinish(context, activity, "确定退出吗？本次的答题进度将不会保存");
	}

	/** 退出单词学习 */
	public static void showQuitDialog(Context context, Activity activity) {
		confirmFinish(context, activity, "确定结束本次学习吗？");
	}

	/**
	 * The context hosts the dialog. The activity is the one that gets finished, and it is final so
	 * the callback can reach it.
	 */
	private static void confirmFinish(Context context, final Activity activity, String text) {
		new MyDialog_TextView(context, text, "确定", "取消", new MyDialog_TextView.DialogTextCallBack() {
			@Override
			public void setResult(String result) {
				// Only the result "mButton1" from the first button finishes the activity. Any
				// other result leaves it open.
				if (result.equals("mButton1")) {
					activity.finish();
				}
			}
		}).show();
	}
}
