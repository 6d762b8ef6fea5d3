/*
 * Shows a grid of exercise categories under two tabs: a regular tab of question types and an
 * advanced tab of skill-building entries. Which entries appear depends on AppConfig.examType, with
 * exam types 1 and 2 handled apart from 5 and 6. Choosing a tab, resuming with arguments, or a
 * network change rebuilds the matching in-memory list, hands it to the one shared adapter, and
 * sends a server request whose reply reaches the handler tagged with a request code. Tapping a
 * cell either opens a practice activity (advanced tab) or requests that question type's detail
 * (regular tab). A broadcast receiver lives from onCreate to onDestroy.
 */
package com.evneto.fragment;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.baidu.mobstat.StatService;
import com.evneto.R;
import com.evneto.activity.BMainActivity;
import com.evneto.activity.SimulationActivity;
import com.evneto.activity.ZhenTiActivity;
import com.evneto.activity.ReadActivity;
import com.evneto.activity.WordsPromtBeginActivity;
import com.evneto.activity.ky.KYSentenceBeginActivity;
import com.evneto.activity.ky.KYWordsPromtBeginActivity;
import com.evneto.adapter.ExerciseAdapter;
import com.evneto.bean.QueryBean;
import com.evneto.util.AppConfig;
import com.evneto.util.DataUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.message.BasicNameValuePair;

