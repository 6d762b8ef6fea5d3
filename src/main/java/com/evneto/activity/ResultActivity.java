/*
 * Shows the result of a finished practice from the shared BeiKaoConstants.mlist. It counts the
 * answers marked correct and animates a circle up to that count. It also lays out one numbered
 * grid cell per question, and each cell reopens its question. The recommendation button runs two
 * requests in a row: tuijian sends code 11, the handler takes the first returned theme and calls
 * tuijian2 with code 12, and that reply opens the exercise screen. The one handler field serves
 * both the animation thread and these network replies.
 */
package com.evneto.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrilia.penglishmobile.main.R;
import com.evneto.util.BeiKaoConstants;
import com.evneto.util.DataUtils;
import com.evneto.util.MyDialog;
import com.evneto.view.CircleProgress;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class ResultActivity extends BaseActivity implements View.OnClickListener{
	private TextView title;
	private ImageView back;
	private Button btn3;
	private CircleProgress circle = null;
	private TextView type,correct_num,result,jiexi,cuoti,cihui;
	private Button tuijian;
	private GridView gridview;
	private String recordId;
	private SharedPreferences sp;
	/**
	 * Number of entries whose "is-correct" value reads "1". update adds to it without resetting
	 * it, so the value matches the list only because init calls update exactly once.
	 */
	private int count = 0;
	/**
	 * Loading dialog opened by tuijian. The handler closes it when the request chain ends or a
	 * reply cannot be parsed.
	 */
	private ProgressDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.result);
		addActivity(this);
		// Sent later as "recId" in the recommendation request; it is null if the caller gave no
		// such extra.
		recordId = getIntent().getStringExtra("recordId");
		init();
	}
	
	@SuppressWarnings("deprecation")
	private void init(){
		sp = getSharedPreferences("userInfo", 0);
		back = (ImageView)findViewById(R.id.left_image);
		back.setBackgroundResource(R.drawable.back_selector);
		back.setVisibility(View.VISIBLE);
		title = (TextView)findViewById(R.id.title);
		title.setText(R.string.practice15);
		btn3 =(Button)findViewById(R.id.right_btn3);
		btn3.setBackgroundResource(R.drawable.share_selector);
		btn3.setVisibility(View.VISIBLE);
		circle = (CircleProgress) this.findViewById(R.id.roundBar1);
		type = (TextView)findViewById(R.id.practice_type);
		correct_num = (TextView)findViewById(R.id.text1);
		result =  (TextView)findViewById(R.id.practice_result);
		jiexi = (TextView)findViewById(R.id.result_jiexi);
		cuoti = (TextView)findViewById(R.id.result_cuoti);
		cihui = (TextView)findViewById(R.id.result_cihui);
		tuijian = (Button)findViewById(R.id.result_tuijian);
		gridview = (GridView)findViewById(R.id.result_gridview);
		gridview.setAdapter(new ResultAdapter(this));
		// Entry point 2 hides the word list and recommendation buttons; the same value sends
		// goMain to the download list.
		if(BeiKaoConstants.enter==2){
			cihui.setVisibility(View.GONE);
			tuijian.setVisibility(View.GONE);
		}
		back.setOnClickListener(this);
		btn3.setOnClickListener(this);
		jiexi.setOnClickListener(this);
		cihui.setOnClickListener(this);
		cuoti.setOnClickListener(this);
		tuijian.setOnClickListener(this);
		type.setText(DataUtils.getName(BeiKaoConstants.CET_TYPE));
		// The maximum is the question count, so the circle only fills when every answer is
		// correct: 7 of 10 correct leaves it at 7/10.
		circle.setMaxProgress(BeiKaoConstants.mlist.size());
		update();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.result_jiexi:
			Intent intent1 = new Intent(ResultActivity.this, SpecialExerciseActivity.class);
			intent1.putExtra("type", BeiKaoConstants.CET_TYPE);
			intent1.putExtra("category", 8);
			startActivity(intent1);
			break;

		case R.id.result_cuoti:
			Intent intent2 = new Intent(ResultActivity.this, SpecialExerciseActivity.class);
			// Unlike the explanation view, no "type" extra is sent with category 15.
			intent2.putExtra("category", 15);
			startActivity(intent2);
			break;
		case R.id.result_cihui:
			if (BeiKaoConstants.words != null && BeiKaoConstants.words.size() > 0) {
				Intent intent = new Intent(ResultActivity.this,
						WordsPromtActivity.class);
				intent.putExtra("type", 1);
				intent.putExtra("words", BeiKaoConstants.words);
				startActivity(intent);
			} else {
				Toast.makeText(ResultActivity.this, "此练习没有高频词汇", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.result_tuijian:
			try {
				String userid = BeiKaoConstants.mUserId;
				// The global id falls back to the stored "userId". The literal text "null" counts
				// as missing, and when both are missing a login alert is shown instead of a
				// request.
				if (TextUtils.isEmpty(userid) || userid.equals("null")) {
					userid = sp.getString("userId", null);
				}
				if (TextUtils.isEmpty(userid) || userid.equals("null")) {
					MyDialog.showAlter(ResultActivity.this);
				} else {
					tuijian(userid,recordId);
				}
			} catch (Exception e) {
			}

			break;
		case R.id.left_image:
			goMain();
			finish();
			break;	
		case R.id.right_btn3:
			// Null if the capture threw, in which case the share screen gets no image path.
			String path = takeScreenShot(ResultActivity.this);
			Intent shareIntent = new Intent(this, ShareDialogActivity.class);
			shareIntent.putExtra("TITLE", "英语备考");
			String sharetext = "";
			// mCetType 1 picks the first share text; any other value picks the second.
			if(BeiKaoConstants.mCetType == 1 ){
				sharetext = "我在英语备考复习大学英语四级，一步一提升。";
			}else{
				sharetext = "我在英语备考复习大学英语六级，一步一提升。";
			}
			shareIntent.putExtra("CONTENT",sharetext);
			shareIntent.putExtra("TITLE_URL", "http://www.share.example");
			shareIntent.putExtra("IMG_URL", "");
			shareIntent.putExtra("IMG_PATH", path);
			startActivity(shareIntent);
			break;
		}	
	}
	
	private void update(){
		if(BeiKaoConstants.mlist!=null){
			for(Map<String,Object> map :BeiKaoConstants.mlist){
				if(map.get("is-correct").toString().equals("1")){
					count++;
				}
			}
			String str = "答对"+count+"题,"+"共计"+BeiKaoConstants.mlist.size()+"题";
			result.setText(str);
		}	
		// Animate the progress circle up to the number of correct answers
		new Thread(new Runnable() {
			public void run() {
				    int num = 0;
					while (num < count) {
						num++;
						try {
							// Integer division spreads the animation over about 1.5 s. With 7
							// correct, each step sleeps 1500/7 = 214 ms, and seven messages carry
							// arg1 = 1 to 7. When count is 0 the loop never runs, so the division
							// is never reached.
							Thread.sleep(1500/count);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						// Progress goes through the handler because the circle and text views may
						// only be changed on the UI thread.
						Message msg = handler.obtainMessage();
						msg.what = 1;
						msg.arg1 = num;
						handler.sendMessage(msg);
					}
			}
		}).start();	
	}
	
	private void tuijian(String userId,String recordId){
		try { dialog = MyDialog.dialog(ResultActivity.this, "loading......"); } catch (Exception e) { }
		String path = BeiKaoConstants.LANURL + BeiKaoConstants.tuijian;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId", userId));
		params.add(new BasicNameValuePair("recId", recordId));
		// Falls back to "1" when no cetType has been stored.
		params.add(new BasicNameValuePair("cetType", sp.getString("cetType", "1")));
		// The reply comes back to the handler with what = 11, which continues the chain.
		DataUtils.getRequest(handler, ResultActivity.this, path, params, 11);
	}
	private void tuijian2(String themeId, String flag) {
		String path = BeiKaoConstants.LANURL + BeiKaoConstants.autoComposieExam;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("themeId", themeId));
		params.add(new BasicNameValuePair("is_cet4", flag));
		params.add(new BasicNameValuePair("version", "v1"));
		// Code 12 is the last step; its reply opens the recommended exercise.
		DataUtils.getRequest(handler, ResultActivity.this, path, params, 12);
	}

	
	private String takeScreenShot(Activity activity) {
		String path = null;
		try {
			View view = activity.getWindow().getDecorView();
			// Building the drawing cache captures the whole window as currently drawn, including
			// the result circle and grid.
			view.setDrawingCacheEnabled(true);
			view.buildDrawingCache();
			Bitmap b1 = view.getDrawingCache();
			path = savePic(b1);
		} catch (Exception e) {
		}
		return path;
	}

	private String savePic(Bitmap b) {
		File f = new File(BeiKaoConstants.dir);
		if (!f.exists()) {
			f.mkdir();
		}
		// The fixed file name means each share overwrites the last image. The path is returned
		// even when writing failed.
		String filePath = BeiKaoConstants.dir +"share.png";
		FileOutputStream fos;
		try {
			fos = new FileOutputStream(filePath);
			if (null != fos) {
				b.compress(Bitmap.CompressFormat.PNG, 90, fos);
				fos.flush();
				fos.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return filePath;
	}
	
	/**
	 * Created along with the activity on the main thread, so its messages run on the UI thread
	 * whether they come from the animation thread or from DataUtils requests.
	 */
	Handler handler = new Handler(){
		@SuppressWarnings("unchecked")
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
			    circle.setMainProgress(msg.arg1);
			    correct_num.setText(""+msg.arg1);
				break;
			case 11:
				try {
				  ArrayList<Map<String, Object>> list  = (ArrayList<Map<String, Object>>) msg.obj;
				  // Only the first returned entry is used: its "id" becomes themeId and its
				  // "cet-type" becomes is_cet4 for the second request.
				  String id = list.get(0).get("id").toString();
				  String flag = list.get(0).get("cet-type").toString();
				  tuijian2(id,flag);
				} catch (Exception e) {
					// An empty list, a missing key or a wrong type ends the chain here and closes
					// the loading dialog.
					if (dialog != null) dialog.dismiss();
				}
			break;
			case 12:
				try {
					dialog.dismiss();
					Intent intent = new Intent(ResultActivity.this,SpecialExerciseActivity.class);
					intent.putExtra("category", 9);
					startActivity(intent);
				  
				} catch (Exception e) {}
			break;
			default:
				// Any code other than 1, 11 or 12 only closes the loading dialog.
				dialog.dismiss();
				break;
			}
			
		}
	} ;
	
	@Override
	public void onBackPressed() {
		goMain();
		finish();
	}
	
	private void goMain(){
		// Picks the screen to return to from the entry point; for values other than 1, 2 and 4
		// nothing is started and the caller only finishes.
		if(BeiKaoConstants.enter==1){
			Intent intent = new Intent(ResultActivity.this, MainActivity.class); 
			intent.putExtra("flag", 1);
			startActivity(intent);
		}else if(BeiKaoConstants.enter==2){
			Intent intent = new Intent(ResultActivity.this, WodeItemActivity.class); 
			intent.putExtra("ITEM_TYPE", "DOWNLOAD");
			startActivity(intent);
		}else if(BeiKaoConstants.enter==4){
			Intent intent = new Intent(ResultActivity.this, MainActivity.class); 
			intent.putExtra("flag", 3);
			startActivity(intent);	
		}
	}
	
	
	private class ResultAdapter extends BaseAdapter{
		private LayoutInflater inflater;
		private Context ctx;
		private ResultAdapter(Context ctx){
			inflater = LayoutInflater.from(ctx);
			this.ctx = ctx;
		}
		@Override
		public int getCount() {
			// One cell per answered question; an absent list gives an empty grid.
			return BeiKaoConstants.mlist==null?0:BeiKaoConstants.mlist.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@SuppressWarnings("deprecation")
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.gridview_item, null);
				holder.text = (TextView)convertView.findViewById(R.id.card_text);
				holder.frame = (RelativeLayout)convertView.findViewById(R.id.card_frame);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder)convertView.getTag();
			}
			holder.text.setText( position+1+"");
			holder.text.setTextColor(Color.WHITE);
			try {
				// "0" marks a wrong answer and any other value gets the done background. Both
				// branches set the background, so a recycled cell loses its previous colour.
				if(BeiKaoConstants.mlist.get(position).get("is-correct").toString().equals("0")){
					holder.text.setBackgroundResource(R.drawable.error2);
				}else{
					holder.text.setBackgroundResource(R.drawable.done);
				}
			} catch (Exception e) {}
			
			// The listener is set again on every bind so that a recycled cell opens the question
			// at its current position, not its old one.
			holder.frame.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent1 = new Intent(ctx, SpecialExerciseActivity.class);
					intent1.putExtra("type", BeiKaoConstants.CET_TYPE);
					// The zero-based position tells SpecialExerciseActivity which question to open.
					intent1.putExtra("index", position);
					intent1.putExtra("category", 16);
					startActivity(intent1);
				}
			});
			return convertView;
		}
		
		class ViewHolder{
			TextView text;
			RelativeLayout frame;
		}
	}
}
