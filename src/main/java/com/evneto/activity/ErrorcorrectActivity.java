/*
 * Shows five error-category rows and a back arrow for the item whose id arrives in the launching
 * intent. Tapping a row opens ErrorcorrectDetailsActivity with that row's type number and the same
 * itemId, and the back arrow closes this screen. onCreate sets the layout before initView, which
 * looks up the views in it.
 */
package com.evneto.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrilia.penglishmobile.main.R;

public class ErrorcorrectActivity extends BaseActivity implements View.OnClickListener{
	private RelativeLayout cailiao;//材料
	private RelativeLayout timu;//题目
	private RelativeLayout xuanxiang;//选项
	private RelativeLayout jiexi;//解析
	private RelativeLayout qita;//其他
	private ImageView topback;
	private TextView topcenter;
	/**
	 * Read from the launching intent's "itemId" extra and passed unchanged to every details
	 * screen; getStringExtra returns null when the extra is absent, which replaces the empty
	 * default.
	 */
	String itemId = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_errorcorrect);
		addActivity(ErrorcorrectActivity.this);
		itemId = getIntent().getStringExtra("itemId");
		// initView finds its views in the layout set above, so it must run after setContentView.
		initView();
	}
	private void initView(){
		topback = (ImageView)findViewById(R.id.wordspromt_top_back);
		topcenter = (TextView)findViewById(R.id.wordspromt_top_center);
		topcenter.setText("纠错");
		cailiao = (RelativeLayout)findViewById(R.id.errorcrt_cailiao);
		timu = (RelativeLayout)findViewById(R.id.errorcrt_timu);
		xuanxiang = (RelativeLayout)findViewById(R.id.errorcrt_xuanxiang);
		jiexi = (RelativeLayout)findViewById(R.id.errorcrt_jiexi);
		qita = (RelativeLayout)findViewById(R.id.errorcrt_qita);
		
		// This activity is the single listener for all six views, and onClick tells them apart by
		// view id.
		topback.setOnClickListener(this);
		cailiao.setOnClickListener(this);
		timu.setOnClickListener(this);
		xuanxiang.setOnClickListener(this);
		jiexi.setOnClickListener(this);
		qita.setOnClickListener(this);
		
	}
	@Override
	public void onClick(View v) {
		Intent intent = null;
		switch(v.getId()){
		//返回
		case R.id.wordspromt_top_back:
			finish();
			break;
		// Rows map to types as follows: cailiao 1, timu 2, xuanxiang 3, jiexi 4, qita 5.
		case R.id.errorcrt_cailiao:
			intent = new Intent(ErrorcorrectActivity.this,ErrorcorrectDetailsActivity.class);
			intent.putExtra("type", 1);
			intent.putExtra("itemId", itemId);
			startActivity(intent);
			break;
		case R.id.errorcrt_timu:
			intent = new Intent(ErrorcorrectActivity.this,ErrorcorrectDetailsActivity.class);
			intent.putExtra("type", 2);
			intent.putExtra("itemId", itemId);
			startActivity(intent);
			break;
		case R.id.errorcrt_xuanxiang:
			intent = new Intent(ErrorcorrectActivity.this,ErrorcorrectDetailsActivity.class);
			intent.putExtra("type", 3);
			intent.putExtra("itemId", itemId);
			startActivity(intent);
			break;
		case R.id.errorcrt_jiexi:
			intent = new Intent(ErrorcorrectActivity.this,ErrorcorrectDetailsActivity.class);
			intent.putExtra("type", 4);
			intent.putExtra("itemId", itemId);
			startActivity(intent);
			break;
		case R.id.errorcrt_qita:
			intent = new Intent(ErrorcorrectActivity.this,ErrorcorrectDetailsActivity.class);
			intent.putExtra("type", 5);
			intent.putExtra("itemId", itemId);
			startActivity(intent);
			break;
		}
	}
	
}
