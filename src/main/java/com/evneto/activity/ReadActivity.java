/*
 * Shows the level-choice screen for either listening or reading practice, picked by the integer
 * "type" extra. onCreate reads that mode and a JSON string of per-difficulty stats, and getRate
 * turns the string into whole percentages keyed "simple", "normal" and "difficult". init then
 * fills the three progress bars from that map, using 0 for any missing key. getRate reads the type
 * field, so onCreate sets type before calling it. Each difficulty button needs a stored userId and
 * then opens the practice screen for the mode, passing a re-view count and a difficulty string.
 */
package com.evneto.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.cyrilia.penglishmobile.main.R;
import com.evneto.util.MyDialog;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 听力提升和阅读提升的闯关界面
 */
public class ReadActivity extends BaseActivity implements View.OnClickListener{
    private ImageView back;
    private TextView text_simple,text_normal,text_difficult;//简单 普通 困难闯关按钮
    private TextView title,tvSubTitle;//标题
    private TextView shuoming;//说明
    private String str;
    private HashMap<String, Object> map;
    private ProgressBar pb_simple,pb_normal,pb_difficult;//进度条
    private SharedPreferences sp;
	private int type;//1为听力提升，2为阅读提升
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.read_tisheng);
		addActivity(this);
		// A missing extra gives 0, which shows the reading titles and makes getRate record 0 for
		// every difficulty.
		type=getIntent().getIntExtra("type", 0);
		str=getIntent().getStringExtra("userAdvanceStats");
		if (!TextUtils.isEmpty(str)) 
		{
			// When the stats string is null or empty, map stays null and init shows 0 on every
			// bar.
			map=getRate(str);
		}
		init();
	}
	private void init() 
	{
		// The "userId" stored here is what onClick checks before letting any level start.
		sp=getSharedPreferences("userInfo", MODE_PRIVATE);//获取SharedPreferences对象
		back=(ImageView) findViewById(R.id.left_image);//返回按钮
		back.setBackgroundResource(R.drawable.back_selector);
		back.setVisibility(View.VISIBLE);
		tvSubTitle=(TextView) findViewById(R.id.read_tisheng_subtitle);
		title=(TextView) findViewById(R.id.title);
		if (type==1) 
		{
			title.setText("听力提升");//若为听力提升，则显示不同的标题
			tvSubTitle.setText("通过听写强化记忆，全面提升听力能力");
		}
		else
		{
			title.setText(R.string.read_tisheng_title);//标题
			tvSubTitle.setText(R.string.read_tisheng_instructions);//副标题
		}
		
		shuoming=(TextView) findViewById(R.id.read_tisheng_instruction);//说明
		String str1="<font color='#19ba52'>简单：</font>句子单词总数在<font color='#19ba52'>10</font>个以下<p>";
		String str2="<font color='#19ba52'>普通：</font>句子单词总数在<font color='#19ba52'>10-20</font>个以内<p>";
		String str3="<font color='#19ba52'>困难：</font>句子单词总数在<font color='#19ba52'>20</font>个以上<p>";
		shuoming.setText(Html.fromHtml(str1+str2+str3));
		
		text_simple=(TextView) findViewById(R.id.text_simple);//简单闯关按钮
		text_normal=(TextView) findViewById(R.id.text_normal);//普通闯关按钮
		text_difficult=(TextView) findViewById(R.id.text_difficult);//困难闯关按钮
		
		
		
		//获取进度条
		pb_simple=(ProgressBar) findViewById(R.id.pb_simple);
		pb_normal=(ProgressBar) findViewById(R.id.pb_normal);
		pb_difficult=(ProgressBar) findViewById(R.id.pb_difficult);
		
		//给进度条设置数据
		if (map!=null&&map.get("simple")!=null) 
		{
			// The stored value is an Integer percentage from getRate, so it fits the bar's range
			// only if usedCount does not exceed the sentence total.
			pb_simple.setProgress(Integer.valueOf(map.get("simple").toString()));
		}
		else 
		{
			pb_simple.setProgress(0);
		}
		if (map!=null&&map.get("normal")!=null) 
		{
			pb_normal.setProgress(Integer.valueOf(map.get("normal").toString()));
		}
		else
		{
			pb_normal.setProgress(0);
		}
		if (map!=null&&map.get("difficult")!=null) 
		{
			pb_difficult.setProgress(Integer.valueOf(map.get("difficult").toString()));
		}
		else 
		{
			pb_difficult.setProgress(0);
		}
		
		back.setOnClickListener(this);
		text_simple.setOnClickListener(this);
		text_normal.setOnClickListener(this);
		text_difficult.setOnClickListener(this);
	}

	/**
	 * 按钮的监听事件（三个闯关）
	 */
	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.text_simple://简单闯关
			if (sp.getString("userId", null)==null) 
			{
				MyDialog.showAlter(this);
				return;
			}
			// Declared inside the first case but visible to the later cases of the same switch,
			// which is why those cases assign it instead of declaring it.
			Intent intent = null;
			if (type == 1) {
				intent = new Intent(ReadActivity.this,ListenPromtActivity.class);
			}
			else if (type ==2) {
				intent = new Intent(ReadActivity.this,ReadPracticeActivity.class);
			}
			
			// count becomes the practice screen's number of allowed re-views (2, 4, 6 for simple,
			// normal, difficult), and the string type "1" to "3" is sent there as the sentence
			// difficulty.
			intent.putExtra("count", 2);
			intent.putExtra("type", "1");
			startActivity(intent);
			break;
			
		case R.id.text_normal://普通闯关
			if (sp.getString("userId", null)==null) 
			{
				MyDialog.showAlter(this);
				return;
			}
			intent=null;
			if (type==1) 
			{
				intent=new Intent(ReadActivity.this,ListenPromtActivity.class);
			}
			else if (type==2) 
			{
				intent=new Intent(ReadActivity.this,ReadPracticeActivity.class);
			}
			intent.putExtra("count",4);
			intent.putExtra("type","2");
			startActivity(intent);
			break;
			
		case R.id.text_difficult://困难闯关
			if (sp.getString("userId", null)==null) 
			{
				MyDialog.showAlter(this);
				return;
			}
			intent=null;
			if (type==1) 
			{
				intent=new Intent(ReadActivity.this,ListenPromtActivity.class);
			}
			else if (type==2) 
			{
				intent=new Intent(ReadActivity.this,ReadPracticeActivity.class);
			}
			intent.putExtra("count", 6);
			intent.putExtra("type","3");
			startActivity(intent);
			break;
			
		case R.id.left_image:
			finish();
			break;
		}
	}
	
	/**
	 * 统计每个进度条的进度
	 * @param str
	 * @return
	 */
	private HashMap<String, Object> getRate(String str)
    {
		HashMap<String, Object> map=null;
    	try 
    	{
    		map=new HashMap<String, Object>();
			JSONArray arry=new JSONArray(str);
			for (int i = 0; i < arry.length(); i++) 
			{
				// diffType 1, 2 or 3 selects the map key; other values are skipped, and a repeated
				// diffType overwrites the earlier entry.
				int diffType=arry.getJSONObject(i).getInt("diffType");
				int count=0;
				if (type==1) 
				{
					int usedcount=arry.getJSONObject(i).getInt("usedCount");
					int listenSentCount=arry.getJSONObject(i).getInt("listenSentCount");
					// Integer percentage, truncated: usedCount 7 of listenSentCount 20 gives
					// 700/20 = 35. A total of 0 yields 0 instead of dividing by zero.
					count=listenSentCount==0?0:usedcount*100/listenSentCount;
				}
				else if (type==2) 
				{
					int usedcount=arry.getJSONObject(i).getInt("usedCount");
					int readingSentCount=arry.getJSONObject(i).getInt("readingSentCount");
					count=readingSentCount==0?0:usedcount*100/readingSentCount;
				}
				if (diffType==1) 
				{
					map.put("simple", count);
				}
				else if (diffType==2) 
				{
					map.put("normal", count);
				}
				else if (diffType==3) 
				{
					map.put("difficult", count);
				}
			}
		} 
    	catch (JSONException e) 
    	{
    		// Any malformed entry or missing field discards the whole map, so every bar falls back
    		// to 0.
    		map=null;
		}
		return map;
    }
}
