/*
 * Shows an answer-sheet grid for the questions held in the shared list BeiKaoConstants.mlist, and
 * lets the user jump back to a question or submit the practice. Each cell is marked unanswered or
 * answered; when category is 4 it is marked right or wrong instead. Submitting counts blank
 * answers, asks for confirmation if there are any, then posts the answers as XML, and the handler
 * receives the record id under code 5. For category 5 the answers are graded locally and the
 * result screen opens at once. Otherwise the result is fetched first (code 6) and points are
 * added. Both paths broadcast a finish action, clear the practicing flag and close this screen.
 */
package com.evneto.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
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

import com.cyrilia.penglishmobile.main.R;
import com.evneto.util.BeiKaoConstants;
import com.evneto.util.DataUtils;
import com.evneto.util.MyDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.dom4j.Document;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;

public class SpeCardActivity extends BaseActivity implements View.OnClickListener {
	
	private GridView gridview;
	private Button submit;
	private ImageView back;
	private TextView title;
	private SharedPreferences sp;
	private String userId;
	private String recordId;
	private ProgressDialog dialog;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addActivity(this);
		// The media-player stop action is broadcast before the layout is set; what stops depends
		// on whichever receivers are registered for it.
		Intent intent=new Intent();
		intent.setAction("action.stop.mediaplayer");
		sendBroadcast(intent);
		setContentView(R.layout.card);
		
