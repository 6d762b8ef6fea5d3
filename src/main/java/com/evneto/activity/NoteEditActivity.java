/*
 * Lets the user edit a note's text and picture slots for one item, then saves it to the server and
 * returns the result to the calling screen. mStrPic holds the grid slots, which are local file
 * paths, server paths or "0" for the add-picture slot, and pictureUrlList holds the server paths
 * sent with the note. On save, onCommitPicture walks mStrPic by mCommitId, and uploadFile uploads
 * each local file on a worker thread. The handler then either advances to the next slot (message
 * 0) or stops the save (message 1). When the walk reaches an add slot or runs out of slots,
 * commitNote posts the note and DetailCallback finishes with result code 110.
 */
package com.evneto.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.cyrilia.penglishmobile.main.R;
import com.evneto.activity.personal.Personal_SetUserIconDialog;
import com.evneto.bean.UserNote;
import com.evneto.util.BeiKaoConstants;
import com.evneto.util.BitmapCache;
import com.evneto.util.DataUtils;
import com.evneto.util.GsonUtils;
import com.evneto.util.MyDialog;
import com.evneto.util.ReadDataTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class NoteEditActivity extends BaseActivity {

	private TextView title;
	private ImageButton left_image;
	private Button right_btn;
	private GridView mFeedGrid;
	private View mFeedLine1;
	private View mFeedLine2;
	private EditText mFeedContent;
	private ErrorImgAdapter mAdapter = null;
	/**
	 * Grid slots, read by the adapter and changed by the click handler, onActivityResult and the
	 * upload thread; "0" entries are add-picture slots.
	 */
	private ArrayList<String> mStrPic = null;
	/**
	 * Public static, so its value is shared across instances. It holds the picked picture name
	 * from the dialog and later the path of the slot being uploaded, which the upload thread reads
	 * instead of its parameter.
	 */
	public static String mIconName = "";
	/**
	 * Grid position tapped last; onActivityResult writes the picked picture into this slot.
	 */
	private int mSelectId = 0;
	/**
	 * Index of the slot being uploaded. A save click resets it to 0 and handler message 0
	 * increments it.
	 */
	private int mCommitId = 0;
	Context mContext;
	private ReadDataTask mReadDataTask;
	String itemId = "";
	String intentpicurl = "";
	String content;
	/**
	 * Server paths only; it starts with the picurl entries, gains each upload's "results" and is
	 * joined with ";" for the note and the returned intent.
	 */
	private ArrayList<String> pictureUrlList;
	/**
	 * Passed back unchanged as "curIndex" on a successful save.
	 */
	int curpageIndex = -1;
	ProgressDialog dialog;
	private RequestQueue mQueue;
	private ImageLoader mImageLoader;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_errorcorrect_details);
		mContext = this;
		addActivity(this);
		itemId = getIntent().getStringExtra("itemId");
		content = getIntent().getStringExtra("content");
		// picurl is ";"-separated, e.g. "a.jpg;b.jpg" gives mStrPic [a.jpg, b.jpg, "0"] and
		// pictureUrlList [a.jpg, b.jpg].
		intentpicurl = getIntent().getStringExtra("picurl");
		curpageIndex = getIntent().getIntExtra("curPageIndex", -1);
		if (TextUtils.isEmpty(itemId) || itemId.equals("null")) {
			Toast.makeText(mContext, "该题无法添加笔记", Toast.LENGTH_SHORT).show();
			// finish() does not end onCreate, so the rest of the setup below still runs.
			finish();
		}
		if (!TextUtils.isEmpty(intentpicurl) && !intentpicurl.equals("null")) {
			String[] picurls = intentpicurl.split(";");
			if (mStrPic == null) {
				mStrPic = new ArrayList<String>();
			}
			if(pictureUrlList==null){
				pictureUrlList=new ArrayList<String>();
			}
			for (int i = 0; i < picurls.length; i++) {
				mStrPic.add(picurls[i]);
				pictureUrlList.add(picurls[i]);
			}
			// "0" marks the "add picture" slot
			if (picurls.length<4) {
				mStrPic.add("0");
			}
		}
		// With no picurl the grid starts with only the add slot.
		if (mStrPic == null) {
			mStrPic = new ArrayList<String>();
			mStrPic.add("0");
		}
		if(pictureUrlList==null){
			pictureUrlList=new ArrayList<String>();
		}
		// Clears pictures left in the local image directory before editing starts; pictures picked
		// later are written there.
		initImgFile();
		onInitTopBar();
		onInitControl();
	}

	@Override
	public void onDestroy() {
		if (mQueue != null) {
			mQueue.stop();
		}
		super.onDestroy();
	}

	/**
	 * Deletes each entry listed in BeiKaoConstants.mImgPath when that path is an existing
	 * directory.
	 */
	private void initImgFile() {
		File f = new File(BeiKaoConstants.mImgPath);
		if (f != null && f.exists() && f.isDirectory()) {
			for (File item : f.listFiles()) {
				item.delete();
			}
		}
	}

	private void onInitTopBar() {
		title = (TextView) findViewById(R.id.title);
		title.setText("笔记");
		left_image = (ImageButton) findViewById(R.id.left_image);
		left_image.setBackgroundResource(0);
		left_image.setImageResource(R.drawable.back_selector);
		left_image.setVisibility(View.VISIBLE);
		left_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeKeboard();
				finish();
			}
		});
		right_btn = (Button) findViewById(R.id.right_btn1);
		right_btn.setBackgroundColor(0);
		right_btn.setVisibility(View.VISIBLE);
		right_btn.setText("保存 ");
		right_btn.setTextColor(getResources().getColor(R.color.white));
		right_btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20f);
		right_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A save click does nothing for user "100000"; otherwise it shows a progress
				// dialog and restarts the upload walk from slot 0.
				if(!BeiKaoConstants.mUserId.equals("100000"))
				{
				closeKeboard();
				mFeedContent.getText().toString();
				try {
					dialog = MyDialog.dialog(mContext, "");
				} catch (Exception e) {
				}
				mCommitId = 0;
				onCommitPicture();
			}}
		});
	}

	private void closeKeboard() {
		InputMethodManager imm = (InputMethodManager) this
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			imm.hideSoftInputFromWindow(getWindow().getDecorView()
					.getWindowToken(), 0);
		}
	}

	private void onInitControl() {
		mFeedContent = (EditText) findViewById(R.id.errorcorrect_content);
		if(!TextUtils.isEmpty(content)){
			mFeedContent.setText(content);
		}
		mFeedLine1 = (View) findViewById(R.id.errorcorrect_line1);
		mFeedLine2 = (View) findViewById(R.id.errorcorrect_line1);
		// The divider lines are shown only for user "100000".
		if (BeiKaoConstants.mUserId.equals("100000")) {
			mFeedLine1.setVisibility(View.VISIBLE);
			mFeedLine2.setVisibility(View.VISIBLE);
		}
		if (mStrPic == null) {
			mStrPic = new ArrayList<String>();
			mStrPic.add("0");
		}
		mFeedGrid = (GridView) findViewById(R.id.errorcorrect_grid);
		mAdapter = new ErrorImgAdapter(this);
		mFeedGrid.setAdapter(mAdapter);
		mFeedGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// A position past the end of mStrPic leaves str empty, so it takes the removal
				// branch but removes nothing.
				int length = mStrPic.size();
				mSelectId = position;
				String str = "";
				if (position < length) {
					str = mStrPic.get(position);
				}
				if (str.equals("0")) {
					// The add slot opens the picture dialog; its result comes back through
					// onActivityResult with request code 108.
					try {
						Personal_SetUserIconDialog dialog = new Personal_SetUserIconDialog(
								NoteEditActivity.this,false);
						dialog.show();
					} catch (Exception e) {
					}
				} else {
					// tapping an existing picture removes it
					try {
						if (position < length) {
							mStrPic.remove(position);
						}
						// pictureUrlList covers only slots already on the server, which sit at the
						// front of mStrPic, so the same index is removed there only when in range.
						if (position < pictureUrlList.size()) {
							pictureUrlList.remove(position);
						}
						// A full list had no add slot, so one is appended unless index 2 already
						// holds one: [a,b,c,d] minus b gives [a,c,d,"0"], while [a,b,c,"0"] minus
						// a stays [b,c,"0"].
						if (length == 4) {
							if(!mStrPic.get(2).equals("0")){
								mStrPic.add("0");
							}
						} 
						// Setting the adapter again makes the grid rebuild every cell, which
						// getView's draw-in-order check needs.
						mFeedGrid.setAdapter(mAdapter);
						mAdapter.notifyDataSetChanged();
					} catch (Exception e) {
					}
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// 108 and 109 are the request and result codes exchanged with the picture dialog.
			if (requestCode == 108) {
				if (109 == resultCode) {
					// Any exception here, such as null data, is swallowed by the outer catch.
					Bundle bundle = data.getExtras();
					if (data != null && bundle != null) {
						if (mSelectId <= 3) {
							mIconName = bundle.getString("name");
							mStrPic.set(mSelectId, mIconName);
							// An add slot is appended only while the filled slot is below 3, so
							// the fourth picture takes the last slot: [x,"0"] with slot 1 filled
							// gives [x,pic,"0"].
							if (mSelectId < 3) {
								mStrPic.add(mStrPic.size(), "0");
							}
							mFeedGrid.setAdapter(mAdapter);
							mAdapter.notifyDataSetChanged();
						}
					}
				} else if (RESULT_OK == resultCode) {
					if (mSelectId <= 3) {
						// The picture file sits in the image directory under the name set earlier
						// in mIconName; it is shrunk in place before its full path is stored.
						String putPath = BeiKaoConstants.mImgPath
								+ mIconName;
						onResaveAnotherPic(putPath);
						mStrPic.set(mSelectId, putPath);
						if (mSelectId < 3) {
							mStrPic.add(mStrPic.size(), "0");
						}
						mFeedGrid.setAdapter(mAdapter);
						mAdapter.notifyDataSetChanged();
					}
				} else if (RESULT_CANCELED == resultCode) {
					// Deletes files in the image directory that no slot references.
					File f = new File(BeiKaoConstants.mImgPath);
					if (f != null && f.exists() && f.isDirectory()) {
						for (File item : f.listFiles()) {
							if (!mStrPic.contains(item.getPath())) {
								item.delete();
							}
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}

	// Re-encodes the picture at half size as JPEG, overwriting the file
	private void onResaveAnotherPic(String path) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// A sample size of 2 halves each dimension, so 4000x3000 decodes as 2000x1500 and is
			// then written at JPEG quality 70.
			options.inSampleSize = 2;
			Bitmap bitmap = BitmapFactory.decodeFile(path, options);
			// An unreadable file is left as it is.
			if (bitmap == null) {
				return;
			}
			File file = new File(path);
			try {
				FileOutputStream out = new FileOutputStream(file);
				if (bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out)) {
					out.flush();
					out.close();
				}
			} catch (FileNotFoundException e) {
			} catch (IOException e) {
			}
		} catch (Exception e) {
		}
	}

	// Uploads pictures one by one (driven by the handler), then commits the note
	private void onCommitPicture() {
		// With [local,"0"], slot 0 is uploaded, message 0 moves to slot 1, and the "0" there
		// commits the note, even with empty text. The empty-text check applies only in the else
		// branch: a lone add slot, or four filled slots all walked.
		if (mStrPic.size() > 1 && mCommitId < mStrPic.size()) {
			mIconName = mStrPic.get(mCommitId);
			if (!mIconName.equals("0")) {
				uploadFile(mIconName);
			} else {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				String str = mFeedContent.getText().toString();
				commitNote(str, itemId);
			}
		} else {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			String str = mFeedContent.getText().toString();
			if(!TextUtils.isEmpty(str)){
				commitNote(str, itemId);
			}else{
				Toast.makeText(this, "请输入笔记内容", Toast.LENGTH_SHORT).show();
			}
			
		}
	}

	private void uploadFile(final String picurl) {
		// Only paths containing the local image directory are uploaded; server paths skip straight
		// to message 0.
		if (picurl.contains("Evneto/beikao/img")) {
			// Network work runs off the UI thread, and results come back through the handler.
			new Thread(new Runnable() {

				@Override
				public void run() {
					if (!DataUtils.isNetworkConnected(NoteEditActivity.this)) {
						DataUtils.showMsg(NoteEditActivity.this, 40);
						handler.sendEmptyMessage(1);
					} else {
						try {
							String url = BeiKaoConstants.LANURL
									+ "/file/uploadFile";
							// Builds the file from mIconName, which onCommitPicture set to this
							// same slot path.
							File file = new File(mIconName);
							String str = DataUtils.uploadfile(url, file,
									mIconName,"2");// 上传图片

							// A null reply, "false" or a non-zero codeType sends message 1, which
							// ends the walk without committing.
							if (str == null) {
								DataUtils.showMsg(NoteEditActivity.this, 60);
								handler.sendEmptyMessage(1);
							} else if (str.contentEquals("false")) {
								handler.sendEmptyMessage(1);
							} else {
								try {
									JSONObject jobj = new JSONObject(str);
									if (jobj.getInt("codeType") != 0) {
										DataUtils.showMsg(
												NoteEditActivity.this,
												jobj.getString("errorMessage"),
												200);
										handler.sendEmptyMessage(1);
									} else {
										// "results" holds the server path of the uploaded file.
										String results = jobj.getString("results");
										pictureUrlList.add(results);
										// The slot now holds the server path, so a later save skips it.
										mStrPic.set(mCommitId, results);
										handler.sendEmptyMessage(0);
									}
								} catch (Exception e) {
									handler.sendEmptyMessage(1);
								}
							}
						} catch (Exception e) {
							handler.sendEmptyMessage(1);
						}
					}
				}
			}).start();
		} else {
			handler.sendEmptyMessage(0);
		}
	}

	/**
	 * Runs on the thread that created the activity and continues or stops the upload walk.
	 */
	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					// Moves to the next slot; a later save click resets this to 0, and slots
					// already uploaded then hold server paths.
					mCommitId++;
					onCommitPicture();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 1:
				try {
					// A failed upload ends the save here and shows an error toast.
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
					Toast.makeText(mContext, "图片上传失败",
							Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
				}
				break;
			default:
				break;
			}
		}
	};

	private void commitNote(String content, String itemid) {
		// Sends the note JSON as the form field "q" to /exam/addUserNote; the reply goes to
		// DetailCallback.
		dialog = MyDialog.dialog(mContext, "");
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("q", noteToJson(content, itemid)));
		String path = BeiKaoConstants.LANURL + "/exam/addUserNote";
		DetailCallback jsonCallback = new DetailCallback();
		mReadDataTask = new ReadDataTask(getBaseContext(), path, list,
				jsonCallback, false);
		mReadDataTask.execute("");
	}

	private class DetailCallback implements ReadDataTask.ReadDataCallBack {
		@Override
		public void setResult(String result) {
			if (mReadDataTask != null && !mReadDataTask.isCancelled()) {
				mReadDataTask.cancel(true);
				mReadDataTask = null;
			}
			// Any non-null reply other than "errorSystem" or "errorException" counts as success.
			if (result != null && !result.contentEquals("errorSystem") && !result.contentEquals("errorException")) {
				String pics="";
				if (pictureUrlList!=null&&pictureUrlList.size()>0) {
					for(int i=0;i<pictureUrlList.size();i++){
						if(!pictureUrlList.get(i).equals("0")){
							// Builds the same ";"-terminated string as noteToJson, e.g. [p1,p2]
							// gives "p1;p2;".
							pics+=pictureUrlList.get(i)+";";
						}
					}
				}
				Intent data = new Intent();
				data.putExtra("content", mFeedContent.getText().toString());
				data.putExtra("imageURL", pics);
				data.putExtra("curIndex", curpageIndex);
				// Returns the edited text, picture string and page index to the caller under
				// result code 110.
				NoteEditActivity.this.setResult(110, data);
				Toast.makeText(NoteEditActivity.this, "笔记保存成功", Toast.LENGTH_SHORT)
						.show();
				finish();
			} else {
				Toast.makeText(NoteEditActivity.this, "笔记保存失败", Toast.LENGTH_SHORT)
						.show();
			}
			// The dialog is dismissed in both cases, including after finish() on success.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}

	}

	private void showNoteImageView(ImageView noteview, String imgurl) {
		if (noteview != null) {
			noteview.setVisibility(View.VISIBLE);
			// One request queue and BitmapCache are kept for the activity, so cached images are
			// shared between cells.
			if (mQueue == null) {
				// Created on first use and stopped in onDestroy.
				mQueue = Volley
						.newRequestQueue(getApplicationContext());
				mImageLoader = new ImageLoader(mQueue,
						new BitmapCache());
			}
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(noteview,
					R.drawable.csmrcd_norcd, R.drawable.csmrcd_norcd);
			// Server paths are relative to downloadAddr, and the same placeholder shows while
			// loading and on error.
			mImageLoader.get(BeiKaoConstants.downloadAddr + imgurl, listener);
		}
	}

	private class ErrorImgAdapter extends BaseAdapter {
		private LayoutInflater adpterInflater;

		public ErrorImgAdapter(Context c) {
			adpterInflater = LayoutInflater.from(c);
		}

		@Override
		public int getCount() {
			return mStrPic == null ? 0 : mStrPic.size();
		}

		@Override
		public Object getItem(int position) {
			return mStrPic == null ? null : mStrPic.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			FeedHolder holder = null;
			// Reuses the recycled cell's holder, so each branch below must reset the delete marker
			// and the image.
			if (convertView == null) {
				holder = new FeedHolder();
				convertView = adpterInflater.inflate(
						R.layout.errorcorrect_details_item, null);
				holder.mIvAdd = (ImageView) convertView
						.findViewById(R.id.mIvAdd);
				holder.mDelete = (View) convertView.findViewById(R.id.mDelete);
				convertView.setTag(holder);
			} else {
				holder = (FeedHolder) convertView.getTag();
			}
			String path = mStrPic.get(position);
			// local pictures are decoded from file, others are loaded from the server
			if (path.contains("Evneto/beikao/img")) {
				File file = new File(path);
				// When the local file is missing, the cell keeps whatever the recycled view
				// showed.
				if (file.exists()) {
					// Draws only when the parent already holds exactly position children, which
					// means the cell is being added in order. Any other call gets an empty cell.
					if (parent.getChildCount() == position) {
						if (!path.equals("0")) {
							holder.mDelete.setVisibility(View.VISIBLE);
							BitmapFactory.Options options = new BitmapFactory.Options();
							// A sample size of 4 decodes a quarter of each dimension as a
							// thumbnail.
							options.inSampleSize = 4;
							Bitmap b = BitmapFactory.decodeFile(path,
									options);
							holder.mIvAdd.setImageBitmap(b);
						}else if (path.equals("0")) {
							holder.mDelete.setVisibility(View.GONE);
							holder.mIvAdd
									.setBackgroundResource(R.drawable.feedback_addpic);
						} else {
							holder.mDelete.setVisibility(View.GONE);
							holder.mIvAdd.setImageBitmap(null);
						}
					} else {
						holder.mDelete.setVisibility(View.GONE);
						holder.mIvAdd.setImageBitmap(null);
					}
				}
			} else {
				// Server paths and add slots are drawn here, because "0" never contains the local
				// directory marker.
				if (parent.getChildCount() == position) {
					if (!path.equals("0")) {
						holder.mDelete.setVisibility(View.VISIBLE);
						showNoteImageView(holder.mIvAdd, path);
					} else if (path.equals("0")) {
						holder.mDelete.setVisibility(View.GONE);
						holder.mIvAdd
								.setBackgroundResource(R.drawable.feedback_addpic);
					} else {
						holder.mDelete.setVisibility(View.GONE);
						holder.mIvAdd.setImageBitmap(null);
					}
				} else {
					holder.mDelete.setVisibility(View.GONE);
					holder.mIvAdd.setImageBitmap(null);
				}
			}
			return convertView;
		}

		private class FeedHolder {
			private ImageView mIvAdd;
			private View mDelete;
		}
	}

	private String noteToJson(String content, String itemid) {
		String note;
		UserNote unote = new UserNote();
		// Long.valueOf throws on a non-numeric id, and the exception goes to the save click or the
		// handler's catch.
		if (!BeiKaoConstants.mUserId.equals("100000")) {
			unote.setUserId(Long.valueOf(BeiKaoConstants.mUserId));
			unote.setContent(content);
			unote.setType("4");
			String pics="";
			if (pictureUrlList!=null&&pictureUrlList.size()>0) {
				for(int i=0;i<pictureUrlList.size();i++){
					if(!pictureUrlList.get(i).equals("0")){
						pics+=pictureUrlList.get(i)+";";
					}
				}
			}
			unote.setPictureUrl(pics);
			// itemId was checked only for empty or "null" in onCreate, so a non-numeric value
			// throws here.
			unote.setItemId(Long.valueOf(itemid));
		} else {
			unote.setUserId(Long.valueOf(BeiKaoConstants.mUserId));
			unote.setContent(content);
			unote.setType("4");
			// User "100000" gets a fixed item id and no pictures.
			unote.setItemId(8680L);
		}
		note = GsonUtils.toJson(unote);
		return note;
	}
}
