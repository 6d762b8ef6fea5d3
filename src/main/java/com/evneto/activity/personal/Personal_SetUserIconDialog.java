/*
 * Shows a dialog at the bottom of the screen with three choices: take a photo with the camera,
 * pick one through PhotoActivity, or cancel. Both picking paths start an activity for result from
 * the host with request code 108, so the context passed in must be an Activity whose
 * onActivityResult handles that code. On the camera path the dialog chooses the output file name
 * itself. For an avatar it uses the user's ID; otherwise it uses a timestamp, and it also writes
 * that name into the static mIconName fields of the feedback, error-correction and note-editing
 * activities so the receiving screen can find the captured file.
 */
package com.evneto.activity.personal;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.cyrilia.penglishmobile.main.R;
import com.evneto.activity.ErrorcorrectDetailsActivity;
import com.evneto.activity.FeedbackDetailsActivity;
import com.evneto.activity.NoteEditActivity;
import com.evneto.photo.PhotoActivity;
import com.evneto.util.BeiKaoConstants;

import java.io.File;
import java.util.Calendar;
import java.util.Locale;

/**
 * 修改头像主功能类
 */

public class Personal_SetUserIconDialog extends Dialog implements View.OnClickListener {

	private Context mContext = null;// 上下文环境
	private TextView mTvCamera = null;// 拍照
	private TextView mTvLocal = null;// 本地相册
	private TextView mTvCancel = null;// 取消
	/**
	 * Directory the camera writes into; it is refilled from BeiKaoConstants.mImgPath each time the
	 * camera path runs.
	 */
	private String mPhotoPath = null;// 图片文件夹
	/**
	 * True selects the fixed avatar file name and is forwarded to PhotoActivity; false switches
	 * the camera path to timestamped names.
	 */
	private Boolean mIsUserIcon = true;//图片类型(用户头像)

	public Personal_SetUserIconDialog(Context context,Boolean isUserIcon) {
		super(context, R.style.AlertDialog);
		mContext = context;
		mIsUserIcon = isUserIcon;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The window attributes are changed before setContentView so the dialog sits at the bottom
		// centre rather than in the middle of the screen.
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
		onWindowAttributesChanged(params);
		setContentView(R.layout.personal_seticondialog);
		onInitControl();
	}

	/**
	 * 初始化控件
	 * 
	 */
	private void onInitControl() {

		mTvCamera = (TextView) findViewById(R.id.mTvCamera);
		mTvLocal = (TextView) findViewById(R.id.mTvLocal);
		mTvCancel = (TextView) findViewById(R.id.mTvCancel);

		mTvCamera.setOnClickListener(this);
		mTvLocal.setOnClickListener(this);
		mTvCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {

		int resId = view.getId();

		switch (resId) {
		case R.id.mTvCamera:
			onCamereFunc();
			dismiss();
			break;
		case R.id.mTvLocal:
			onPhotoFunc();
			dismiss();
			break;
		case R.id.mTvCancel:
			dismiss();
			break;
		default:
			break;
		}
	}

	@SuppressWarnings("deprecation")
	private void onCamereFunc() {

		Intent cameraIntent = new Intent("android.media.action.IMAGE_CAPTURE");
		String mPhotoName = BeiKaoConstants.mUserId + "_head.jpg";

		if (mIsUserIcon) {
			mPhotoName = BeiKaoConstants.mUserId + "_head.jpg";//用户头像，用用户ID来生成
		} else {
			//正常的图片，用时间系统来生成图片名
			mPhotoName = DateFormat.format("yyyyMMdd_hhmmss",
					Calendar.getInstance(Locale.CHINA)) + ".jpg";
			//意见反馈，错题纠错及笔记编辑用
			try{
				// The name is written to all three activities because nothing here tells which of
				// them opened the dialog.
				FeedbackDetailsActivity.mIconName = mPhotoName;
			}catch(Exception e){
			}
			try{
				ErrorcorrectDetailsActivity.mIconName = mPhotoName;
			}catch(Exception e){
			}
			try{
				NoteEditActivity.mIconName = mPhotoName;
			}catch(Exception e){
			}
		}
		
		mPhotoPath = BeiKaoConstants.mImgPath;
		File file = new File(mPhotoPath);
		// The camera app needs the target directory to exist, so the folder chain is created
		// first.
		if (!file.exists()) {
			file.mkdirs();
		}
		// With EXTRA_OUTPUT the camera saves the full image at this path, which is why the
		// receiver only needs the file name.
		Uri imageUri = Uri.fromFile(new File(mPhotoPath, mPhotoName));
		cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
		((Activity) mContext).startActivityForResult(cameraIntent,108);
		dismiss();
	}

	private void onPhotoFunc() {

		Intent intent = new Intent(mContext, PhotoActivity.class);
		// The flag travels to PhotoActivity, and its result comes back under the same request code
		// 108 as the camera path, so the code alone does not tell the host which source was used.
		intent.putExtra("isUserIcon",mIsUserIcon);
		((Activity) mContext).startActivityForResult(intent,108);
		dismiss();
	}
}
