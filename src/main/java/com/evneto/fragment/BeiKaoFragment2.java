/*
 * A fragment with two tabs that fill one grid from two cached lists. The left tab loads list
 * through the tixing request (code 1). The right tab loads list2 through the report request (code
 * 7), or builds three zero-rate entries when no userId is stored. The handler's cases match the
 * codes passed to DataUtils.getRequest. A left-tab tap chains smartGet (2), then xiti with the
 * returned exam id (4), and then opens PracticeActivity. An "action.update.data" broadcast clears
 * one list and reloads it.
 */
package com.evneto.fragment;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cyrilia.penglishmobile.main.R;
import com.evneto.activity.PracticeActivity;
import com.evneto.activity.ReadActivity;
import com.evneto.activity.SimulationActivity;
import com.evneto.activity.WordsPromtBeginActivity;
import com.evneto.activity.ZhenTiActivity;
import com.evneto.adapter.TiShengAdapter;
import com.evneto.bean.QueryBean;
import com.evneto.util.BeiKaoConstants;
import com.evneto.util.DataUtils;
import com.evneto.util.MyDialog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BeiKaoFragment2 extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {

	private GridView gridview;
	private Context ctx;
	private TextView tab_left, tab_right;
	private LinearLayout linear_left, linear_right;
	private TiShengAdapter adapter;
	private boolean isTisheng = false;
	private SharedPreferences sp;
	/**
	 * This is static, so every instance shares it. It is true when a list was just stored from a
	 * message and false when a cached list is shown again; TiShengAdapter receives it.
	 */
	private static boolean move = false;
	private ArrayList<Map<String, Object>> list, list2;
	private IntentFilter filter;
	private MyReceiver receiver;
	private ProgressDialog dialog;
	/**
	 * onItemClick sets this before the request chain, and case 4 reads it, so it holds the type of
	 * the last tapped left-tab item.
	 */
	private int type;

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// Only the first message fills the cache. For example, the first getData stores
				// msg.obj with move true, and a later tab switch sends an empty 1 that redraws the
				// same list with move false.
				if (list == null) {
					move = true;
					list = (ArrayList<Map<String, Object>>) msg.obj;
				} else {
					move = false;
				}
				adapter = new TiShengAdapter(ctx, move, false, list);
				gridview.setAdapter(adapter);
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				break;
			case 2:
				// The smartGet reply is used as the exam id for the xiti request.
				ZuJuan(msg.obj.toString());
				break;
			case 4:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				Intent intent = new Intent(ctx, PracticeActivity.class);
				intent.putExtra("type", type);
				intent.putExtra("category", 0);
				startActivity(intent);
				break;

			case 7:
				if (list2 == null) {
					move = true;
					list2 = (ArrayList<Map<String, Object>>) msg.obj;
				} else {
					move = false;
				}
				adapter = new TiShengAdapter(ctx, move, true, list2);
				gridview.setAdapter(adapter);
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				break;
			// Any other code only closes the loading dialog.
			default:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BeiKaoConstants.enter = 1;
		ctx = getActivity();
		filter = initFilter();
		receiver = new MyReceiver();
		// The receiver is registered for the fragment's whole life and is unregistered in
		// onDestroy.
		ctx.registerReceiver(receiver, filter);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.beikaofragment, container, false);
		sp = ctx.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		tab_left = (TextView) view.findViewById(R.id.beikao_left);
		tab_right = (TextView) view.findViewById(R.id.beikao_right);
		linear_left = (LinearLayout) view.findViewById(R.id.linear_left);
		linear_right = (LinearLayout) view.findViewById(R.id.linear_right);
		gridview = (GridView) view.findViewById(R.id.beikao_gridview);
		tab_left.setOnClickListener(this);
		tab_right.setOnClickListener(this);
		linear_left.setOnClickListener(this);
		linear_right.setOnClickListener(this);
		initData();
		gridview.setOnItemClickListener(this);
		return view;
	}

	private void initData() {
		Bundle b = getArguments();
		// Arguments must be set; a "from" value other than 1 or 2 loads nothing and leaves the
		// grid empty.
		if (b.getInt("from") == 1) {
			getData();
		} else if (b.getInt("from") == 2) {
			isTisheng = true;
			tab_left.setBackgroundResource(0);
			tab_right.setBackgroundResource(R.drawable.beikao_tab_selected);
			getData2();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.beikao_left:
			isTisheng = false;
			tab_left.setBackgroundResource(R.drawable.beikao_tab_selected);
			tab_right.setBackgroundResource(0);
			getData();
			break;
		case R.id.beikao_right:
			isTisheng = true;
			tab_left.setBackgroundResource(0);
			tab_right.setBackgroundResource(R.drawable.beikao_tab_selected);
			getData2();
			break;
		case R.id.linear_left:
			Intent intent = new Intent(ctx, ZhenTiActivity.class);
			startActivity(intent);
			break;

		case R.id.linear_right:
			Intent intent2 = new Intent(ctx, SimulationActivity.class);
			startActivity(intent2);
			break;
		default:
			break;
		}
	}

	private void getData() {
		BeiKaoConstants.enter = 1;
		if (list == null) {
			try {
				// If dialog creation throws, the field keeps its previous value, which is why the
				// handler checks it before dismissing.
				dialog = MyDialog.dialog(ctx, "loading......");
			} catch (Exception e) {
			}
			String path = BeiKaoConstants.LANURL + BeiKaoConstants.tixing;
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			QueryBean qb = new QueryBean();
			// The stored userId may be null here; it is sent as it is.
			qb.setStr0(sp.getString("userId", null));
			qb.setStr11("v2");
			String gson = DataUtils.getGson().toJson(qb);
			String data;
			// The encoded JSON is sent as parameter "q".
			data = new String(Base64.encode(gson.getBytes(), Base64.DEFAULT));
			params.add(new BasicNameValuePair("q", data));
			DataUtils.getRequest(handler, ctx, path, params, 1);
		} else {
			handler.sendEmptyMessage(1);
		}
	}

	private void getData2() {
		BeiKaoConstants.enter = 3;
		// With no stored userId, the three default entries are built locally, and no request is
		// made.
		if (sp.getString("userId", null) == null) {
			list2 = new ArrayList<Map<String, Object>>();
			Map<String, Object> map1 = new HashMap<String, Object>();
			map1.put("type", 1);
			map1.put("name", "词汇提升");
			map1.put("userAdvanceStats", "[]");
			map1.put("rate4", 0);
			map1.put("rate6", 0);
			list2.add(map1);

			Map<String, Object> map2 = new HashMap<String, Object>();
			map2.put("type", 2);
			map2.put("name", "听力提升");
			map2.put("userAdvanceStats", "[]");
			map2.put("rate4", 0);
			map2.put("rate6", 0);
			list2.add(map2);

			Map<String, Object> map3 = new HashMap<String, Object>();
			map3.put("type", 3);
			map3.put("name", "阅读提升");
			map3.put("userAdvanceStats", "[]");
			map3.put("rate4", 0);
			map3.put("rate6", 0);
			list2.add(map3);
			handler.sendEmptyMessage(7);
		} else if (list2 == null) {
			try {
				dialog = MyDialog.dialog(ctx, "loading......");
			} catch (Exception e) {
			}
			String path = BeiKaoConstants.LANURL + BeiKaoConstants.report;
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			params.add(new BasicNameValuePair("userId", sp.getString("userId",
					null)));
			DataUtils.getRequest(handler, ctx, path, params, 7);
		} else {
			handler.sendEmptyMessage(7);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if (isTisheng) {
			try {
				// An entry with type 1 opens the words screen. Any other entry opens ReadActivity
				// with its grid position as "type", so an entry at position 2 is sent as type 2.
				// All exceptions in this branch are ignored.
				if ((Integer) list2.get(position).get("type") == 1) {
					Intent intent = new Intent(ctx,
							WordsPromtBeginActivity.class);
					intent.putExtra("type", 2);
					startActivity(intent);
				} else {
					Intent intent = new Intent(ctx,
							ReadActivity.class);
					intent.putExtra("type", position);
					intent.putExtra("userAdvanceStats", list2.get(position)
							.get("userAdvanceStats").toString());
					startActivity(intent);
				}
				Log.e("map", "" + list2.get(position));
				// The category is set only after an activity has been started without an
				// exception.
				BeiKaoConstants.category = 1;
			} catch (Exception e) {
			}
		} else {
			try {
				dialog = MyDialog.dialog(ctx, "loading......");
			} catch (Exception e) {
			}
			try {
				String path = BeiKaoConstants.LANURL + BeiKaoConstants.smartGet;
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("n", "1"));
				params.add(new BasicNameValuePair("userId", sp.getString(
						"userId", null)));
				
				// The stored cetType is used, defaulting to "1".
				params.add(new BasicNameValuePair("is_cet4", sp.getString("cetType",sp.getString("cetType", "1"))));
				params.add(new BasicNameValuePair("version", "v2"));
				// The left-tab list must already be loaded here; a null list throws, the exception
				// is swallowed, and the dialog stays open.
				type = (Integer) list.get(position).get("type");
				// For type 4, themeTypeId holds a list. Its first and last ids are sent as two
				// parameters with the same name, so a one-element list sends the same id twice.
				if (type == 4) {
					@SuppressWarnings("unchecked")
					ArrayList<String> Ids = (ArrayList<String>) list.get(position)
							.get("themeTypeId");
					params.add(new BasicNameValuePair("themeTypeId", Ids
							.get(0)));
					params.add(new BasicNameValuePair("themeTypeId", Ids
							.get(Ids.size() - 1)));
				} else {
					params.add(new BasicNameValuePair("themeTypeId", list
							.get(position).get("themeTypeId").toString()));
				}
				DataUtils.getRequest(handler, ctx, path, params, 2);
			} catch (Exception e) {
			}
		}
	}

	private void ZuJuan(String examId) {
		String path = BeiKaoConstants.LANURL + BeiKaoConstants.xiti;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("examId", examId));
		params.add(new BasicNameValuePair("userId", sp.getString("userId", null)));
		params.add(new BasicNameValuePair("app", "yes"));
		// Code 4 makes the handler close the dialog and start PracticeActivity with the stored
		// type and category 0.
		DataUtils.getRequest(handler, ctx, path, params, 4);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		ctx.unregisterReceiver(receiver);
	}

	/**
	 * Each call adds the action again; it is called once, from onCreate.
	 */
	private IntentFilter initFilter() {
		if (filter == null) {
			filter = new IntentFilter();
		}
		filter.addAction("action.update.data");
		return filter;
	}

	private class MyReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.e("receiver", intent.getAction() + "--"
					+ intent.getIntExtra("from", 0));
			// "from" 1 clears list and 2 clears list2, so the reload sends a fresh request instead
			// of reusing the cache. Any other value is only logged.
			if (intent.getIntExtra("from", 0) == 1) {
				list = null;
				getData();
			} else if (intent.getIntExtra("from", 0) == 2) {
				list2 = null;
				getData2();
			}
		}
	}
}