		init();	
	}

	private void init(){
		sp=getSharedPreferences("userInfo", MODE_PRIVATE);
		back=(ImageView)findViewById(R.id.left_image);
		back.setBackgroundResource(R.drawable.back_selector);
		back.setVisibility(View.VISIBLE);
		title=(TextView)findViewById(R.id.title);
		title.setText(R.string.sheet);
		gridview=(GridView)findViewById(R.id.card_gridview);
		submit=(Button)findViewById(R.id.practice_submit);
		back.setOnClickListener(this);
		submit.setOnClickListener(this);	
	}
	
	@Override
	protected void onResume() {
		// The practicing flag is checked again on every resume, so the submit button follows
		// changes made while this screen was paused.
		if(BeiKaoConstants.practicing){
			submit.setVisibility(View.VISIBLE);
		}else{
			submit.setVisibility(View.GONE);
		}
		// A null user id means no login; onClick then shows the login prompt instead of
		// submitting.
		userId=sp.getString("userId", null);
		// A fresh adapter on each resume redraws the grid from the shared list, so answers changed
		// on other screens show here.
		gridview.setAdapter(new CardAdapter(this));
		super.onResume();
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		System.gc();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.left_image:
			finish();
			break;
		case R.id.practice_submit:
			if(userId==null){
				MyDialog.showAlter(SpeCardActivity.this);
			}else{
				submit();	
			}	
			break;
		}
	}
	private void submit(){
		// Counts the blank answers, either a missing key or an empty string. For example, answers
		// "A", "" and null give 2, so the confirmation dialog opens instead of submitting at once.
		int count=0;
		for (Map<String,Object> map:BeiKaoConstants.mlist) {
			if(map.get("answer")==null || map.get("answer").toString().equals("")){
				count++;
			}
		}
		if(count>0){
			showAlter(count);			
		}else{
			submit2();
		}
	}
	
	private void submit2(){
		// The loading dialog is kept in a field so the handler can dismiss it when the reply
		// comes.
		dialog=MyDialog.dialog(this, "loading......");
		String path=BeiKaoConstants.LANURL+BeiKaoConstants.submit;
		HashMap<String, String> params=new HashMap<String, String>();
		params.put("answerRecordXML",getXML());
		params.put("userId", userId);
		params.put("examId", String.valueOf(BeiKaoConstants.exam_id));
		params.put("examType", "2");
		params.put("app", "yes");
		// The reply is delivered to the handler with what set to 5, and msg.obj carries the new
		// record id.
		DataUtils.postRequest(handler, SpeCardActivity.this, path, params,5);
	}
	
	@SuppressWarnings("deprecation")
	Handler handler=new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch(msg.what){
			//提交练习
			case 5:
				// The record id is kept in a field because code 6 arrives later and still needs it
				// for the result screen.
				recordId=msg.obj.toString();
				if(BeiKaoConstants.category==5){
					// Writes the is-correct flags into the shared list before the result screen
					// opens, since that screen counts and colours cells from them.
					diagnosis();
					if(dialog!=null && dialog.isShowing()){
						dialog.dismiss();
					}
					Intent bri=new Intent();
					bri.setAction("action.finish.specialactivity");
					sendBroadcast(bri);
					Intent intent1=new Intent(SpeCardActivity.this,SpeResultActivity.class);
					intent1.putExtra("recordId", recordId);
					startActivity(intent1);
					BeiKaoConstants.practicing=false; 
					finish();
				}else{
					// The result request answers on this same handler with code 6.
					getResult(recordId);
				}
				break;
				
				//提交练习更新用户积分
			case 6:
				if(dialog!=null && dialog.isShowing()){
					dialog.dismiss();
				}
				Intent bri=new Intent();
				bri.setAction("action.finish.specialactivity");
				sendBroadcast(bri);
				// Points are added only on this server-result path, not for category 5.
				DataUtils.addIntegral(SpeCardActivity.this, userId,BeiKaoConstants.category);
				Intent intent1=new Intent(SpeCardActivity.this,SpeResultActivity.class);
				intent1.putExtra("recordId", recordId);
				startActivity(intent1);
				BeiKaoConstants.practicing=false;
				finish();
				break;	
			}
		}
	};
	
	private void getResult(String recordId){
		String path=BeiKaoConstants.LANURL+BeiKaoConstants.result;
		List<NameValuePair> params=new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("recordId", recordId));
		params.add(new BasicNameValuePair("app", "yes"));
		params.add(new BasicNameValuePair("checkPayed", sp.getBoolean("checkPayed", false)+""));
		DataUtils.getRequest(handler, SpeCardActivity.this, path, params,6);
	}
	
	/**
	 * Serialises the shared list as answers/answer/str elements. A null answer becomes the text
	 * "null" through string concatenation, so the second of two questions gives an answer element
	 * with ID and index "2" and a CDATA body.
	 */
	private String getXML(){
		Document doc=DocumentHelper.createDocument();
		Element root=doc.addElement("answers");
		root.addAttribute("userId", userId);

			for (int i = 0; i < BeiKaoConstants.mlist.size(); i++) {
				StringBuffer index=new StringBuffer();
				index.append((i+1));
				Element answer=root.addElement("answer");
				answer.addAttribute("ID", index.toString());
				answer.addAttribute("index", index.toString());
				Element str=answer.addElement("str");
				str.addCDATA(""+BeiKaoConstants.mlist.get(i).get("answer"));
			}
		String result = doc.asXML();
		return result;
	}
	
	private class CardAdapter extends BaseAdapter{
		private LayoutInflater inflater;
		private Context ctx;
		private CardAdapter(Context ctx){
			inflater=LayoutInflater.from(ctx);
			this.ctx=ctx;
		}
		@Override
		public int getCount() {
			// A null shared list gives an empty grid rather than an exception.
			return BeiKaoConstants.mlist!=null?BeiKaoConstants.mlist.size():0;
		}

		@Override
		public Object getItem(int position) {
			return BeiKaoConstants.mlist!=null?BeiKaoConstants.mlist.get(position):0;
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
				holder.image=(ImageView)convertView.findViewById(R.id.card_tag);
				holder.frame=(RelativeLayout)convertView.findViewById(R.id.card_frame);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder)convertView.getTag();
			}
			holder.text.setText(""+(position+1));
			// A missing key makes toString throw, and the empty catch leaves the default empty
			// string; the same holds for the user's answer below.
			String crtAns = "";
			try {
				crtAns = BeiKaoConstants.mlist.get(position).get("result").toString();
			} catch (Exception e) {}
			
			String userAns = "";
			try {
				userAns = BeiKaoConstants.mlist.get(position).get("answer").toString();
			} catch (Exception e) {}
			
			// The literal text "null" counts as unanswered too, matching the text a null answer
			// turns into when it is concatenated.
			if(TextUtils.isEmpty(userAns) || userAns.equals("null")){
				holder.text.setBackgroundResource(R.drawable.undo);
			}else{
				// Only category 4 compares against the stored result: answer "B" with result "B"
				// draws the done background, and any other answer draws the error one.
				if(BeiKaoConstants.category == 4){
					if(userAns.equals(crtAns)){
						holder.text.setBackgroundResource(R.drawable.done);
						holder.text.setTextColor(Color.WHITE);
					}else{
						holder.text.setBackgroundResource(R.drawable.error2);
						holder.text.setTextColor(Color.WHITE);
					}
				}else{
					holder.text.setBackgroundResource(R.drawable.done);
					holder.text.setTextColor(Color.WHITE);
				}
			}
			
			
			if(BeiKaoConstants.mlist.get(position).get("label")==null){
				holder.image.setVisibility(View.GONE);
			}else{
				holder.image.setVisibility(View.VISIBLE);
			}
			
			// Tapping a cell returns result code 4098 to the caller, with the 0-based index and
			// category 14, then closes this screen. setResult must run before finish for the
			// caller to receive it.
			holder.frame.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent data=new Intent(ctx,SpecialExerciseActivity.class);
					data.putExtra("type", BeiKaoConstants.CET_TYPE);
					data.putExtra("index", position);
					data.putExtra("category", 14);
					setResult(4098, data);
					finish();
				}
			});
			return convertView;
		}
		class ViewHolder{
			TextView text;
			ImageView image;
			RelativeLayout frame;
		}	
	}
	private void showAlter(int count){
		View view =LayoutInflater.from(SpeCardActivity.this).inflate(R.layout.dialog1, null);
		final Dialog alter=new Dialog(SpeCardActivity.this,R.style.Dialog);
		alter.setContentView(view);
		TextView title=(TextView)view.findViewById(R.id.dialog1_text);
		final TextView text_left=(TextView)view.findViewById(R.id.submit_left);
		final TextView text_right=(TextView)view.findViewById(R.id.submit_right);	
		// The dialog cannot be cancelled with back, so one of the two choices must be tapped. The
		// left one only closes it; the right one closes it and submits.
		alter.setCancelable(false);
		alter.show();
		title.setText("您还有"+count+"题未作答,确认交卷？");
		text_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				text_left.setTextColor(getResources().getColor(R.color.green2));
				alter.dismiss();
			}
		});
		
		text_right.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				text_right.setTextColor(getResources().getColor(R.color.green2));
				alter.dismiss();
				submit2();
			}
		});
	}

	
	/**
	 * Marks each question "1" when its answer equals the stored result exactly, and "0" otherwise.
	 * A whitespace-only answer is trimmed to blank and marked "0", though the blank count in
	 * submit treats it as answered. "A " against "A" is also "0".
	 */
	private void diagnosis(){
		if(BeiKaoConstants.mlist!=null){
			for (int i = 0; i < BeiKaoConstants.mlist.size(); i++) {
				Object answer=BeiKaoConstants.mlist.get(i).get("answer");
				if(answer==null || answer.toString().trim().isEmpty()){
					BeiKaoConstants.mlist.get(i).put("is-correct", "0");
					continue;
				}else{
					String result=BeiKaoConstants.mlist.get(i).get("result").toString();
					if(answer.toString().equals(result)){
						BeiKaoConstants.mlist.get(i).put("is-correct", "1");
					}else{
						BeiKaoConstants.mlist.get(i).put("is-correct", "0");
					}
				}				
			}
		}
	}
	
}
