/*
 * Builds two dialogs from inflated layouts: a progress dialog showing a message, which is returned
 * so the caller can dismiss it, and a login prompt whose right button opens LoginActivity while
 * the left button only closes it.
 */
package com.evneto.util;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.cyrilia.penglishmobile.main.R;
import com.evneto.activity.login.LoginActivity;

public class MyDialog {
	public static ProgressDialog dialog(Context mConText,String smg) {
		ProgressDialog my_dialog = new ProgressDialog(mConText);
		// Shown before the content view is set, because ProgressDialog installs its own layout
		// when first created and would replace an earlier setContentView.
		my_dialog.show();
		View view = LayoutInflater.from(mConText).inflate(R.layout.progressbar_show, null);
		TextView show = (TextView) view.findViewById(R.id.textView_showinfo);
		show.setText(smg);
		my_dialog.setContentView(view);
		my_dialog.setCanceledOnTouchOutside(false);
		return my_dialog;
	}


	
	public static void showAlter(final Context ctx) {
		View view = LayoutInflater.from(ctx).inflate(R.layout.dialog1, null);
		final Dialog alter = new Dialog(ctx, R.style.Dialog);
		alter.setContentView(view);
		TextView title = (TextView) view.findViewById(R.id.dialog1_text);
		final TextView text_left = (TextView) view.findViewById(R.id.submit_left);
		final TextView text_right = (TextView) view.findViewById(R.id.submit_right);
		// Not cancelable, so the back key cannot close the prompt; only the two buttons dismiss
		// it.
		alter.setCancelable(false);
		alter.show();
		title.setText("您还未登录,请先登录！");
		text_right.setText("确定");
		// The left button keeps the label from its layout and only closes the dialog.
		text_left.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				text_left.setTextColor(ctx.getResources().getColor(R.color.green2));
				alter.dismiss();
			}
		});
		text_right.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				text_right.setTextColor(ctx.getResources().getColor(R.color.green2));
				alter.dismiss();
				Intent intent1=new Intent(ctx,LoginActivity.class);
				ctx.startActivity(intent1);
			}
		});
	}
}
