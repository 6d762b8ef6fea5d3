/*
 * Handles taps on the personal centre's rows by position. Row 0 changes the e-mail, row 1 the
 * phone number, and row 2 opens the password reset. The value typed in the dialog is stored in
 * activity.pendingValue, where EmailCallback later reads it to finish the change.
 */
package com.cyrilia.penglishmobile.set;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Toast;

import com.cyrilia.penglishmobile.login.FindPasswdActivity;

/**
 * A row of the personal centre. 邮箱 asks for a new e-mail, stored unless another user has it
 * (EmailCallback); 手机 asks for a new phone number, stored (QueryCallback); 修改密码 opens the
 * password reset, which sets a new one after a code to the phone or a mail.
 */
public class ItemClickListener implements AdapterView.OnItemClickListener {

	private final PersonalCenterActivity activity;

	public ItemClickListener(PersonalCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
		// Stored before any branch, including the reset row, so activity.position always holds the
		// last tapped row.
		activity.position = position;
		if (position == 2) {
			activity.startActivity(new Intent(activity, FindPasswdActivity.class));
			return;
		}
		final EditText input = new EditText(activity);
		// One dialog serves both fields; only its hint and title depend on the position.
		input.setHint(position == 0 ? "邮箱" : "手机号");
		new AlertDialog.Builder(activity).setTitle(position == 0 ? "修改邮箱" : "修改手机")
				.setView(input).setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String value = input.getText().toString().trim();
						// Set even when the value fails validation; only the matching branch below
						// acts on it.
						activity.pendingValue = value;
						if (position == 0 && activity.isEmail(value)) {
							// The e-mail goes through submitEmail, while the phone number is
							// passed straight to queryAccount as its third argument.
							activity.submitEmail(value);
						} else if (position == 1 && activity.isPhoneNumber(value)) {
							activity.queryAccount(null, null, value);
						} else {
							// Reached for an empty or malformed value. The dialog has already
							// closed on 确定, so the user must tap the row again.
							Toast.makeText(activity, "输入格式有误", Toast.LENGTH_SHORT).show();
						}
					}
				}).setNegativeButton("取消", null).show();
	}
}
