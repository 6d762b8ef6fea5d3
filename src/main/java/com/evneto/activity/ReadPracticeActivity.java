/*
 * Runs one reading exercise: it shows a sentence for two seconds per word, then scrolls an answer
 * panel over it. The user may pull the panel down again a limited number of times, and then
 * submits the answer and moves to the result screen. Without a "map" extra, count and difficulty
 * come from extras, and getData requests a sentence whose reply arrives at handler as message 3.
 * With a "map", which is a retry from the result screen, the sentence is shown at once. timer runs
 * a background thread that lowers time and posts messages 1 and 2. handler applies them on the
 * main thread.
 */
package com.evneto.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrilia.penglishmobile.main.R;
import com.evneto.util.BeiKaoConstants;
import com.evneto.util.DataUtils;
import com.evneto.util.MyDialog;
import com.evneto.view.MyScroll;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 阅读提升练习界面
 *
 */
public class ReadPracticeActivity extends BaseActivity implements View.OnClickListener,View.OnTouchListener{
	//难度，加载句子时作为接口参数
	public static String type;
    private ImageView back;
    private Button btn3;
    private TextView title,read_content,read_time,read_clues;//标题，句子正文，倒计时，查看提示
    private EditText edit;//edittext,输入答案的地方
    private FrameLayout frame;//FrameLayout
    private LinearLayout linear_pull,linear_time;//下拉的linearlayout和倒计时的linearlayout
    /**
     * Static, so it keeps its value across instances. The retry path in onCreate reuses the value
     * set by the last message 3, for example 8 words giving 16 seconds.
     */
    private static int seconds=0;//查看时长，每个单词2秒
    /**
     * onTouch ignores the pull area until the countdown ends and message 2 sets this true.
     * Starting a re-view sets it false again.
     */
    private boolean close=false;//倒计时结束后，linearlayout的下拉是否可用
    /**
     * Remaining re-views, decremented on each pull. countparam keeps the starting value so the
     * result screen can begin a new question with the same allowance.
     */
    public int count;
    public int countparam;
    private int time;//倒计时剩余秒数
    private SharedPreferences sp;//SharedPreferences
    private ProgressDialog dialog;//加载框
    private MyScroll scroView;//ScrollView
    private Map<String, Object> map;//传过来的句子内容，id
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.read_practice);
		addActivity(this);
		init();//初始化界面
        if (getIntent().getSerializableExtra("map")==null) {
            countparam=count=getIntent().getIntExtra("count", 0);
            type=getIntent().getStringExtra("type");
            getData();
        }
        else {
            // On retry the map already holds sent, id, count and type from the earlier run, so no
            // request is made.
            map= (Map<String, Object>) getIntent().getSerializableExtra("map");
            countparam=count=Integer.valueOf(map.get("count").toString());
            type=map.get("type").toString();
            read_content.setText(map.get("sent").toString());
            time=seconds;
            read_time.setText(time+"");
            timer();
        }
        String str2="手动下拉答题板可以再次查看原文<br>(剩余查看次数：<font color='#19ba52'>"+count+"</font>次)";
        read_clues.setText(Html.fromHtml(str2));
	}

	/**
	 * 初始化界面
	 */
	private void init() {
        sp=getSharedPreferences("userInfo", MODE_PRIVATE);//获取SharedPreferences对象
		back=(ImageView) findViewById(R.id.left_image);
		back.setBackgroundResource(R.drawable.back_selector);
		back.setVisibility(View.VISIBLE);
		title=(TextView) findViewById(R.id.title);
		title.setText(R.string.read_tisheng_title);
		// Finish button, hidden at the end of init and shown only when a countdown ends.
		btn3=(Button) findViewById(R.id.right_btn3);//完成
		btn3.setBackgroundResource(R.drawable.complete_selector);
		read_content=(TextView) findViewById(R.id.read_tisheng_content);//句子内容
		frame=(FrameLayout) findViewById(R.id.read_practice_frame);//FrameLayout
	    scroView = new MyScroll(this);
	    View view=getLayoutInflater().inflate(R.layout.read_practice_down, null);
	    linear_pull=(LinearLayout) view.findViewById(R.id.read_linear_pull);//拖动的linearlayout
	    linear_time=(LinearLayout) view.findViewById(R.id.read_time_linear);//倒计时的linearlayout
	    read_time=(TextView) view.findViewById(R.id.read_time);//倒计时
	    read_clues=(TextView) view.findViewById(R.id.read_clues);//查看提示
	    edit=(EditText) view.findViewById(R.id.read_practice_answer);//EditText，输入答案
	    // The inflated panel sits inside the custom scroll view. Scrolling it by about a third of
	    // the screen height covers or reveals the sentence.
	    scroView.addView(view);
	    linear_pull.setOnTouchListener(this);
	    linear_time.setOnClickListener(this);
	    frame.addView(scroView);
	    back.setOnClickListener(this);
	    btn3.setOnClickListener(this);
	    btn3.setVisibility(View.INVISIBLE);
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_image:
			finish();
			break;
		case R.id.right_btn3://完成
            if (sp.getString("userId", null)==null) {
                MyDialog.showAlter(this);
                return;
            }
            // Answers are keyed by the sentence id from map, so map must already be filled by
            // message 3 or by the retry extra.
            Map<String, String> m = new HashMap<String, String>();
            if (edit.getText().toString().isEmpty()) {
                //未填写答案时提交"0"
                m.put(map.get("id").toString(), "0");
            } else {
                m.put(map.get("id").toString(), edit.getText().toString());
            }
            submit(m);
			break;
		}
	}

	/**
	 * 拖动linearlayout的触摸事件
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
        if(close)
        {
            // While re-views remain, any touch hides the finish button. Message 2 shows it again
            // once that re-view's countdown ends.
            if(count > 0)
            {
                btn3.setVisibility(View.INVISIBLE);
            }
            switch(event.getAction())
            {
                case MotionEvent.ACTION_DOWN://按下时
                    hideInputMethod();
                    if(count>0)
                    {
                        // Screen size is cached in shared constants and read from the display only
                        // while still 0.
                        if(BeiKaoConstants.ScreenHeight==0)
                        {
                            DisplayMetrics dm=getResources().getDisplayMetrics();
                            BeiKaoConstants.ScreenWidth=dm.widthPixels;//屏幕宽度
                            BeiKaoConstants.ScreenHeight=dm.heightPixels;//屏幕高度
                        }
                        // Moves the panel back up to reveal the sentence. On a 1920-pixel screen
                        // this is -640-20 = -660 pixels.
                        scroView.scrollBy(0, -BeiKaoConstants.ScreenHeight/3-20);//滚动到指定位置
                        close=false;
                        linear_time.setVisibility(View.VISIBLE);
                        time=seconds;
                        read_time.setText(time+"");
						timer();//倒计时开始
                        // Once count reaches 0, further pulls do nothing.
                        count--;
                    }
                    break;
                default:break;
            }
        }
		// Returning true consumes every touch on the pull area.
		return true;
	}

	/**
	 * 隐藏软键盘
	 */
	public void hideInputMethod() {
    	 InputMethodManager im = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		 //得到InputMethodManager的实例
		 im.hideSoftInputFromWindow(scroView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);//不显示软键盘
    }
	/**
	 * Each pass lowers time first, then posts message 1 and sleeps one second. Starting from 16,
	 * the display reads 15 at once and message 2 comes about 16 seconds later.
	 */
	private void timer() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				while (time>0) {
					time--;
					try {
						handler.sendEmptyMessage(1);
						Thread.sleep(1000);
					} catch (InterruptedException e) {
					}
					
				}
				handler.sendEmptyMessage(2);
			}
		}).start();
	}
	/**
	 * Created during construction on the main thread, so messages from the timer thread and the
	 * network helpers run on the UI thread.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) 
			{
			case 1://倒计时
				read_time.setText(time+"");
				break;
			case 2://倒计时结束
				linear_time.setVisibility(View.GONE);
				btn3.setVisibility(View.VISIBLE);
				close=true;
				if(BeiKaoConstants.ScreenHeight==0)
                {
                    DisplayMetrics dm=getResources().getDisplayMetrics();
					BeiKaoConstants.ScreenWidth=dm.widthPixels;//屏幕宽度
					BeiKaoConstants.ScreenHeight=dm.heightPixels;//屏幕高度
				}
                // Scrolls the panel down over the sentence, by 1920/3-20 = 620 pixels on a
                // 1920-pixel screen.
                scroView.scrollBy(0, BeiKaoConstants.ScreenHeight/3-20);//滚动到指定位置
				
				String str2="手动下拉答题板可以再次查看原文<br>(剩余查看次数：<font color='#19ba52'>"+count+"</font>次)";
                read_clues.setText(Html.fromHtml(str2));
				break;
			case 3://获取句子
				// The reply is used as a map holding at least "sent", "wordSize" and "id", and it
				// becomes the map later sent to the result screen.
				map=(Map<String, Object>) msg.obj;
                read_content.setText(map.get("sent").toString());
                // Viewing time is two seconds per word, so 8 words give 16 seconds.
                seconds=2*(Integer.valueOf(map.get("wordSize").toString()));
                time=seconds;
                read_time.setText(time+"");
                timer();
				break;
			case 18:
				dialog.dismiss();
				// Adds the typed answer, the difficulty and the starting re-view count, which the
				// result screen needs for its display and its retry buttons.
				map.put("answer", edit.getText().toString());
				map.put("type", type);
				map.put("count", countparam);
                Intent intent=new Intent(ReadPracticeActivity.this,ReadResultActivity.class);
                intent.putExtra("map", (Serializable)map);
                startActivity(intent);
                DataUtils.addIntegral(ReadPracticeActivity.this,sp.getString("userId", null),BeiKaoConstants.category);
                finish();
				break;
			default:
				break;
			}
			// Runs after every message, including countdown ticks, so a loading dialog never
			// outlives the first reply.
			if (dialog!=null&&dialog.isShowing()) 
			{
				dialog.dismiss();
			}
		}
	};

    /**
     * 获取句子
     */
    private void getData() {
        dialog=MyDialog.dialog(this, "loading......");
        // Asks for one sentence ("num" 1) at the current difficulty. The reply comes back to
        // handler with code 3.
        String path=BeiKaoConstants.LANURL+BeiKaoConstants.loadSentence;
        List<NameValuePair> params=new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("userId",sp.getString("userId", null)));
        params.add(new BasicNameValuePair("num","1"));
        params.add(new BasicNameValuePair("dif",type));
        DataUtils.getRequest(handler,this,path,params,3);
    }
    /**
     * 提交答案
     */
    private void submit(Map<String, String> answer) {
        dialog=MyDialog.dialog(this, "loading......");
        String path=BeiKaoConstants.LANURL+"/zxtg/submitTrain";
        Map<String, Object> map=new HashMap<String, Object>();
        map.put("userId", sp.getString("userId", null));
        // The whole submission is serialized to JSON and sent as the single form field "q". The
        // reply comes back with code 18.
        map.put("type", "3");
        map.put("answers", answer);
        String data = DataUtils.getGson().toJson(map);
        HashMap<String,String> params=new HashMap<String,String>();
        params.put("q",data);
        DataUtils.postRequest(handler,this,path,params,18);
    }
}