public class ExerciseFragment extends BaseFragment implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Read by restoreFromArgs on every resume and on network changes; its "from" value picks the
	 * tab to rebuild, and it stays in effect until setArgs replaces it.
	 */
	public Bundle args;

	/** 常规 **/
	private static final int STATE_NORMAL = 1;
	/** 提升 **/
	private static final int STATE_ADVANCE = 2;

	/**
	 * 加载统计
	 */
	private static final int MSG_STATS_LOAD = 7;

	private RelativeLayout firstTab;

	private RelativeLayout secondTab;

	private GridView gridView;
	
	private ImageButton ztButton;
	
	private ImageButton mnButton;

	/**
	 * One adapter serves both tabs; the fill methods swap its data list and its advance flag
	 * rather than creating a new adapter.
	 */
	ExerciseAdapter adapter;

	private IntentFilter filter;

	private ActionReceiver receiver;

	/**
	 * Regular-tab entries, indexed directly by grid position; each map holds "type", "name",
	 * "themeTypeId", "rate4" and "rate6". Null until a fill method first runs.
	 */
	ArrayList<Map<String, Object>> items;

	/**
	 * Advanced-tab entries, indexed by grid position in onItemClick; each holds "type", "name",
	 * "userAdvanceStats" (set to "[]" by the fill methods), "rate4" and "rate6".
	 */
	ArrayList<Map<String, Object>> advanceItems;

	// 当前题型
	int currentType;

	/**
	 * Set once onCreateView has found the tab views; onNetworkChanged rebuilds only after this,
	 * because setTabSelected dereferences those views.
	 */
	private boolean viewCreated = false;

	/**
	 * Receives the replies to DataUtils.getRequest calls, told apart by the code passed: 1 for the
	 * query list, 2 for theme detail, 4 for an exam paper and MSG_STATS_LOAD (7) for advanced
	 * statistics.
	 */
	private Handler handler = new ExerciseHandler(this);

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Acts only when the result code equals the request code; the advanced 5/6 activities are
		// started with request code 1, so a result of 1 switches the main activity to exercise
		// page 2 and broadcasts action.update.card, while any other code, including RESULT_OK
		// (-1), is ignored.
		if (requestCode == resultCode) {
			((BMainActivity) getActivity()).showExerciseFragment(2);
			// 刷新卡片
			Intent intent = new Intent();
			intent.setAction("action.update.card");
			getActivity().sendBroadcast(intent);
		}

	}

	@Override
	public void onClick(View v) {
		// Tab clicks rebuild the list for the current exam type and reload from the server; for an
		// exam type outside 1, 2, 5 and 6 only the tab selection changes.
		switch (v.getId()) {
		case R.id.first_tab:
			setTabSelected(STATE_NORMAL);
			if (AppConfig.examType == 1 || AppConfig.examType == 2 ) {
				fillListeningItems();
				loadQueryList();
			} else if (AppConfig.examType == 5 || AppConfig.examType == 6) {
				fillCetItems();
				loadQueryList();
			}
			break;

		case R.id.second_tab:
			setTabSelected(STATE_ADVANCE);
			advanceMode = true;
			if (AppConfig.examType == 1 || AppConfig.examType == 2) {
				fillKyStats();
				loadStats();
			} else if (AppConfig.examType == 5 || AppConfig.examType == 6) {
				fillKyStatsLarge();
				loadStats();
			}
			break;
		// The two image buttons open their activities with a fixed "type" extra, "zt" or "mn",
		// regardless of tab or exam type.
		case R.id.btn_zt: {
			Intent intent = new Intent(context, ZhenTiActivity.class);
			intent.putExtra("type", "zt");
			startActivity(intent);
			break;
		}
		case R.id.btn_mn: {
			Intent intent = new Intent(context, SimulationActivity.class);
			intent.putExtra("type", "mn");
			startActivity(intent);
			break;
		}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Matches the loadType that loadQueryList uses, since the regular tab is the starting
		// state.
		AppConfig.loadType = 1;
		// 广播动作初始化
		filter = createFilter();
		receiver = new ActionReceiver(this);
		// Uses the inherited context, which must already be set here; the registration is undone
		// in onDestroy.
		context.registerReceiver(receiver, filter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.j_frag_exercise, container,
				false);
		initViews(view);
		viewCreated = true;
		return view;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		context.unregisterReceiver(receiver);
	}

	@Override
	public void onItemClick(AdapterView<?> parent,
			View view, int position, long id) {
		// The grid position indexes advanceItems here and items below, so the list
		// being shown must be the one selected by advanceMode.
		if (advanceMode) {
			// Exam types 1 and 2: entry type 1 (words, position 0) opens the word prompt with type
			// 2. Other entries open ReadActivity with the grid position as "type" and the entry's
			// userAdvanceStats text, e.g. position 2 sends type 2.
			if (AppConfig.examType == 1 || AppConfig.examType == 2 ) {
				try {
					int i = ((Integer) advanceItems.get(position)
							.get("type")).intValue();
					if (i == 1) {
						Intent intent = new Intent(context,
								WordsPromtBeginActivity.class);
						intent.putExtra("type", 2);
						startActivity(intent);
					} else {
						Intent intent = new Intent(context, ReadActivity.class);
						intent.putExtra("type", position);
						intent.putExtra("userAdvanceStats", advanceItems.get(position)
								.get("userAdvanceStats").toString());
						startActivity(intent);
					}
					AppConfig.advanceOpened = 1;
				} catch (Exception e) {
				}
			} else if (AppConfig.examType == 5 || AppConfig.examType == 6) {
				// Exam types 5 and 6 start for result with request code 1 so that onActivityResult
				// can refresh the page; type 1 opens word practice with type 4, any other type
				// opens sentence practice.
				int i = ((Integer) advanceItems.get(position)
						.get("type")).intValue();
				if (i == 1) {
					Intent intent = new Intent(context,
							KYWordsPromtBeginActivity.class);
					intent.putExtra("type", 4);
					startActivityForResult(intent, 1);
				} else {
					Intent intent = new Intent(context,
							KYSentenceBeginActivity.class);
					startActivityForResult(intent, 1);
				}
				AppConfig.advanceOpened = 1;
			}
		} else {
			// Exam types 1 and 2 go through loadTheme, which handles the list-valued themeTypeId
			// of the reading entry; types 5 and 6 go through loadThemeV2.
			if (AppConfig.examType == 1 || AppConfig.examType == 2 ) {
				loadTheme(position);
			} else if (AppConfig.examType == 5 || AppConfig.examType == 6) {
				loadThemeV2(position);
			}
		}
	}

	@Override
	public void onPause() {
		// The statistics-service pause and resume calls are paired with the fragment lifecycle.
		StatService.onPause(this);
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
		// Runs on every resume, so returning to this fragment with "from" set re-fetches the
		// server data each time.
		restoreFromArgs();
	}

	/** 设置状态 **/
	private void setTabSelected(int state) {
		// Keeps advanceMode, AppConfig.currentPage (1 regular, 3 advanced) and the selected tab
		// view in step; any other state value changes nothing.
		if (state == STATE_NORMAL) {
			AppConfig.currentPage = 1;
			this.advanceMode = false;
			this.firstTab.setSelected(true);
			this.secondTab.setSelected(false);
		} else if (state == STATE_ADVANCE) {
			AppConfig.currentPage = 3;
			this.advanceMode = true;
			this.firstTab.setSelected(false);
			this.secondTab.setSelected(true);
		}
	}

	/** 常规/提升 **/
	private boolean advanceMode = false;

	private void initViews(View view) {
		// 切换标签
		firstTab = (RelativeLayout) view.findViewById(R.id.first_tab);
		secondTab = (RelativeLayout) view.findViewById(R.id.second_tab);
		gridView = (GridView) view.findViewById(R.id.gridView);
		ztButton = (ImageButton) view.findViewById(R.id.btn_zt);
		mnButton = (ImageButton) view.findViewById(R.id.btn_mn);
		ztButton.setOnClickListener(this);
		mnButton.setOnClickListener(this);
		// 初始化
		adapter = new ExerciseAdapter(context, false, items);
		gridView.setAdapter(adapter);
		secondTab.setOnClickListener(this);
		firstTab.setOnClickListener(this);
		gridView.setOnItemClickListener(this);
	}

	/**
	 * 题型详情
	 * 
	 * @param position
	 */
	@SuppressWarnings("unchecked")
	private void loadTheme(int position) {
		// Sends n=1, userId, the exam type as is_cet4, the version field and the chosen entry's
		// themeTypeId, with reply code 2.
		showProgress("加载中...");
		String str = AppConfig.baseUrl + AppConfig.themeDetailPath;
		ArrayList params = new ArrayList();
		params.add(new BasicNameValuePair("n", 1 + ""));
		params.add(new BasicNameValuePair("userId", AppConfig.userId));
		params.add(new BasicNameValuePair("is_cet4", AppConfig.examType + ""));
		params.add(new BasicNameValuePair("version", version));
		// Stored before the request so that the reply can be tied to the chosen question type.
		currentType = ((Integer) items.get(position).get("type")).intValue();
		// Example with exam type 1: position 1 is the reading entry, type 4, whose themeTypeId is
		// the list ["1004"], so "1004" is sent; position 0 sends "1001" through toString.
		if (currentType == 4) {
			ArrayList ids = (ArrayList) items.get(position).get(
					"themeTypeId");
			params.add(new BasicNameValuePair("themeTypeId", (String) ids.get(0)));
		} else {
			params.add(new BasicNameValuePair("themeTypeId", items.get(position).get("themeTypeId").toString()));
		}
		DataUtils.getRequest(handler, context, str, params, 2);
	}
	
	/**
	 * 考试试卷详情
	 * 
	 * @param examId
	 */
	@SuppressWarnings("unchecked")
	void loadExamPaper(String examId) {
		// Unlike the theme loaders, this shows no progress indicator; the reply arrives with code
		// 4.
		String str = AppConfig.baseUrl + AppConfig.examPaperPath;
		ArrayList params = new ArrayList();
		params.add(new BasicNameValuePair("examId", examId));
		params.add(new BasicNameValuePair("userId", AppConfig.userId));
		params.add(new BasicNameValuePair("app", "yes"));
		DataUtils.getRequest(handler, context, str, params, 4);
	}
	
	/**
	 * Sent by loadTheme and loadQueryList; loadThemeV2 sends the literal "v2" instead.
	 */
	private String version = "v2";
	/**
	 * 题型详情（v2）
	 * 
	 * @param position
	 */
	@SuppressWarnings("unchecked")
	private void loadThemeV2(int position) {
		// A position outside items or a missing key drops into the catch, which closes the
		// progress indicator opened just before.
		try {
			showProgress("加载中...");
			String str = AppConfig.baseUrl + AppConfig.themeDetailPath;
			ArrayList params = new ArrayList();
			params.add(new BasicNameValuePair("n", 1 + ""));
			params.add(new BasicNameValuePair("userId", AppConfig.userId));
			params.add(new BasicNameValuePair("is_cet4", AppConfig.examType + ""));
			params.add(new BasicNameValuePair("version", "v2"));
			currentType = ((Integer) items.get(position).get("type")).intValue();
			// Example with exam type 6: position 3 is the translation entry, so currentType
			// becomes 7 and themeTypeId "2011" is sent.
			String id = items.get(position).get("themeTypeId").toString();
			params.add(new BasicNameValuePair("themeTypeId", id + ""));
			DataUtils.getRequest(handler, context, str, params, 2);
		} catch (Exception e) {
			dismissProgress();
		}
	}

	/**
	 * 加载状态
	 */
	private void restoreFromArgs() {
		// "from" 1 restores the regular tab and 2 the advanced tab; Bundle.getInt returns 0 for a
		// missing key, so without it neither branch runs and the screen is left as it was.
		if (args != null && args.getInt("from") == 1) {
			advanceMode = false;
			setTabSelected(STATE_NORMAL);
			if (AppConfig.examType == 1 || AppConfig.examType == 2 ) {
				fillListeningItems();
				loadQueryList();
			} else if (AppConfig.examType == 5 || AppConfig.examType == 6) {
				fillCetItems();
				loadQueryList();
			}
		} else if (args != null && args.getInt("from") == 2) {
			setTabSelected(STATE_ADVANCE);
			advanceMode = true;
			if (AppConfig.examType == 1 || AppConfig.examType == 2 ) {
				fillKyStats();
				loadStats();
			} else if(AppConfig.examType == 5 || AppConfig.examType == 6) {
				fillKyStatsLarge();
				loadStats();
			}
		}
	}

	/**
	 * 填充类型5、6的常规题型列表
	 */
	private void fillCetItems() {
		// Clears and reuses the existing list object instead of allocating a new one.
		if (items != null)
			items.clear();
		else
			items = new ArrayList<Map<String, Object>>();
		Map<String, Object> zxb = new HashMap<String, Object>();
		zxb.put("type", 2);
		zxb.put("name", "完形填空");
		zxb.put("themeTypeId", "2002");
		zxb.put("rate4", 0);
		zxb.put("rate6", 0);
		items.add(zxb);
		
		Map<String, Object> yd = new HashMap<String, Object>();
		yd.put("type", 1);
		yd.put("name", "阅读理解");
		yd.put("themeTypeId", "2004");
		yd.put("rate4", 0);
		yd.put("rate6", 0);
		items.add(yd);

		Map<String, Object> xt = new HashMap<String, Object>();
		xt.put("type", 4);
		xt.put("name", "阅读新题型");
		xt.put("themeTypeId", "2005");
		xt.put("rate4", 0);
		xt.put("rate6", 0);
		items.add(xt);

		// Only the translation entry differs between the two exam types: 2010 for type 5, 2011 for
		// type 6. Any other exam type gets five entries with no translation.
		if (AppConfig.examType == 5) {
			Map<String, Object> hs = new HashMap<String, Object>();
			hs.put("type", 7);
			hs.put("name", "翻译");
			hs.put("themeTypeId", "2010");
			hs.put("rate4", 0);
			hs.put("rate6", 0);
			items.add(hs);
		} else if (AppConfig.examType == 6) {
			Map<String, Object> ts = new HashMap<String, Object>();
			ts.put("type", 7);
			ts.put("name", "翻译");
			ts.put("themeTypeId", "2011");
			ts.put("rate4", 0);
			ts.put("rate6", 0);
			items.add(ts);
		}
		
		Map<String, Object> xzw = new HashMap<String, Object>();
		xzw.put("type", 10);
		xzw.put("name", "小作文");
		xzw.put("themeTypeId", "2012");
		xzw.put("rate4", 0);
		xzw.put("rate6", 0);
		items.add(xzw);

		Map<String, Object> dzw = new HashMap<String, Object>();
		dzw.put("type", 3);
		dzw.put("name", "大作文");
		dzw.put("themeTypeId", "2013");
		dzw.put("rate4", 0);
		dzw.put("rate6", 0);
		items.add(dzw);

		// Before initViews creates the adapter, only the list is prepared.
		if (adapter != null) {
			adapter.setData(items);
			adapter.setAdvanceMode(false);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 填充类型1、2的常规题型列表
	 */
	@SuppressWarnings("unchecked")
	private void fillListeningItems() {
		// Resets loadType here too, since this fill precedes loadQueryList.
		AppConfig.loadType = 1;
		if (items != null)
			items.clear();
		else
			items = new ArrayList<Map<String, Object>>();
		Map<String, Object> tmpMap = new HashMap<String, Object>();
		tmpMap.put("type", 2);
		tmpMap.put("name", "听力");
		tmpMap.put("themeTypeId", "1001");
		tmpMap.put("rate4", 0);
		tmpMap.put("rate6", 0);
		items.add(tmpMap);

		Map<String, Object> tmpMap5 = new HashMap<String, Object>();
		// This entry's themeTypeId is a list, unlike the others; loadTheme casts it to ArrayList
		// for type 4 and sends its first element.
		ArrayList arrayList = new ArrayList();
		arrayList.add("1004");
		tmpMap5.put("type", 4);
		tmpMap5.put("name", "阅读");
		tmpMap5.put("themeTypeId", arrayList);
		tmpMap5.put("rate4", 0);
		tmpMap5.put("rate6", 0);
		items.add(tmpMap5);

		Map<String, Object> tmpMap6 = new HashMap<String, Object>();
		tmpMap6.put("type", 10);
		tmpMap6.put("name", "翻译");
		tmpMap6.put("themeTypeId", "1010");
		tmpMap6.put("rate4", 0);
		tmpMap6.put("rate6", 0);
		items.add(tmpMap6);

		Map<String, Object> tmpMap2 = new HashMap<String, Object>();
		tmpMap2.put("type", 1);
		tmpMap2.put("name", "写作");
		tmpMap2.put("themeTypeId", "1000");
		tmpMap2.put("rate4", 0);
		tmpMap2.put("rate6", 0);
		items.add(tmpMap2);

		Map<String, Object> tmpMap3 = new HashMap<String, Object>();
		tmpMap3.put("type", 3);
		tmpMap3.put("name", "快速阅读");
		tmpMap3.put("themeTypeId", "1002");
		tmpMap3.put("rate4", 0);
		tmpMap3.put("rate6", 0);
		items.add(tmpMap3);

		Map<String, Object> tmpMap4 = new HashMap<String, Object>();
		tmpMap4.put("type", 7);
		tmpMap4.put("name", "完形");
		tmpMap4.put("themeTypeId", "1007");
		tmpMap4.put("rate4", 0);
		tmpMap4.put("rate6", 0);
		items.add(tmpMap4);

		Map<String, Object> tmpMap7 = new HashMap<String, Object>();
		tmpMap7.put("type", 5);
		tmpMap7.put("name", "词汇");
		tmpMap7.put("themeTypeId", "1005");
		tmpMap7.put("rate4", 0);
		tmpMap7.put("rate6", 0);
		items.add(tmpMap7);

		Map<String, Object> tmpMap8 = new HashMap<String, Object>();
		tmpMap8.put("type", 9);
		tmpMap8.put("name", "改错");
		tmpMap8.put("themeTypeId", "1009");
		tmpMap8.put("rate4", 0);
		tmpMap8.put("rate6", 0);
		items.add(tmpMap8);

		Map<String, Object> tmpMap9 = new HashMap<String, Object>();
		tmpMap9.put("type", 8);
		tmpMap9.put("name", "简单回答问题");
		tmpMap9.put("themeTypeId", "1008");
		tmpMap9.put("rate4", 0);
		tmpMap9.put("rate6", 0);
		items.add(tmpMap9);

		Map<String, Object> tmpMap10 = new HashMap<String, Object>();
		tmpMap10.put("type", 6);
		tmpMap10.put("name", "词汇与结构");
		tmpMap10.put("themeTypeId", "1006");
		tmpMap10.put("rate4", 0);
		tmpMap10.put("rate6", 0);
		items.add(tmpMap10);

		if (adapter != null) {
			adapter.setData(items);
			adapter.setAdvanceMode(false);
			adapter.notifyDataSetChanged();
		}
	}

	final void loadQueryList() {
		// A userId of "-1" skips the load entirely: no progress indicator and no request.
		if (!AppConfig.userId.equals("-1")) {
			AppConfig.loadType = 1;
			showProgress("加载中...");
			String str = AppConfig.baseUrl + AppConfig.queryListPath;
			ArrayList params = new ArrayList();
			QueryBean bean = new QueryBean();
			bean.setStr0(AppConfig.userId);
			bean.setStr11(version);
			bean.setStr1(AppConfig.examType + "");
			// Packs userId into str0, version into str1l and the exam type into str1 (e.g. "5"),
			// serialises the bean with Gson, then Base64-encodes the JSON bytes and sends them as
			// the single "q" parameter.
			String mString = DataUtils.getGson().toJson(bean);
			// Base64.DEFAULT wraps the output every 76 characters and ends it with a newline, and
			// getBytes uses the platform default charset.
			String queryBase64 = new String(Base64.encode(mString.getBytes(), Base64.DEFAULT));
			params.add(new BasicNameValuePair("q", queryBase64));
			DataUtils.getRequest(handler, context, str, params, 1);
		}
	}

	final void loadStats() {
		if (!AppConfig.userId.equals("-1")) {
			// Marks the load as advanced statistics, unlike the value 1 used for the query list.
			AppConfig.loadType = 3;
			showProgress("加载中...");
			// 向服务器加载提升统计
			ArrayList params = new ArrayList();
			String str = AppConfig.baseUrl
					+ AppConfig.advanceStatsPath;
			// Maps the exam type to the server's stats type: 1 → "2", 2 → "3", 5 or 6 → "4"; any
			// other exam type sends no type parameter.
			if (AppConfig.examType == 2) {
				params
						.add(new BasicNameValuePair("type", "3"));
			} else if (AppConfig.examType == 5 || AppConfig.examType == 6) {
				params
						.add(new BasicNameValuePair("type", "4"));
			} else if (AppConfig.examType == 1 ) {
				params.add(new BasicNameValuePair("type", "2"));
			}
			// The userId comes from the inherited preferences rather than AppConfig.userId; a
			// missing preference gives null.
			params.add(new BasicNameValuePair("userId", prefs.getString("userId", null)));
			DataUtils.getRequest(handler, context, str, params, MSG_STATS_LOAD);
		}
	}

	/**
	 * 填充类型5、6的提升列表
	 */
	private void fillKyStatsLarge() {
		// Two entries for exam types 5 and 6; onItemClick treats type 1 as word practice and the
		// type-3 entry as sentence practice.
		if (advanceItems != null)
			advanceItems.clear();
		else
			advanceItems = new ArrayList<Map<String, Object>>();
		Map<String, Object> tmpMap = new HashMap<String, Object>();
		tmpMap.put("type", 1);
		tmpMap.put("name", "词汇提升");
		tmpMap.put("userAdvanceStats", "[]");
		tmpMap.put("rate4", 0);
		tmpMap.put("rate6", 0);
		advanceItems.add(tmpMap);

		Map<String, Object> tmpMap5 = new HashMap<String, Object>();
		tmpMap5.put("type", 3);
		tmpMap5.put("name", "长难句");
		tmpMap5.put("userAdvanceStats", "[]");
		tmpMap5.put("rate4", 0);
		tmpMap5.put("rate6", 0);
		advanceItems.add(tmpMap5);

		if (adapter != null) {
			adapter.setAdvanceMode(true);
			adapter.setData(advanceItems);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 填充类型1、2的提升列表
	 */
	private void fillKyStats() {
		// Three entries for exam types 1 and 2; in onItemClick position 0 opens the word prompt,
		// and positions 1 and 2 open ReadActivity with type 1 or 2.
		if (advanceItems != null)
			advanceItems.clear();
		else
			advanceItems = new ArrayList<Map<String, Object>>();
		Map<String, Object> tmpMap = new HashMap<String, Object>();
		tmpMap.put("type", 1);
		tmpMap.put("name", "词汇提升");
		tmpMap.put("userAdvanceStats", "[]");
		tmpMap.put("rate4", 0);
		tmpMap.put("rate6", 0);
		advanceItems.add(tmpMap);

		Map<String, Object> tmpMap1 = new HashMap<String, Object>();
		tmpMap1.put("type", 2);
		tmpMap1.put("name", "听力提升");
		tmpMap1.put("userAdvanceStats", "[]");
		tmpMap1.put("rate4", 0);
		tmpMap1.put("rate6", 0);
		advanceItems.add(tmpMap1);

		Map<String, Object> tmpMap2 = new HashMap<String, Object>();
		tmpMap2.put("type", 3);
		tmpMap2.put("name", "阅读提升");
		tmpMap2.put("userAdvanceStats", "[]");
		tmpMap2.put("rate4", 0);
		tmpMap2.put("rate6", 0);
		advanceItems.add(tmpMap2);

		if (adapter != null) {
			adapter.setAdvanceMode(true);
			adapter.setData(advanceItems);
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * 设置过滤器
	 * 
	 * @return
	 */
	private IntentFilter createFilter() {
		// Reuses the filter if one exists; it covers only action.update.data, not the
		// action.update.card broadcast sent from onActivityResult.
		if (filter == null)
			filter = new IntentFilter();
		filter.addAction("action.update.data");
		return filter;
	}

	public void setArgs(Bundle args) {
		// Takes effect on the next resume or network change, when restoreFromArgs reads it.
		this.args = args;
	}

	@Override
	public void onNetworkChanged() {
		super.onNetworkChanged();
		try {
			// Without a created view the tab views are still null, so the change is ignored until
			// onCreateView has run.
			if (viewCreated) {
				restoreFromArgs();
			}
		} catch (Exception e) {
		}
	}

};
