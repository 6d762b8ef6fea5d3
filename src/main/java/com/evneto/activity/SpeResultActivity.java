/*
 * Shows the outcome of a submitted practice by counting the entries in the shared
 * BeiKaoConstants.mlist whose is-correct flag is "1". A worker thread animates the ring and the
 * number up to that count. A grid colours each question by its flag, and tapping a cell opens that
 * question for review. Buttons open the explanations, the wrong-question review, the
 * high-frequency words or a share screen with a screenshot. The recommend button chains two
 * requests on one handler: code 11 returns themes, and a random one is sent to the
 * exam-composition request. Code 12 then opens the exercise screen with category 9 and closes this
 * one.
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

public class SpeResultActivity extends BaseActivity implements View.OnClickListener {
	
	private GridView gridview;
	private SharedPreferences sp;
	private ImageView back;
	private TextView title;
	private Button btn3;
	private ProgressDialog dialog;
	private TextView result,correct_num,type,jiexi,cuoti,cihui;
	private Button tuijian;
	private String recordId;
	private CircleProgress circle;
	private int count=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.result);
		addActivity(this);
		// The record id comes from the answer sheet's extra and is needed later only by the
		// recommendation request.
		recordId=getIntent().getStringExtra("recordId");
		init();
	}
	
	private void init() {
		sp=getSharedPreferences("userInfo", MODE_PRIVATE);
		back=(ImageView)findViewById(R.id.left_image);
		back.setBackgroundResource(R.drawable.back_selector);
		back.setVisibility(View.VISIBLE);
		title=(TextView)findViewById(R.id.title);
		title.setText(R.string.practice15);
		btn3=(Button)findViewById(R.id.right_btn3);
		btn3.setBackgroundResource(R.drawable.share_selector);
		btn3.setVisibility(View.VISIBLE);
		circle=(CircleProgress)findViewById(R.id.roundBar1);
		type=(TextView)findViewById(R.id.practice_type);
		correct_num=(TextView)findViewById(R.id.text1);
		result=(TextView)findViewById(R.id.practice_result);
		jiexi=(TextView)findViewById(R.id.result_jiexi);
		cuoti=(TextView)findViewById(R.id.result_cuoti);
		cihui=(TextView)findViewById(R.id.result_cihui);
		tuijian=(Button) findViewById(R.id.result_tuijian);
		gridview=(GridView)findViewById(R.id.result_gridview);
		gridview.setAdapter(new ResultAdapter(this));
		
		// When enter is 2, the words and recommend buttons are hidden.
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
		// The ring's maximum is the question count, so 7 correct out of 10 fills 70% once the
		// animation ends.
		circle.setMaxProgress(BeiKaoConstants.mlist.size());
		update();
		
	}
	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.left_image:
			finish();
			break;
		case R.id.right_btn3:
			// The screenshot path may be null if capture failed; it is passed on as IMG_PATH
			// either way.
			String path=takeScreenShot(SpeResultActivity.this);
			Intent shareIntent=new Intent(SpeResultActivity.this,ShareDialogActivity.class);
			shareIntent.putExtra("TITLE", "英语备考");
			String sharetext;
			// A value of 1 selects one share text and every other value selects the other.
			if(BeiKaoConstants.mCetType==1){
				sharetext="我在英语备考复习大学英语四级，一步一提升。";
			} else {
				sharetext="我在英语备考复习大学英语六级，一步一提升。";
			}
			shareIntent.putExtra("CONTENT", sharetext);
			shareIntent.putExtra("TITLE_URL", "http://www.studyapp.example");
			shareIntent.putExtra("IMG_URL", "");
			shareIntent.putExtra("IMG_PATH", path);
			startActivity(shareIntent);
			break;
		case R.id.result_jiexi:
			Intent intent1=new Intent(SpeResultActivity.this,SpecialExerciseActivity.class);
			intent1.putExtra("type",BeiKaoConstants.CET_TYPE);
			intent1.putExtra("category", 8);
			startActivity(intent1);
			break;
		case R.id.result_cuoti:
			Intent intent2=new Intent(SpeResultActivity.this,SpecialExerciseActivity.class);
			intent2.putExtra("category", 15);
			startActivity(intent2);
			break;
		case R.id.result_cihui:
			// The words screen opens only for a non-empty list; otherwise a short toast is shown.
			if(BeiKaoConstants.words!=null && BeiKaoConstants.words.size()>0){
				Intent intent=new Intent(SpeResultActivity.this,WordsPromtActivity.class);
				intent.putExtra("type", 1);
				intent.putExtra("words", BeiKaoConstants.words);
				startActivity(intent);
			}else{
				Toast.makeText(this, "此练习没有高频词汇", Toast.LENGTH_SHORT).show();
			}					
			break;
		case R.id.result_tuijian:
			// Prefers the id in BeiKaoConstants and falls back to preferences; an empty value or
			// the text "null" both count as not logged in.
			String userid=BeiKaoConstants.mUserId;
			if(TextUtils.isEmpty(userid) || userid.equals("null")){
				userid=sp.getString("userId", null);
			}
			if(TextUtils.isEmpty(userid) || userid.equals("null")){
				MyDialog.showAlter(this);
			}else{
				// The shared exam data is reset before the request, so the exercise screen opened
				// under code 12 does not start from this practice's state.
				BeiKaoConstants.reinitExamdata();
				tuijian(userid, recordId);
			}
			break;
		}
		
	}
	/**
	 * Adds to the count field, so the text and the animation both use the total from this single
	 * call in init.
	 */
	private  void update(){
		if(BeiKaoConstants.mlist!=null){
			for (Map<String,Object> map:BeiKaoConstants.mlist) {
		     	if(map.get("is-correct").toString().equals("1")){
		     		count++;
				}
			}
			String str="答对"+count+"题,共计"+BeiKaoConstants.mlist.size()+"题";
			result.setText(str);
		}
		// The worker thread only sleeps and posts messages, while the handler, created on the main
		// thread, updates the views. With 3 correct answers it sleeps 500 ms between ticks 1, 2
		// and 3. With 0 the loop never runs, so 1500/count is never evaluated.
		new Thread(new Runnable() {
			@Override
			public void run() {
				int index=0;
				while(index<count){
					index+=1;
					try {
						Thread.sleep(1500/count);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					Message msg=handler.obtainMessage();
					msg.what=1;
					msg.arg1=index;
					handler.sendMessage(msg);
				}		
			}
		}).start();
	}

	
	private class ResultAdapter extends BaseAdapter{
		private LayoutInflater inflater;
		private Context ctx;
		private ResultAdapter(Context ctx){
			inflater=LayoutInflater.from(ctx);
			this.ctx=ctx;
		}
		@Override
		public int getCount() {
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
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			if(convertView==null){
				holder=new ViewHolder();
				convertView=inflater.inflate(R.layout.gridview_item, null);
				holder.text=(TextView)convertView.findViewById(R.id.card_text);
				holder.frame=(RelativeLayout)convertView.findViewById(R.id.card_frame);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder)convertView.getTag();
			}
			holder.text.setText(""+(position+1));
			holder.text.setTextColor(Color.WHITE);
			try {
				// A missing flag makes toString throw, and the catch leaves the cell's background
				// unchanged.
				if(BeiKaoConstants.mlist.get(position).get("is-correct").toString().equals("0")){
					holder.text.setBackgroundResource(R.drawable.error2);
				}else{
					holder.text.setBackgroundResource(R.drawable.done);
				}
			} catch (Exception e) {}
			// Tapping opens the question at its 0-based index with category 16; this screen stays
			// open.
			holder.frame.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent1=new Intent(ctx,SpecialExerciseActivity.class);
					intent1.putExtra("type",BeiKaoConstants.CET_TYPE);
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
	
	Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
			case 1:
				circle.setMainProgress(msg.arg1);
				correct_num.setText(""+msg.arg1);
				break;
			case 11:
				ArrayList<Map<String,Object>> list=(ArrayList<Map<String, Object>>) msg.obj;
				// Math.random()*count gives an index from 0 to count-1, so for 3 themes it picks
				// 0, 1 or 2. An empty or null list only dismisses the loading dialog.
				if(list!=null && list.size()>0){
					int count = list.size();
					if(count==1){
						tuijian2(list.get(0).get("id").toString(),list.get(0).get("cet-type").toString());
					}else{
						int index=(int) (Math.random()*count);
						tuijian2(list.get(index).get("id").toString(),list.get(index).get("cet-type").toString());		
					}
				}else if(dialog!=null){
					dialog.dismiss();
				}
				break;
			// The composed exam has been received, so the exercise screen opens with category 9
			// and this screen closes.
			case 12:
				Intent intent1=new Intent(SpeResultActivity.this,SpecialExerciseActivity.class);
				intent1.putExtra("category", 9);
				startActivity(intent1);
				finish();
				break;
			// Codes other than 1, 11 and 12 only dismiss the loading dialog.
			default:
				dialog.dismiss();
				break;
			}
			
		};
	};
	
	private void tuijian(String userId,String recordId){
		try {
			// A failure while creating the dialog is swallowed, and the request is still sent.
			dialog=MyDialog.dialog(this, "loading......");
		} catch (Exception e) {	}
		String path=BeiKaoConstants.LANURL+BeiKaoConstants.tuijian;
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId", userId));
		params.add(new BasicNameValuePair("recId", recordId));
		// The stored cetType is sent, with "1" used when none is saved.
		params.add(new BasicNameValuePair("cetType", sp.getString("cetType", "1")));
		DataUtils.getRequest(handler, this, path, params,11);
	}
	private void tuijian2(String themeId,String flag){
		String path=BeiKaoConstants.LANURL+BeiKaoConstants.autoComposieExam;
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("themeId", themeId));
		// The chosen theme's cet-type value is sent as is_cet4; the reply returns as code 12.
		params.add(new BasicNameValuePair("is_cet4", flag));
		params.add(new BasicNameValuePair("version", "v1"));
		DataUtils.getRequest(handler, this, path, params,12);
	}
	
	/**   
	 * 截图
	 * @param activity
	 */
	private String takeScreenShot(Activity activity) {
		String s = null;
		
		try {
			//获取DecorView 
			View view=activity.getWindow().getDecorView();
			// The decor view's drawing cache covers the whole window, including the title bar; any
			// exception leaves the returned path null.
			view.setDrawingCacheEnabled(true);
			view.buildDrawingCache();
			Bitmap b1=view.getDrawingCache();
			s = savePic(b1);
		} catch (Exception e) {
			//保存失败时捕获异常
		}
		
		return s;
	}
	/**
	 * 文件产生
	 */
	private String savePic(Bitmap bmp) {
		// mkdir creates only the last directory level, and the file path is built by plain
		// concatenation, so dir is expected to end with a separator.
		File f = new File(BeiKaoConstants.dir);
		if (!f.exists()) {
			f.mkdir();
		}
		// The same share.png is overwritten on each share, and the path is returned even when
		// writing threw.
		String path = BeiKaoConstants.dir+"share.png";
		try {
			FileOutputStream fos = new FileOutputStream(path);
			if (fos != null) {
				// PNG is lossless, so the quality value 90 has no effect on the output.
				bmp.compress(Bitmap.CompressFormat.PNG, 90, fos);
				fos.flush();
				fos.close();
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return path;
	}

	@Override
	public void onBackPressed() {
		// Back closes the screen directly.
		finish();
	}
	
}
