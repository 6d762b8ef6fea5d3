/*
 * Shows one ranking list, chosen by the RankingType argument: practice days (0), answer count (1)
 * or correct rate (2). onCreate reads the type. onActivityCreated runs once the host's views
 * exist; it sets up the title and column headers, starts a ReadDataTask for page 1 and applies
 * theme colours. The request sends a QueryBean as JSON, Base64-encoded in parameter q.
 * RankingLoadCallback, built with this fragment, is passed to the task. refreshList binds whatever
 * rankingList holds to a RankingAdapter on the lstRanking view.
 */
package com.cyrilia.penglishmobile.ranking;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrilia.penglishmobile.R;
import com.cyrilia.penglishmobile.share.AppConfig;
import com.evneto.util.ReadDataTask;
import com.cyrilia.penglishmobile.share.ActivityUtils;
import com.cyrilia.penglishmobile.share.ThemeConfig;
import com.evneto.util.GsonUtils;
import com.evneto.bean.QueryBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;

public class RankingHomeFragment extends Fragment {

	private ImageButton backButton = null;
	private TextView titleView = null;
	/**
	 * When true, every lifecycle method logs under the "main" tag.
	 */
	private Boolean debug = false;

	// 列表标题栏
	private LinearLayout headerLayout = null;
	private LinearLayout containerLayout = null;
	private TextView rankHeaderText = null;
	private TextView nameHeaderText = null;
	private TextView scoreHeaderText = null;
	private RelativeLayout titleBar = null;
	private View dividerView = null;

	// 列表变量
	private ListView listView = null;
	private RankingAdapter rankingAdapter = null;

	// 排行榜类型及分页
	private int rankingType = 0;
	/**
	 * A 1-based page number sent in the query; onActivityCreated resets it to 1.
	 */
	private int pageNum = 1;
	/**
	 * The row refreshList scrolls to; onActivityCreated resets it to 0.
	 */
	private int listPosition = 0;
	/**
	 * A raw list handed to the adapter; it stays null until something assigns it.
	 */
	ArrayList rankingList = null;
	ReadDataTask loadTask = null;

	// 初始化标题
	private void initToolbar() {

		// 初始化
		backButton = (ImageButton) getActivity().findViewById(R.id.btn_back);
		backButton.setOnClickListener(new BackClickListener2(this));

		titleView = (TextView) getActivity().findViewById(R.id.txtPageTitle);
		// Views are found through getActivity(), so this only works once the fragment's view is
		// attached, which is why onActivityCreated calls it.
		titleView.setText("学霸榜");
	}

	// 按排名获取榜单
	private void loadRanking(String orderColumn, String order) {

		// 执行线程，从服务器获取数据
		List<BasicNameValuePair> params = new ArrayList<BasicNameValuePair>();

		// 指定参数
		String query = buildQuery(orderColumn, order);
		// Base64.DEFAULT adds line breaks for long input and a trailing newline, so the encoded
		// value contains newline characters. getBytes uses the platform default charset.
		String encodedString = new String(Base64.encode(query.getBytes(), Base64.DEFAULT));
		params.add(new BasicNameValuePair("q", encodedString));

		// 指定URL，加载数据
		String baseUrl = AppConfig.serverUrl;
		String pathUrl = AppConfig.rankingPath;
		// Plain concatenation, so any path separator has to come from serverUrl or rankingPath.
		String uploadUrl = baseUrl + pathUrl;

		RankingLoadCallback ranking = new RankingLoadCallback(this);

		loadTask = new ReadDataTask(getActivity(), uploadUrl, params, ranking, true);
		loadTask.execute("");
	}

	// 建立查询参数
	private String buildQuery(String orderColumn, String order) {

		QueryBean queryBean = new QueryBean();
		// The page size is fixed at 10 rows, sent together with the current pageNum.
		queryBean.setLength(10);
		queryBean.setPageNum(pageNum);
		queryBean.setOrderColumn(orderColumn);
		queryBean.setOrder(order);
		String query = GsonUtils.toJson(queryBean);
		return query;
	}

	// 初始化Header
	private void initHeaderText() {

		headerLayout = (LinearLayout) getActivity().findViewById(R.id.llTitleTop);
		rankHeaderText = (TextView) getActivity().findViewById(R.id.txtRanking);
		nameHeaderText = (TextView) getActivity().findViewById(R.id.txtColleagueName);
		scoreHeaderText = (TextView) getActivity().findViewById(R.id.txtChaise);

		// 0xFFFFFF has a zero alpha byte, so this colour is transparent. applyTheme later sets
		// llTitleTop to ThemeConfig.bgColor anyway.
		headerLayout.setBackgroundColor(0xFFFFFF);
		rankHeaderText.setText("排名");
		nameHeaderText.setText("用户名");
		// The third column's header follows the type: any type other than 1 or 2 is labelled as
		// practice days. onActivityCreated, however, starts no load for types above 2.
		if (rankingType == 1) {
			scoreHeaderText.setText("答题量");
		} else if (rankingType == 2) {
			scoreHeaderText.setText("正确率");
		} else {
			scoreHeaderText.setText("练习天数");
		}
	}

