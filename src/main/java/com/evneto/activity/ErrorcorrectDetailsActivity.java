/*
 * Collects an error report for one item: a text description plus up to four pictures chosen
 * through a dialog, shown in a grid whose trailing "0" entry is the add-picture cell. The send
 * button starts a chain: onCommitPicture uploads the picture at mCommitId on a worker thread, and
 * the Handler advances mCommitId on success. The chain ends either in commitDetails, which posts
 * the report JSON through ReadDataTask, or, when there is no text, in the thanks dialog. mStrPic,
 * mIconName, mCommitId and pictureUrl are shared by the grid, the picker result, the upload thread
 * and the handler. An upload failure stops the chain with a toast.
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
import com.evneto.util.BeiKaoConstants;
import com.evneto.util.BitmapCache;
import com.evneto.util.DataUtils;
import com.evneto.util.GsonUtils;
import com.evneto.util.MyDialog;
import com.evneto.util.ReadDataTask;
import com.evneto.view.MyDialog_TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Error report form with text plus up to four pictures. Pictures are uploaded one at a time, and
 * the report is posted once the last slot is passed.
 */
public class ErrorcorrectDetailsActivity extends BaseActivity {
	private TextView title;
	private ImageButton left_image;
	private Button right_btn;

	private GridView mFeedGrid;
	private ErrorImgAdapter mAdapter = null;
	/**
	 * Grid model: chosen picture paths in order, followed by "0" as the add cell while fewer than
	 * four pictures are present, so it holds at most four entries.
	 */
	private ArrayList<String> mStrPic = null;
	private EditText mFeedContent,mFeedContact;
	private View mFeedLine1,mFeedLine2;
	private ReadDataTask mReadDataTask;
	private int mSelectId = 0;// 选中图片的位置
	private int mCommitId = 0;// 提交图片的id
	public static String mIconName;
	ProgressDialog dlg;
	/**
	 * Semicolon-terminated list of names returned by uploads; results "a.jpg" then "b.jpg" give
	 * "a.jpg;b.jpg;". It is reset before each send.
	 */
	private String pictureUrl="";
	private RequestQueue mQueue;
	int errorType = 1;//纠错类型
	String itemId = "";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_errorcorrect_details);
		addActivity(ErrorcorrectDetailsActivity.this);
		// Defaults to 1 when the launching intent has no "type" extra.
		errorType = getIntent().getIntExtra("type", 1);
		itemId = getIntent().getStringExtra("itemId");
		// Runs before the grid exists, so files left in mImgPath from an earlier report are gone
		// before any new picture is saved there.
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

	private void initImgFile() {
		// ///////////////////////删除以前的缓存文件中/////////////////////
		File f = new File(BeiKaoConstants.mImgPath);
		if (f != null && f.exists() && f.isDirectory()) {
			for (File item : f.listFiles()) {
				item.delete();
			}
		}
	}

	/**
	 * 关闭键盘
	 */
	private void closeKeboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		// 得到InputMethodManager的实例
		if (imm != null) {
			imm.hideSoftInputFromWindow(getWindow().getDecorView()
					.getWindowToken(), 0);
		}
	}

	private void onInitTopBar() {
		title = (TextView) findViewById(R.id.title);
		title.setText("纠错");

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
		right_btn.setText("发送   ");
		right_btn.setTextColor(getResources().getColor(R.color.white));
		right_btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
		
		right_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeKeboard();
				// For the user id "100000" the button does nothing. For any other id, a send
				// starts when there is text or at least one picture; size above 1 means the list
				// holds more than the add cell.
				if (!BeiKaoConstants.mUserId.equals("100000")) {
					String str = mFeedContent.getText().toString();
					if (!TextUtils.isEmpty(str)) {
						// 发送图片的请求
						try {
							dlg = MyDialog.dialog(ErrorcorrectDetailsActivity.this, "");
						} catch (Exception e) {
						}
						// Resetting mCommitId and pictureUrl restarts from the first slot, so a
						// retry after a failed upload does not append names from the earlier
						// attempt.
						mCommitId = 0;
						pictureUrl = "";
						onCommitPicture();
					} else {
						if (mStrPic.size() > 1) {
							// 发送图片的请求
							try {
								dlg = MyDialog.dialog(ErrorcorrectDetailsActivity.this, "");
							} catch (Exception e) {
							}
							mCommitId = 0;
							pictureUrl = "";
							onCommitPicture();
						} else {
							Toast.makeText(ErrorcorrectDetailsActivity.this, "请输入纠错内容或上传图片", Toast.LENGTH_SHORT).show();
						}
					}
				}
			}
		});
	}

	private void onInitControl() {
		
		mFeedContent = (EditText) findViewById(R.id.errorcorrect_content);
		mFeedContact = (EditText) findViewById(R.id.mFeedContact);
		mFeedLine1 = (View) findViewById(R.id.errorcorrect_line1);
		mFeedLine2 = (View) findViewById(R.id.errorcorrect_line1);
		// 游客显示联系方式输入框
		if (BeiKaoConstants.mUserId.equals("100000")) {
			mFeedContact.setVisibility(View.VISIBLE);
			mFeedLine1.setVisibility(View.VISIBLE);
			mFeedLine2.setVisibility(View.VISIBLE);
		}

		mStrPic = new ArrayList<String>();
		// The list starts with only the add cell.
		mStrPic.add("0");
		mFeedGrid = (GridView) findViewById(R.id.errorcorrect_grid);
		mAdapter = new ErrorImgAdapter(this, mStrPic);
		mFeedGrid.setAdapter(mAdapter);
		mFeedGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Remembered so that onActivityResult knows which slot the chosen picture fills.
				mSelectId = position;
				// Tapping the add cell opens the picture dialog; tapping a picture removes it.
				if (mStrPic.get(position).equals("0")) {
					try {
						Personal_SetUserIconDialog dialog = new Personal_SetUserIconDialog(
								ErrorcorrectDetailsActivity.this, false);
						dialog.show();
					} catch (Exception e) {
					}
				} else {
					try {
						int length = mStrPic.size();
						mStrPic.remove(position);
						// Four entries with no add cell leave three pictures after a removal, so
						// an add cell is appended: [a,b,c,d] minus b gives [a,c,d], get(2) is d,
						// and "0" follows. From [a,b,c,"0"], get(2) is already "0" after the
						// removal, so nothing is added.
						if (length == 4
								&& !mStrPic.get(2).equals("0")) {
							mStrPic.add("0");
						}
						mFeedGrid.setAdapter(mAdapter);
						mAdapter.notifyDataSetChanged();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		try {
			// Only request code 108 is handled. Result 109 carries a file name in the "name"
			// extra, RESULT_OK uses the current mIconName as a file name under mImgPath, and
			// RESULT_CANCELED removes unused files.
			if (requestCode == 108) {
				if (resultCode == 109) {
					Bundle bundle = data.getExtras();
					// mSelectId at most 3 keeps the slot within the four allowed. A new add cell
					// follows unless slot 3, the fourth, was just filled.
					if (data != null && bundle != null
							&& mSelectId <= 3) {
						mIconName = bundle.getString("name");
						mStrPic.set(mSelectId,
								mIconName);
						if (mSelectId < 3) {
							mStrPic.add("0");
						}
						mFeedGrid
								.setAdapter(mAdapter);
						mAdapter.notifyDataSetInvalidated();
					}
				} else if (resultCode == RESULT_OK) {
					if (mSelectId <= 3) {
						// The picture is shrunk and rewritten in place before its path replaces
						// the add cell.
						String putPath = BeiKaoConstants.mImgPath
								+ mIconName;
						// 保存另外一张新的图片
						onResaveAnotherPic(putPath);
						mStrPic.set(mSelectId, putPath);
						if (mSelectId < 3) {
							mStrPic.add("0");
						}
						mFeedGrid
								.setAdapter(mAdapter);
						mAdapter.notifyDataSetInvalidated();
					}
				} else if (resultCode == RESULT_CANCELED) {
					File f = new File(BeiKaoConstants.mImgPath);
					if (f != null && f.exists() && f.isDirectory()) {
						for (File item : f.listFiles()) {
							// Only files not listed in mStrPic are deleted, so pictures already
							// chosen survive a cancelled pick.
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

	/**
	 * Overwrites the file at path with a smaller JPEG. inSampleSize 2 halves width and height, so
	 * a 2000x1500 image becomes 1000x750, and quality 60 compresses it further. A file that cannot
	 * be decoded is left as it was.
	 */
	private void onResaveAnotherPic(String path) {
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = 2;
			Bitmap bitmap = BitmapFactory.decodeFile(path, options);
			if (bitmap == null) {
				return;
			}
			// 压缩
			File file = new File(path);
			try {
				FileOutputStream out = new FileOutputStream(file);
				if (bitmap.compress(Bitmap.CompressFormat.JPEG, 60, out)) {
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
	 * 提交图片
	 */
	private void onCommitPicture() {
		// Upload loop. mCommitId walks mStrPic, and each successful upload posts message 0, which
		// advances to the next slot. Once mCommitId passes the last slot, the report is posted.
		if (mStrPic.size() > 1 && mCommitId < mStrPic.size()) {
			mIconName = mStrPic.get(mCommitId);
			// Reaching the add cell means every picture before it is uploaded. With text the
			// report is posted; otherwise the thanks dialog is shown and closes the screen without
			// a post.
			if (!mIconName.equals("0")) {
				uploadFile();
			} else {
				String str = mFeedContent.getText().toString();
				if (!TextUtils.isEmpty(str)) {
					commitDetails(str);
				} else {
					if (dlg != null && dlg.isShowing()) {
						dlg.dismiss();
					}
					MyDialog_TextView.DialogTextCallBack cbk = new MyDialog_TextView.DialogTextCallBack() {
						@Override
						public void setResult(String result) {
							finish();
						}
					};
					MyDialog_TextView dlg = new MyDialog_TextView(this,
							"感谢您对英语备考的支持", "确定", null, cbk);
					dlg.show();
				}
			}
		} else {
			// Taken when there are no pictures, or when all four slots hold pictures and mCommitId
			// has passed them; the report is then posted with whatever text exists.
			String str = mFeedContent.getText().toString();
			commitDetails(str);
		}
	}

	/**
	 * Does its network I/O on a new thread. It uses mIconName, set by onCommitPicture just before,
	 * as both the local path and the upload name, and reports back only through handler messages.
	 */
	private void uploadFile() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				if (!DataUtils.isNetworkConnected(ErrorcorrectDetailsActivity.this)) {
					// Toast只能在主线程显示
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(ErrorcorrectDetailsActivity.this,
									"网络无法连接，稍后再试 ", Toast.LENGTH_SHORT).show();
						}
					});
					// Message 1 stops the chain, so no later slot is tried.
					handler.sendEmptyMessage(1);
				} else {
					String url = BeiKaoConstants.LANURL
							+ "/file/uploadFile";
					File file = new File(mIconName);
					String str = DataUtils.uploadfile(url, file, mIconName,
							"2");
					// A null reply or the literal "false" counts as failure. Any other reply must
					// be JSON whose codeType is 0.
					if (str == null) {
						handler.sendEmptyMessage(1);
					} else if (str.contentEquals("false")) {
						handler.sendEmptyMessage(1);
					} else {
						try {
							JSONObject jobj = new JSONObject(str);
							int code = jobj.getInt("codeType");
							if (code != 0) {
								DataUtils.showMsg(
										ErrorcorrectDetailsActivity.this,
										jobj.getString("errorMessage"), 200);
								handler.sendEmptyMessage(1);
							} else {
								// Each returned name is appended with a trailing semicolon before
								// message 0 moves to the next slot.
								pictureUrl = pictureUrl + jobj.getString("results")+";";
								handler.sendEmptyMessage(0);
							}
						} catch (Exception e) {
							handler.sendEmptyMessage(1);
						}
					}
				}
			}
		}).start();
	}

	/**
	 * Runs on the thread that created the activity, so the chain continues there and the toasts
	 * can show. Message 0 advances to the next slot. Message 1 ends the send and leaves mCommitId
	 * where it stopped until the next click resets it.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				try {
					mCommitId++;
					onCommitPicture();
				} catch (Exception e) {
				}
				break;
			case 1:
				if (dlg != null && dlg.isShowing()) {
					dlg.dismiss();
				}
				Toast.makeText(ErrorcorrectDetailsActivity.this, "图片上传失败",
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	};

	/**
	 * Sends the report JSON as the single form field "q" to the addErrCorrection endpoint;
	 * DetailCallback receives the reply.
	 */
	private void commitDetails(String content) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("q", detailToJson(content)));
		String path = BeiKaoConstants.LANURL
				+ "/exam/addErrCorrection";
		DetailCallback jsonCallback = new DetailCallback();
		mReadDataTask = new ReadDataTask(getBaseContext(), path, list,
				jsonCallback, false);
		mReadDataTask.execute("");
	}

	/**
	 * type is sent as a string, so errorType 3 becomes "3". pictureUrl is the semicolon list built
	 * by the uploads. createDate is the current time, serialized by GsonUtils.
	 */
	private String detailToJson(String content) {
		Map<String, Object> map = new HashMap<String, Object>();
		if (!BeiKaoConstants.mUserId.equals("100000")) {
			map.put("userId", BeiKaoConstants.mUserId);
			map.put("itemId", itemId);
			map.put("type", errorType+"");
			map.put("pictureUrl", pictureUrl);
			map.put("errorDesc", content);
			map.put("createDate", new Date());
		} else {
			map.put("userId", BeiKaoConstants.mUserId);
			map.put("itemId", itemId);
			map.put("type", errorType+"");
			map.put("pictureUrl", pictureUrl);
			map.put("errorDesc", content);
			map.put("createDate", new Date());
		}
		String json = GsonUtils.toJson(map);
		return json;
	}
	// 纠错提交回调
	private class DetailCallback implements ReadDataTask.ReadDataCallBack {
		@Override
		public void setResult(String result) {
			// Closes the progress dialog and drops the finished task. The replies null,
			// "errorSystem" and "errorException" count as failure, and anything else as success.
			if (dlg != null && dlg.isShowing()) {
				dlg.dismiss();
			}
			if (mReadDataTask != null && !mReadDataTask.isCancelled()) {
				mReadDataTask.cancel(true);
				mReadDataTask = null;
			}
			if (result == null || result.contentEquals("errorSystem")
					|| result.contentEquals("errorException")) {
				Toast.makeText(ErrorcorrectDetailsActivity.this, "提交失败",
						Toast.LENGTH_SHORT).show();
			} else {
				MyDialog_TextView.DialogTextCallBack cbk = new MyDialog_TextView.DialogTextCallBack() {
					@Override
					public void setResult(String result) {
						finish();
					}
				};
				MyDialog_TextView dlg = new MyDialog_TextView(ErrorcorrectDetailsActivity.this,
						"感谢您对英语备考的支持", "确定", null, cbk);
				dlg.show();
			}
		}
	}

	/**
	 * Holds the same list object as mStrPic, so edits there show after notifyDataSetChanged or a
	 * new setAdapter.
	 */
	private class ErrorImgAdapter extends BaseAdapter {
		private Context mContext;
		private ArrayList<String> mPicPath = null;
		private LayoutInflater adpterInflater;

		public ErrorImgAdapter(Context c, ArrayList<String> picPath) {
			this.adpterInflater = LayoutInflater.from(c);
			this.mPicPath = picPath;
			mContext = c;
		}

		public int getCount() {
			return (mPicPath == null) ? 0 : mPicPath.size();
		}

		public Object getItem(int position) {
			return (mPicPath == null) ? null : mPicPath.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			FeedHolder holder = null;
			if (convertView == null) {
				holder = new FeedHolder();
				convertView = adpterInflater.inflate(
						R.layout.errorcorrect_details_item, null);
				holder.mIvAdd = (ImageView) convertView
						.findViewById(R.id.mIvAdd);
				holder.mDelete = convertView.findViewById(R.id.mDelete);
				convertView.setTag(holder);
			} else {
				holder = (FeedHolder) convertView.getTag();
			}
			// The path decides the cell. An existing local file is decoded at a quarter of its
			// width and height, "0" shows the add icon, and any other string is fetched from
			// downloadAddr plus that path.
			String path = mPicPath.get(position);
			File file = new File(path);
			if (file.exists()) {
				// A cell is drawn only when position equals the parent's current child count. For
				// any other call, the delete mark is hidden and the image cleared.
				if (parent.getChildCount() == position) {
					if (!path.equals("0")) {
						holder.mDelete.setVisibility(View.VISIBLE);

						BitmapFactory.Options options = new BitmapFactory.Options();
						options.inSampleSize = 4;
						Bitmap b = BitmapFactory.decodeFile(path, options);
						holder.mIvAdd.setImageBitmap(b);
					} else if (path.equals("0")) {
						holder.mDelete.setVisibility(View.GONE);
						holder.mIvAdd.setBackgroundResource(R.drawable.feedback_addpic);
					}else{
						holder.mDelete.setVisibility(View.GONE);
						holder.mIvAdd.setImageBitmap(null);
					}
				} else {
					holder.mDelete.setVisibility(View.GONE);
					holder.mIvAdd.setImageBitmap(null);
				}
			} else {
				if (parent.getChildCount() == position) {
					if (!path.equals("0")) {
						holder.mDelete.setVisibility(View.VISIBLE);
						showNoteImageView(holder.mIvAdd, path);
					} else if (path.equals("0")) {
						holder.mDelete.setVisibility(View.GONE);
						holder.mIvAdd.setBackgroundResource(R.drawable.feedback_addpic);
					}else{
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

	/**
	 * Creates the Volley queue on first use and reuses it; onDestroy stops it. The csmrcd_norcd
	 * drawable is shown both while loading and on error.
	 */
	private void showNoteImageView(ImageView noteview, String imgurl) {
		if (noteview != null) {
			noteview.setVisibility(View.VISIBLE);
			// 用Volley加载图片
			if (mQueue == null) {
				mQueue = Volley.newRequestQueue(getApplicationContext());
			}
			ImageLoader imageLoader = new ImageLoader(mQueue, new BitmapCache());
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(noteview,
					R.drawable.csmrcd_norcd, R.drawable.csmrcd_norcd);
			imageLoader.get(BeiKaoConstants.downloadAddr + imgurl, listener);
		}
	}
}
