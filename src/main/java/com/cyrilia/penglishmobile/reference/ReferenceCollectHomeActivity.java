/*
 * Shows the user's saved-item counts as an expandable list of five sections, the third of which
 * holds three sub-sections. On create it looks up the header views, posts a count query through
 * fetchStats and applies the theme colours. populateSections turns a JSON counts object into the
 * sections list and rebuilds the list view through setupList. openDetail and openSubDetail start a
 * given activity for request 1033 with a THEME_TYPE_ID extra chosen by position. onActivityResult
 * queries the counts again when that activity returns 1034, which ReferenceCollectListActivity
 * sets after a note is removed.
 */
package com.cyrilia.penglishmobile.reference;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrilia.penglishmobile.R;
import com.cyrilia.penglishmobile.share.ActivityUtils;
import com.cyrilia.penglishmobile.share.AppConfig;
import com.evneto.activity.BaseActivity;
import com.evneto.util.ReadDataTask;
import com.evneto.util.MyApplication;
import com.cyrilia.penglishmobile.share.ThemeConfig;
import com.evneto.util.GsonUtils;
import com.evneto.bean.QueryBean;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class ReferenceCollectHomeActivity extends BaseActivity {
	private ImageButton backButton = null;
	private TextView titleView = null;
	private ExpandableListView expandableListView = null;
	private CollectHomeAdapter adapter = null;
	/**
	 * Raw list of CollectSection, refilled by populateSections in the fixed order listen, read,
	 * compose, word, write; openDetail indexes into it by that order and openSubDetail reads the
	 * sub-sections at index 2.
	 */
	private ArrayList sections = null;
	/**
	 * Holds the request most recently started by fetchStats; each call replaces it.
	 */
	ReadDataTask task = null;

	private LinearLayout headerLayout = null;
	private RelativeLayout rootLayout = null;
	private View divider = null;

	/**
	 * Handed to every CollectHomeAdapter that setupList builds.
	 */
	private View.OnClickListener backClickListener = new HomeClickListener(this);

	private void initViews() {
		this.backButton = ((ImageButton) findViewById(R.id.img_list_tab_back));
		this.titleView = ((TextView) findViewById(R.id.im_list_tab_title));
		this.titleView.setText(R.string.reference_collect_name);

		this.backButton.setOnClickListener(new BackButtonListener(this));
	}

	/**
	 * Index is a position in sections. A count of exactly "0" only shows a toast. Otherwise
	 * indices 0, 1, 3 and 4 send themes 1001, 1003, 1005 and 1000, while index 2 or any other
	 * index starts the target with no THEME_TYPE_ID extra. Request code 1033 is the one
	 * onActivityResult checks.
	 */
	final void openDetail(int index, Class target) {
		CollectSection section = (CollectSection) this.sections.get(index);
		// Only the exact text "0" counts as empty here, since contentEquals compares text, not
		// numbers.
		if (section.getCount().contentEquals("0"))
			Toast.makeText(this, "没有收藏记录", Toast.LENGTH_SHORT).show();
		else {
			Intent intent = new Intent(this, target);

			if (index == 0)
				intent.putExtra("THEME_TYPE_ID", "1001");
			else if (index == 1)
				intent.putExtra("THEME_TYPE_ID", "1003");
			else if (index == 3)
				intent.putExtra("THEME_TYPE_ID", "1005");
			else if (index == 4) {
				intent.putExtra("THEME_TYPE_ID", "1000");
			}
			startActivityForResult(intent, 1033);
		}
	}

	/**
	 * Index picks a sub-section of the compose section at sections index 2. Indices 0, 1 and 2
	 * send themes 1007, 1010 and 1009, following the s1, s2, s3 order that populateSections sets.
	 * The same "0" check and request code 1033 apply.
	 */
	final void openSubDetail(int index, Class target) {
		CollectSubSection subSection = (CollectSubSection) ((CollectSection) this.sections
				.get(2)).getSubSections().get(index);
		if (subSection.getCount().contentEquals("0"))
			Toast.makeText(this, "没有收藏记录", Toast.LENGTH_SHORT).show();
		else {
			Intent intent = new Intent(this, target);
			if (index == 0)
				intent.putExtra("THEME_TYPE_ID", "1007");
			else if (index == 2)
				intent.putExtra("THEME_TYPE_ID", "1009");
			else if (index == 1) {
				intent.putExtra("THEME_TYPE_ID", "1010");
			}
			startActivityForResult(intent, 1033);
		}
	}

	/**
	 * Rebuilds sections from a JSON object whose CET01 to CET11 strings hold the counts. Listen
	 * takes CET02; read sums CET03, CET04, CET05 and CET09; compose sub-sections s1, s2 and s3
	 * take CET08, CET11 and CET10; word sums CET06 and CET07; write takes CET01. A key that is
	 * missing or does not split into exactly three parts counts as 0. The method ends by
	 * rebuilding the list view.
	 */
	final void populateSections(String json) {
		if (this.sections == null) {
			this.sections = new ArrayList();
		} else {
			this.sections.clear();
		}

		CollectSection listenSection = new CollectSection();
		listenSection.setName("听力");
		listenSection.setSubSections(new ArrayList());

		CollectSection readSection = new CollectSection();
		readSection.setName("阅读");
		readSection.setSubSections(new ArrayList());

		CollectSection composeSection = new CollectSection();
		composeSection.setName("综合");
		CollectSubSection s1 = composeSection.addSubSection();
		s1.setName("完形填空");

		CollectSubSection s2 = composeSection.addSubSection();
		s2.setName("翻译题");

		CollectSubSection s3 = composeSection.addSubSection();
		s3.setName("改错题");

		CollectSection wordSection = new CollectSection();
		wordSection.setName("词汇");
		wordSection.setSubSections(new ArrayList());

		CollectSection writeSection = new CollectSection();
		writeSection.setName("写作");
		writeSection.setSubSections(new ArrayList());

		// Sum of the three compose sub-section counts, later stored as the compose section's
		// count; it stays 0 when "total" is absent or at most two characters long.
		int total = 0;
		try {
			JSONObject counts = new JSONObject(json);

			// getString throws when "total" is absent, which lands in the outer catch and zeroes
			// the counts. Only a value longer than two characters is taken to mean there are
			// counts to read.
			String tt = counts.getString("total");
			if ((tt != null) && (tt.length() > 2)) {
				// Each CETxx value is a comma-separated triple; the count is
				// the first element without its leading character.
				String[] cet01 = null;
				String[] cet02 = null;
				String[] cet03 = null;
				String[] cet04 = null;
				String[] cet05 = null;
				String[] cet06 = null;
				String[] cet07 = null;
				String[] cet08 = null;
				String[] cet09 = null;
				String[] cet10 = null;
				String[] cet11 = null;
				// Each key is read in its own try, so one missing key leaves only that array null
				// and the other keys are still read.
				try {
					cet01 = counts.getString("CET01").split(",");
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					cet02 = counts.getString("CET02").split(",");
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					cet03 = counts.getString("CET03").split(",");
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					cet04 = counts.getString("CET04").split(",");
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					cet05 = counts.getString("CET05").split(",");
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					cet06 = counts.getString("CET06").split(",");
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					cet07 = counts.getString("CET07").split(",");
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					cet08 = counts.getString("CET08").split(",");
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					cet09 = counts.getString("CET09").split(",");
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					cet10 = counts.getString("CET10").split(",");
				} catch (Exception e) {
					e.printStackTrace();
				}
				try {
					cet11 = counts.getString("CET11").split(",");
				} catch (Exception e) {
					e.printStackTrace();
				}
				if ((cet02 == null) || (cet02.length != 3))
					listenSection.setCount("0");
				else {
					// For CET02 = "x12,a,b" the split gives three parts and the count is "12".
					// This count is copied as text and never parsed.
					listenSection.setCount(cet02[0].substring(1));
				}
				if ((cet03 == null) && (cet04 == null) && (cet05 == null)
						&& (cet09 == null)) {
					readSection.setCount("0");
				} else {
					// Arrays of the wrong length add nothing. Integer.valueOf on a non-numeric
					// count throws into the outer catch.
					int read = 0;
					if ((cet03 != null) && (cet03.length == 3)) {
						read += Integer.valueOf(cet03[0].substring(1))
								.intValue();
					}
					if ((cet04 != null) && (cet04.length == 3)) {
						read += Integer.valueOf(cet04[0].substring(1))
								.intValue();
					}
					if ((cet05 != null) && (cet05.length == 3)) {
						read += Integer.valueOf(cet05[0].substring(1))
								.intValue();
					}
					if ((cet09 != null) && (cet09.length == 3)) {
						read += Integer.valueOf(cet09[0].substring(1))
								.intValue();
					}

					if (read > 0) {
						readSection.setCount(String.valueOf(read));
					} else
						readSection.setCount("0");
				}
				// Each sub-section takes its own key, and total adds only the ones present in
				// three parts. Example: CET08 "x3,a,b", CET10 absent and CET11 "x2,a,b" give s1
				// "3", s3 "0", s2 "2" and a total of 5.
				if ((cet08 == null) && (cet10 == null) && (cet11 == null)) {
					s1.setCount("0");
					s2.setCount("0");
					s3.setCount("0");
				} else {
					if ((cet08 == null) || (cet08.length != 3)) {
						s1.setCount("0");
						total = 0;
					} else {
						total = Integer.valueOf(cet08[0].substring(1))
								.intValue();
						s1.setCount(cet08[0].substring(1));
					}
					if ((cet10 == null) || (cet10.length != 3))
						s3.setCount("0");
					else {
						total += Integer.valueOf(cet10[0].substring(1))
								.intValue();
						s3.setCount(cet10[0].substring(1));
					}
					if ((cet11 == null) || (cet11.length != 3))
						s2.setCount("0");
					else {
						total += Integer.valueOf(cet11[0].substring(1))
								.intValue();
						s2.setCount(cet11[0].substring(1));
					}

				}

				// Same summing as the read section, over CET06 and CET07.
				if ((cet06 == null) && (cet07 == null)) {
					wordSection.setCount("0");
				} else {
					int vocab = 0;
					if ((cet06 != null) && (cet06.length == 3)) {
						vocab += Integer.valueOf(cet06[0].substring(1))
								.intValue();
					}
					if ((cet07 != null) && (cet07.length == 3)) {
						vocab += Integer.valueOf(cet07[0].substring(1))
								.intValue();
					}
					if (vocab > 0) {
						wordSection.setCount(String.valueOf(vocab));
					} else
						wordSection.setCount("0");
				}
				if ((cet01 == null) || (cet01.length != 3))
					writeSection.setCount("0");
				else
					writeSection.setCount(cet01[0].substring(1));
			} else {
				// A short total resets the five section and sub-section counts set here; the
				// compose count is set after the try from total.
				listenSection.setCount("0");
				readSection.setCount("0");
				wordSection.setCount("0");
				writeSection.setCount("0");
				s1.setCount("0");
				s2.setCount("0");
				s3.setCount("0");
			}
		} catch (Exception e) {
			// Any failure, such as a missing "total" or a non-numeric count, sets every count to 0
			// except the compose section's, which still comes from total.
			e.printStackTrace();

			listenSection.setCount("0");
			readSection.setCount("0");
			wordSection.setCount("0");
			writeSection.setCount("0");
			s1.setCount("0");
			s2.setCount("0");
			s3.setCount("0");
		}

		// This insertion order defines the indices openDetail relies on: 0 listen, 1 read, 2
		// compose, 3 word, 4 write.
		this.sections.add(listenSection);
		this.sections.add(readSection);
		composeSection.setCount(String.valueOf(total));
		// A fresh list of s1, s2 and s3 fixes the sub-section order and count at three, whatever
		// addSubSection stored earlier.
		ArrayList composeSubSection = new ArrayList();
		composeSubSection.add(s1);
		composeSubSection.add(s2);
		composeSubSection.add(s3);
		composeSection.setSubSections(composeSubSection);
		this.sections.add(composeSection);
		this.sections.add(wordSection);
		this.sections.add(writeSection);

		setupList();
	}

	/**
	 * Runs after every populateSections. It styles the list for day or night mode, then builds a
	 * new CollectHomeAdapter over sections and sets new group and child click listeners in place
	 * of the previous ones.
	 */
	private void setupList() {
		this.expandableListView = ((ExpandableListView) findViewById(R.id.expandablelistview_collect_home));
		if (ThemeConfig.isDayMode) {
			this.expandableListView
					.setSelector(R.drawable.list_item_day_selector);
			this.expandableListView.setDivider(getResources().getDrawable(
					R.drawable.line_dialog_day_middle));
			this.expandableListView.setChildDivider(getResources().getDrawable(
					R.drawable.line_dialog_day_middle));
			this.expandableListView.setDividerHeight(1);
		} else {
			this.expandableListView
					.setSelector(R.drawable.list_item_night_selector);
			this.expandableListView.setDivider(getResources().getDrawable(
					R.drawable.line_dialog_night_middle));
			this.expandableListView.setChildDivider(getResources().getDrawable(
					R.drawable.line_dialog_night_middle));
			this.expandableListView.setDividerHeight(1);
		}

		this.adapter = new CollectHomeAdapter(this, this.sections);
		this.adapter.backClickListener = this.backClickListener;

		this.expandableListView.setAdapter(this.adapter);

		this.expandableListView.setOnGroupClickListener(new GroupClickListener2(
				this));

		this.expandableListView.setOnChildClickListener(new ChildClickListener2(
				this));
	}

	/**
	 * Shows the loading indicator, then posts the query as a Base64 form field to the count path
	 * through a ReadDataTask that reports to a HomeDataCallback holding this activity.
	 */
	private void fetchStats(String themeTypeId) {
		ActivityUtils.showLoading(this);
		List pairs = new ArrayList();

		String query = buildQuery(themeTypeId);
		// DEFAULT wraps long output and ends it with a newline. The string
		// is sent as the form field "q".
		String base64 = new String(Base64.encode(query.getBytes(), Base64.DEFAULT));
		pairs.add(new BasicNameValuePair("q", base64));
		String url = AppConfig.serverUrl + AppConfig.collectCountPath;

		HomeDataCallback callback = new HomeDataCallback(this);
		this.task = new ReadDataTask(getBaseContext(), url, pairs, callback,
				true);
		this.task.execute(new String[] { "" });
	}

	/**
	 * Serialises a QueryBean with str0 set to the current user id and str1 set to the given type;
	 * every call on this screen passes "1".
	 */
	private String buildQuery(String themeType) {
		QueryBean query = new QueryBean();
		query.setStr0(AppConfig.userId);
		query.setStr1(themeType);
		return GsonUtils.toJson(query);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 1033 is the request code used by openDetail and openSubDetail. 1034 is what
		// ReferenceCollectListActivity sets after removing a note, so the counts are fetched
		// again.
		if ((requestCode == 1033) && (resultCode == 1034)) {
			this.fetchStats("1");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.reference_collect_home);
		MyApplication.getInstance().addActivity(this);

		// initViews must run before applyTheme, which recolours the titleView and backButton that
		// initViews looks up.
		initViews();
		fetchStats("1");
		applyTheme();

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	/**
	 * Title text is five units larger than ThemeConfig.textSize. The back button's drawable
	 * follows day or night mode, like the list styling.
	 */
	private void applyTheme() {
		this.headerLayout = ((LinearLayout) findViewById(R.id.linlayout_list_tab));
		this.headerLayout.setBackgroundColor(ThemeConfig.backgroundColor);
		this.rootLayout = ((RelativeLayout) findViewById(R.id.relayout_title));

		this.rootLayout.setBackgroundColor(ThemeConfig.titleBarColor);

		this.titleView.setTextColor(ThemeConfig.titleTextColor);

		this.titleView.setTextSize(5 + ThemeConfig.textSize);

		this.divider = findViewById(R.id.list_line);
		this.divider.setBackgroundColor(ThemeConfig.lineColor);

		if (ThemeConfig.isDayMode)
			this.backButton
					.setBackgroundResource(R.drawable.btn_list_back_day_selector);
		else
			this.backButton
					.setBackgroundResource(R.drawable.btn_list_back_night_selector);
	}
}
