/*
 * Shows a user's overall study report: profile figures from preferences and the launching intent,
 * an ability curve, vocabulary, listening and reading progress, and a per-category practice table.
 * onCreate reads the stored user id and stops after a toast when it is the default; otherwise it
 * fills the static views, draws the curve and starts two server requests in sequence. The first
 * reply fills zxList for LtvAdapter and then starts the second request, whose reply fills the
 * ability texts and closes the progress dialog. Both requests share mReadDataTask, and the table's
 * length depends on the loadMore flag set by the load-more text.
 */
package com.evneto.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrilia.penglishmobile.main.R;
import com.google.gson.reflect.TypeToken;
import com.evneto.bean.QueryBean;
import com.evneto.bean.ThemeStatBean;
import com.evneto.bean.UserAbilityEvaluation;
import com.evneto.util.BeiKaoConstants;
import com.evneto.util.DataUtils;
import com.evneto.util.GsonUtils;
import com.evneto.util.MyDialog;
import com.evneto.util.ReadDataTask;
import com.evneto.util.ScreenShotUtils;
import com.evneto.view.BSeekBar;
import com.evneto.view.ReportMyView;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class CphRptActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cphrpt);
		mContext = this;
		addActivity(this);
		initView();
		Intent intent = getIntent();
		// The id "100000" is the fallback when nothing is stored and is treated as not logged in,
		// so none of the loading below runs and the views keep their layout texts.
		BeiKaoConstants.mUserId = getSharedPreferences("userInfo",
				MODE_PRIVATE).getString("userId", "100000");
		if (BeiKaoConstants.mUserId.equals("100000")) {
			Toast.makeText(mContext, "您还未登录", Toast.LENGTH_SHORT).show();
		} else {
			// Each curve point arrives as a string; entries that don't parse as a float are
			// dropped, so ["0.4","x","0.7"] gives [0.4, 0.7].
			ArrayList<String> idata = intent.getStringArrayListExtra("CURVE");
			if (idata != null) {
				curveData = new ArrayList<Float>();
				for (int i = 0; i < idata.size(); i++) {
					try {
						curveData.add(Float.valueOf(idata.get(i)));
					} catch (NumberFormatException e) {
					}
				}
			}
			infoBean = (UserAbilityEvaluation) intent
					.getSerializableExtra("INFO");

			// Order matters: getLocalData fills the str fields that initviewData copies into the
			// views, and the dialog must exist before getZXData so the second callback can dismiss
			// it.
			getLocalData();
			dialog = MyDialog.dialog(mContext, "");
			initviewData();
			initRptView();
			getZXData(BeiKaoConstants.mUserId);

		}
	}

	private void getLocalData() {
		sp = getSharedPreferences("userInfo", MODE_PRIVATE);
		// Profile values come from the same preferences file as the user id; grade, credit and
		// experience rate default to "0".
		strusername = sp.getString("userName", BeiKaoConstants.mUserName);
		strgrade = sp.getString("grade", "0");
		strcredit = sp.getString("credit", "0");
		exprate = sp.getString("expleftrate", "0");

		// Without an INFO extra the statistics fields keep their empty-string defaults.
		if (infoBean != null) {
			strtotaltheme = "" + infoBean.getTotalItemCount();
			strexercisedays = "" + infoBean.getUsedDays();

			try {
				// The correct rate is a fraction shown as a percentage with one decimal, e.g.
				// 0.856 gives "85.6%".
				DecimalFormat df = new DecimalFormat("0.0%");
				strcrtrate = df.format(infoBean.getCorrectRate());
				strcrtrate.replaceAll("%", "");
			} catch (Exception e) {
				e.printStackTrace();
			}
			strdidthemeperday = "" + infoBean.getItemCountPerDay();
			strerrorthemecount = "" + infoBean.getErrorItemCount();
			strcollectcount = "" + infoBean.getFavCount();
			strnotescount = "" + infoBean.getNoteCount();
			strcrtrate_ranke = "" + infoBean.getRankByCorrectRate();
			strdidthemecount_rank = "" + infoBean.getRankByAnsweredItem();
		}

	}

	Context mContext;
	ScrollView shareView;

	SharedPreferences sp;
	String strusername = "";
	String strcredit = "";
	String strgrade = "";
	String exprate = "";
	String strtotaltheme = "";
	String strexercisedays = "";
	String strcrtrate = "";
	String strdidthemeperday = "";
	String strerrorthemecount = "";
	String strcollectcount = "";
	String strnotescount = "";
	String strcrtrate_ranke = "", strdidthemecount_rank = "";

	String strability_words1 = "";
	String strability_words2 = "";
	String strability_listen1 = "";
	String strability_listen2 = "";
	String strability_read1 = "";
	String strability_read2 = "";
	/**
	 * Ability curve points parsed from the CURVE extra; null when the extra is absent, in which
	 * case the chart gets no data.
	 */
	List<Float> curveData;
	/**
	 * The one in-flight request; each callback cancels and clears it, and the second request is
	 * started only from the first callback, so the two never hold this field at once.
	 */
	private ReadDataTask mReadDataTask;
	UserAbilityEvaluation infoBean;

	ReportMyView mChart2;

	TextView cphrpt_username, cphrpt_level, cphrpt_point, cphrpt_totaltheme,
			cphrpt_exercisedays, cphrpt_crtrate, cphrpt_didthemeperday,
			cphrpt_errorthemecount, cphrpt_collectcount, cphrpt_notescount,
			cphrpt_crtrate_ranke, cphrpt_didthemecount_rank,
			cphrpt_ability_words1, cphrpt_ability_words2,
			cphrpt_ability_listen1, cphrpt_ability_listen2,
			cphrpt_ability_read1, cphrpt_ability_read2,cphrpt_click_loadmore;
	LinearLayout cphrpt_rpt_container;

	private ImageView topLeft;
	TextView topcenter, topright;

	BSeekBar cphrpt_seekbar;

	ProgressDialog dialog;

	private void initView() {
		shareView = (ScrollView) findViewById(R.id.rpt_shareview);
		topLeft = (ImageView) findViewById(R.id.wordspromt_top_back);
		topcenter = (TextView) findViewById(R.id.wordspromt_top_center);
		topcenter.setText("综合能力评估");
		topLeft = (ImageView) findViewById(R.id.wordspromt_top_back);
		topLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		topright = (TextView) findViewById(R.id.wordspromt_top_right);
		topright.setBackgroundResource(R.drawable.selector_wordspromt_rpt_share);
		topright.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Captures the scroll view's content as a bitmap on the given background colour,
				// saves a compressed copy and hands its path to the share screen with a text
				// chosen by exam type (1 versus any other value).
				Bitmap bshare = ScreenShotUtils.getBitmapByView(shareView,
						"#0CA554");

				String fname = ScreenShotUtils.savePic(ScreenShotUtils
						.compressImage(bshare));

				Intent intent = new Intent(mContext, ShareDialogActivity.class);
				String sharetext="";
				intent.putExtra("TITLE", "英语备考");
				if(BeiKaoConstants.mCetType == 1)
					sharetext="我在英语备考复习大学英语四级，一步一提升。";
				else 
					sharetext="我在英语备考复习大学英语六级，一步一提升。";	
				
				intent.putExtra("CONTENT", sharetext);				
				intent.putExtra("TITLE_URL", "http://www.exam-prep.example");
				intent.putExtra("IMG_PATH", fname);
				startActivity(intent);
			}
		});

		cphrpt_username = (TextView) findViewById(R.id.cphrpt_username);
		cphrpt_level = (TextView) findViewById(R.id.cphrpt_level);
		cphrpt_point = (TextView) findViewById(R.id.cphrpt_point);
		cphrpt_totaltheme = (TextView) findViewById(R.id.cphrpt_totaltheme);
		cphrpt_exercisedays = (TextView) findViewById(R.id.cphrpt_exercisedays);
		cphrpt_crtrate = (TextView) findViewById(R.id.cphrpt_crtrate);
		cphrpt_didthemeperday = (TextView) findViewById(R.id.cphrpt_didthemeperday);
		cphrpt_errorthemecount = (TextView) findViewById(R.id.cphrpt_errorthemecount);
		cphrpt_collectcount = (TextView) findViewById(R.id.cphrpt_collectcount);
		cphrpt_notescount = (TextView) findViewById(R.id.cphrpt_notescount);
		cphrpt_crtrate_ranke = (TextView) findViewById(R.id.cphrpt_crtrate_ranke);
		cphrpt_didthemecount_rank = (TextView) findViewById(R.id.cphrpt_didthemecount_rank);

		cphrpt_ability_words1 = (TextView) findViewById(R.id.cphrpt_ability_words1);
		cphrpt_ability_words2 = (TextView) findViewById(R.id.cphrpt_ability_words2);
		cphrpt_ability_listen1 = (TextView) findViewById(R.id.cphrpt_ability_listen1);
		cphrpt_ability_listen2 = (TextView) findViewById(R.id.cphrpt_ability_listen2);
		cphrpt_ability_read1 = (TextView) findViewById(R.id.cphrpt_ability_read1);
		cphrpt_ability_read2 = (TextView) findViewById(R.id.cphrpt_ability_read2);
		cphrpt_rpt_container = (LinearLayout) findViewById(R.id.cphrpt_rpt_container);
		cphrpt_seekbar = (BSeekBar) findViewById(R.id.cphrpt_seekbar);
		
		cphrpt_seekbar.setMax(100);
		cphrpt_click_loadmore=(TextView) findViewById(R.id.cphrpt_click_loadmore);
		ltvSpecialTrain = (ListView) findViewById(R.id.cphrpt_specialtrain_ltv);
		adapter = new LtvAdapter();
		ltvSpecialTrain.setAdapter(adapter);
		
		// Only the first tap has an effect: it sets loadMore so getCount returns the full list,
		// relabels the text and redraws the list; later taps do nothing.
		cphrpt_click_loadmore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!loadMore){
					cphrpt_click_loadmore.setText("已加载全部");
					loadMore=true;
					adapter.notifyDataSetChanged();
				}
			}
		});
	}

	private void initviewData() {
		cphrpt_username.setText(strusername);
		cphrpt_level.setText(strgrade);
		cphrpt_point.setText(strcredit);
		cphrpt_totaltheme.setText(strtotaltheme);
		cphrpt_exercisedays.setText(strexercisedays);
		cphrpt_crtrate.setText(strcrtrate);
		cphrpt_didthemeperday.setText(strdidthemeperday);
		cphrpt_errorthemecount.setText(strerrorthemecount);
		cphrpt_collectcount.setText(strcollectcount);
		cphrpt_notescount.setText(strnotescount);
		cphrpt_crtrate_ranke.setText(strcrtrate_ranke);
		cphrpt_didthemecount_rank.setText(strdidthemecount_rank);

		// exprate is a fraction stored as a string and scaled to the 0–100 bar, e.g. "0.5" gives
		// 50; a non-numeric value leaves the bar at 0.
		cphrpt_seekbar.setMax(100);
		int scdbar = 0;
		try {
			scdbar = (int) (Float.valueOf(exprate) * 100);
		} catch (NumberFormatException e) {
		}
		cphrpt_seekbar.setProgress(scdbar);
	}

	private void initRptView() {
		mChart2 = new ReportMyView(mContext);
		// The chart takes the screen width and the container's layout height, and replaces
		// whatever the container held.
		ViewGroup.LayoutParams lp = cphrpt_rpt_container.getLayoutParams();
		lp.width = BeiKaoConstants.ScreenWidth;
		lp.height = lp.height;
		mChart2.onSetParameter(lp.width, lp.height, mContext);
		cphrpt_rpt_container.removeAllViews();
		cphrpt_rpt_container.addView(mChart2, lp);

		if (null != curveData) {
			mChart2.updateData(curveData);
		}
	}

	ListView ltvSpecialTrain;
	/**
	 * Per-category stats filled by parseData and read by position in LtvAdapter.
	 */
	List<ThemeStatBean> zxList;
	LtvAdapter adapter;

	private class LtvAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			// Until loadMore is set, a list of more than five entries shows its first four rows
			// and a list of five or fewer shows none; afterwards every entry is shown, e.g. 10
			// entries give 4 rows, then 10 after the tap.
			if(zxList != null)
				if(loadMore){
					return zxList.size();
				}else{
					if(zxList.size() > 5)
						return 4;
					else
						return 0;
				}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			LtvHolder holder;
			// Row views are reused through the holder tag, so all four texts are set on every call
			// to keep earlier rows' values from showing.
			if (convertView == null) {
				holder = new LtvHolder();
				LayoutInflater inflater = LayoutInflater.from(mContext);
				convertView = inflater.inflate(R.layout.cphrpt_ltv_itema, null);
				holder.tva = (TextView) convertView
						.findViewById(R.id.cphrptltva_type);
				holder.tvb = (TextView) convertView
						.findViewById(R.id.cphrptltva_didocasion);
				holder.tvc = (TextView) convertView
						.findViewById(R.id.cphrptltva_didrate);
				holder.tvd = (TextView) convertView
						.findViewById(R.id.cphrptltva_crtrate);
				convertView.setTag(holder);
			} else {
				holder = (LtvHolder) convertView.getTag();
			}
			ThemeStatBean databean = zxList.get(position);
			String stra = "", strb = "", strc = "", strd = "";
			DecimalFormat df = new DecimalFormat("0.0%");
			// Columns by exam type: name, used/total items, the used share of the total and the
			// point rate; a type other than 1 or 2 leaves all four empty.
			if (BeiKaoConstants.mCetType == 1) {
				stra = databean.getShortName();
				try {
					strb = databean.getCet4UseItemCount() + "/"
							+ databean.getCet4TotalItemCount();
				} catch (Exception e) {
				}
				// If either parse fails, fa ends at 0 and fb is 1.0 or the parsed total, giving a
				// ratio of 0; otherwise used "12" of "40" gives "12/40" and "30.0%".
				double fa = 0, fb = 1.0, frte;
				try {
					fa = Double.valueOf(databean.getCet4UseItemCount());
					fb = Double.valueOf(databean.getCet4TotalItemCount());
				} catch (Exception e) {
					fa = 0;
				}
				frte = fa / fb;
				strc = df.format(frte);
				String c4rte=databean.getCet4PointRate();
				// An empty point rate counts as 0; the value is a fraction, so "0.25" shows as
				// "25.0%".
				c4rte=TextUtils.isEmpty(c4rte)?"0":c4rte;
				strd=df.format(Double.valueOf(c4rte));				
			} else if (BeiKaoConstants.mCetType == 2) {
				double fa, fb, frte;
				// Empty CET-6 counts become "0" before parsing; the division is in doubles, so a
				// zero total yields NaN or infinity instead of an exception.
				String c6uic=databean.getCet6UseItemCount();
				c6uic= TextUtils.isEmpty(c6uic)?"0":c6uic;
				String c6tic=databean.getCet6TotalItemCount();
				c6tic= TextUtils.isEmpty(c6tic)?"0":c6tic;						
				fa = (Double.valueOf(c6uic));
				strb = c6uic + "/"
						+ c6tic;
				String c6tc=databean.getCet6TotalItemCount();
				c6tc= TextUtils.isEmpty(c6tc)?"0":c6tc;									
				fb = (Double.valueOf(c6tc));
				frte = fa / fb;
				stra = databean.getShortName();
				strc = df.format(frte);
				String c6rte=databean.getCet6PointRate();
				c6rte=TextUtils.isEmpty(c6rte)?"0":c6rte;				
				strd=df.format(Double.valueOf(c6rte));	
			}
			holder.tva.setText(stra);
			holder.tvb.setText(strb);
			holder.tvc.setText(strc);
			holder.tvd.setText(strd);
			return convertView;
		}

		class LtvHolder {
			TextView tva, tvb, tvc, tvd;
		}

	}

	/**
	 * Started only from DataCallBack after a first reply that is not an error marker.
	 */
	private void getTGData(String userId) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();

		list.add(new BasicNameValuePair("userId", BeiKaoConstants.mUserId));

		String path = BeiKaoConstants.LANURL + BeiKaoConstants.report;
		ReadDataTask.ReadDataCallBack cbk = new DataCallBack2();

		mReadDataTask = new ReadDataTask(mContext, path, list, cbk, true);
		mReadDataTask.execute("");
	}

	private class DataCallBack implements ReadDataTask.ReadDataCallBack {

		@Override
		public void setResult(String result) {
			// The finished task is cancelled and cleared before the result is handled, leaving
			// mReadDataTask free for the follow-up request.
			if (mReadDataTask != null && !mReadDataTask.isCancelled()) {
				mReadDataTask.cancel(true);
				mReadDataTask = null;
			}
			// Replies equal to any of the three error markers are ignored, and then getTGData is
			// not called, so the ability texts keep their layout values.
			if (!result.equals("netError")
					&& !result.contentEquals("errorSystem")
					&& !result.contentEquals("errorException")) {
				parseData(result);
				getTGData(BeiKaoConstants.mUserId);
			}
		}
	}

	private class DataCallBack2 implements ReadDataTask.ReadDataCallBack {

		@Override
		public void setResult(String result) {
			if (mReadDataTask != null && !mReadDataTask.isCancelled()) {
				mReadDataTask.cancel(true);
				mReadDataTask = null;
			}
			if (!result.equals("netError")
					&& !result.contentEquals("errorSystem")
					&& !result.contentEquals("errorException")) {
				parseTGdata(result);
			}
			// The progress dialog closes here, after the second reply, whether or not that reply
			// was an error marker.
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
			}
		}
	}

	private void parseTGdata(String result) {
		try {
			JSONObject obj = new JSONObject(result);
			// "__" is the placeholder shown for any figure whose counts are non-numeric.
			String str_chts1 = "__";
			String str_chts2 = "__";
			String str_tlts1 = "__";
			String str_tlts2 = "__";
			String str_ydts1 = "__";
			String str_ydts2 = "__";
			DecimalFormat df = new DecimalFormat("0.0%");
			// Type 1 reads the CET-4 vocabulary counts and every other type the CET-6 ones; e.g.
			// 1500 of 4500 words shows "1500/4500" and "33.3%".
			if (BeiKaoConstants.mCetType == 1) {
				try {
					int ch_user = (Integer.valueOf(obj
							.getString("cet4WordCount")));// 4级词汇量
					int ch_total = (Integer.valueOf(obj
							.getString("totalCET4WordCount")));// 总共4级词汇量
					str_chts1 = ch_user + "/" + ch_total;
					str_chts2 = df.format((ch_user * 1.0) / (ch_total * 1.0));
				} catch (NumberFormatException e) {
				}

			} else {
				try {
					int ch_user = (Integer.valueOf(obj
							.getString("cet6WordCount")));// 6级词汇量
					int ch_total = (Integer.valueOf(obj
							.getString("totalCET6WordCount")));// 总共6级词汇量
					str_chts1 = ch_user + "/" + ch_total;
					str_chts2 = df.format((ch_user * 1.0) / (ch_total * 1.0));
				} catch (NumberFormatException e) {
				}

			}
			// Listening and reading share one try, so a bad listening count also leaves reading at
			// "__". A missing key throws JSONException instead, which skips every setText below.
			try {
				int tl_user = (Integer.valueOf(obj.getString("listenCount")));// 听力做的次数
				int tl_total = (Integer.valueOf(obj
						.getString("totalListenSentCount")));// 听力总共次数
				str_tlts1 = tl_user + "/" + tl_total;
				str_tlts2 = df.format((tl_user * 1.0) / (tl_total * 1.0));

				int yd_user = (Integer.valueOf(obj.getString("readingCount")));// 阅读做的次数
				int yd_total = (Integer.valueOf(obj
						.getString("totalReadingSentCount")));// 阅读总共次数
				str_ydts1 = yd_user + "/" + yd_total;
				str_ydts2 = df.format((yd_user * 1.0) / (yd_total * 1.0));
			} catch (NumberFormatException e) {
			}

			cphrpt_ability_words1.setText(str_chts1);
			cphrpt_ability_words2.setText(str_chts2);
			cphrpt_ability_listen1.setText(str_tlts1);
			cphrpt_ability_listen2.setText(str_tlts2);
			cphrpt_ability_read1.setText(str_ydts1);
			cphrpt_ability_read2.setText(str_ydts2);
		} catch (JSONException e) {
		}
	}

	/**
	 * Packs the user id into str0 and "v2" into str11 of a QueryBean and serialises it with Gson.
	 */
	private String getDetailsJson(String userId) {
		QueryBean query = new QueryBean();
		query.setStr0(userId);
		query.setStr11("v2");
		String json = GsonUtils.toJson(query);
		return json;
	}

	private void getZXData(String userId) {
		List<NameValuePair> list = new ArrayList<NameValuePair>();

		String json = getDetailsJson(userId);
		// The JSON goes out Base64-encoded as the "q" parameter; Base64.DEFAULT wraps long output
		// with line breaks and ends with a newline, which become part of the value.
		byte[] byData = json.getBytes();
		String data = new String(Base64.encode(byData, Base64.DEFAULT));
		list.add(new BasicNameValuePair("q", data));

		String path = BeiKaoConstants.LANURL
				+ "/userReport/queryUserThemeTypeStat";
		ReadDataTask.ReadDataCallBack jsonCallback = new DataCallBack();

		mReadDataTask = new ReadDataTask(mContext, path, list, jsonCallback,
				true);
		mReadDataTask.execute("");
	}

	private void parseData(String result) {

		boolean empty = TextUtils.isEmpty(result);
		try {
			if (!empty) {
				JSONObject obj = new JSONObject(result);
				zxList = new ArrayList<ThemeStatBean>();
				DecimalFormat df = new DecimalFormat("00");
				Type type = new TypeToken<ThemeStatBean>() {
				}.getType();
				// Reads keys CET01 to CET11 except CET04; each value is itself a JSON string
				// converted to a ThemeStatBean. A bean that fails to convert is skipped, but a
				// missing key throws JSONException, ending the method without a redraw.
				for (int i = 1; i < 12; i++) {
					if (i == 4) {
						continue;
					}
					String key = "CET" + df.format(i);
					JSONObject obj2 = new JSONObject(obj.getString(key));
					try {

						ThemeStatBean tmpbean = DataUtils.getGson().fromJson(
								obj2.toString(), type);
						if (tmpbean != null)
							zxList.add(tmpbean);

					} catch (Exception e) {

					}

				}
				// When no bean was read, placeholder rows named by getzxCtgry are added for
				// categories 1–11 except 5; no redraw is requested for them, so they appear on the
				// next refresh, such as the load-more tap.
				if (zxList != null && zxList.size() > 0)
					adapter.notifyDataSetChanged();
				else {
					for (int i = 1; i < 12; i++) {
						if (i == 5) {
							continue;
						}

						ThemeStatBean tmpbean = new ThemeStatBean();
						tmpbean.setShortName(getzxCtgry(i));
						zxList.add(tmpbean);
					}
				}

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Maps a category number to its display label; 5 and numbers outside 1–11 give an empty
	 * string.
	 */
	private String getzxCtgry(int key) {
		String s = "";
		switch (key) {
		case 1:
			s = "作文";
			break;
		case 2:
			s = "听力";
			break;
		case 3:
			s = "快速阅读";
			break;
		case 4:
			s = " 阅读理解";
			break;
		case 6:
			s = "词汇";
			break;
		case 7:
			s = "词汇语法";
			break;
		case 8:
			s = "完形填空";
			break;
		case 9:
			s = "简短回答题";
			break;
		case 10:
			s = " 改错";
			break;
		case 11:
			s = "翻译";
			break;
		default:

			break;
		}
		return s;
	}
	
	/**
	 * False until the load-more text is tapped; LtvAdapter.getCount reads it to decide how many
	 * rows to show.
	 */
	boolean loadMore=false;
	
}
