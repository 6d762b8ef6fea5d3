/*
 * Loads the list of papers of one type for the current exam type and shows each as name and year.
 * A tap fetches that paper's questions before opening the guide page. Both requests go through
 * DataUtils.getRequest, which reports to handler with what 1 for the list and 4 for the questions.
 * handler reads the paper chosen in onItemClick, so paper is set before the question request is
 * sent. Subclasses change the page only through layout, titleText and paperType.
 */
package com.evneto.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.cyrilia.penglishmobile.main.R;
import com.evneto.util.BeiKaoConstants;
import com.evneto.util.DataUtils;
import com.evneto.util.MyDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * 真题 (历年试题) 页面, 备考页的"真题超市"进入: 当前考试类型的真题列表 (ExamQuery, type "2"), 点击一份先取试卷
 * (xiti), 再经指导语页 ZXGuideActivity 进入做题页
 */
public class ZhenTiActivity extends BaseActivity implements AdapterView.OnItemClickListener {

	private TextView title;
	private ImageButton left_image;
	private ListView listView;
	private SharedPreferences sp;
	private ProgressDialog dialog;
	/**
	 * Starts empty, so a failed list still gives the adapter a valid list.
	 */
	private List<Map<String, Object>> papers = new ArrayList<Map<String, Object>>();
	/**
	 * The paper last tapped; read by the handler when its questions arrive.
	 */
	private Map<String, Object> paper;
	/** 页面布局、标题和试卷类型 ("2" 真题); 模拟考试页 SimulationActivity 换成自己的 */
	protected int layout = R.layout.zhenti;
	protected String titleText = "真题超市";
	protected String paperType = "2";

	/**
	 * 1 试卷列表, 4 所选试卷的试题已存入 BeiKaoConstants.mlist; 其余 (请求失败) 只关闭进度框
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			// The progress dialog is closed for every message, including failures, before the case
			// is chosen.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
			switch (msg.what) {
			case 1:
				// A null list keeps the previous papers, and the adapter is still set.
				if (msg.obj != null) {
					papers = (List<Map<String, Object>>) msg.obj;
				}
				listView.setAdapter(new SimpleAdapter(ZhenTiActivity.this, papers, android.R.layout.simple_list_item_2,
						new String[] { "name", "year" }, new int[] { android.R.id.text1, android.R.id.text2 }));
				break;
			case 4:
				// Nothing opens when the fetched paper has no questions; the type extra comes from
				// the first question's code.
				if (BeiKaoConstants.mlist.size() > 0) {
					Intent intent = new Intent(ZhenTiActivity.this, ZXGuideActivity.class);
					intent.putExtra("display", paper.get("name").toString());
					intent.putExtra("directions", paper.get("directions").toString());
					intent.putExtra("type", String.valueOf(DataUtils.getType(BeiKaoConstants.mlist.get(0).get("code").toString())));
					intent.putExtra("category", "0");
					startActivity(intent);
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// layout is read here, after any subclass initializer has replaced it.
		setContentView(layout);
		addActivity(this);
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		onInitTopBar();
		listView = (ListView) findViewById(R.id.mListView);
		listView.setOnItemClickListener(this);
		getPapers();
	}

	private void onInitTopBar() {
		title = (TextView) findViewById(R.id.title);
		title.setText(titleText);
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
	}

	private void getPapers() {
		dialog = MyDialog.dialog(this, "loading......");
		String path = BeiKaoConstants.LANURL + BeiKaoConstants.ExamQuery;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		// userId is null when none is stored; cetType defaults to 1.
		params.add(new BasicNameValuePair("userId", sp.getString("userId", null)));
		params.add(new BasicNameValuePair("type", paperType));
		params.add(new BasicNameValuePair("cetType", sp.getString("cetType", "1")));
		DataUtils.getRequest(handler, this, path, params, 1);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		paper = papers.get(position);
		dialog = MyDialog.dialog(this, "loading......");
		// Called before the question request is sent, so the reset happens ahead of this paper's
		// reply.
		BeiKaoConstants.reinitExamdata();
		String path = BeiKaoConstants.LANURL + BeiKaoConstants.xiti;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("examId", paper.get("id").toString()));
		params.add(new BasicNameValuePair("userId", sp.getString("userId", null)));
		params.add(new BasicNameValuePair("app", "yes"));
		// what 4 routes the reply to the question branch of handler.
		DataUtils.getRequest(handler, this, path, params, 4);
	}
}
