/*
 * Shows a text dialog for a new nickname and hands a trimmed, non-empty name to updateUserName.
 */
package com.cyrilia.penglishmobile.set;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * The nickname of the personal centre: asks for a new one, which is stored unless another user
 * has it (SyncCallback).
 */
public class NicknameClickListener implements View.OnClickListener {

	private final PersonalCenterActivity activity;

	public NicknameClickListener(PersonalCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		final EditText input = new EditText(activity);
		input.setHint("昵称");
		new AlertDialog.Builder(activity).setTitle("修改昵称").setView(input)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String name = input.getText().toString().trim();
						// Trimming comes first, so a name of only spaces counts as empty and is
						// refused with a toast.
						if (name.length() == 0) {
							Toast.makeText(activity, "请输入昵称", Toast.LENGTH_SHORT).show();
						} else {
							// pendingValue is set before the request; it is the same field
							// ItemClickListener uses for the e-mail and phone number.
							activity.pendingValue = name;
							activity.updateUserName(name);
						}
					}
				}).setNegativeButton("取消", null).show();
	}
}
