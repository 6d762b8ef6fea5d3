/*
 * Shows the user's answer next to the original sentence and its translation, taken from the map
 * passed by the practice screen, under a heading chosen by difficulty. Retry reopens practice with
 * the same map, so it reuses the sentence without loading. Next question passes only count and
 * type, so practice requests a new sentence. The back button and the system back key both return
 * to the level screen in reading mode.
 */
package com.evneto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.cyrilia.penglishmobile.main.R;

import java.io.Serializable;
import java.util.Map;

/**
 * 阅读提升回答完问题后的结果界面
 *
 */
public class ReadResultActivity extends BaseActivity implements View.OnClickListener{
    private ImageView back;
    private Button btn_left,btn_right;
    private TextView title,answer,result,read_duibi;//answer用户输入的答案，result原文
    private Map<String, Object> map;//ReadPracticeActivity传过来的数据
    private int type;//回答的类型
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.readresult);
		addActivity(this);
        //map中包括type(难度：简单，普通，困难)，sent句子原文，translation译文，wordSize句子的单词数，id句子的id，answer用户回答的答案，count剩余查看次数
        map= (Map<String, Object>) getIntent().getSerializableExtra("map");
        // The difficulty string "1" to "3" stored by the practice screen. A missing or non-numeric
        // value makes this parse throw.
        type=Integer.valueOf(map.get("type").toString());
        init();
	}

	/**
	 * 初始化界面
	 */
	private void init() {
		back=(ImageView) findViewById(R.id.left_image);
		back.setBackgroundResource(R.drawable.back_selector);
		back.setVisibility(View.VISIBLE);
		title=(TextView) findViewById(R.id.title);
		title.setText(R.string.read_tisheng_title);
		answer=(TextView) findViewById(R.id.read_answer);//用户answer
		result=(TextView) findViewById(R.id.read_result);//句子原文和译文
		read_duibi=(TextView) findViewById(R.id.read_duibi);//结果对比难度标题
		btn_left=(Button) findViewById(R.id.read_btn_left);//重新练习本题
		btn_right=(Button) findViewById(R.id.read_btn_right);//再来一题
        back.setOnClickListener(this);
        btn_left.setOnClickListener(this);
        btn_right.setOnClickListener(this);
        try {
            // String concatenation shows "null" for an absent key instead of failing.
            answer.setText(map.get("answer")+"");//用户回答的答案
            result.setText(map.get("sent")+"\n\n"+map.get("translation"));//句子原文和译文
        }catch (Exception e){

        }

        // Any other type leaves the heading as set in the layout.
        if (type==1) {
            read_duibi.setText("结果对比(简单)");
        }
        else if (type==2) {
            read_duibi.setText("结果对比(普通)");
        }
        else if (type==3) {
            read_duibi.setText("结果对比(困难)");
        }
	}

	/**
	 * 点击事件
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_image:
            try {
                Intent intent2=new Intent(ReadResultActivity.this,ReadActivity.class);
                // Opens the level screen in reading mode without the stats extra, so its progress
                // bars start at 0.
                intent2.putExtra("type", 2);
                startActivity(intent2);
                finish();
            }catch (Exception e){

            }
			break;
		case R.id.read_btn_left:
            try {
                Intent intent1=new Intent(ReadResultActivity.this,ReadPracticeActivity.class);
                // The map still carries sent, id, count and type, so practice shows the same
                // sentence and resets the re-view allowance to its starting value.
                intent1.putExtra("map",(Serializable)map);
                startActivity(intent1);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
			break;
		case R.id.read_btn_right:
            try {
                Intent intent=new Intent(ReadResultActivity.this,ReadPracticeActivity.class);
                // count here is the starting allowance saved as countparam, not the number left
                // over.
                intent.putExtra("count", Integer.valueOf(map.get("count").toString()));
                intent.putExtra("type", map.get("type").toString());
                startActivity(intent);
                finish();
            }catch (NumberFormatException e){
            }

			break;
		}
	}

    @Override
    public void onBackPressed() {
        // Same target as the back button, so the system back key also returns to the reading level
        // screen.
        Intent intent2=new Intent(ReadResultActivity.this,ReadActivity.class);
        intent2.putExtra("type", 2);
        startActivity(intent2);
        finish();
        super.onBackPressed();
    }
}
