/*
 * Collects a feedback message, optional contact details and up to four pictures, uploads the
 * pictures one at a time, then posts the feedback as JSON. The picture list holds file paths plus
 * a "0" placeholder that the grid shows as the add slot. Submitting resets mCommitId and
 * pictureUrl, then onCommitPicture walks the list. Each picture is uploaded on a worker thread; on
 * success the returned URL is appended and message 0 is posted to handler, which advances
 * mCommitId and calls onCommitPicture again. When the placeholder or the end of the list is
 * reached, onFeedbackTask sends the comment.
 */
package com.evneto.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrilia.penglishmobile.main.R;
import com.evneto.activity.personal.Personal_SetUserIconDialog;
import com.evneto.adapter.FeedBackDetailsAdapter;
import com.evneto.bean.Comment;
import com.evneto.util.BeiKaoConstants;
import com.evneto.util.DataUtils;
import com.evneto.util.EmailMethod;
import com.evneto.util.GsonUtils;
import com.evneto.util.MyDialog;
import com.evneto.util.PhoneMethod;
import com.evneto.util.ReadDataTask;
import com.evneto.view.MyDialog_TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class FeedbackDetailsActivity extends BaseActivity { 
	private TextView title;
	private Button right_btn;
	private ImageButton left_image;
	Context mContext;
	private EditText mFeedContent, mFeedContact;
	private GridView mFeedGrid;
	private FeedBackDetailsAdapter mAdapter = null;
	/**
	 * Picture paths in grid order, at most four entries; a trailing "0" marks the add slot and is
	 * absent only when four pictures are chosen.
	 */
	private ArrayList<String> mStrPic = null;
	/**
	 * Grid position last clicked; onActivityResult writes the returned picture into this slot.
	 */
	private int mSelectId	= 0;
	/**
	 * Index of the list entry being handled in the current submit chain.
	 */
	private int mCommitId	= 0;
	
	/**
	 * Uploaded picture URLs, each followed by ";", sent as the comment's image field.
	 */
	String pictureUrl = "";
	private View mFeedLine1, mFeedLine2;
	/**
	 * Static and reused: holds the picked picture's name while selecting, then the path being
	 * uploaded during submit.
	 */
	public static String mIconName;
	ProgressDialog dialog;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_details_activity);
		mContext = this;
		addActivity(this);
		
		// Empties the image directory at start so files from earlier picks do not stay beside the
		// new ones.
		File fPath		= new File(BeiKaoConstants.mImgPath);
		if(fPath != null && fPath.exists() && fPath.isDirectory()){
			for(File item: fPath.listFiles())
				item.delete();
		}
		
		onInitTopBar();
		onInitControl();
	}
	
	private void onInitTopBar(){
		title = (TextView) findViewById(R.id.title);
		title.setText("用户反馈");
		left_image = (ImageButton) findViewById(R.id.left_image);
		left_image.setBackgroundResource(0);
		left_image.setImageResource(R.drawable.back_selector);
		left_image.setVisibility(View.VISIBLE);
		left_image.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		right_btn = (Button) findViewById(R.id.right_btn1);
		right_btn.setBackgroundColor(Color.TRANSPARENT);
		right_btn.setVisibility(View.VISIBLE);
		right_btn.setText("提交  ");
		right_btn.setTextColor(getResources().getColor(R.color.white));
		right_btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		right_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Users whose id is not "100000" need only content. For id "100000" the contact
				// field must first hold a mobile number or an e-mail, because onContentToJson
				// takes the contact from it.
				if(!BeiKaoConstants.mUserId.equals("100000")){
					String str = mFeedContent.getText().toString();
					if(!TextUtils.isEmpty(str)){
						dialog = MyDialog.dialog(mContext,"");	
						// Reset the chain so a repeated submit starts from the first picture with
						// an empty URL list.
						mCommitId	= 0;
						pictureUrl	= "";
						onCommitPicture();
					}
					else{
						Toast.makeText(FeedbackDetailsActivity.this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
						return;
					}
				}
				else{
					String phoneNum = mFeedContact.getText().toString();
					if (phoneNum != null && phoneNum.length() > 0) {
						Boolean isMobile = PhoneMethod.isMobileNum(phoneNum);
						Boolean isEmail  = EmailMethod.isEmail(phoneNum);
						if (isMobile || isEmail) {
							String	str	= mFeedContent.getText().toString();
							if(str != null && str.length() > 0){
								mCommitId	= 0;
								pictureUrl	= "";
								onCommitPicture();
							}
							else{
								Toast.makeText(FeedbackDetailsActivity.this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
								return;
							}
						} else {
							Toast.makeText(FeedbackDetailsActivity.this, "请正确输入邮箱或手机号",
									Toast.LENGTH_SHORT).show();
						}
					} else{
						Toast.makeText(FeedbackDetailsActivity.this, "请输入联系方式", Toast.LENGTH_SHORT).show();
					}
					
				}
			}
		});
	}
	
	/**
	 * Created with the activity, so messages are handled on that thread. Message 0 means the
	 * previous picture uploaded, so the chain moves to the next entry there instead of on the
	 * worker thread.
	 */
	Handler handler = new Handler() {

		public void handleMessage(Message msg) { // handle message

			switch (msg.what) {
			case 0:
				try {
					mCommitId++;
					onCommitPicture();
				} catch (Exception ex) {

				}
				break;

			default:
				break;
			}

		}
	};
	
	private void onInitControl(){
		mFeedContent	= (EditText)this.findViewById(R.id.mFeedContent);
		mFeedContact	= (EditText)this.findViewById(R.id.mFeedContact);
		mFeedLine1		= (View)this.findViewById(R.id.mFeedLine1);
		mFeedLine2		= (View)this.findViewById(R.id.mFeedLine2);
		if(BeiKaoConstants.mUserId.equals("100000")){
			mFeedContact.setVisibility(View.VISIBLE);
			mFeedLine1.setVisibility(View.VISIBLE);
			mFeedLine2.setVisibility(View.VISIBLE);
		}
	
		mStrPic	= new ArrayList<String>();
		// Start with only the add placeholder.
		mStrPic.add("0");
		mFeedGrid		= (GridView)this.findViewById(R.id.mFeedGrid);
		mAdapter	= new FeedBackDetailsAdapter(FeedbackDetailsActivity.this, mStrPic);
		mFeedGrid.setAdapter(mAdapter);
		mFeedGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {	
				mSelectId	= position;
				// A placeholder opens the picker dialog; tapping a picture removes it.
				if(mStrPic.get(position).equals("0")){
					Personal_SetUserIconDialog setIconDialog = new Personal_SetUserIconDialog(FeedbackDetailsActivity.this,false);
					// Stretch the picker dialog to the stored screen width.
					WindowManager.LayoutParams lp = setIconDialog.getWindow().getAttributes();
					lp.width			= BeiKaoConstants.ScreenWidth;
					setIconDialog.getWindow().setAttributes(lp);
					setIconDialog.show();
				}	
				else{
					int length	= mStrPic.size();
					mStrPic.remove(position);
					// Restore the add slot only when the list was full of pictures. For example,
					// [a,b,c,d] minus b gives [a,c,d]; index 2 is d, so "0" is appended. [a,b,c,0]
					// minus a gives [b,c,0], which already has the slot.
					if(length == 4 && !mStrPic.get(2).equals("0"))
						mStrPic.add("0");
					
					// Rebinding the adapter redraws the grid from the changed list.
					mFeedGrid.setAdapter(mAdapter);
					mAdapter.notifyDataSetInvalidated();
				}
			}
		});
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode 109 carries the path in the "name" extra.
		if (requestCode == 108) {	
			if (resultCode == 109) {
				Bundle bundle	= data != null ? data.getExtras() : null;
				// Slot indexes run 0 to 3; a picture in slot 3 fills the last place without adding
				// a new placeholder.
				if(data != null && bundle != null && mSelectId <= 3){
					mIconName		= bundle.getString("name");
					mStrPic.set(mSelectId, mIconName);
					if(mSelectId < 3)
						mStrPic.add("0");
					
					mFeedGrid.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();
				}
			}
			else if(resultCode == RESULT_OK){
				if(mSelectId <= 3){
					// Here the picture sits in the image directory under mIconName, so the full
					// path is rebuilt and the file shrunk in place before it is listed.
					String fileNamePhoto	= BeiKaoConstants.mImgPath + mIconName;
					onResaveAnotherPic(fileNamePhoto);
					mStrPic.set(mSelectId, fileNamePhoto);
					
					if(mSelectId < 3)
						mStrPic.add("0");
					
					mFeedGrid.setAdapter(mAdapter);
					mAdapter.notifyDataSetChanged();
				}
			}
			else if(resultCode == RESULT_CANCELED){
				// On cancel, delete image-directory files that the list does not reference,
				// keeping the chosen pictures.
				File fPath		= new File(BeiKaoConstants.mImgPath);
				if(fPath != null && fPath.exists() && fPath.isDirectory()){
					for(File item: fPath.listFiles())
						if(!mStrPic.contains(item.getPath()))
							item.delete();
				}
			}
		}
	}
	
	/**
	 * Rewrites the file at path as a smaller JPEG. Decoding with inSampleSize 2 halves width and
	 * height, so a 2000x1500 photo becomes 1000x750. The result is then compressed at quality 70
	 * over the original file. A file that cannot be decoded is left untouched.
	 */
	private void onResaveAnotherPic(String path) {

		try {
			// 压缩照片
				BitmapFactory.Options options = new BitmapFactory.Options();
				options.inSampleSize = 2;

				Bitmap bitMap = BitmapFactory.decodeFile(path, options);
				if(bitMap == null)
					return;

				File file = new File(path);// 将要保存图片的路径
				try {
					FileOutputStream out = new FileOutputStream(file);
					if (bitMap.compress(Bitmap.CompressFormat.JPEG, 70, out)) {
						out.flush();
						out.close();
					}
				} catch (FileNotFoundException e) {

				} catch (IOException e) {

				}
				
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Advances the submit chain by one step. With pictures present it uploads entry mCommitId, or
	 * posts the feedback once the placeholder is reached. With only the placeholder, or after all
	 * four entries of a full list were uploaded (mCommitId reaches 4), it posts the feedback if
	 * content is non-empty. Example: [a,b,0] uploads a, then b, then sends at index 2.
	 */
	private void onCommitPicture(){
		if(mStrPic.size() > 1 && mCommitId < mStrPic.size()){
			mIconName	= mStrPic.get(mCommitId);
			if(!mIconName.equals("0")){
				uploadFile();
			}
			else{
				
				String	strContent	= mFeedContent.getText().toString();
				onFeedbackTask(strContent);
			}
		}
		else{
			String	str	= mFeedContent.getText().toString();
			if(!TextUtils.isEmpty(str) && str.length() > 0)
				onFeedbackTask(str);
			else{
				Toast.makeText(this, "请输入反馈内容", Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Uploads the file at mIconName on a new thread, so mIconName must not change until the upload
	 * returns. A null reply, "false" or a non-zero codeType dismisses the dialog and ends the
	 * chain. A codeType of 0 appends the returned URL and resumes the chain through handler.
	 */
	private void uploadFile() { 
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 检查网络
				if(!DataUtils.isNetworkConnected(FeedbackDetailsActivity.this)){
					onDismissDialog();
					DataUtils.showMsg(FeedbackDetailsActivity.this, 40);
					return;
				}
				String url = BeiKaoConstants.LANURL + "/file/uploadFile";
				File file = new File(mIconName);
				String json = DataUtils.uploadfile(url, file, mIconName, "2");
				
				if (json == null) {
					onDismissDialog();
					DataUtils.showMsg(FeedbackDetailsActivity.this, 60);
				} else if (json.contentEquals("false")) {
					// a Toast needs the UI thread
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							if(dialog != null && dialog.isShowing())
								dialog.dismiss();
							Toast.makeText(FeedbackDetailsActivity.this, "图片上传失败",
											Toast.LENGTH_SHORT).show();
						}
					});
				} else {
					try {
						JSONObject jobj = new JSONObject(json);
						int code = jobj.getInt("codeType");
						if (code != 0) {
							onDismissDialog();
							String message = jobj.getString("errorMessage");
							DataUtils.showMsg(FeedbackDetailsActivity.this, message,
									200);
							return;
						} else {
							pictureUrl += jobj.getString("results") + ";";
							handler.sendEmptyMessage(0);
						}
					} catch (Exception ex) {
					}
				}
			}

		}).start();
	};
	
	/**
	 * Dialog changes must run on the UI thread, so worker-thread callers go through runOnUiThread.
	 */
	private void onDismissDialog(){
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if(dialog != null && dialog.isShowing())
					dialog.dismiss();
			}
		});
	}
	
	private ReadDataTask mReadDataTask;
	/**
	 * Sends the comment JSON as the single form field "q" to the save-comment endpoint;
	 * contentCallBack receives the reply.
	 */
	private void onFeedbackTask(String strContent){
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("q", onContentToJson(strContent)));

		String path = BeiKaoConstants.LANURL	+ BeiKaoConstants.saveComment;
		contentCallBack jsonCallback = new contentCallBack();
		mReadDataTask = new ReadDataTask(getBaseContext(), path, params,jsonCallback,false);
		mReadDataTask.execute("");
	}
	
	/**
	 * Builds the Comment JSON. For ordinary ids the contact data comes from the stored "userInfo"
	 * preferences. For id "100000" it comes from the contact field: a mobile number fills the
	 * phone, otherwise an e-mail fills the mail. A value left unset prints as "null" in the
	 * address text.
	 */
	private String onContentToJson(String strContent){
		SharedPreferences sp = getSharedPreferences("userInfo", 0); 
		
		String	 phoneNum	= null, strMail = null;
		if(!BeiKaoConstants.mUserId.equals("100000")){
			strMail	= sp.getString("email", "");
			phoneNum= sp.getString("phone", "");
		}
		else{
			String phNum= mFeedContact.getText().toString();
			Boolean isMobile  = PhoneMethod.isMobileNum(phNum);
			Boolean isEmail  = EmailMethod.isEmail(phNum);
			if (isMobile)
				phoneNum	= phNum;
			else if(isEmail)
				strMail		= phNum;
		}
		
		Comment comment = new Comment();
		if(!BeiKaoConstants.mUserId.equals("100000")){
			// Id "100000" gets no user id; other ids must be numeric, or Long.valueOf throws.
			comment.setUserId(Long.valueOf(BeiKaoConstants.mUserId));
		}
		comment.setStatus("1");
		comment.setCategory(0);
		String ad = "【英语备考安卓】手机：" + phoneNum + "  邮件：" + strMail + "版本号："
		+ sp.getString("appversion", "");
		comment.setUserAddress(ad);
		comment.setContent(strContent);
		// Empty when no pictures were attached.
		comment.setImage(pictureUrl);
		String json = GsonUtils.toJson(comment);
		return json;
	}
	
	/**
	 * Handles the save-comment reply. Null, "errorSystem" and "errorException" count as failure;
	 * any other result shows a confirmation whose button closes this screen.
	 */
	private class contentCallBack implements ReadDataTask.ReadDataCallBack {

		@Override
		public void setResult(String result) { 
			if(dialog != null && dialog.isShowing())
				dialog.dismiss();
			
			// Drop the finished task reference so a later submit creates a fresh one.
			if (mReadDataTask != null && !mReadDataTask.isCancelled()) {
				mReadDataTask.cancel(true);
				mReadDataTask = null;
			}
			if (result == null || result.contentEquals("errorSystem") || result.contentEquals("errorException")) {
				Toast.makeText(FeedbackDetailsActivity.this, "提交失败", Toast.LENGTH_SHORT).show();
				return;
			}
			MyDialog_TextView.DialogTextCallBack cbk = new MyDialog_TextView.DialogTextCallBack()
			{
				public void setResult(String result) { 
					FeedbackDetailsActivity.this.finish(); 
				}
			};
			MyDialog_TextView dlg = new MyDialog_TextView(mContext, "反馈提交成功", "确定", null, cbk);
			dlg.show();
		}
	}
}
