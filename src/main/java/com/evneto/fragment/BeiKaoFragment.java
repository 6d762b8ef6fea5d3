/*
 * Two-tab grid screen. The left tab loads practice categories into list, and the right tab loads
 * an improvement report into list2. A user without an id gets three placeholder entries in list2
 * instead. Each load goes through DataUtils.getRequest with a message code that the handler
 * matches: code 1 or 7 builds a TiShengAdapter for the grid. Clicking a left-tab item chains two
 * requests (code 2, then 4) and finally opens SpecialExerciseActivity, while right-tab items open
 * their activities directly. Both lists are cached after the first load. A broadcast with action
 * "action.update.data" clears one list and reloads it, and the receiver is registered in onCreate
 * and removed in onDestroy.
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

import com.baidu.mobstat.StatService;
import com.cyrilia.penglishmobile.main.R;
import com.evneto.activity.ReadActivity;
import com.evneto.activity.SimulationActivity;
import com.evneto.activity.SpecialExerciseActivity;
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

public class BeiKaoFragment extends Fragment implements View.OnClickListener,
		AdapterView.OnItemClickListener {
	private TextView tab_left, tab_right;
	private TiShengAdapter adapter;
	private GridView gridview;
	private LinearLayout linear_left,linear_right;
	private SharedPreferences sp;
	private ArrayList<Map<String, Object>> list,list2;
	/**
	 * Static, so one value is shared by every instance. It is true when a list was just taken from
	 * a message and false when a cached list is reused, and it is passed to each new
	 * TiShengAdapter.
	 */
	private static boolean move = false;
	private MyReceiver receiver;
	private IntentFilter filter;
	/**
	 * Set in onItemClick from the clicked category and read in case 4, so it has to survive the
	 * two request round trips in between.
	 */
	private int type;
	private Context ctx;
	private ProgressDialog dialog;
	Context mContext;
	/**
	 * Chooses which list onItemClick indexes: list2 when true, list when false.
	 */
	private boolean isTisheng=false;

	/**
	 * The codes match those passed to getRequest and sendEmptyMessage: 1 is categories, 2 is an
	 * exam id, 4 means the exam is ready, and 7 is the report. Any other code only dismisses the
	 * dialog.
	 */
	private Handler handler = new Handler() {
		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// When list is null, msg.obj is the fresh result and is cached. Otherwise the
				// message came from sendEmptyMessage(1) with no object, and the cached list is
				// shown again with move set to false.
				if(list==null){
					move = true;
					list = (ArrayList<Map<String, Object>>) msg.obj;
				}else{
					move = false;
				}
				adapter = new TiShengAdapter(ctx, move, false,list);
				gridview.setAdapter(adapter);
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				break;
			case 2:
				// msg.obj is taken as the exam id; a message without an object would throw a
				// NullPointerException at toString.
				ZuJuan(msg.obj.toString());
				break;
			case 4:
				// Uses the type saved when the item was clicked; category is always 0 on this
				// path.
				Intent intent = new Intent(ctx, SpecialExerciseActivity.class);
				intent.putExtra("type", type);
				intent.putExtra("category", 0);
				startActivity(intent);
				if (dialog != null && dialog.isShowing()) {dialog.dismiss();}
				break;
			case 7:
				if(list2==null){
					move = true;
					list2 = (ArrayList<Map<String, Object>>) msg.obj;
				}else{
					move = false;
				}
				adapter = new TiShengAdapter(ctx, move, true,list2);
				gridview.setAdapter(adapter);
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				break;
			default:
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
				break;

			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Global marker that this class sets to 1 for the left tab (here and in getData) and to 3
		// in getData2.
		BeiKaoConstants.enter = 1;
		ctx = getActivity();
		filter=initFilter();
		receiver=new MyReceiver();
		// Paired with unregisterReceiver in onDestroy, so the receiver lives as long as the
		// fragment.
		ctx.registerReceiver(receiver, filter);
	}

	@Override
	public void onResume(){
		super.onResume();
		StatService.onResume(this);
	}
	@Override
	public void onPause() {
		StatService.onPause(this);
		super.onPause();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.beikaofragment, container, false);
		mContext = view.getContext();
		// getData and getData2 read userId from sp, so initData must run after this assignment.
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
		// Arguments must be set, with "from" equal to 1 or 2. Any other value loads nothing and
		// leaves the grid empty.
		if (b.getInt("from") == 1) {
			getData();
		} else if (b.getInt("from") == 2) {
			isTisheng=true;
			// Resource id 0 removes the background, which marks this tab as not selected.
			tab_left.setBackgroundResource(0);
			tab_right.setBackgroundResource(R.drawable.beikao_tab_selected);
			getData2();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.beikao_left:
			isTisheng=false;
			tab_left.setBackgroundResource(R.drawable.beikao_tab_selected);
			tab_right.setBackgroundResource(0);
			getData();
			break;
		case R.id.beikao_right:
			isTisheng=true;
			tab_left.setBackgroundResource(0);
			tab_right.setBackgroundResource(R.drawable.beikao_tab_selected);
			getData2();
			break;
		case R.id.linear_left://点击真题超市
			Intent intent=new Intent(ctx,ZhenTiActivity.class);
			startActivity(intent);
			break;
		case R.id.linear_right://点击模拟考场
			Intent i2=new Intent(ctx,SimulationActivity.class);
			startActivity(i2);
			break;
		}
	}

	// 获取类别
	private void getData() {
		BeiKaoConstants.enter = 1;
		// Only the first call, or the first after a broadcast clears list, goes to the network;
		// later calls replay the cache through message 1.
		if(list==null){
			try {
				// If the dialog cannot be created, the request is still sent and dialog stays
				// null; the handler's null checks cover that case.
				dialog = MyDialog.dialog(ctx, "loading......");
			} catch (Exception e) {
			}
			String path = BeiKaoConstants.LANURL + BeiKaoConstants.tixing;
			List<NameValuePair> params = new ArrayList<NameValuePair>();
			QueryBean qb = new QueryBean();
			// The body is a QueryBean with userId in str0 and "v2" in str11, turned into JSON by
			// Gson, then Base64-encoded with DEFAULT (which inserts line breaks), and sent as
			// parameter "q".
			qb.setStr0(sp.getString("userId", null));
			qb.setStr11("v2");
			String gson = DataUtils.getGson().toJson(qb);
			String data = new String(Base64.encode(gson.getBytes(), Base64.DEFAULT));
			params.add(new BasicNameValuePair("q", data));
			DataUtils.getRequest(handler, ctx, path, params, 1);
		}else{
			handler.sendEmptyMessage(1);
		}
	}
	
	private void getData2() {
		BeiKaoConstants.enter = 3;
		// Without a userId, three placeholder entries with types 1 to 3, zero rates and an empty
		// JSON array of stats are rebuilt on every call and shown through message 7, without any
		// request.
		if(sp.getString("userId", null)==null){
			list2= new ArrayList<Map<String,Object>>();
			Map<String, Object> map1=new HashMap<String, Object>();
			map1.put("type",1);
			map1.put("name","词汇提升");
			map1.put("userAdvanceStats","[]");
			map1.put("rate4", 0);
			map1.put("rate6", 0);
			list2.add(map1);
			
			Map<String, Object> map2=new HashMap<String, Object>();
			map2.put("type",2);
			map2.put("name","听力提升");
			map2.put("userAdvanceStats","[]");
			map2.put("rate4", 0);
			map2.put("rate6", 0);
			list2.add(map2);
			
			Map<String, Object> map3=new HashMap<String, Object>();
			map3.put("type",3);
			map3.put("name","阅读提升");
			map3.put("userAdvanceStats","[]");
			map3.put("rate4", 0);
			map3.put("rate6", 0);
			list2.add(map3);
			
			handler.sendEmptyMessage(7);
		}else{
			// Signed-in users get the same caching as getData: one request, then replays of
			// message 7.
			if(list2==null){
				try {
					dialog = MyDialog.dialog(ctx, "loading......");
				} catch (Exception e) {
				}
				String path = BeiKaoConstants.LANURL + BeiKaoConstants.report;
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("userId", sp.getString("userId", null)));
				DataUtils.getRequest(handler, ctx, path, params, 7);
			}else{
				handler.sendEmptyMessage(7);
			}
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if(isTisheng){
			try {
				// An entry of type 1 opens WordsPromtBeginActivity with type 2. Any other entry
				// opens ReadActivity with the grid position as its type; for example, the
				// placeholder entry at position 2 (type 3) sends type 2.
				if(((Integer) list2.get(position).get("type")).intValue()==1){
					Intent cetl_intent = new Intent(ctx, WordsPromtBeginActivity.class);
					cetl_intent.putExtra("type", 2);
					startActivity(cetl_intent);
				}else{
					Intent intent = new Intent(ctx, ReadActivity.class);
					intent.putExtra("type", position);
					intent.putExtra("userAdvanceStats", list2.get(position).get("userAdvanceStats").toString());
					startActivity(intent);
				}
				Log.e("map",""+list2.get(position));
				BeiKaoConstants.category = 1;
			} catch (Exception e) {
			}
		}else{
			try {
				dialog = MyDialog.dialog(ctx, "loading......");
			} catch (Exception e) {
			}
			try {
				// 获取组卷测试数据
				String path = BeiKaoConstants.LANURL + BeiKaoConstants.smartGet;
				List<NameValuePair> params = new ArrayList<NameValuePair>();
				params.add(new BasicNameValuePair("n", "1"));
				params.add(new BasicNameValuePair("userId", sp.getString("userId", null)));
				// cetType falls back to "1" when it is not stored.
				params.add(new BasicNameValuePair("is_cet4",sp.getString("cetType",sp.getString("cetType","1"))));
				params.add(new BasicNameValuePair("version", "v2"));
				type = (Integer) list.get(position).get("type");
				if (type == 4) {
					// For type 4, themeTypeId holds a list of id strings, of which the first and the
					// last are sent. For other types it is a single value sent via toString.
					ArrayList<String> Ids = (ArrayList<String>) list.get(position).get("themeTypeId");
					params.add(new BasicNameValuePair("themeTypeId", Ids.get(0)));
					params.add(new BasicNameValuePair("themeTypeId", Ids.get(Ids.size() - 1)));
				} else {
					params.add(new BasicNameValuePair("themeTypeId",list.get(position).get("themeTypeId").toString()));
				}
				// Code 2 makes the handler call ZuJuan with the returned exam id. The loading
				// dialog stays open until case 4 or the default case dismisses it.
				DataUtils.getRequest(handler, ctx, path, params, 2);
			} catch (Exception e) {
			}
		}
	}

	// 跳转测试
	private void ZuJuan(String examId) {
		// Second step of the chain: it fetches the exercises for examId with code 4, whose handler
		// case starts SpecialExerciseActivity.
		String path = BeiKaoConstants.LANURL + BeiKaoConstants.xiti;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("examId", examId));
		params.add(new BasicNameValuePair("userId", sp.getString("userId", null)));
		params.add(new BasicNameValuePair("app", "yes"));
		DataUtils.getRequest(handler, ctx, path, params, 4);
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		ctx.unregisterReceiver(receiver);
	}
	private IntentFilter initFilter() {
		// 创建 IntentFilter对象
		if(filter==null){
			filter=new IntentFilter();
		}
		// 添加要监听的动作
		filter.addAction("action.update.data");
		return filter;
	}
	
	private class MyReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			Log.e("receiver",intent.getAction()+"--"+intent.getIntExtra("from",0));
			// A "from" of 1 reloads the left-tab list and 2 reloads the report; other values are
			// ignored. A reload sets the grid's adapter even if the other tab is selected, and
			// isTisheng stays as it was.
			if(intent.getIntExtra("from",0)==1){
				list=null;
				getData();
			}else if(intent.getIntExtra("from",0)==2){
				list2=null;
				getData2();
			}
		}
		
	}
}
