/*
 * Shows the report for a finished exercise in three tabs: every item, only the items not answered
 * correctly, and a word list fetched from the server. onCreate reads the exam, the user's answers
 * and the per-item result flags from the Intent, sets the title, then opens the requested tab. The
 * item tabs run buildReportRows, which turns the exam's themes into row lists and optionIndexes
 * that feed an ExamReportAdapter inside a ViewPager, with a page indicator in the control bar. The
 * word tab parses a JSON response into letter-grouped WordItem lists, shown in a ListView with a
 * letter index and a floating letter overlay. Listening exercises (type "1001") also get an
 * AudioController plus call listeners, released in onDestroy.
 */
package com.cyrilia.penglishmobile.exam;

import android.content.Context;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrilia.penglishmobile.R;
import com.cyrilia.penglishmobile.share.ActivityUtils;
import com.cyrilia.penglishmobile.share.AppConfig;
import com.evneto.activity.BaseActivity;
import com.evneto.util.ReadDataTask;
import com.cyrilia.penglishmobile.share.ThemeConfig;
import com.evneto.bean.XmlExamBean;
import com.evneto.bean.XmlItemBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Pattern;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExamReportContainer extends BaseActivity implements AlphaChangeListener {

	private String tag = "ExamReportContainer";

	private FrameLayout tabOne;
	private FrameLayout tabTwo;
	private FrameLayout tabThree;

	private Resources resources = null;

	private LinearLayout controlBar;
	private ImageButton previousButton;
	ImageButton collectButton;
	ImageButton nextButton;
	TextView pageIndicator;

	private ImageButton highFreButton;
	private TextView highFreLabel;
	TextView wrongOnlyLabel;

	TextView highFreCountView;
	// notify which type of table to show
	int tableType = 0;

	private RelativeLayout wordPanel;
	ListView wordListView;
	private HighFreWordView letterIndexView;

	/**
	 * When true, buildReportRows lists every item. When false (second tab), an item is listed only
	 * if its resultFlags entry is not 1.
	 */
	private boolean showAll = true;

	ReadDataTask requestTask;

	private LinearLayout audioBar;
	Button listenButton;

	private SeekBar seekBar;

	AudioController audioController;

	XmlExamBean examBean;
	WordListAdapter wordAdapter;
	List highFreWords;
	List errorWords;

	/**
	 * From the "UserAnswer" extra and read by realIndex, so each item has one entry in the order
	 * the themes are walked, including items the second tab hides.
	 */
	private ArrayList userAnswers;
	/**
	 * From the "RESULT" extra and read by realIndex. An entry of 1 hides that item in the second
	 * tab. If the array is null or too short, the item stays shown.
	 */
	int[] resultFlags;

	private String themeTypeId;// 练习类型id
	TextView themeContentView = null;// 文章单元
	Boolean contentLoaded = false;

	public Boolean collected = false;

	/**
	 * One ArrayList per shown page. A standard "10" item holds only its outline. Other items hold
	 * outline, answer, heading text, test count, percentage, most common wrong answer, exam name,
	 * user answer and verdict, then four options for standard "3" items.
	 */
	private ArrayList reportRows = null;// 报告单元
	/**
	 * One entry per row: 0 to 3 for a correct answer of A to D on standard "3" items, and -1 for
	 * anything else.
	 */
	private ArrayList optionIndexes = null;
	boolean hasPendingLoad = false;
	private boolean autoStarted = false;

	/**
	 * Maps an index letter to a list position for onAlphaChanged. showWordList replaces it with a
	 * new empty map on each call.
	 */
	HashMap letterPositions;
	List allWords;

	private View dividerView;
	private TextView titleView;

	private String titleText = "";

	private boolean viewsInitialized = false;

	int highFreCount = 0;
	int errorWordCount = 0;
	int totalItemCount = 0;

	// store item offset corresponding to the theme
	ArrayList themeOffsets;

	/**
	 * Runs overlayHideTask after the delay posted in onAlphaChanged.
	 */
	Handler handler = new ReportHandler(this);
	private OverlayHideTask overlayHideTask;
	boolean audioPlaying = false;

	TextView letterOverlay;
	private WindowManager windowManager;

	// whether data is already loaded
	private boolean highFreLoaded = false;
	/**
	 * Set once showWordList has bound indexPanel. Tab switches check it before touching that
	 * panel, because indexPanel is null until then.
	 */
	private boolean indexPanelVisible = false;
	private boolean pagerLoaded = false;

	private RelativeLayout indexPanel;

	private CallReceiver callReceiver = null;
	private CallStateListener callStateListener = null;

	private ExamReportAdapter reportAdapter = null;
	private String examName = null;

	Boolean autoPlay = true;

	String saveNoteId = null;

	/**
	 * Returns the upper-cased first character of the trimmed name if it is an ASCII letter,
	 * otherwise "#". For example, "  apple" gives "A", "3D" gives "#", and null or blank gives
	 * "#".
	 */
	public static String indexLetter(String originName) {
		String detectName = null;
		if (originName == null) {
			detectName = "#";
			return detectName;
		} else {
			if (originName.trim().length() == 0) {
				detectName = "#";
				return detectName;
			}

			char firstWord = originName.trim().substring(0, 1).charAt(0);
			String firstLetter = firstWord + "";
			Pattern p = Pattern.compile("^[A-Za-z]+$");
			boolean isLetter = p.matcher(firstLetter).matches();
			if (isLetter) {
				detectName = (firstWord + "").toUpperCase();
				return detectName;
			} else {
				detectName = "#";
				return detectName;
			}
		}
	}

	// set theme color
	private RelativeLayout topBar = null;
	private RelativeLayout footerBar = null;

	/**
	 * Needs the content view already set. onCreate calls it last, after switchTab, so header,
	 * divider and footer colours come from ThemeConfig.
	 */
	private void bindColors() {
		topBar = (RelativeLayout) findViewById(R.id.switcher_header);
		topBar.setBackgroundColor(ThemeConfig.backgroundColor);

		dividerView = (View) findViewById(R.id.divider_view);
		dividerView.setBackgroundColor(ThemeConfig.dividerColor);

		findViewById(R.id.exam_result_footer).setBackgroundColor(ThemeConfig.footerColor);
	}

	ViewPager reportPager = null;
	RelativeLayout pagerContainer = null;

	int pageCount = 0;

	String currentThemeId = null;
	String currentThemeMedia = null;
	String lastThemeId = null;
	String lastThemeMedia = null;

	/**
	 * Filled by buildReportRows with one theme id per shown row, so positions match reportRows.
	 */
	ArrayList themeIds = null; // theme id for each item

	ArrayList pamaFlags = null;// 每题是否有标签

	ArrayList noteTexts = null;

	private int currentIndex = -1;

	/**
	 * Called from onCreate with the Intent's tab number. Tabs 1 and 2 bind the control bar views
	 * before building rows, because buildReportRows writes to collectButton and pageIndicator. Tab
	 * 3 builds the word panel instead, and any other number only leaves all tabs unselected.
	 */
	void switchTab(int index) {
		highlightTab(index);
		switch (index) {
		case 1:
			initThemeViews();
			controlBar.setVisibility(View.VISIBLE);
			showAll = true;
			refreshReport(currentIndex);
			break;
		case 2:
			initThemeViews();
			controlBar.setVisibility(View.VISIBLE);
			showAll = false;
			refreshReport(currentIndex);
			break;
		case 3:
			initHighFreView();
			break;
		default:
			break;
		}
	}

	/**
	 * Each tab gets its own TabClickListener bound to this activity.
	 */
	private void setTabClickListener(View vv) {
		vv.setOnClickListener(new TabClickListener(this));
	}

	/**
	 * Needs resources, which initTabs loads first. A selected tab is deep blue and the others are
	 * transparent blue.
	 */
	private void setTabSelected(FrameLayout vv, Boolean val) {
		if (val) {
			vv.setBackgroundColor(resources.getColor(R.color.deep_blue));
		} else {
			vv.setBackgroundColor(resources.getColor(R.color.transparentblue));
		}

	}

	/**
	 * Sorts the list in place. The first pass folds every later entry with the same index letter
	 * into the earlier one, joining contents with "<br><br>". It removes the later entry and steps
	 * ii2 back so the entry that shifted into that slot is still checked. The second pass is an
	 * exchange sort on the first character code; subtracting 65 on both sides does not change the
	 * order, and "#" (35) sorts before "A". For example, [B:bee, A:ant, B:bus] becomes
	 * [B:bee<br><br>bus, A:ant], then [A:ant, B:bee<br><br>bus], so there is one entry per letter.
	 */
	private void sortWordList(List ll) {
		// merge words with the same index letter
		for (int ii = 0; ii < ll.size() - 1; ii++) {
			for (int ii2 = ii + 1; ii2 < ll.size(); ii2++) {
				String firstName = ((WordItem) ll.get(ii)).getIndexLetter();
				String secondName = ((WordItem) ll.get(ii2)).getIndexLetter();
				if (firstName.equals(secondName)) {
					((WordItem) ll.get(ii))
							.setContent(((WordItem) ll.get(ii)).getContent() + "<br><br>"
									+ ((WordItem) ll.get(ii2)).getContent());
					ll.remove(ii2);
					ii2--;
				}
			}
		}

		for (int ii = 0; ii < ll.size() - 1; ii++) {
			for (int ii2 = ii + 1; ii2 < ll.size(); ii2++) {
				String firstName = ((WordItem) ll.get(ii)).getIndexLetter();
				String secondName = ((WordItem) ll.get(ii2)).getIndexLetter();

				if ((int) secondName.charAt(0) - 65 < (int) firstName.charAt(0) - 65) {

					WordItem tmpWordNode = new WordItem();
					tmpWordNode = (WordItem) ll.get(ii);
					ll.set(ii, ll.get(ii2));
					ll.set(ii2, tmpWordNode);
				}
			}
		}
	}

	/**
	 * set the title
	 */
	private void resolveTitle() {
		// Needs themeTypeId, the "THEME_TYPE_ID" extra, to be non-null. Unmatched ids fall back to
		// the "ExamName" extra, which may itself be null.
		if (themeTypeId.contentEquals("1001")) {
			titleText = "听力专项训练";
		} else if (themeTypeId.contentEquals("1002")
				|| themeTypeId.contentEquals("1003")
				|| themeTypeId.contentEquals("1004")
				|| themeTypeId.contentEquals("1008")) {
			titleText = "阅读专项训练";
		} else if (themeTypeId.contentEquals("1010")) {
			titleText = "综合专项训练--翻译";
		} else if (themeTypeId.contentEquals("1009")) {
			titleText = "综合专项训练--改错题";
		} else if (themeTypeId.contentEquals("1007")) {
			titleText = "综合专项训练--完型填空";
		} else if (themeTypeId.contentEquals("1005")
				|| themeTypeId.contentEquals("1006")) {
			titleText = "词汇专项训练";
		} else {
			titleText = examName;
		}
	}

	/**
	 * The argument is not read. It rebuilds every row for the current showAll mode and then closes
	 * the progress dialog.
	 */
	private void refreshReport(int current) {
		// refresh all views
		buildReportRows();

		ActivityUtils.dismissProgress();
	}

	/**
	 * Sends userStatId as a form parameter to the stats path through a ReadDataTask. Whatever the
	 * task returns goes to StatsResponseCallback.
	 */
	private void loadUserStats(String userStatId) {
		List params = new ArrayList();
		params.add(new BasicNameValuePair("userStatId",
				userStatId));

		String url = AppConfig.serverUrl + AppConfig.userStatsPath;

		StatsResponseCallback callback = new StatsResponseCallback(this);
		requestTask = new ReadDataTask(getBaseContext(), url, params, callback,
				true);

		requestTask.execute("");
	}

	/**
	 * Looks up and styles the control bar and article view, then attaches the navigation and
	 * collect listeners. The article shows the first theme's HTML content. viewsInitialized lets
	 * updateTabState skip a second call; switchTab calls this again on each use.
	 */
	private void initThemeViews() {
		viewsInitialized = true;
		controlBar = (LinearLayout) findViewById(R.id.control_bar);
		controlBar.setBackgroundColor(ThemeConfig.barColor);

		previousButton = (ImageButton) findViewById(R.id.switcher_previous);
		collectButton = (ImageButton) findViewById(R.id.switcher_findit);
		nextButton = (ImageButton) findViewById(R.id.switcher_next);

		nextButton.setImageResource(R.drawable.checked);

		pageIndicator = (TextView) findViewById(R.id.switcher_numbers);

		pageIndicator.setTextSize(ThemeConfig.textSize);

		// button style follows the theme
		if (ThemeConfig.gradientButtons) {
			previousButton.setBackgroundResource(R.drawable.gradient_btn);
			collectButton.setBackgroundResource(R.drawable.gradient_btn);
			nextButton.setBackgroundResource(R.drawable.gradient_btn);
			pageIndicator.setBackgroundResource(R.drawable.gradient_btn);
		} else {
			previousButton.setBackgroundResource(R.drawable.flat_btn);
			collectButton.setBackgroundResource(R.drawable.flat_btn);
			nextButton.setBackgroundResource(R.drawable.flat_btn);
			pageIndicator.setBackgroundResource(R.drawable.flat_btn);
		}

		themeContentView = (TextView) findViewById(R.id.theme_article);
		themeContentView.setBackgroundColor(ThemeConfig.backgroundColor);
		themeContentView.setTextColor(ThemeConfig.textColor);

		themeContentView.setTextSize(ThemeConfig.textSize);
		themeContentView.setMovementMethod(ScrollingMovementMethod
				.getInstance());
		themeContentView.setText(Html
				.fromHtml(examBean.getExamList().get(0)
						.getThemeContent()));
		contentLoaded = false;

		// Initial star from the "Collected" extra. buildReportRows later resets it from the first
		// item's pama0.
		if (collected) {
			collectButton.setImageResource(R.drawable.iconfont_star96);
		} else {
			collectButton.setImageResource(R.drawable.iconfont_star962);
		}

		previousButton.setOnClickListener(new PreviousClickListener(this));

		nextButton.setOnClickListener(new NextClickListener(this));

		collectButton.setOnClickListener(new CollectClickListener(this));
	}

	/**
	 * Takes the clicked tab's view id. The first two tabs hide the word panels, make sure the
	 * control bar views exist, and rebuild the rows with showAll set for that tab. Both
	 * pagerLoaded branches end in refreshReport. The third tab swaps the control bar for the word
	 * panel, fetches the record detail unless initHighFreView has already run, shows the word list
	 * once words exist, and pauses audio that is playing.
	 */
	void updateTabState(int id) {
		String pageString = null;
		switch (id) {
		case R.id.tab_one:
			setTabSelected(tabOne, true);
			setTabSelected(tabTwo, false);
			setTabSelected(tabThree, false);

			if (wordPanel != null) {
				wordPanel.setVisibility(View.GONE);
			}
			if (indexPanelVisible) {
				indexPanel.setVisibility(View.GONE);
			}

			if (!viewsInitialized) {
				this.initThemeViews();
			}
			controlBar.setVisibility(View.VISIBLE);
			if (!pagerLoaded) {
				showAll = true;
				refreshReport(currentIndex);
			}
			if (pagerLoaded) {
				pagerContainer.removeAllViews();
				showAll = true;
				refreshReport(currentIndex);
			}

			if (audioController != null) {
			}

			break;
		case R.id.tab_two:
			setTabSelected(tabTwo, true);
			setTabSelected(tabOne, false);
			setTabSelected(tabThree, false);

			if (wordPanel != null) {
				wordPanel.setVisibility(View.GONE);
			}
			if (!viewsInitialized) {
				this.initThemeViews();
			}
			if (indexPanelVisible) {
				indexPanel.setVisibility(View.GONE);
			}
			if (!pagerLoaded) {
				showAll = false;
				refreshReport(currentIndex);
			}
			if (pagerLoaded) {
				// Current page as a 1-based number in green, followed by the total. The
				// refreshReport below resets it to 1/total.
				pageString = "<font color=#73c01c>"
						+ String.valueOf(reportPager.getCurrentItem() + 1)
						+ "</font>" + "/" + String.valueOf(totalItemCount);

				pageIndicator.setText(Html.fromHtml(pageString));

				pagerContainer.removeAllViews();
				showAll = false;
				refreshReport(currentIndex);
			}
			controlBar.setVisibility(View.VISIBLE);
			break;
		case R.id.tab_three:
			setTabSelected(tabThree, true);
			setTabSelected(tabOne, false);
			setTabSelected(tabTwo, false);

			if (controlBar != null) {
				controlBar.setVisibility(View.GONE);
			}

			if (wordPanel != null) {
				wordPanel.setVisibility(View.VISIBLE);
			}

			// Sets tableType to 3 before the request so the rest of the activity can tell which
			// tab asked for the data.
			if (!this.highFreLoaded) {
				tableType = 3;
				fetchRecordDetail(AppConfig.recordId);
			} else {
				ActivityUtils.dismissProgress();
			}

			if (pagerLoaded) {
				pagerContainer.setVisibility(View.GONE);
			}

			if ((!indexPanelVisible) && highFreWords != null) {

				showWordList();
				ActivityUtils.dismissProgress();
			}
			if (this.indexPanelVisible) {
				indexPanel.setVisibility(View.VISIBLE);
			}

			// Pauses audio when leaving for the word list and restores the play icon so the button
			// matches.
			if (audioController != null && audioPlaying) {
				audioController.pause();
				listenButton.setBackgroundResource(R.drawable.mediaplay);
				audioPlaying = false;
			}

			break;

		}
	}

	/**
	 * Needs highFreCountView bound by initHighFreView. Malformed JSON only closes the progress
	 * dialog. The two arrays are parsed separately, so a missing key or bad entry in one still
	 * lets the other load, and the list is shown if either succeeded.
	 */
	void parseWordStats(String response) {
		Boolean parsed = false;
		JSONObject object = null;
		try {
			object = new JSONObject(response);
		} catch (JSONException e) {
			e.printStackTrace();
			ActivityUtils.dismissProgress();
			return;
		}

		// all high frequency words of this practice
		try {
			JSONArray wordArray = object.getJSONArray("all_cet_words");
			allWords = new ArrayList();
			for (int ii = 0; ii < wordArray.length(); ii++) {
				JSONObject wordObject = wordArray.getJSONObject(ii);
				String word = wordObject.getString("word");
				String explain = wordObject.getString("explain");
				System.out.println(word + "--" + explain);
				WordItem wordItem = new WordItem();
				wordItem.setIndexLetter(indexLetter(word));
				wordItem.setContent(word + "<br>" + explain);
				allWords.add(wordItem);
			}
			// Counted before sortWordList merges entries. For example, five words under two
			// letters show a total of 5 but leave two list entries.
			highFreCount = allWords.size();
			sortWordList(allWords);
			// The same list object as allWords, already merged and sorted in place.
			highFreWords = allWords;
			highFreCountView.setText("本次练习高频词汇(共计" + highFreCount + ")");
			parsed = true;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// words of the wrongly answered themes
		try {
			JSONArray wordArray = object.getJSONArray("error_theme_cet_words");
			errorWords = new ArrayList();
			for (int ii = 0; ii < wordArray.length(); ii++) {
				JSONObject wordObject = wordArray.getJSONObject(ii);
				String word = wordObject.getString("word");
				String explain = wordObject.getString("explain");
				WordItem wordItem = new WordItem();
				wordItem.setIndexLetter(indexLetter(word));
				wordItem.setContent(word + "<br>" + explain);
				errorWords.add(wordItem);
			}
			errorWordCount = errorWords.size();
			sortWordList(errorWords);
			parsed = true;
		} catch (JSONException e) {
			e.printStackTrace();
		}

		if (parsed) {
			showWordList();
		}
		ActivityUtils.dismissProgress();
	}

	/**
	 * Sends the stats request before binding the panel views. highFreLoaded is set here, so a
	 * later visit to the third tab does not request again.
	 */
	private void initHighFreView() {
		loadUserStats(AppConfig.userStatId);

		wordPanel = (RelativeLayout) findViewById(R.id.high_fre_bar);
		wordPanel.setBackgroundColor(ThemeConfig.barColor);
		wordPanel.setVisibility(View.VISIBLE);

		highFreButton = (ImageButton) findViewById(R.id.wrong_words);
		highFreLabel = (TextView) findViewById(R.id.wrong_words_index);
		wrongOnlyLabel = (TextView) findViewById(R.id.wrong_only);

		highFreCountView = (TextView) findViewById(R.id.high_frequency_words);
		highFreCountView.setBackgroundColor(ThemeConfig.backgroundColor);
		highFreCountView.setTextColor(ThemeConfig.textColor);
		highFreCountView.setTextSize(ThemeConfig.textSize);
		highFreLoaded = true;

		highFreButton.setVisibility(View.VISIBLE);
		highFreLabel.setVisibility(View.VISIBLE);
		wrongOnlyLabel.setVisibility(View.VISIBLE);

		highFreLabel.setText("高频词汇");
		highFreLabel.setTextColor(ThemeConfig.labelTextColor);
		highFreLabel.setTextSize(ThemeConfig.textSize + 5);
		wrongOnlyLabel.setTextColor(Color.GREEN);
		wrongOnlyLabel.setTextSize(ThemeConfig.textSize + 4);
		wrongOnlyLabel.setText("只看错词");

		highFreButton.setOnClickListener(new HighFreClickListener(this));

		wrongOnlyLabel.setOnClickListener(new WrongOnlyClickListener(this));

		if (ThemeConfig.gradientButtons) {
			highFreButton.setBackgroundResource(R.drawable.gradient_btn);
			wrongOnlyLabel.setBackgroundResource(R.drawable.gradient_btn);
		} else {
			highFreButton.setBackgroundResource(R.drawable.flat_btn);
			wrongOnlyLabel.setBackgroundResource(R.drawable.flat_btn);
		}

	}

	/**
	 * Same colouring as updateTabState but keyed by 1 to 3; any other value changes nothing.
	 */
	private void highlightTab(int textId) {
		if (textId == 1) {
			setTabSelected(tabOne, true);
			setTabSelected(tabTwo, false);
			setTabSelected(tabThree, false);

		} else if (textId == 2) {
			setTabSelected(tabTwo, true);
			setTabSelected(tabOne, false);
			setTabSelected(tabThree, false);
		} else if (textId == 3) {

			setTabSelected(tabThree, true);
			setTabSelected(tabOne, false);
			setTabSelected(tabTwo, false);
		}

	}

	/**
	 * Posts recordId to the record detail path through a ReadDataTask whose result goes to
	 * RecordResponseCallback. onCreate calls it for the "TABLE_TYPE" value 3, and the third tab
	 * calls it until initHighFreView has run.
	 */
	private void fetchRecordDetail(String recordId) {
		List params = new ArrayList();
		params.add(new BasicNameValuePair("recordId",
				recordId));

		String url = AppConfig.serverUrl + AppConfig.recordDetailPath;

		RecordResponseCallback callback = new RecordResponseCallback(this);
		requestTask = new ReadDataTask(getBaseContext(), url, params, callback,
				true);

		requestTask.execute("");

	}

	/**
	 * Each call inflates and adds a new overlay window and a new empty letterPositions map. The
	 * adapter is created on the first call, and later calls only notify it of changed data.
	 * Registering as the index view's listener routes letter moves to onAlphaChanged.
	 */
	private void showWordList() {
		indexPanel = (RelativeLayout) findViewById(R.id.word_container);
		indexPanel.setVisibility(View.VISIBLE);

		initOverlayView();

		overlayHideTask = new OverlayHideTask(this);

		letterPositions = new HashMap();

		wordListView = (ListView) findViewById(R.id.word_detail_list);
		wordListView.setBackgroundColor(ThemeConfig.backgroundColor);
		letterIndexView = (HighFreWordView) findViewById(R.id.word_detail_snider);

		if (wordAdapter == null) {
			wordAdapter = new WordListAdapter(this);
			wordListView.setAdapter(wordAdapter);
		} else {
			wordAdapter.notifyDataSetChanged();
		}
		letterIndexView.setOnAlphaChangedListener(this);
		indexPanelVisible = true;
	}

	/**
	 * Loads resources before anything calls setTabSelected and leaves all three tabs unselected
	 * until a tab is chosen.
	 */
	private void initTabs() {
		resources = getResources();

		tabOne = (FrameLayout) findViewById(R.id.tab_one);
		tabTwo = (FrameLayout) findViewById(R.id.tab_two);
		tabThree = (FrameLayout) findViewById(R.id.tab_three);

		tabOne.setBackgroundColor(resources
				.getColor(R.color.transparentblue));
		tabTwo.setBackgroundColor(resources
				.getColor(R.color.transparentblue));
		tabThree.setBackgroundColor(resources
				.getColor(R.color.transparentblue));

		// set the click listener
		setTabClickListener(tabOne);
		setTabClickListener(tabTwo);
		setTabClickListener(tabThree);
	}

	// floating letter shown while moving over the letter index
	private void initOverlayView() {
		// Inflated without a parent because it goes into its own window rather than the activity
		// layout.
		letterOverlay = (TextView) LayoutInflater.from(this).inflate(
				R.layout.overlay, null);

		letterOverlay.setVisibility(View.INVISIBLE);

		letterOverlay.setTextSize(ThemeConfig.textSize + 14);

		// An application-level window that cannot take touches or focus, so touches pass through
		// to the list below. It is translucent so its background can show transparency. onStop
		// removes it.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.TYPE_APPLICATION,
				WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE
						| WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
				PixelFormat.TRANSLUCENT);

		windowManager = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		windowManager.addView(letterOverlay, lp);
	}

	/**
	 * Runs only from buildReportRows for theme type "1001", guarded by autoStarted. The controller
	 * gets the seek bar, the play button and an AudioCallback, and the call listeners are
	 * registered only here.
	 */
	private void initAudioControls() {
		audioBar = (LinearLayout) findViewById(R.id.audio_bar);
		audioBar.setVisibility(View.VISIBLE);

		listenButton = (Button) findViewById(R.id.playButton);
		seekBar = (SeekBar) findViewById(R.id.seek_bar);

		AudioCallback callback = new AudioCallback(this);
		audioController = new AudioController(seekBar, this, listenButton, callback);

		registerCallListeners();
	}

	// pause audio on incoming and outgoing calls
	private void registerCallListeners() {
		// The receiver and the phone state listener are both undone in onDestroy, which checks
		// each for null because this runs only when audio is set up.
		IntentFilter filter = new IntentFilter();
		filter.addAction("android.intent.action.NEW_OUTGOING_CALL");
		callReceiver = new CallReceiver(this);
		registerReceiver(callReceiver, filter);

		callStateListener = new CallStateListener(this);
		((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(
				callStateListener, PhoneStateListener.LISTEN_CALL_STATE);

		// The play button listener is attached here, so it exists only when audio controls are set
		// up.
		listenButton.setOnClickListener(new ListenClickListener(this));
	}

	@Override
	public void onAlphaChanged(String name, int firstWordIndex) {
		if (name != null && name.trim().length() > 0) {
			letterOverlay.setText(name);
			letterOverlay.setVisibility(View.VISIBLE);
			handler.removeCallbacks(overlayHideTask);
			// show it on overlay then disappear
			handler.postDelayed(overlayHideTask, 100);

			if (letterPositions.get(name) != null) {
				int position = ((Integer) letterPositions.get(name)).intValue();
				wordListView.setSelection(position);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The order matters. initTabs must load resources before any tab is highlighted, the
		// extras must be read before resolveTitle and row building use them, and resolveTitle must
		// set titleText before buildReportRows displays it.
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_exam_report_container);
		ActivityUtils.addActivity(this);

		// set listener of tabs
		initTabs();

		tableType = getIntent().getIntExtra("TABLE_TYPE", 0);
		themeTypeId = getIntent().getStringExtra("THEME_TYPE_ID");
		examBean = (XmlExamBean) getIntent().getSerializableExtra("ExamBean");
		examName = getIntent().getStringExtra("ExamName");

		collected = getIntent().getBooleanExtra("Collected", false);
		userAnswers = getIntent().getStringArrayListExtra("UserAnswer");
		resultFlags = getIntent().getIntArrayExtra("RESULT");
		saveNoteId = getIntent().getStringExtra("SaveNoteId");

		themeOffsets = new ArrayList();
		// Seeded so themeOffsets holds an entry before buildThemeOffsets first runs.
		themeOffsets.add(0);

		resolveTitle();

		if (tableType == 3) {
			fetchRecordDetail(AppConfig.recordId);
		} else {
			switchTab(tableType);
		}
		bindColors();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// callReceiver and callStateListener are non-null only if initAudioControls ran.
		// LISTEN_NONE stops the phone state callbacks.
		if (callReceiver != null)
			unregisterReceiver(callReceiver);
		if (callStateListener != null)
			((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE)).listen(
					callStateListener, PhoneStateListener.LISTEN_NONE);
		if (audioController != null) {
			audioController.release();
			audioController = null;
		}
	}

	@Override
	protected void onStop() {
		// The catch covers the case where no overlay was ever added, because windowManager and
		// letterOverlay are then null, and the case where the view is already removed.
		try {
			windowManager.removeViewImmediate(letterOverlay);
		} catch (Exception exception) {
			exception.printStackTrace();
		}
		super.onStop();
	}

	/**
	 * Clears and restarts from 0, then adds the running total of each theme's size except the
	 * last. For example, theme sizes [3, 2, 4] give [0, 3, 5], and a single theme gives [0].
	 */
	private void buildThemeOffsets() {
		themeOffsets.clear();
		themeOffsets.add(0);
		for (int themeIndex = 0; themeIndex < Integer.valueOf(
				examBean.getExamList().size()).intValue() - 1; themeIndex++) {

			int lastOffset = (Integer) themeOffsets
					.get(themeOffsets.size() - 1);

			themeOffsets.add(lastOffset
					+ examBean.getExamList().get(themeIndex)
							.getThemeList().size());
		}
	}

	private void buildReportRows() {
		buildThemeOffsets();

		// New lists on each build; on later builds the existing adapter receives them through
		// updateData.
		reportRows = new ArrayList();
		optionIndexes = new ArrayList();

		if (themeIds == null) {
			themeIds = new ArrayList();
		}

		if (pamaFlags == null) {
			pamaFlags = new ArrayList();
		}

		if (noteTexts == null) {
			noteTexts = new ArrayList();
		}
		// Keyed by display index, which differs between the two tabs: rebuilt with the rows.
		themeIds.clear();
		pamaFlags.clear();
		noteTexts.clear();

		int itemCount = 0;
		if (examBean != null) {

			int realIndex = 0; // current item index
			int optionIndex = 0; // position in optionIndexes
			int itemIndex = 0; // index for display
			// 遍历主题
			for (int themeCount = 0; themeCount < examBean.getExamList().size(); themeCount++) {
				currentThemeId = examBean.getExamList().get(
						themeCount).getThemeId();
				currentThemeMedia = examBean.getExamList().get(
						themeCount).getThemeMedia();
				lastThemeMedia = currentThemeMedia;
				lastThemeId = currentThemeId;

				List listTheme = examBean.getExamList().get(
						themeCount).getThemeList();
				int n = listTheme.size();

				// 遍历每题
				for (itemCount = 0; itemCount < n; itemCount++) {

					// itemIndex counts shown rows only, and reaching the exam's theme type count
					// ends the current theme. Each later theme then stops at its first shown item.
					// For example, a cap of 5 with themes of 3 and 4 items shows 3 rows and then
					// 2.
					if (itemIndex >= Integer.valueOf(
							examBean.getThemeTypeCount()).intValue()) {
						break;
					}

					// 显示所有题目时，或者该题未答对时，显示该题
					if (showAll
							|| (resultFlags == null || realIndex >= resultFlags.length || resultFlags[realIndex] != 1)) {
						try {
							XmlItemBean item = examBean
									.getExamList().get(themeCount)
									.getThemeList().get(itemCount);
							ArrayList rowElements = new ArrayList();

							String st = item.getItemStandard();

							// Standard "10" items get only their outline, and their option index
							// is -1.
							if (st != null && st.contentEquals("10")) {
								String root = item.getItemOutLine();

								rowElements.add(root);
								optionIndexes.add(optionIndex, -1);
							} else {

								String root = item.getItemOutLine();

								rowElements.add(root);

								String text = item.getItemResult();// 结果

								rowElements.add(text);

								text = item.getItemContent();// 题目
								text = (text == null || text.length() <= 0) ? ""
										: "\n" + text;

								// the original index of item
								text = "第"
										+ String.valueOf(itemIndex + 1)
										+ "题"
										+ " (原题号"
										+ item.getItemOriginalIndex() + ")"
										+ text;

								rowElements.add(text);

								// A test count that is null, or the literal string "null", shows
								// as empty.
								if (item.getTotalTestCount() == null
										|| item.getTotalTestCount().equals(
												"null")) {
									rowElements.add("");
								} else {
									rowElements.add(item.getTotalTestCount());

								}
								// Correct count times 100 divided by test count, and 0 when no
								// tests were taken. The text is cut to four characters, not
								// rounded. For example, 7 of 9 gives "77.7", 1 of 30 gives "3.33",
								// 9 of 9 gives "100." which becomes "100", and 0.0 becomes "0".
								// Missing or non-numeric counts throw and leave an empty cell.
								try {
									Double totalTestCount = Double.valueOf(item
											.getTotalTestCount());
									Double totalCorrectCount = Double
											.valueOf(item.getTotalCorrectCount());

									Double perc = Double.valueOf(0);
									perc = totalTestCount.doubleValue() == 0 ? Double
											.valueOf(0)
											: (totalCorrectCount.doubleValue() * 100 / totalTestCount
													.doubleValue());

									String percText = String.valueOf(perc);
									if (percText.contentEquals("0.0")) {
										percText = "0";
									} else if (percText.length() > 4) {
										percText = percText.substring(0, 4);
									}
									if (percText.contentEquals("100.")) {
										percText = "100";
									}
									rowElements.add(percText + "%");
								} catch (Exception e) {
									e.printStackTrace();
									rowElements.add("");
								}

								if (item.getHighErrorAnswer() != null
										&& item.getHighErrorAnswer().length() > 0
										&& !item.getHighErrorAnswer().contentEquals("null")) {
									rowElements.add(item.getHighErrorAnswer());
								} else {
									rowElements.add("");
								}

								rowElements.add(examName);

								// An exception from a null correct answer or a short userAnswers
								// list adds " " and a wrong verdict in the catch. The row keeps
								// the same length either way.
								try {
									String correctAnswer = item.getItemResult()
											.toUpperCase();
									String userAnswer = null;
									if (userAnswers != null
											&& userAnswers.size() > 0) {
										userAnswer = (String) userAnswers.get(realIndex);
									}

									rowElements.add(userAnswer);
									// Both answers are compared upper-cased; a null or empty
									// answer counts as wrong.
									if (correctAnswer == null
											|| userAnswer == null
											|| userAnswer.length() <= 0
											|| !correctAnswer
													.equals(userAnswer.toUpperCase())) {
										rowElements.add("，回答错误！");
									} else {
										rowElements.add("，回答正确！");
									}

								} catch (Exception e) {
									e.printStackTrace();
									rowElements.add(" ");
									rowElements.add("，回答错误！");
								}

								// A result of "B" lower-cases to "b" and stores 1. Any result
								// other than a to d stores -1.
								if (st != null && st.contentEquals("3")) {
									rowElements.add(item.getItemOptionA());// 选项
									rowElements.add(item.getItemOptionB());
									rowElements.add(item.getItemOptionC());
									rowElements.add(item.getItemOptionD());

									try {
										String result = item.getItemResult();
										result = result.toLowerCase();

										if (result.contentEquals("a")) {
											optionIndexes.add(optionIndex, 0);
										} else if (result.contentEquals("b")) {
											optionIndexes.add(optionIndex, 1);
										} else if (result.contentEquals("c")) {
											optionIndexes.add(optionIndex, 2);
										} else if (result.contentEquals("d")) {
											optionIndexes.add(optionIndex, 3);
										} else {
											optionIndexes.add(optionIndex, -1);
										}
									} catch (Exception e) {
										e.printStackTrace();
										optionIndexes.add(optionIndex, -1);
									}

								} else {
									optionIndexes.add(optionIndex, -1);
								}
							}
							reportRows.add(rowElements);
							// These three lists are keyed by display index, like the rows: one
							// entry per shown row.
							// exist mark
							String pama0 = item.getItemPama0();
							if (pama0 != null && pama0.length() > 0
									&& !pama0.contentEquals("null")) {
								pamaFlags.add(true);
							} else {
								pamaFlags.add(false);
							}
							// store theme id but not index
							themeIds.add(examBean
									.getExamList().get(themeCount)
									.getThemeId());

							// just place holder
							noteTexts.add("");
							realIndex++;
							itemIndex++;
							optionIndex++;
						} catch (Exception exception) {
							optionIndex++;
						}
					} else {
						// skip items answered correctly
						realIndex++;
					}
				}
			}

			// 设置顶部菜单收藏按钮样式
			String pama0 = null;

			// Needs at least one theme with one item. The star set here replaces the one
			// initThemeViews chose from the "Collected" extra.
			XmlItemBean item = examBean.getExamList().get(0)
					.getThemeList().get(0);
			pama0 = item.getItemPama0();
			if (pama0 != null && pama0.length() > 0
					&& !pama0.contentEquals("null")) {
				collectButton.setImageResource(R.drawable.iconfont_star96);
			} else {
				collectButton.setImageResource(R.drawable.iconfont_star962);
			}
			// Number of rows actually shown, used as the page total.
			totalItemCount = itemIndex;
		} else {
			Toast.makeText(this, "数据加载出错", Toast.LENGTH_LONG).show();
		}

		titleView = (TextView) findViewById(R.id.exam_name);
		titleView.setBackgroundColor(ThemeConfig.examNameBackgroundColor);
		titleView.setTextColor(ThemeConfig.examNameTextColor);
		titleView.setTextSize(ThemeConfig.textSize);

		titleView.setText(Html.fromHtml(titleText));

		// auto audio
		if (themeTypeId.contentEquals("1001")) {
			if (!autoStarted) {
				autoStarted = true;
				initAudioControls();
			}
		}

		// The pager is created on the first build and sized to the full display in pixels. Later
		// builds swap the adapter's data and go back to the first page, which is why the indicator
		// below restarts at 1.
		if (reportPager == null) {
			pagerContainer = (RelativeLayout) findViewById(R.id.exam_report_container);
			pagerContainer.setVisibility(View.VISIBLE);

			reportPager = new ViewPager(this);
			DisplayMetrics outMetrics = new DisplayMetrics();
			this.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);

			ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(outMetrics.widthPixels,
					outMetrics.heightPixels);
			reportPager.setLayoutParams(params);
			pagerContainer.addView(reportPager);

			reportAdapter = new ExamReportAdapter(this, reportRows,
					optionIndexes, reportPager, titleText);
			reportPager.setAdapter(reportAdapter);

		} else {
			reportAdapter.updateData(reportRows, optionIndexes);
			reportPager.setCurrentItem(0);
		}

		String pageString = "<font color=#73c01c>1</font>"
				+ "/" + String.valueOf(totalItemCount);

		pageIndicator.setText(Html.fromHtml(pageString));

		// Re-attached on each build with a new PageChangeListener bound to this activity.
		reportPager.setOnPageChangeListener(new PageChangeListener(this));
	}

}
