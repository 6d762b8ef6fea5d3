/*
 * On the exam-type broadcast, rebuilds the exercise fragment's arguments from the sender's from
 * value and asks the fragment to reload as it does after a network change.
 */
package com.evneto.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.content.BroadcastReceiver;

/**
 * "action.update.data" (考试类型改变): 练习页按 from (1 常规, 2 提升) 重新加载
 */
public class ActionReceiver extends BroadcastReceiver {
	private ExerciseFragment fragment;

	public ActionReceiver(ExerciseFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle args = new Bundle();
		// A broadcast without from counts as 1, the regular tab.
		args.putInt("from", intent.getIntExtra("from", 1));
		fragment.setArgs(args);
		fragment.onNetworkChanged();
	}
}