	// 重新刷新List界面
	final void refreshList() {

		// 重新设置排行榜列表
		if (rankingAdapter == null) {
			// On the first call the adapter is built with the type. Later calls only swap its list
			// and invalidate it, so the type fixed here never changes.
			rankingAdapter = new RankingAdapter(getActivity(), rankingList, rankingType);
		} else {
			rankingAdapter.setList(rankingList);
			rankingAdapter.notifyDataSetInvalidated();
		}

		// 取得列表组件
		if (listView == null) {
			// The view is looked up and the adapter attached only once. The adapter created just
			// above on the first call is therefore never null here.
			listView = (ListView) getActivity().findViewById(R.id.lstRanking);

			// 设置日夜间模式的list
			if (ThemeConfig.isDayMode) {
				listView.setSelector(R.drawable.list_selector_bg);
				listView.setDivider(getResources().getDrawable(R.drawable.lesson_item_divider));
				listView.setDividerHeight(1);

			} else {
				listView.setSelector(R.drawable.list_selector_bg2);
				listView.setDivider(getResources().getDrawable(R.drawable.lesson_item_divider2));
				listView.setDividerHeight(1);
			}

			listView.setAdapter(rankingAdapter);
		}
		// Jumps to listPosition, which is 0 unless something else changes it.
		listView.setSelection(listPosition);
		listView.invalidate();

		// The item listener is set again on every refresh, replacing the previous one.
		listView.setOnItemClickListener(new RankingItemClickListener(this));
	}

	// 应用风格
	private void applyTheme() {

		// 页面背景
		containerLayout = (LinearLayout) getActivity().findViewById(R.id.containerLayout);
		containerLayout.setBackgroundColor(ThemeConfig.bgColor);

		titleBar = (RelativeLayout) getActivity().findViewById(R.id.vewtitle);
		titleBar.setBackgroundColor(ThemeConfig.titleBgColor);

		dividerView = (View) getActivity().findViewById(R.id.vew1);
		dividerView.setBackgroundColor(ThemeConfig.lineColor);
		getActivity().findViewById(R.id.vew2).setBackgroundColor(ThemeConfig.lineColor);

		// 设置日夜间模式的标题
		((LinearLayout) getActivity().findViewById(R.id.llTitleTop)).setBackgroundColor(ThemeConfig.bgColor);

		TextView rankText = (TextView) getActivity().findViewById(R.id.txtRanking);
		TextView nameText = (TextView) getActivity().findViewById(R.id.txtColleagueName);
		TextView scoreText = (TextView) getActivity().findViewById(R.id.txtChaise);

		rankText.setTextColor(ThemeConfig.textColor);
		nameText.setTextColor(ThemeConfig.textColor);
		scoreText.setTextColor(ThemeConfig.textColor);

		rankText.setTextSize(ThemeConfig.fontSize + 2);
		nameText.setTextSize(ThemeConfig.fontSize + 2);
		scoreText.setTextSize(ThemeConfig.fontSize + 2);

		// 设置日夜间模式的文字
		titleView.setTextColor(ThemeConfig.titleTextColor);
		// titleView must already be assigned; initToolbar runs before applyTheme in
		// onActivityCreated.
		titleView.setTextSize(ThemeConfig.fontSize + 5);

		// 按钮
		if (ThemeConfig.isDayMode) {
			backButton.setBackgroundResource(R.drawable.icon27);
		} else {
			backButton.setBackgroundResource(R.drawable.icon_back_pressed_night);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		super.onActivityCreated(savedInstanceState);
		if (debug) {
			Log.i("main", "============777===onActivityCreated");
		}

		// 设置Activity参数
		ActivityUtils.setupActivity(getActivity());

		// 初始化
		pageNum = 1;
		// Paging and scroll position start over each time the host activity is created, including
		// after a restore.
		listPosition = 0;

		// 初始化标题
		initToolbar();

		// 初始化Header
		initHeaderText();

		// 根据排行榜类型加载
		if (rankingType == 0) {
			// Each type sorts its own column in descending order. A type outside 0 to 2 starts no
			// request at all.
			loadRanking("use_days", "desc");
		} else if (rankingType == 1) {
			loadRanking("test_item_count", "desc");
		} else if (rankingType == 2) {
			loadRanking("test_correct_rate", "desc");
		}

		// 应用日夜间模式
		applyTheme();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		if (debug) {
			Log.i("main", "============111===onCreate");
		}

		// 取得传递过来的Bundle
		Bundle bundle = getArguments();
		// The fragment needs an arguments bundle, as RankingContainer supplies; without one this
		// call fails. A missing key yields 0.
		rankingType = bundle.getInt("RankingType");
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		if (debug) {
			Log.i("main", "============222===onCreateView");
		}

		// attachToRoot is false because the FragmentManager attaches the returned view to the
		// container itself.
		return inflater.inflate(R.layout.activity_lesson_list, container, false);
	}

	@Override
	public void onDestroy() {

		if (debug) {
			Log.i("main", "============999===onDestroy");
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {

		if (debug) {
			Log.i("main", "============333===onPause");
		}

		super.onPause();
	}

	@Override
	public void onResume() {

		if (debug) {
			Log.i("main", "============444===onResume");
		}
		super.onResume();
	}

	@Override
	public void onStart() {

		if (debug) {
			Log.i("main", "============666===onStart");
		}
		super.onStart();
	}

	@Override
	public void onStop() {

		if (debug) {
			Log.i("main", "============555===onStop");
		}
		super.onStop();
	}
}
