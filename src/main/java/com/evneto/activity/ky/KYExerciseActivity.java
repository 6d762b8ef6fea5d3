/*
 * Shows a set of exercise items in a ViewPager, one page per item, above a shared passage whose
 * blanks are drawn as custom g tags. readIntentCategory reads the intent's category and either
 * starts a server request through the shared handler, or uses AppConfig.itemList or a downloaded
 * book file. loadData then copies that list into items, builds answerMaps, parses the passage and
 * creates the pager. The static examMode and the AppConfig fields sourceType, questionType and
 * practiceMode are shared state that the rendering methods read, so they must be set before
 * loadData runs. Answers, labels and notes are written straight into the item maps, while download
 * records live in per-user SharedPreferences.
 */
package com.evneto.activity.ky;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.telleren.book.TongBuBook;
import com.evneto.R;
import com.evneto.activity.BaseActivity;
import com.evneto.activity.ErrorcorrectActivity;
import com.evneto.activity.ShareDialogActivity;
import com.evneto.adapter.OptListJiexiAdapter;
import com.evneto.bean.QueryBean;
import com.evneto.util.AppConfig;
import com.evneto.util.BitmapCache;
import com.evneto.util.DataUtils;
import com.evneto.util.DialogUtil;
import com.evneto.util.ListViewScroller;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang.ObjectUtils;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the toolbar and popup-menu clicks itself in onClick. The item-rendering methods take a
 * container and an item index, and read the static mode fields to choose between editable views
 * and result views.
 */
public class KYExerciseActivity extends BaseActivity implements View.OnClickListener {
	
	private LinearLayout cardViewButton;
	LinearLayout noteButton;
	private LinearLayout labelButton;
	private LinearLayout translateButton;
	private LinearLayout correctButton;
	private LinearLayout shareButton;
	private PopupWindow cardPopup;
	private ImageView menuButton;
	private ImageView downloadButton;
	private ImageView closeButton;
	private LinearLayout bottomBar;
	private TextView progressText;
	TextView hintText;
	private TextView passageTitleView;
	private ImageView passageImageView;
	TextView contentText;
	private ScrollView scrollView;
	Context context;

	ViewPager viewPager;
	ExercisePagerAdapter pagerAdapter;
	/**
	 * Index of the item that the menu, note, label, correction, share and download actions act on.
	 * The answer-card result sets it, and parseQuestion and getBlankOffset read it.
	 */
	int currentIndex = 0;
	RelativeLayout rootLayout;
	LinearLayout passageContainer;
	/**
	 * Size of items, set in loadData. It is the total shown by updatePageIndicator and marks the
	 * last item in showEditableBlank.
	 */
	int itemCount;
	/**
	 * Written into each download record under the key "itemsize".
	 */
	int itemSize;
	/**
	 * The list the pager shows: either AppConfig.itemList itself or wrongItems. Entries are
	 * mutable maps, and answers, labels and notes are put into them directly.
	 */
	List<Map<String, Object>> items;
	/**
	 * Items from AppConfig.itemList whose "is-correct" is "0". loadData uses this list as items
	 * when sourceType is 10.
	 */
	private List<Map<String, Object>> wrongItems;
	int pageIndex;
	/**
	 * Arrow-separated slot words taken from between the braces of a KY020202 title. Tokens that
	 * contain '$' become editable slots, and the others stay fixed words.
	 */
	String questionText;
	ExecutorService executor = Executors.newSingleThreadExecutor();
	/**
	 * One map per slot word, built by buildAnswerSlots, with the keys status, editable, index, ans
	 * and, for editable words, pointer. Position i in this list matches slot container i.
	 */
	private List<Map<String, String>> answerStates;
	/**
	 * One single-entry map per item, keyed by the item's index minus one and holding the correct
	 * answer text. buildAnswerMaps builds it and getAnswerForIndex reads it.
	 */
	private List<Map<Integer, String>> answerMaps;

	/**
	 * Passage text split at each "$_<digits>" marker. parseQuestion and updateBlankText put a
	 * blank after every segment, including the last.
	 */
	private String[] textSegments;
	/**
	 * Text shown in the blank after each segment, kept parallel to textSegments. It holds the
	 * placeholder until an answer replaces it.
	 */
	private List<String> segmentAnswers;

	/**
	 * When true, bindPage shows the translation layout in place of the item and hides the title.
	 */
	private boolean translationShown = false;
	/**
	 * Flipped on each menu-button click: odd clicks open the popup and even clicks dismiss it.
	 */
	private boolean menuOpen = false;
	/**
	 * True when items come from a downloaded book (categories 5 and 17). It blocks the note,
	 * label, correction and share actions, and it marks the download button selected.
	 */
	private Boolean isDownloaded = false;

	/**
	 * Static, so a value set by one launch stays for the next unless a case in readIntentCategory
	 * overwrites it. 0 shows editable answer views; 1 and 2 show result views, and 2 also shows
	 * answer statistics.
	 */
	public static int examMode = -1;

	/**
	 * Page to open first, given by category 16. -1 means the pager starts at page 0.
	 */
	private int startIndex = -1;
	/**
	 * Makes only the first editable slot get status "2" during a build pass. Because it is a
	 * field, its value carries over between calls to bindSlots and buildAnswerSlots.
	 */
	boolean firstBlankSeen = false;

	// answer slot references for the editable slot mode
	LinearLayout slot1Container;
	LinearLayout slot2Container;
	LinearLayout slot3Container;
	LinearLayout slot4Container;
	LinearLayout slot5Container;
	LinearLayout slot6Container;
	LinearLayout slot7Container;

	private TextView slot1Label;
	private TextView slot2Label;
	private TextView slot3Label;
	private TextView slot4Label;
	private TextView slot5Label;
	private TextView slot6Label;
	private TextView slot7Label;

	private TextView slot1Note;
	private TextView slot2Note;
	private TextView slot3Note;
	private TextView slot4Note;
	private TextView slot5Note;
	private TextView slot6Note;
	private TextView slot7Note;
	/**
	 * Set by showCardPopup. Once it is set and cardPopup exists, toggleCardPopup shows the
	 * existing popup again instead of inflating a new one.
	 */
	private boolean pendingFlag = false;
	private boolean answerSubmitted = false;
	boolean blankSelected = false;

	/**
	 * One listener shared by all seven slot containers. Each container's tag (0 to 6, set in
	 * inflateSlotViews) tells which slot was clicked.
	 */
	private View.OnClickListener slotClickListener = new SlotClickListener(this);
	
	
	/**
	 * Maps slot index 0 to 6 to its note view. Any other value falls back to the seventh note, so
	 * an eighth or later answerStates entry reuses slot 7.
	 */
	private TextView slotNote(int number) {
		TextView result;

		switch (number) {
			case 0:
				result = this.slot1Note;
				break;
			case 1:
				result = this.slot2Note;
				break;
			case 2:
				result = this.slot3Note;
				break;
			case 3:
				result = this.slot4Note;
				break;
			case 4:
				result = this.slot5Note;
				break;
			case 5:
				result = this.slot6Note;
				break;
			case 6:
				result = this.slot7Note;
				break;
			default:
				result = this.slot7Note;
				break;
		}

		return result;
	}

	/**
	 * Same mapping as slotNote, for the label views; indexes outside 0 to 6 return the seventh
	 * label.
	 */
	private TextView slotLabel(int number) {
		TextView result;

		switch (number) {
			case 0:
				result = this.slot1Label;
				break;
			case 1:
				result = this.slot2Label;
				break;
			case 2:
				result = this.slot3Label;
				break;
			case 3:
				result = this.slot4Label;
				break;
			case 4:
				result = this.slot5Label;
				break;
			case 5:
				result = this.slot6Label;
				break;
			case 6:
				result = this.slot7Label;
				break;
			default:
				result = this.slot7Label;
				break;
		}

		return result;
	}

	/**
	 * Same mapping for the slot containers; indexes outside 0 to 6 return the seventh container.
	 */
	private LinearLayout slotContainer(int number) {
		LinearLayout container;

		switch (number) {
			case 0:
				container = this.slot1Container;
				break;
			case 1:
				container = this.slot2Container;
				break;
			case 2:
				container = this.slot3Container;
				break;
			case 3:
				container = this.slot4Container;
				break;
			case 4:
				container = this.slot5Container;
				break;
			case 5:
				container = this.slot6Container;
				break;
			case 6:
				container = this.slot7Container;
				break;
			default:
				container = this.slot7Container;
				break;
		}

		return container;
	}
	
	/**
	 * Asks the server for the current item's theme data before a download, sending the stored
	 * userId and the theme_id of items[currentIndex]. It passes the number 10 with the shared
	 * handler.
	 */
	final void requestItemDetail() {
		this.showProgress("loading...");
		String url = AppConfig.serverUrl
				+ AppConfig.themeDownloadPath;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		SharedPreferences prefs = getPrefs();
		params.add(new BasicNameValuePair("userId",
				prefs.getString("userId", null)));
		// Requires items to hold an entry at currentIndex with a theme_id; otherwise this line
		// throws.
		String themeId = items.get(currentIndex).get("theme_id").toString();
		params.add(new BasicNameValuePair("themeId", themeId));
		DataUtils.getRequest(this.handler, this, url, params, 10);
	}
	
	/**
	 * Adds the current item to the user's notes on the server. It posts a JSON body under the
	 * parameter "q" with type "3", the numeric item id and the numeric user id. Without a stored
	 * userId it shows the login notice (mode 0) and sends nothing.
	 */
	private void favoriteItem() {
		SharedPreferences prefs = getPrefs();
		if (prefs.getString("userId", null) == null) {
			this.showNoticeDialog(0);
			return;
		}
		this.showProgress("loading...");
		String url = AppConfig.serverUrl
				+ AppConfig.addFavoritePath;
		JSONObject js = new JSONObject();
		try {
			js.put("type", "3");
			js.put("id",
					Long.valueOf(items.get(currentIndex).get("item-id")
							.toString()));
			js.put("userId", Long.valueOf(prefs.getString("userId", null)));
		} catch (JSONException e) {
		}

		// The JSON is sent as plain text under "q", unlike the GET queries below, which
		// Base64-encode theirs.
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("q", js.toString());
		DataUtils.postRequest(this.handler, this, url, params, 8);
	}

	/**
	 * Removes the current item's note on the server, using its "item-note-id", the user id and
	 * type "3", with the number 9. Without a stored userId it shows the login notice instead.
	 */
	private void deleteNote() {
		SharedPreferences prefs = getPrefs();
		if (prefs.getString("userId", null) == null) {
			this.showNoticeDialog(0);
			return;
		}
		this.showProgress("loading...");
		String url = AppConfig.serverUrl
				+ AppConfig.deleteNotePath;
		HashMap<String, String> params = new HashMap<String, String>();

		params.put("noteId", items.get(currentIndex).get("item-note-id")
				.toString());
		params.put("userId",
				 prefs.getString("userId", null));
		params.put("type", "3");
		DataUtils.postRequest(this.handler, this, url, params, 9);
	}
	/**
	 * One handler receives every request's response; each request method passes its own number
	 * with it (4, 8, 9, 10, 12, 13, 14, 15 or 16).
	 */
	Handler handler = new ResultHandler3(this);

	/**
	 * Fetches the items of one theme for categories 10 to 13. is_cet4 carries AppConfig.examLevel
	 * as text, and version is fixed to "v1". Unlike most request methods, it shows no progress
	 * dialog.
	 */
	private void requestThemeItemsById( String tvId) {
		String url = AppConfig.serverUrl
				+ AppConfig.themeItemsPath;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("themeId", tvId));
		params.add(new BasicNameValuePair("is_cet4", AppConfig.examLevel + ""));
		params.add(new BasicNameValuePair("version", "v1"));

		DataUtils.getRequest(this.handler, this, url, params, 12);
	}

	/**
	 * Fetches items either by theme-type ids (category 7 passes a one-element array and a null id)
	 * or by theme id (category 6 passes a null array). The QueryBean is serialised with Gson and
	 * sent Base64-encoded under "q".
	 */
	private void requestThemeItems(String[] arrId, String id) {
		this.showProgress("loading...");

		String url = AppConfig.serverUrl
				+ AppConfig.themeTypeItemsPath;
		QueryBean queryBean = new QueryBean();
		queryBean.setStrs0(arrId);
		queryBean.setStr1("1");
		queryBean.setStr0(AppConfig.userId);
		queryBean.setStr2(id);
		queryBean.setStr3(AppConfig.examLevel + "");

		String q = DataUtils.getGson().toJson(queryBean);
		// Base64.DEFAULT wraps lines at 76 characters and adds a trailing newline, so the sent "q"
		// keeps those line breaks.
		q = new String(Base64.encode(q.getBytes(), Base64.DEFAULT));
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("q", q));
		
		DataUtils.getRequest(this.handler, this, url, params, 16);
	}

	
	/**
	 * Loads a saved answer record by its id for category 1. It sends app "no" and the userId
	 * cached in AppConfig, not the one in preferences.
	 */
	private void requestRecord(String recordId) {
		this.showProgress("loading...");

		String url = AppConfig.serverUrl
				+ AppConfig.recordPath;

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("recordId", recordId));
		params.add(new BasicNameValuePair("app", "no"));
		params.add(new BasicNameValuePair("userId", AppConfig.userId));
		
		DataUtils.getRequest(this.handler, this, url, params, 15);
	}

	/**
	 * Requests an exam by id with the stored userId and app "yes", using the number 4. It shows no
	 * progress dialog.
	 */
	final void requestExam(String examId) {

		String url = AppConfig.serverUrl
				+ AppConfig.examPath;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("examId", examId));
		SharedPreferences prefs = getPrefs();
		params.add(new BasicNameValuePair("userId",
				prefs.getString("userId", null)));
		params.add(new BasicNameValuePair("app", "yes"));
		
		DataUtils.getRequest(this.handler, this, url, params, 4);
	}

	/**
	 * Searches by title for categories 3 and 4; mode is "3" or "4" as they pass it. Only the first
	 * page of 10 results is requested.
	 */
	private void searchItems(String title, String mode) {
		this.showProgress("loading...");

		String url = AppConfig.serverUrl
				+ AppConfig.searchPath;
		QueryBean queryBean = new QueryBean();
		SharedPreferences prefs = getPrefs();
		queryBean.setStr0(prefs.getString("userId", null));
		queryBean.setStr1(mode);
		queryBean.setStr2(title);
		queryBean.setPageNum(1);
		queryBean.setLength(10);
		String q = DataUtils.getGson().toJson(queryBean);
		q = new String(Base64.encode(q.getBytes(), Base64.DEFAULT));
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("q", q));

		DataUtils.getRequest(this.handler, this, url, params, 13);
	}
	
	/**
	 * Queries a theme for category 2, asking for the first page of up to 40 entries.
	 */
	private void requestThemeQuery(String id) {
		this.showProgress("loading...");
		String url = AppConfig.serverUrl
				+ AppConfig.themeQueryPath;
		QueryBean queryBean = new QueryBean();
		SharedPreferences prefs = getPrefs();
		queryBean.setStr0(prefs.getString("userId", null));
		queryBean.setStr1(id);
		queryBean.setPageNum(1);
		queryBean.setLength(40);
		String q = DataUtils.getGson().toJson(queryBean);
		q = new String(Base64.encode(q.getBytes(), Base64.DEFAULT));
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("q", q));
		DataUtils.getRequest(this.handler, this, url, params, 14);
	}
	
	private String themeId;
	private String recordId;
	int category = 0;
	/**
	 * While true, the download button shows a toast instead of running the download checks.
	 */
	boolean isDownloading = false;

	/**
	 * Shows "current/total" with the current number in green, e.g. position 2 of 5 gives a green
	 * "3" followed by "/5". For questionType 3 in examMode 0 it always shows "1/" plus the total.
	 * Any exception, such as Html parsing failing, is swallowed and the text stays as it was.
	 */
	void updatePageIndicator(int position) {
		try {
			if (progressText != null) {
				if (AppConfig.questionType == 3 && examMode == 0) {
					progressText.setText("1/" + itemCount);
				} else {
					String content = "<font  color='#19ba52'>" + (position + 1)
							+ "</font>/" + itemCount;
					Spanned styledContent = Html.fromHtml(content);
					progressText.setText(styledContent);
				}
			}
		} catch (Exception e) {

		}

	}

	/**
	 * Records a finished download in downloadPrefs under getDownloadKey() as a JSON array of {url,
	 * time, name, type, itemsize}. With fewer than 30 records, the new one is appended. With 30 or
	 * more, the first record is dropped, its file under downloadDir/bin is deleted and the new one
	 * is appended, so 30 records stay 30. A result of 0 shows a failure toast; any other value
	 * does nothing.
	 */
	void onDownloadResult(int result, int type) {
		if (result == 1) {
			String saved = downloadPrefs.getString(getDownloadKey(), null);
			// A stored text of "null" is treated the same as having no list, so a fresh one-record
			// array is written.
			if (!TextUtils.isEmpty(saved) && !"null".equals(saved)) {
				try {
					JSONArray records = new JSONArray(saved);
					if (records != null && records.length() < 30) {
						JSONObject record = new JSONObject();
						record.put("url", url);
						record.put("time", new Date().getTime());
						record.put("name", DataUtils.getName(type));
						record.put("type", type);
						record.put("itemsize", itemSize);
						records.put(record);
						downloadPrefs.edit().putString(getDownloadKey(), records.toString()).commit();
					} else {
						// list is full: drop the oldest record and its file
						JSONArray kept = new JSONArray();
						// Copies records 1 to the end, which drops the oldest entry at position 0.
						for (int n = 1; n < records.length(); n++) {
							kept.put(records.get(n));
						}
						JSONObject record = new JSONObject();
						record.put("url", url);
						record.put("time", new Date().getTime());
						record.put("name", DataUtils.getName(type));
						record.put("type", type);
						record.put("itemsize", itemSize);
						kept.put(record);
						String oldest = records.getJSONObject(0).getString("url");
						// The file name keeps its leading '/', which is the same form cases 5 and
						// 17 use when they open the book file.
						String fileName = oldest.substring(oldest.lastIndexOf("/"));
						String path = AppConfig.downloadDir + "bin/" + fileName;
						File file = new File(path);
						if (file.exists()) {
							file.delete();
						}
						downloadPrefs.edit().putString(getDownloadKey(), kept.toString()).commit();
					}
				} catch (JSONException e) {
				}
			} else {
				JSONArray records = new JSONArray();
				JSONObject record = new JSONObject();
				try {
					record.put("url", url);
					record.put("time", new Date().getTime());
					record.put("name", DataUtils.getName(type));
					record.put("type", type);
					record.put("itemsize", itemSize);
					records.put(record);
					downloadPrefs.edit().putString(getDownloadKey(), records.toString()).commit();
				} catch (JSONException e) {
				}
			}
			// Marks the download button selected so it shows the current item set as downloaded.
			downloadButton.setSelected(true);
		} else if (result == 0) {
			Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
			downloadButton.setSelected(false);
		}
	}

	/**
	 * Sets the static mode fields from the "category" extra and starts the matching load. Network
	 * cases only fire a request here, and the response goes to the handler. The intent must carry
	 * extras, because a null bundle throws at getInt. An unknown category changes nothing, so
	 * examMode keeps its previous static value.
	 */
	private void readIntentCategory() {
		Intent intent = getIntent();
		Bundle bundle = intent.getExtras();
		category = bundle.getInt("category");
		switch (category) {
		case 0:
			AppConfig.sourceType = 0;
			KYExerciseActivity.examMode = 0;
			AppConfig.practiceMode = true;
			break;

		case 1:
			// request by record id
			AppConfig.reset();
			// Each case assigns its fields after AppConfig.reset(), so whatever reset does to them
			// is overridden by the values set here.
			AppConfig.sourceType = 4;
			recordId = bundle.getString("recId");
			KYExerciseActivity.examMode = 2;
			this.requestRecord(recordId);
			break;
		case 10:
			AppConfig.sourceType = 0;
			AppConfig.reset();
			KYExerciseActivity.examMode = 0;
			AppConfig.sourceType = 6;
			AppConfig.practiceMode = true;
			this.requestThemeItemsById(bundle.getString("themeId"));
			break;
		case 2:// request by theme id
			AppConfig.reset();
			themeId = bundle.getString("themeId");
			KYExerciseActivity.examMode = 2;
			AppConfig.sourceType = 3;
			this.requestThemeQuery(themeId);
			break;
		case 9:
			AppConfig.sourceType = 0;
			KYExerciseActivity.examMode = 0;
			AppConfig.practiceMode = true;
			break;
		case 14:
			AppConfig.sourceType = 0;
			KYExerciseActivity.examMode = 0;
			AppConfig.practiceMode = true;
			break;
		case 15:// wrong items only
			KYExerciseActivity.examMode = 2;
			AppConfig.sourceType = 10;
			// Needs AppConfig.itemList to be filled already, because this category makes no
			// request of its own.
			this.filterWrongItems();
			break;
		case 16:// open at the given index
			// The question type and start page come from the extras; initPager later applies
			// startIndex with setCurrentItem.
			AppConfig.questionType = bundle.getInt("type");
			this.startIndex = bundle.getInt("index");
			KYExerciseActivity.examMode = 2;
			AppConfig.sourceType = 11;
			break;
		case 3:// request by search
			AppConfig.reset();
			themeId = bundle.getString("themeId");
			AppConfig.sourceType = 7;
			KYExerciseActivity.examMode = 2;
			this.searchItems(themeId, "3");
			break;
		case 12:// request by theme id
			AppConfig.reset();
			KYExerciseActivity.examMode = 0;
			AppConfig.sourceType = 6;
			AppConfig.practiceMode = true;
			this.requestThemeItemsById(bundle.getString("themeId"));
			break;
		case 13:// request by theme id
			AppConfig.reset();
			KYExerciseActivity.examMode = 0;
			AppConfig.sourceType = 6;
			AppConfig.practiceMode = true;
			this.requestThemeItemsById(bundle.getString("themeId"));
			break;
		case 11:// request by theme id
			AppConfig.reset();
			KYExerciseActivity.examMode = 0;
			AppConfig.sourceType = 6;
			AppConfig.practiceMode = true;
			this.requestThemeItemsById(bundle.getString("themeId"));
			break;
		case 4:// request by search
			AppConfig.reset();
			themeId = bundle.getString("themeId");
			KYExerciseActivity.examMode = 2;
			this.searchItems(themeId, "4");
			break;
		case 6:// request by theme id
			AppConfig.reset();
			themeId = bundle.getString("themeId");
			KYExerciseActivity.examMode = 0;
			AppConfig.practiceMode = true;
			AppConfig.sourceType = 2;
			this.requestThemeItems( null,themeId);
			break;

		case 7:// request by question type
			AppConfig.reset();
			KYExerciseActivity.examMode = 0;
			AppConfig.practiceMode = true;
			AppConfig.sourceType = 2;
			String typeId = bundle.getString("themetypeId");
			this.requestThemeItems( new String[] { typeId },null);
			break;

		case 5:// download mode
			isDownloaded = true;
			AppConfig.reset();
			// The book file is downloadDir + "bin" + the last path part of the URL, e.g.
			// "…/abc.bin" opens downloadDir + "bin/" + "/abc.bin".
			url = bundle.getString("url");
			TongBuBook book = TongBuBook.getTongBuBook(AppConfig.downloadDir + "bin/"
					+ url.substring(url.lastIndexOf("/")));
			if (book == null) {
				Toast.makeText(this, " 文件不存在,请重新下载", Toast.LENGTH_SHORT).show();
				this.finish();

			} else {
				// Exercises come from the book file, and the first item's code decides
				// questionType, so an empty exercise list throws at get(0).
				AppConfig.itemList = DataUtils.getExercises(book.getExam(book), 2);
				AppConfig.questionType = DataUtils.getType(AppConfig.itemList
						.get(0).get("code").toString());
				KYExerciseActivity.examMode = 0;
				AppConfig.sourceType = 5;
				AppConfig.answerSource = 2;
				AppConfig.practiceMode = true;

				// The input-matching notice (mode 4) appears only while "firstvisitdownload1"
				// still reads true; it defaults to true and is written false right away.
				if (!getPrefs().getBoolean(
						"showdownloadnotice", false)) {
					boolean firstvisit = true;
					try {
						firstvisit = getPrefs().getBoolean("firstvisitdownload1",
										true);
					} catch (Exception e) {

					}
					if (firstvisit) {

						getPrefs().edit().putBoolean("firstvisitdownload1", false).commit();
					}

					if (firstvisit) {
						showNoticeDialog(4);
						getPrefs().edit().putBoolean("showdownloadnotice", true);
					}

				}
			}
			break;
		case 17:// download mode with saved answers
			isDownloaded = true;
			AppConfig.reset();
			KYExerciseActivity.examMode = 2;
			AppConfig.sourceType = 3;
			url = bundle.getString("url");
			book = TongBuBook.getTongBuBook(AppConfig.downloadDir + "bin/"
					+ url.substring(url.lastIndexOf("/")));
			if (book == null) {
				Toast.makeText(this, " 文件不存在,请重新下载", Toast.LENGTH_SHORT).show();
				this.finish();

			} else {
				AppConfig.itemList = DataUtils.getExercises(book.getExam(book), 2);

				// restore the answers saved for the download
				SharedPreferences downloadartPrefs = getSharedPreferences("download_answer", 0);
				String answer, is_correct;
				for (int i = 0; i < AppConfig.itemList.size(); i++) {
					String item_id = AppConfig.itemList.get(i).get("item-id")
							.toString();
					is_correct = downloadartPrefs.getString(item_id + "is-correct",
							null);
					answer = downloadartPrefs.getString(item_id, "null");
					AppConfig.itemList.get(i).put("answer",
							answer);
					AppConfig.itemList.get(i).put("is-correct", is_correct);
				}

				// This case builds the views and loads data itself; onCreate then calls initViews
				// and loadData again once this method returns.
				initViews();
				loadData();
			}

			break;
		case 8:// from feedback result
			// Opens in result mode with the question type from the extras, using whatever
			// AppConfig.itemList already holds.
			AppConfig.questionType = bundle.getInt("type");
			KYExerciseActivity.examMode = 2;
			AppConfig.sourceType = 11;
			break;

		}
	}

	/**
	 * Shows the passage container, attaches an ExercisePagerAdapter and the page listener, and
	 * then jumps to startIndex when category 16 supplied one.
	 */
	private void initPager() {

		passageContainer = (LinearLayout) findViewById(R.id.passage_container);
		passageContainer.setVisibility(View.VISIBLE);

		viewPager = (ViewPager) findViewById(R.id.viewpager);
		rootLayout = (RelativeLayout) findViewById(R.id.fragmentlayout);

		// leave room above the pager when results are shown
		if (examMode == 1 || examMode == 2) {
			// In result modes the pager area is screenHeight minus 200 px tall and pinned to the
			// parent's bottom; -1 is RelativeLayout.TRUE.
			RelativeLayout.LayoutParams layoutParms = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, AppConfig.screenHeight - 200);
			layoutParms.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);

			this.rootLayout.updateViewLayout(passageContainer, layoutParms);
		}

		pagerAdapter = new ExercisePagerAdapter(this);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(this.pageListener);

		if (this.startIndex != -1) {
			viewPager.setCurrentItem(this.startIndex);
		}
	}

	/**
	 * Runs a DownloadTask for the URL on a new thread, one thread per call.
	 */
	void startDownload(String url) {

		new Thread(new DownloadTask(this, url)).start();

	}

	/**
	 * Runs a BackgroundTask on a new thread. loadData passes true and onDestroy passes false.
	 */
	private void startBackgroundTask(boolean start) {
		new Thread(new BackgroundTask(this, start)).start();
		
	}

	

	/**
	 * Binds the toolbar, hint and passage views. downloadPrefs is per user, named "download_" plus
	 * the stored userId, which becomes the text "null" when no one is logged in. Because hintText
	 * shows only in examMode 0, readIntentCategory must run first.
	 */
	private void initViews() {
		downloadPrefs=getSharedPreferences("download_"+getPrefs().getString("userId", null), 0);
		bottomBar = (LinearLayout) findViewById(R.id.bottombar);
		progressText = (TextView) findViewById(R.id.progress);
		hintText = (TextView) findViewById(R.id.hint_text);

		menuButton = (ImageView) findViewById(R.id.exercise_menu_button);
		downloadButton = (ImageView) findViewById(R.id.exercise_download_button);
		closeButton = (ImageView) findViewById(R.id.exercise_close_button);
		if (examMode == 0)
			hintText.setVisibility(View.VISIBLE);
		else
			hintText.setVisibility(View.GONE);
		downloadButton.setOnClickListener(this);
		menuButton.setOnClickListener(this);
		closeButton.setOnClickListener(this);
		bottomBar.setOnClickListener(this);

		contentText = (TextView) findViewById(R.id.exercise_content_text);
		// LinkMovementMethod lets spans in the passage receive taps, such as the blanks that
		// BlankTagHandler produces.
		contentText.setMovementMethod(LinkMovementMethod.getInstance());

		scrollView = (ScrollView) findViewById(R.id.exercise_content_scrollview);

		passageTitleView = (TextView) findViewById(R.id.passage_title);
		passageImageView = (ImageView) findViewById(R.id.passage_image);

		if (this.isDownloaded) {
			downloadButton.setSelected(true);
		}
	}

	

	/**
	 * Fills a result layout's seven slots from questionText. A fixed word goes into the note view
	 * with an empty label. An editable word shows as the label, and showAnswer then puts the
	 * user's answer in the note and colours the slot right or wrong. Example: "A→$_1.B→C" splits
	 * into three tokens; the second loses "$_1" and the dot, becoming the editable word "B" with
	 * answer index 0.
	 */
	private void bindSlots(View itemView) {
		LinearLayout containerOne = (LinearLayout) itemView
				.findViewById(R.id.exercise_res_answerslot_container1);
		LinearLayout containerTwo = (LinearLayout) itemView
				.findViewById(R.id.exercise_res_answerslot_container2);
		LinearLayout containerThree = (LinearLayout) itemView
				.findViewById(R.id.exercise_res_answerslot_container3);
		LinearLayout containerFour = (LinearLayout) itemView
				.findViewById(R.id.exercise_res_answerslot_container4);
		LinearLayout containerFive = (LinearLayout) itemView
				.findViewById(R.id.exercise_res_answerslot_container5);
		LinearLayout containerSix = (LinearLayout) itemView
				.findViewById(R.id.exercise_res_answerslot_container6);
		LinearLayout containerSeven = (LinearLayout) itemView
				.findViewById(R.id.exercise_res_answerslot_container7);
		
		TextView labelOne = (TextView) itemView
				.findViewById(R.id.exercise_res_answerslot_hint1);
		TextView labelTwo = (TextView) itemView
				.findViewById(R.id.exercise_res_answerslot_hint2);
		TextView labelThree = (TextView) itemView
				.findViewById(R.id.exercise_res_answerslot_hint3);
		TextView labelFour = (TextView) itemView
				.findViewById(R.id.exercise_res_answerslot_hint4);
		TextView labelFive = (TextView) itemView
				.findViewById(R.id.exercise_res_answerslot_hint5);
		TextView labelSix = (TextView) itemView
				.findViewById(R.id.exercise_res_answerslot_hint6);
		TextView labelSeven = (TextView) itemView
				.findViewById(R.id.exercise_res_answerslot_hint7);
		TextView noteOne = (TextView) itemView
				.findViewById(R.id.exercise_res_answerslot_note1);
		TextView noteTwo = (TextView) itemView
				.findViewById(R.id.exercise_res_answerslot_note2);
		TextView noteThree = (TextView) itemView
				.findViewById(R.id.exercise_res_answerslot_note3);
		TextView noteFour = (TextView) itemView
				.findViewById(R.id.exercise_res_answerslot_note4);
		TextView noteFive = (TextView) itemView
				.findViewById(R.id.exercise_res_answerslot_note5);
		TextView noteSix = (TextView) itemView
				.findViewById(R.id.exercise_res_answerslot_note6);
		TextView noteSeven = (TextView) itemView
				.findViewById(R.id.exercise_res_answerslot_note7);

		 if (!TextUtils.isEmpty(questionText)) {
			String[] array = questionText.split("→");
			String word;
			// i counts editable words only, so it is the answer index passed to showAnswer. It
			// starts at -1 and is incremented before each use, so the first editable word gets 0.
			int i = -1;
			for (int m = 0; array != null && m < array.length; m++) {
				Map<String, Object> map = new HashMap<String, Object>();
				word = array[m];
				if (word.contains("$")) {

					// The regex removes a "$_" marker with one digit from 1 to 9, and then every
					// dot in the word is removed.
					word = word.replaceAll("[$]_[1-9]", "").replace(".", "");
					if (!firstBlankSeen) {
						map.put("status", "2");
						firstBlankSeen = true;
					} else {
						map.put("status", "-1");
					}
					i++;
					map.put("editable", "yes");
					map.put("index", word);
					map.put("pointer", "" + i);
					map.put("ans", "");
				} else {
					map.put("status", "0");
					map.put("editable", "no");
					map.put("index", word);
					map.put("ans", "");
				}
				// Only positions 1 to 7 have views, so words beyond the seventh are ignored.
				// Containers 5 to 7 are made visible only when a word reaches them.
				switch(m + 1) {
				case 1:
					if (((String) map.get("editable")).equals("no")) {
						labelOne.setText("");
						noteOne.setText(word);
					} else {
						labelOne.setText(word);
						this.showAnswer(containerOne, i, noteOne);
					}
					break;
					
				case 2:
					if (((String) map.get("editable")).equals("no")) {
						labelTwo.setText("");
						noteTwo.setText(word);
					} else {
						labelTwo.setText(word);
						this.showAnswer(containerTwo, i, noteTwo);
					}
					break;
				case 3:
					if (((String) map.get("editable")).equals("no")) {
						labelThree.setText("");
						noteThree.setText(word);
					} else {
						labelThree.setText(word);
						this.showAnswer(containerThree, i, noteThree);
					}
					break;
				case 4:
					if (((String) map.get("editable")).equals("no")) {
						labelFour.setText("");
						noteFour.setText(word);
					} else {
						labelFour.setText(word);
						this.showAnswer(containerFour, i, noteFour);
					}
					break;
					
				case 5:
					if (((String) map.get("editable")).equals("no")) {
						labelFive.setText("");
						noteFive.setText(word);
					} else {
						labelFive.setText(word);
						this.showAnswer(containerFive, i, noteFive);
					}
					containerFive.setVisibility(View.VISIBLE);
					break;
				case 6:
					if (((String) map.get("editable")).equals("no")) {
						labelSix.setText("");
						noteSix.setText(word);
					} else {
						labelSix.setText(word);
						this.showAnswer(containerSix,i,noteSix);
					}
					containerSix.setVisibility(View.VISIBLE);
					break;
				case 7:
					if (((String) map.get("editable")).equals("no")) {
						labelSeven.setText("");
						noteSeven.setText(word);
					} else {
						labelSeven.setText(word);
						this.showAnswer(containerSeven, i, noteSeven);
					}
					containerSeven.setVisibility(View.VISIBLE);
					break;
				}
			}
		}
	}

	/**
	 * Renders one pager page. It sets questionType from the item's code, builds the title from the
	 * item number and original number (with the content below it when content exists; type 3 hides
	 * the title), and then fills the container. Because questionType is static, it is set again
	 * for every page; an item without a code keeps the previous page's type.
	 */
	@SuppressWarnings("unchecked")
	void bindPage(View pageView, int index) {
		((ImageView) pageView.findViewById(R.id.exercise_item_handle))
				.setOnTouchListener(new HandleTouchListener(this));
		TextView titleView = (TextView) pageView.findViewById(R.id.exercise_item_title);
		LinearLayout container = (LinearLayout) pageView.findViewById(R.id.exercise_item_container);
		try {
			AppConfig.questionType = DataUtils.getType(items.get(index).get("code").toString());
		} catch (Exception e) {
		}
		String number = "" + items.get(index).get("index");
		String originalNumber = "" + items.get(index).get("original-index");
		String content = "" + items.get(index).get("content");
		Map<String, Object> options = (Map<String, Object>) items.get(index).get("options");
		if (AppConfig.questionType == 3) {
			titleView.setVisibility(View.GONE);
		} else if (AppConfig.questionType == 5) {
			titleView.setVisibility(View.VISIBLE);
			titleView.setText("第" + number + "题(原题号" + originalNumber + ")");
		} else if (TextUtils.isEmpty(content)) {
			titleView.setText("第" + number + "题(原题号" + originalNumber + ")");
		} else {
			titleView.setText(Html.fromHtml("第" + number + "题(原题号" + originalNumber + ")<br>" + content));
		}
		// The page may be bound again after notifyDataSetChanged, so old child views are cleared
		// before new ones are added.
		container.removeAllViews();
		if (translationShown) {
			titleView.setVisibility(View.GONE);
			showTranslation(container, index);
		} else {
			showItem(container, options, index);
		}
	}

	/**
	 * Shows the item's translation HTML, or an empty text when the item has none.
	 */
	private void showTranslation(LinearLayout container, int index) {
		View itemView = getLayoutInflater().inflate(R.layout.exercise_item_translation, null);
		container.addView(itemView);
		((TextView) itemView.findViewById(R.id.translation_text))
				.setText(Html.fromHtml((String) ObjectUtils.defaultIfNull(items.get(index).get("translation"), "")));
	}

	/**
	 * Result view for slot items (questionType 3 outside examMode 0). It draws the slots through
	 * bindSlots, then in examModes 1 and 2 the correct answer, and in mode 2 with a sourceType
	 * other than 5 the answer statistics, followed by source, outline and the user's note.
	 */
	private void showDetail(LinearLayout container, Map<String, Object> json,
			int index) {
		View itemView = getLayoutInflater().inflate(
				R.layout.exercise_item_answerslot, null);
		container.addView(itemView);
		// setup answer slots
		this.bindSlots(itemView);

		TextView resultView = (TextView) itemView
				.findViewById(R.id.exercise_res_result);
		TextView hintView = (TextView) itemView
				.findViewById(R.id.exercise_res_hint);
		TextView statsView = (TextView) itemView
				.findViewById(R.id.exercise_res_stats);
		TextView sourceView = (TextView) itemView
				.findViewById(R.id.exercise_res_source);
		TextView outlineView = (TextView) itemView
				.findViewById(R.id.exercise_res_outline);

		if (KYExerciseActivity.examMode == 1
				|| KYExerciseActivity.examMode == 2) {
			Map<String, Object> m = this.items.get(index);
			
			String result = "正确答案是：" + "<font color='#19ba52'>" + m.get("result")
					+ "</font>";
			resultView.setText(Html.fromHtml(result));
			
			if (KYExerciseActivity.examMode == 2) {
				if (AppConfig.sourceType != 5) {
					// set hint and stats
					String country = (String) ObjectUtils.defaultIfNull(
							m.get("total-test-count"), "0");
					String country2 = (String) ObjectUtils.defaultIfNull(
							m.get("total-correct-count"), "0");

					// The counts must be numeric strings: a non-String value fails the cast, and
					// non-numeric text throws in Integer.valueOf.
					int a = Integer.valueOf(country).intValue();
					int b = Integer.valueOf(country2).intValue();
					String error = (String) ObjectUtils.defaultIfNull(
							m.get("high-error-answer"), "");
					DecimalFormat df = new java.text.DecimalFormat("0.0%");
					String count;

					// Worked case: 40 attempts and 30 correct gives 30 * 1.0 / 40 = 0.75,
					// formatted as "75.0%". With zero attempts the text is "0", which avoids
					// dividing by zero.
					if (a == 0)
						count = "0";
					else
						count = df.format(b * 1.0 / a);
					String stats;
					if (TextUtils.isEmpty(error) || "null".equals(error)) {
						stats = ("本题共被作答" + a + "次,正确率为" + count);

					} else {
						stats = ("本题共被作答" + a + "次,正确率为" + count + ",易错选项为"
								+ error);
					}
					statsView.setText(stats);
				} else {
					hintView.setVisibility(View.GONE);
					statsView.setVisibility(View.GONE);
				}

			} else {
				hintView.setVisibility(View.GONE);
				statsView.setVisibility(View.GONE);
			}
			String source = (String) ObjectUtils.defaultIfNull(m.get("source"), "");
			if (!TextUtils.isEmpty(source)
					)
				sourceView.setText(source);
			else
				sourceView.setText("");

			String outline = (String) ObjectUtils.defaultIfNull(m.get("outline"), "");
			if (!TextUtils.isEmpty(outline)
					)
				outlineView.setText(Html.fromHtml(outline));
			else
				outlineView.setText("");

			String noteUrl = (String) ObjectUtils.defaultIfNull(m.get("note-picture-url"),
					"");

			ObjectUtils.defaultIfNull(m.get("note-id"), "");
			String noteItemId = (String) ObjectUtils.defaultIfNull(m.get("item-id"), "");
			String noteContent = (String) ObjectUtils.defaultIfNull(m.get("note-content"),
					"");

			TextView noteTitleView = (TextView) itemView
					.findViewById(R.id.exercise_res_note);// name and icon
			TextView noteContentView = (TextView) itemView
					.findViewById(R.id.exercise_res_note_content);
			if (!TextUtils.isEmpty(noteContent)
					)
				noteContentView.setText(noteContent);
			else
				noteContentView.setText("");

			if (!TextUtils.isEmpty(noteUrl)
					) {
				// Up to four ';'-separated picture names are loaded into image views whose ids
				// follow exercise_res_note_image1 consecutively, so those resource ids must be
				// sequential.
				String urls[] = noteUrl.split(";");

				for (int i = 0; i < urls.length && i < 4; i++) {
					this.loadImage((ImageView) itemView.findViewById(R.id.exercise_res_note_image1 + i),
							urls[i]);
				}
			}

			// 考研排序题解析中的"我的笔记"
			noteTitleView.setOnClickListener(new NoteClickListener(this, noteUrl, noteItemId,
					noteContent));
		}
	}

	/**
	 * Request 4097 is the answer card: result 4098 returns an index to jump to and switches to
	 * examMode 0 with sourceType 21, and result 4099 closes this screen. Request and result 110
	 * deliver an edited note for updateNote.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 4097 && resultCode == 4098) {
			// jump to the item chosen on the answer card
			KYExerciseActivity.examMode = 0;
			AppConfig.sourceType = 21;
			// A missing index extra falls back to page 0.
			currentIndex = data
					.getIntExtra("index", 0);
			viewPager.setCurrentItem(currentIndex, true);
		} else if (requestCode == 4097 && resultCode == 4099) {
			finish();
		} else if (requestCode == 110 && resultCode == 110) {
			int updatedItemId = data
					.getIntExtra(
							"curIndex", -1);
			String updatedContent = data
					.getStringExtra("content");
			String updatedImageUrl = data
					.getStringExtra("imageURL");

			this.updateNote(updatedItemId, updatedContent, updatedImageUrl);
		}
	}

	/**
	 * Built once by createFilter and registered in onCreate with finishReceiver.
	 */
	private IntentFilter filter;

	/**
	 * Receives the finish broadcast while the activity lives; onDestroy unregisters it.
	 */
	private FinishReceiver finishReceiver;

	/**
	 * Shuts down httpClient's connections when one exists, and then deletes the file named by the
	 * URL's last path part directly under downloadDir.
	 */
	private void deleteDownloaded(String url) {

		if(this.httpClient!=null)
			this.httpClient.getConnectionManager().shutdown();
		
		File file = new File(AppConfig.downloadDir
				+ url.substring(url.lastIndexOf("/")));
		if (file.exists())
			file.delete();

		
	}

	/**
	 * Only defers to the platform. A back press with answers entered in examMode 0 is already
	 * taken by onKeyDown, which shows the exit dialog instead.
	 */
	@Override
	public void onBackPressed() {

		super.onBackPressed();
	}

	/**
	 * Editable slot mode (examMode 0 with questionType 3). It inflates answer_slot, stores its
	 * seven containers, labels and notes in fields so slotContainer, slotLabel, slotNote,
	 * markAnswer and submitSlotAnswer can reach them, fills them with buildAnswerSlots and
	 * attaches a SlotGridAdapter built with 9. The fields are overwritten on every call, so they
	 * point at the most recently inflated page.
	 */
	private void inflateSlotViews(LinearLayout container) {
		View itemView = getLayoutInflater().inflate(R.layout.answer_slot, null);
		container.addView(itemView);

		// bind slot views
		this.slot1Container = (LinearLayout) itemView
				.findViewById(R.id.exercise_res_answerslot_container1);
		this.slot2Container = (LinearLayout) itemView
				.findViewById(R.id.exercise_res_answerslot_container2);
		this.slot3Container = (LinearLayout) itemView
				.findViewById(R.id.exercise_res_answerslot_container3);
		slot4Container = (LinearLayout) itemView
				.findViewById(R.id.exercise_res_answerslot_container4);
		slot5Container = (LinearLayout) itemView
				.findViewById(R.id.exercise_res_answerslot_container5);
		slot6Container = (LinearLayout) itemView
				.findViewById(R.id.exercise_res_answerslot_container6);
		slot7Container = (LinearLayout) itemView
				.findViewById(R.id.exercise_res_answerslot_container7);

		this.slot1Label = (TextView) itemView
				.findViewById(R.id.exercise_res_answerslot_hint1);
		slot2Label = (TextView) itemView
				.findViewById(R.id.exercise_res_answerslot_hint2);
		slot3Label = (TextView) itemView
				.findViewById(R.id.exercise_res_answerslot_hint3);
		slot4Label = (TextView) itemView
				.findViewById(R.id.exercise_res_answerslot_hint4);
		slot5Label = (TextView) itemView
				.findViewById(R.id.exercise_res_answerslot_hint5);
		slot6Label = (TextView) itemView
				.findViewById(R.id.exercise_res_answerslot_hint6);
		slot7Label = (TextView) itemView
				.findViewById(R.id.exercise_res_answerslot_hint7);

		this.slot1Note = (TextView) itemView
				.findViewById(R.id.exercise_res_answerslot_note1);
		slot2Note = (TextView) itemView
				.findViewById(R.id.exercise_res_answerslot_note2);
		slot3Note = (TextView) itemView
				.findViewById(R.id.exercise_res_answerslot_note3);
		slot4Note = (TextView) itemView
				.findViewById(R.id.exercise_res_answerslot_note4);
		slot5Note = (TextView) itemView
				.findViewById(R.id.exercise_res_answerslot_note5);
		slot6Note = (TextView) itemView
				.findViewById(R.id.exercise_res_answerslot_note6);
		slot7Note = (TextView) itemView
				.findViewById(R.id.exercise_res_answerslot_note7);

		this.slot1Container.setOnClickListener(this.slotClickListener);
		slot2Container.setOnClickListener(this.slotClickListener);
		slot3Container.setOnClickListener(this.slotClickListener);
		slot4Container.setOnClickListener(this.slotClickListener);
		slot5Container.setOnClickListener(this.slotClickListener);
		slot6Container.setOnClickListener(this.slotClickListener);
		slot7Container.setOnClickListener(this.slotClickListener);

		// Tags 0 to 6 match the answerStates positions, which lets the shared slot listener map a
		// click to a slot.
		this.slot1Container.setTag(0);
		slot2Container.setTag(1);
		slot3Container.setTag(2);
		slot4Container.setTag(3);
		slot5Container.setTag(4);
		slot6Container.setTag(5);
		slot7Container.setTag(6);

		// Must run after the fields above are assigned, because buildAnswerSlots writes through
		// them.
		this.buildAnswerSlots();

		GridView gridView = (GridView) itemView
				.findViewById(R.id.answer_slot_gridview1);
		SlotGridAdapter gridAdapter = new SlotGridAdapter(this, 9);
		gridView.setAdapter(gridAdapter);
	}
	
	

	/**
	 * Parses questionText the same way bindSlots does, but keeps every token's map in a fresh
	 * answerStates list and styles each slot from its status. Fixed words show in the note, and
	 * editable words show in the label with an empty note until an answer is submitted.
	 */
	private void buildAnswerSlots() {
		if (!TextUtils.isEmpty(questionText)) {
			String[] array = questionText.split("→");
			String word;
			if (array != null) {
				this.answerStates = new ArrayList<Map<String, String>>(
						array.length);
			}
			int i = -1;
			for (int m = 0; array != null && m < array.length; m++) {
				Map<String, String> map = new HashMap<String, String>();
				word = array[m];
				if (word.contains("$")) {

					word = word.replaceAll("[$]_[1-9]", "").replace(".", "");
					if (!firstBlankSeen) {
						map.put("status", "2");
						firstBlankSeen = true;
					} else {
						map.put("status", "-1");
					}
					i++;
					map.put("editable", "yes");
					map.put("index", word);
					map.put("pointer", "" + i);
					map.put("ans", "");
				} else {
					map.put("status", "0");
					map.put("editable", "no");
					map.put("index", word);
					map.put("ans", "");
				}
				// The map is stored before the slot is styled, so answerStates position m matches
				// slot container m.
				this.answerStates.add(map);

				switch(m + 1) {
				case 1:
					if (((String) map.get("editable")).equals("no")) {
						slot1Label.setText("");
						this.slot1Note.setText(word);

					} else {
						slot1Label.setText(word);
						this.slot1Note.setText("");

					}

					setSlotStyle((String) map.get("status"),
							this.slot1Container, slot1Label, this.slot1Note);
					break;
				case 2:
					if (((String) map.get("editable")).equals("no")) {
						slot2Label.setText("");
						this.slot2Note.setText(word);

					} else {
						slot2Label.setText(word);
						this.slot2Note.setText("");

					}
					setSlotStyle((String) map.get("status"),
							this.slot2Container, slot2Label, this.slot2Note);
					break;
				case 3:
					if (((String) map.get("editable")).equals("no")) {
						slot3Label.setText("");
						this.slot3Note.setText(word);

					} else {
						slot3Label.setText(word);
						this.slot3Note.setText("");

					}
					setSlotStyle((String) map.get("status"),
							this.slot3Container, slot3Label, this.slot3Note);
					break;
				case 4:
					if (((String) map.get("editable")).equals("no")) {
						slot4Label.setText("");
						this.slot4Note.setText(word);

					} else {
						slot4Label.setText(word);
						this.slot4Note.setText("");

					}
					// Slots 4 to 7 are made visible only when a token reaches them.
					this.slot4Container.setVisibility(View.VISIBLE);
					setSlotStyle((String) map.get("status"),
							this.slot4Container, slot4Label, this.slot4Note);
					break;
				case 5:
					if (((String) map.get("editable")).equals("no")) {
						slot5Label.setText("");
						this.slot5Note.setText(word);

					} else {
						slot5Label.setText(word);
						this.slot5Note.setText("");

					}
					this.slot5Container.setVisibility(View.VISIBLE);
					setSlotStyle((String) map.get("status"),
							this.slot5Container, slot5Label, this.slot5Note);
					break;
				case 6:
					if (((String) map.get("editable")).equals("no")) {
						slot6Label.setText("");
						this.slot6Note.setText(word);

					} else {
						slot6Label.setText(word);
						this.slot6Note.setText("");

					}
					this.slot6Container.setVisibility(View.VISIBLE);
					setSlotStyle((String) map.get("status"),
							this.slot6Container, slot6Label, this.slot6Note);
					break;
				case 7:
					if (((String) map.get("editable")).equals("no")) {
						slot7Label.setText("");
						this.slot7Note.setText(word);

					} else {
						slot7Label.setText(word);
						this.slot7Note.setText("");

					}
					this.slot7Container.setVisibility(View.VISIBLE);
					setSlotStyle((String) map.get("status"),
							this.slot7Container, slot7Label, this.slot7Note);
					break;
				
				}
			}
		}
	}

	// status: "-1"/"1" open slot, "0" fixed word, "2" current slot
	private void setSlotStyle(String status, LinearLayout container, TextView label, TextView note) {
		// "-1" is tested before "1" because contains("1") is also true for "-1"; both give the
		// normal style. "0" greys the slot and makes it unclickable, and "2" gives the selected
		// style. Any other status leaves the slot unchanged.
		if (status.contains("-1")) {
			container.setBackgroundResource(R.drawable.slot_normal);
			label.setTextColor(getResources().getColor(R.color.slot_text_normal));
			note.setTextColor(getResources().getColor(R.color.slot_text_normal));
		} else if (status.contains("1")) {
			container.setBackgroundResource(R.drawable.slot_normal);
			label.setTextColor(getResources().getColor(R.color.slot_text_normal));
			note.setTextColor(getResources().getColor(R.color.slot_text_normal));
		} else if (status.equals("0")) {
			container.setBackgroundResource(R.drawable.slot_gray);
			label.setTextColor(getResources().getColor(R.color.slot_text_gray));
			note.setTextColor(getResources().getColor(R.color.slot_text_gray));
			container.setClickable(false);
		} else if (status.equals("2")) {
			container.setBackgroundResource(R.drawable.slot_selected);
			label.setTextColor(getResources().getColor(R.color.slot_text_selected));
			note.setTextColor(getResources().getColor(R.color.slot_text_selected));
		}
	}

	/**
	 * Sums the lengths of segments 0 through currentIndex, which is the passage length up to the
	 * blank after segment currentIndex, not counting the blanks' own text. Example: segment
	 * lengths 5, 7 and 3 with currentIndex 1 give 12. It returns 0 when there are no segments or
	 * currentIndex is past the end.
	 */
	final int getBlankOffset() {
		int result = 0;

		if (this.textSegments != null && this.currentIndex < textSegments.length) {
			for (int n = 0; n < this.textSegments.length && n <= this.currentIndex; n++) {
				result += this.textSegments[n].length();
			}
		}

		return result;
	}

	/**
	 * Moves the selection to the slot at answerStates position correct. The first block demotes
	 * the current slot: with an answer it becomes "1", and empty it becomes "-1". The second block
	 * restyles every editable slot, giving status "2" and the selected style to position correct
	 * and the normal style to the rest.
	 */
	void markAnswer(int correct) {
		if (this.answerStates != null)
			for (int i = 0; i < this.answerStates.size(); i++) {
				Map<String, String> item = answerStates.get(i);
				String status = item.get("status");
				String ques = item.get("editable");
				String ans=item.get("ans");
				if (status.equals("2") && !TextUtils.isEmpty(ans)) {
					this.answerStates.get(i).put("status", "1");
					this.setSlotStyle("2", this.slotContainer(i),
							slotLabel(i), this.slotNote(i));
				} else if (status.equals("2")) {
					this.answerStates.get(i).put("status", "-1");
					this.setSlotStyle("-1", this.slotContainer(i),
							slotLabel(i), this.slotNote(i));
				} else if (status.equals("1")) {
					this.answerStates.get(i).put("status", "1");
					this.setSlotStyle("1", this.slotContainer(i),
							slotLabel(i), this.slotNote(i));
				}

				if (ques.equals("yes")) {
					if (correct == i) {
						this.answerStates.get(i).put("status", "2");
						this.setSlotStyle("2", this.slotContainer(i),
								slotLabel(i), this.slotNote(i));
					} else {

						this.setSlotStyle("-1", this.slotContainer(i),
								slotLabel(i), this.slotNote(i));
					}

				}
			}
	}

	// fills the current slot and moves the selection to the next open slot
	void submitSlotAnswer(String answer) {
		// blank counts the editable slots seen so far, so it is the item index the answer is
		// stored into. filled turns 1 once the current slot takes the answer, and the next "-1"
		// slot after it becomes current. Example: slots [fixed, editable current, editable "-1"]
		// with answer "x" give slot 1 note "x" and status "1", items[0].answer = "x", and slot 2
		// becomes "2". When no open slot follows, no slot is left current.
		int blank = -1;
		int filled = 0;
		for (int i = 0; this.answerStates != null && i < this.answerStates.size(); i++) {
			Map<String, String> item = answerStates.get(i);
			String status = item.get("status");
			String ques = item.get("editable");
			String pointer = item.get("pointer");
			if (ques.equals("yes")) {
				blank++;
				if (status.equals("2")) {
					this.slotNote(i).setText(answer);
					this.answerStates.get(i).put("ans", answer);
					this.answerStates.get(i).put("status", "1");
					this.setSlotStyle("-1", this.slotContainer(i),
							slotLabel(i), this.slotNote(i));
					// The answer is stored in the item only when that item exists, so extra slots
					// beyond items change the view alone.
					if (this.items != null && blank < this.items.size()) {
						this.items.get(blank).put("answer", answer);
					}
					filled = 1;
				} else if (status.equals("-1") && filled != 0) {
					this.answerStates.get(i).put("status", "2");
					this.setSlotStyle("2", this.slotContainer(i),
							slotLabel(i), this.slotNote(i));
					return;
				}
			}
		}
	}

	/**
	 * Returns the correct answer text for blank i from answerMaps, or the placeholder. With
	 * sourceType 10 the list holds only wrong items, so every entry is searched for key i.
	 * Otherwise the entry at position i is read with key i. In both branches nothing is looked up
	 * unless i is below the list size.
	 */
	private String getAnswerForIndex(int i) {
		String val = "点击作答";
		if (AppConfig.sourceType == 10) {
			if (this.answerMaps != null && i < this.answerMaps.size()) {
				for (int m = 0; m < this.answerMaps.size(); m++) {
					if (this.answerMaps.get(m).containsKey(i)) {
						val = this.answerMaps
								.get(m).get(i);
						break;
					}
				}

			}
		} else {
			if (this.answerMaps != null && i < this.answerMaps.size())
				val = this.answerMaps.get(i).get(i);

		}
		return val;

	}

	/**
	 * Rebuilds the passage HTML with new text for blank index; empty or "null" text becomes the
	 * placeholder. Every segment is followed by <g name=i>text</g> for BlankTagHandler to render,
	 * except for questionType 5, which shows the bare segments. It does nothing unless
	 * parseQuestion found "$_" markers.
	 */
	void updateBlankText(int index, String string) {
		if (TextUtils.isEmpty(string) || string.equals("null")) {
			string = "点击作答";
		}
		 if (this.hasSegments) {
			String content = "";

			for (int i = 0; this.textSegments != null
					&& i < this.textSegments.length; i++) {
				try {
					if (index == i) {

						if (AppConfig.questionType == 5) {
							content += this.textSegments[i];
						} else {

							// remove followed by add at the same position replaces the entry. An
							// index past the end of segmentAnswers throws, and the catch skips
							// that segment's text.
							this.segmentAnswers.remove(i);
							this.segmentAnswers.add(i, string);
							String answer = "<" + "g name=" + i + ">" + string
									+ "</g>";
							content += this.textSegments[i] + answer;

						}
					} else {
						if (AppConfig.questionType == 5) {
							content += this.textSegments[i];
						} else {
							String answer = "";
							if (i < this.segmentAnswers.size()
									&& this.segmentAnswers.get(i) != null) {
								answer = this.segmentAnswers.get(i);
							}
							answer = "<" + "g name=" + i + ">" + answer
									+ "</g>";
							content += this.textSegments[i] + answer;
						}

					}

				} catch (Exception err) {

				}
			}

			contentText.setText(Html.fromHtml(content, null, new BlankTagHandler(this)));
		}
	}

	/**
	 * Applies a note edited elsewhere to item index. Non-empty content replaces "note-content", a
	 * non-empty picture list sets "note-picture-url" and an empty one clears it, and then the
	 * pages are rebuilt. An index outside items, such as the -1 default from onActivityResult, is
	 * ignored.
	 */
	private void updateNote(int index, String string, String string2) {
		if (this.items != null&& index>=0&&index<this.items.size()) {
			if(!TextUtils.isEmpty(string)
					){
				this.items.get(index).put("note-content", string);
			}
			
			if(!TextUtils.isEmpty(string2)
					)
				this.items.get(index).put("note-picture-url", string2);
			else
				this.items.get(index).put("note-picture-url", null);
				
			if (this.pagerAdapter != null)
				this.pagerAdapter.notifyDataSetChanged();
		}

	}

	/**
	 * Takes AppConfig.itemList, or wrongItems for sourceType 10, into items. When the list is
	 * non-empty, it sets questionType from the first item, builds answerMaps, sets the indicator
	 * and parses the passage; for types other than 6 and 61 it also starts the background task and
	 * creates the pager. When itemList is not null, the progress dialog is dismissed at the end
	 * whether or not anything loaded.
	 */
	final void loadData() {
		if (AppConfig.itemList != null) {
			if (AppConfig.sourceType == 10) {
				this.items = this.wrongItems;
				this.itemCount = items.size();
			} else {
				// AppConfig.questions points at the same list object, so changes made through
				// items are visible through it too.
				this.items = AppConfig.questions = AppConfig.itemList;
				this.itemCount = items.size();
			}
			if (this.items != null && this.items.size() > 0) {
				try {
					AppConfig.questionType = DataUtils.getType(this.items.get(0)
							.get("code").toString());
				} catch (Exception err) {

				}
				// show exam context
				this.buildAnswerMaps();
				this.updatePageIndicator(0);
				this.parseQuestion();

				if (AppConfig.questionType != 6
						&& AppConfig.questionType != 61) {
					startBackgroundTask(true);
					this.initPager();
				}

			}

			if (AppConfig.questionType == 5) {
				hideKeyboard();

			}
		}
		this.dismissProgress();
	}

	

	/**
	 * Per-user preferences holding the download record arrays, opened in initViews.
	 */
	SharedPreferences downloadPrefs;
	HttpClient httpClient;
	/**
	 * Download URL taken from the extras in categories 5 and 17; onDownloadResult writes it into
	 * each record.
	 */
	String url;

	/**
	 * Shows a dialog that cannot be cancelled and whose text depends on mode: 0 asks the user to
	 * log in, 1 warns about a non-WiFi network, 2 offers to buy the download feature, 3 warns that
	 * the oldest download will be replaced, and 4 explains exact matching for input answers and
	 * hides the cancel button. What the buttons do is decided by DialogCancelListener and
	 * DialogConfirmListener, which receive the dialog and the mode.
	 */
	private void showNoticeDialog(int mode) {
		View layout;

		layout = LayoutInflater
				.from(this).inflate(R.layout.notice_dialog, null);

		Dialog alertDialog = new Dialog(this,
				R.style.no_background_dialog);

		alertDialog.setContentView(layout);
		TextView content = (TextView) layout
				.findViewById(R.id.dialog_content);
		TextView cancel = (TextView) layout
				.findViewById(R.id.dialog_cancel);
		View divider = layout
				.findViewById(R.id.dialog_divider);
		TextView okay = (TextView) layout
				.findViewById(R.id.dialog_okay);
		alertDialog.setCancelable(false);
		alertDialog.show();

		if (mode == 0) {
			content.setText("您还未登录,请先登录！");

			okay.setText("确定");

		} else if (mode == 1) {

			content.setText("当前为非WiFi网络,下载将消耗较多流量，确定要继续下载吗？");
			okay.setText("确定");

		} else if (mode == 2) {
			content.setText("下载是会员功能，是否立即购买？");
			okay.setText("立即购买");

		} else if (mode == 3) {

			content.setText("下载量已达到最大值，确定下载，系统将替换最早下载的专项，你也可以取消替换，在我的下载中，手动删除已下载的专项。");
			okay.setText("确认下载");

		} else if (mode == 4) {
			content.setText("关于输入题诊断结果 " + "\n" +
					"我的下载作答中，输入题采用完全匹配的方式诊断,若出现大小写不一致、多余空格、简写等情况导致诊断有误,请以实际情况为准。");
			okay.setText("确认");
			cancel.setVisibility(View.GONE);
			divider.setVisibility(View.GONE);

		}
		
		// cancel button
		cancel.setOnClickListener(new DialogCancelListener(this, cancel,
				alertDialog));

		// confirm button
		okay.setOnClickListener(new DialogConfirmListener(this, okay,
				alertDialog, mode));

	}
	/**
	 * Creates the filter once and then reuses it; the finish action is added again on each call.
	 */
	private IntentFilter createFilter() {
		if (filter == null) {
			filter = new IntentFilter();
		}
		filter.addAction("action.finish.kyexerciseactivity");
		return filter;
	}
	
	
	
	/**
	 * Inflates the top-right menu as a full-width drop-down under the anchor, wires its six
	 * buttons to onClick and shows the current item's note and label state. examMode 0 shows the
	 * label button and hides share; other modes do the opposite. pendingFlag is set even when
	 * there is no current item.
	 */
	private void showCardPopup(View colorView) {
		pendingFlag=true;
		if (items != null && currentIndex < itemCount) {
			View popupView = getLayoutInflater().inflate(
					R.layout.exercise_topright_menu, null);
			cardPopup = new PopupWindow(popupView,
					RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			cardPopup.setOutsideTouchable(true);

			// make bg transparent
			ColorDrawable cd = new ColorDrawable(0x000000);
			cardPopup.setBackgroundDrawable(cd);

			cardPopup.showAsDropDown(colorView);

			cardViewButton = (LinearLayout) popupView
					.findViewById(R.id.topright_cardview_button);
			noteButton = (LinearLayout) popupView
					.findViewById(R.id.topright_note_button);
			labelButton = (LinearLayout) popupView
					.findViewById(R.id.topright_label_button);
			translateButton = (LinearLayout) popupView
					.findViewById(R.id.topright_translate_button);
			correctButton = (LinearLayout) popupView
					.findViewById(R.id.topright_correct_button);
			shareButton = (LinearLayout) popupView
					.findViewById(R.id.topright_share_button);

			cardViewButton.setOnClickListener(this);
			noteButton.setOnClickListener(this);
			labelButton.setOnClickListener(this);
			translateButton.setOnClickListener(this);
			correctButton.setOnClickListener(this);
			shareButton.setOnClickListener(this);

			// update button states
			if (items.get(currentIndex).get("item-note-id") == null) {

				noteButton.setSelected(false);
			} else {
				noteButton.setSelected(true);
			}

			if (items.get(currentIndex).get("label") == null) {

				labelButton.setSelected(false);
			} else {
				labelButton.setSelected(true);
			}
			
			if (KYExerciseActivity.examMode != 0) {
				labelButton.setVisibility(View.GONE);
				shareButton.setVisibility(View.VISIBLE);
				
			} else {
				labelButton.setVisibility(View.VISIBLE);
				shareButton.setVisibility(View.GONE);
				
			}

		}
	}
	/**
	 * In examMode 0 it shows the options in a ListView through ItemListAdapter; in other modes it
	 * shows the result view.
	 */
	private void showListItems(LinearLayout container,
			Map<String, Object> json, int index) {

		if (KYExerciseActivity.examMode == 0) {
			View itemView = getLayoutInflater().inflate(
					R.layout.pop_layout, null);
			container.addView(itemView);
			ListView optionsView = (ListView) itemView
					.findViewById(R.id.option_list);
			ItemListAdapter adapter = new ItemListAdapter(this,
					json, index);
			optionsView.setAdapter(adapter);
		} else {
			this.showWrongAnswerItem(container, json, index);
		}

	}

	

	/**
	 * Result view for option items. It lists the options with OptListJiexiAdapter, then shows the
	 * correct answer, the user's outcome, the statistics (in mode 2 with sourceType not 5),
	 * source, outline and note.
	 */
	private void showWrongAnswerItem(LinearLayout container,
			Map<String, Object> map, int index) {
		View itemView = getLayoutInflater().inflate(
				R.layout.exercise_item_detail, null);
		container.addView(itemView);

		ListView optionsView = (ListView) itemView
				.findViewById(R.id.exercise_item_detail_list);
		OptListJiexiAdapter adapter = new OptListJiexiAdapter(this,
				index, items);
		optionsView.setAdapter(adapter);

		// set list height
		ListViewScroller lsv = new ListViewScroller();
		// The list's height is set to fit its rows so it can sit inside the page's scrolling
		// layout.
		lsv.fitHeight(optionsView, 10);
		TextView resultView = (TextView) itemView.findViewById(R.id.exercise_res_result);
		TextView hintView = (TextView) itemView.findViewById(R.id.exercise_res_hint);
		final TextView statsView = (TextView) itemView
				.findViewById(R.id.exercise_res_stats);
		TextView sourceView = (TextView) itemView
				.findViewById(R.id.exercise_res_source);

		TextView outlineView = (TextView) itemView
				.findViewById(R.id.exercise_res_outline);

		if (KYExerciseActivity.examMode == 1 || KYExerciseActivity.examMode == 2) {
			Map<String, Object> m = items.get(index);

			String result = "正确答案是：" + "<font color='#19ba52'>" + m.get("result")
					+ "</font>";

			// Search results (sourceType 7) show only the correct answer, with no outcome.
			if (KYExerciseActivity.examMode == 2 && AppConfig.sourceType != 7) {
				// A missing answer or the text "null" counts as unanswered. Otherwise "is-correct"
				// of "0" or "1" adds the wrong or right note, and any other value adds nothing.
				if (m.get("answer") == null
						|| m.get("answer").equals("null")) {
					result += (",  " + "未作答");
				} else {
					String id = "";
					if (m.get("is-correct") != null)
						id = m.get("is-correct").toString();

					if (TextUtils.isEmpty(id))
						id = "";

					if (id.equals("0"))
						result += (",  " + "回答错误");

					if (id.equals("1"))
						result += (",  " + "回答正确");
				}

			}
			resultView.setText(Html.fromHtml(result));
			if (KYExerciseActivity.examMode == 2) {
				if (AppConfig.sourceType != 5) {
					// set hint and stats
					String country = (String) ObjectUtils.defaultIfNull(
							m.get("total-test-count"), "0");
					String country2 = (String) ObjectUtils.defaultIfNull(
							m.get("total-correct-count"), "0");

					int a = Integer.valueOf(country).intValue();
					int b = Integer.valueOf(country2).intValue();
					String error = (String) ObjectUtils.defaultIfNull(
							m.get("high-error-answer"), "");
					DecimalFormat df = new java.text.DecimalFormat("0.0%");
					String count;

					if (a == 0)
						count = "0";
					else
						count = df.format(b * 1.0 / a);
					String stats;
					if (TextUtils.isEmpty(error) || "null".equals(error)) {
						stats = ("本题共被作答" + a + "次,正确率为" + count);

					} else {
						stats = ("本题共被作答" + a + "次,正确率为" + count + ",易错选项为"
								+ error);
					}
					statsView.setText(stats);
				} else {
					hintView.setVisibility(View.GONE);
					statsView.setVisibility(View.GONE);
				}

			} else {
				hintView.setVisibility(View.GONE);
				statsView.setVisibility(View.GONE);
			}
			String source = (String) ObjectUtils.defaultIfNull(m.get("source"), "");
			if (!TextUtils.isEmpty(source)
					)
				sourceView.setText(source);
			else
				sourceView.setText("");

			String outline = (String) ObjectUtils.defaultIfNull(m.get("outline"), "");
			if (!TextUtils.isEmpty(outline)
					)
				outlineView.setText(Html.fromHtml(outline));
			else
				outlineView.setText("");

			String noteUrl = (String) ObjectUtils.defaultIfNull(m.get("note-picture-url"),
					"");

			ObjectUtils.defaultIfNull(m.get("note-id"), "");
			final String noteItemId = (String) ObjectUtils.defaultIfNull(m.get("item-id"), "");
			String noteContent = (String) ObjectUtils.defaultIfNull(m.get("note-content"),
					"");

			TextView noteTitleView = (TextView) itemView
					.findViewById(R.id.exercise_res_note);// name and icon
			TextView noteContentView = (TextView) itemView
					.findViewById(R.id.exercise_res_note_content);
			if (!TextUtils.isEmpty(noteContent)
					)
				noteContentView.setText(noteContent);
			else
				noteContentView.setText("");

			if (!TextUtils.isEmpty(noteUrl)
					) {
				String urls[] = noteUrl.split(";");

				for (int i = 0; i < urls.length && i < 4; i++) {
					this.loadImage((ImageView) itemView.findViewById(R.id.exercise_res_note_image1 + i),
							urls[i]);
				}
			}

			noteTitleView.setOnClickListener(new NoteClickListener(this, noteUrl, noteItemId,
					noteContent));
		}
	}

	/**
	 * Chooses the view by questionType: 3 uses slot items, 4 uses options, and 5 uses a text
	 * blank. For 1, 2, 11 and 21 a non-null but empty options map gives a text blank and anything
	 * else gives options. Other types add nothing.
	 */
	private void showItem(LinearLayout container, Map<String, Object> json,
			int index) {
		switch (AppConfig.questionType) {
		case 3:
			this.showDetailItem(container, json, index);
			break;
		case 1:
		case 2:
			if (json != null && json.size() < 1) {
				this.showBlankItem(container, index, "");
			} else {
				this.showListItems(container, json, index);
			}

			break;
		case 4:
			this.showListItems(container, json, index);
			break;
		case 11:
		case 21:
			if (json != null && json.size() < 1) {
				this.showBlankItem(container, index, "");
			} else {
				this.showListItems(container, json, index);
			}
			break;

		case 5:
			this.showBlankItem(container, index, "");
			break;
		}
	}

	/**
	 * In examMode 0 the user types the answer; other modes show the result detail.
	 */
	private void showBlankItem(LinearLayout container, int index, String string) {
		if (KYExerciseActivity.examMode == 0) {
			showEditableBlank(container, index, string);
		} else {
			showResultDetail(container, index, string);
		}

	}

	/**
	 * Shows the user's answer for answer index from AppConfig.itemList, not items, treating null
	 * or "null" as empty. It colours the slot wrong for "0" and right for "1"; any other value
	 * keeps the current background. An index past the list leaves the slot untouched.
	 */
	private void showAnswer(LinearLayout container, int index,
			TextView label) {
		if ( AppConfig.itemList != null
				&& index < AppConfig.itemList.size()) {
			String a = (AppConfig.itemList.get(index)
					.get("answer") == null || AppConfig.itemList.get(index).get("answer")
					.equals("null")) ? "" : (String) AppConfig.itemList.get(index).get("answer");
					String result;
			
					if (AppConfig.itemList.get(index)
							.get("is-correct") != null) {
						result = AppConfig.itemList.get(index)
								.get("is-correct").toString();
					} else {
						result = "";
					}

			if (result.equals("0")) {
				container.setBackgroundResource(R.drawable.slot_wrong);
			} else if (result.equals("1")) {
				container.setBackgroundResource(R.drawable.slot_right);
			} 
			label.setText(a);
		}

	}

	/**
	 * Result view for input items. Mode 1 shows only the reference and the user's answer. Mode 2
	 * adds the right or wrong judgement and the statistics, and both modes then show source,
	 * outline and note.
	 */
	private void showResultDetail(LinearLayout container, int index,
			String string) {
		View itemView = getLayoutInflater().inflate(
				R.layout.exercise_item_result_detail, null);
		container.addView(itemView);

		TextView answerCountView = (TextView) itemView
				.findViewById(R.id.exercise_res_reference);
		TextView answerView = (TextView) itemView.findViewById(R.id.exercise_res_result);
		TextView hitView = (TextView) itemView.findViewById(R.id.exercise_res_judgement);
		TextView hintView = (TextView) itemView.findViewById(R.id.exercise_res_hint);
		TextView overviewView = (TextView) itemView.findViewById(R.id.exercise_res_stats);
		TextView sourceView = (TextView) itemView.findViewById(R.id.exercise_res_source);
		TextView outlineView = (TextView) itemView.findViewById(R.id.exercise_res_outline);

		if (KYExerciseActivity.examMode == 2
				|| KYExerciseActivity.examMode == 1) {
			Map<String, Object> m = this.items.get(index);

			String answer = (String) ObjectUtils.defaultIfNull(m.get("answer"), "");
			answerCountView.setText(Html.fromHtml((String) ObjectUtils.defaultIfNull(
					m.get("result"), "")));
			answerView.setText(answer.equals("null") ? "" : answer);
			

			if (KYExerciseActivity.examMode == 1) {

				hitView.setVisibility(View.GONE);
			} else {
				String hit = "";
				// Only a null answer counts as unanswered here; the text "null" shows an empty
				// answer and takes its judgement from "is-correct".
				if (m.get("answer") == null) {
					hit = "未作答";
				} else {
					String id = (String) ObjectUtils
							.defaultIfNull(m.get("is-correct"), "");

					if (id.equals("0"))
						hit = "回答错误";

					if (id.equals("1"))
						hit = "回答正确";

				}
				hitView.setText(hit);
			}

			if (KYExerciseActivity.examMode == 1) {
				overviewView.setVisibility(View.GONE);

				hintView.setVisibility(View.GONE);
			} else {
				// Same statistics as the other result views, e.g. 8 attempts with 2 correct gives
				// "25.0%", and zero attempts gives "0".
				String country = (String) ObjectUtils.defaultIfNull(
						m.get("total-test-count"), "0");
				String country2 = (String) ObjectUtils.defaultIfNull(
						m.get("total-correct-count"), "0");
				int a = Integer.valueOf(country).intValue();
				int b = Integer.valueOf(country2).intValue();

				String error = (String) ObjectUtils.defaultIfNull(
						m.get("high-error-answer"), "");
				
				DecimalFormat df = new java.text.DecimalFormat("0.0%");
				String accuracy;

				if (a == 0)
					accuracy = "0";
				else
					accuracy = df.format(b * 1.0 / a);
				String details;
				if (TextUtils.isEmpty(error) || "null".equals(error)) {
					details = ("本题共被作答" + a + "次,正确率为" + accuracy);

				} else {
					details = ("本题共被作答" + a + "次,正确率为" + accuracy + ",易错选项为"
							+ error);
				}
				overviewView.setText(details);
			}
			String source = (String) ObjectUtils.defaultIfNull(m.get("source"), "");
			if (!TextUtils.isEmpty(source)
					)
				sourceView.setText(source);
			else
				sourceView.setText("");

			String outline = (String) ObjectUtils.defaultIfNull(m.get("outline"), "");
			if (!TextUtils.isEmpty(outline)
					)
				outlineView.setText(Html.fromHtml(outline));
			else
				outlineView.setText("");

			String noteUrl = (String) ObjectUtils.defaultIfNull(m.get("note-picture-url"),
					"");

			ObjectUtils.defaultIfNull(m.get("note-id"), "");
			String noteItemId = (String) ObjectUtils.defaultIfNull(m.get("item-id"), "");
			String noteContent = (String) ObjectUtils.defaultIfNull(m.get("note-content"),
					"");

			TextView noteTitleView = (TextView) itemView
					.findViewById(R.id.exercise_res_note);// name and icon
			TextView noteContentView = (TextView) itemView
					.findViewById(R.id.exercise_res_note_content);
			if (!TextUtils.isEmpty(noteContent)
					)
				noteContentView.setText(noteContent);
			else
				noteContentView.setText("");

			if (!TextUtils.isEmpty(noteUrl)
					) {
				String urls[] = noteUrl.split(";");

				for (int i = 0; i < urls.length && i < 4; i++) {
					this.loadImage(
							(ImageView) itemView.findViewById(R.id.exercise_res_note_image1 + i),
							urls[i]);
				}
			}

			// 考研输入题解析中的"我的笔记"
			noteTitleView.setOnClickListener(new NoteClickListener(this, noteUrl, noteItemId,
					noteContent));
		}
	}

	/**
	 * Editable input view. The text box is at most 200 px tall, or 400 px for examLevel 6 with
	 * questionType 5, and starts with any saved answer. The button takes the user to the answer
	 * card on the last item and to the next item otherwise. AnswerWatcher receives the box and
	 * index so typed text can reach the item, and NextButtonClickListener handles the button.
	 */
	private void showEditableBlank(LinearLayout container, int index,
			String string) {
		View itemView = getLayoutInflater().inflate(
				R.layout.exercise_item_write, null);
		container.addView(itemView);

		EditText editText = (EditText) itemView
				.findViewById(R.id.exercise_writter_text);

		int current = 200;
		if (AppConfig.examLevel == 6
				&& AppConfig.questionType == 5) {
			current = 400;
		}
		editText.setLayoutParams(new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));
		editText.setMaxHeight(current);
		// restore the user's input
		if (this.items != null && items.get(index).get("answer") == null)
			editText.setText("");
		else {
			editText.setText(items.get(index).get("answer") + "");
		}
		Button nextBtn = (Button) itemView
				.findViewById(R.id.exercise_next_button);

		nextBtn.setVisibility(View.VISIBLE);
		if (index == (this.itemCount - 1))
			nextBtn.setText("进入答题卡");//
		else
			nextBtn.setText("下一题");//

		editText.addTextChangedListener(
				new AnswerWatcher(this, editText, index));

		nextBtn.setOnClickListener(new NextButtonClickListener(this, editText));

	}

	/**
	 * Levels 5 and 6 use "ky_arry"; every other level, including 1 and 2, uses "cet_arry". The key
	 * separates the two download lists in downloadPrefs.
	 */
	final String getDownloadKey() {
		String key = "cet_arry";
		if (AppConfig.examLevel != 1 && AppConfig.examLevel != 2) {
			if (AppConfig.examLevel == 5 || AppConfig.examLevel == 6) {
				key = "ky_arry";
			}
		} else {
			key = "cet_arry";
		}
		return key;
	}

	/**
	 * Download checks run in order: logged in, then on WiFi, then paid (the "checkPayed" flag).
	 * Only when all three pass does it look at the record count: under 30 records, or no saved
	 * list, requests the item detail, and 30 or more asks about replacing the oldest. A saved list
	 * that fails to parse does nothing.
	 */
	private void checkDownloadPermission() {
		if (getPrefs().getString("userId", null) == null) {
			this.showNoticeDialog(0);
		} else if (((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE))
				.getActiveNetworkInfo().getType() != ConnectivityManager.TYPE_WIFI) {
			this.showNoticeDialog(1);
		} else if (!getPrefs().getBoolean("checkPayed", false)) {
			this.showNoticeDialog(2);
		} else {
			String saved = downloadPrefs.getString(getDownloadKey(), null);
			try {
				if (!TextUtils.isEmpty(saved) && saved.length() > 0) {
					JSONArray records = new JSONArray(saved);
					if (records != null && records.length() < 30) {
						requestItemDetail();
					} else {
						this.showNoticeDialog(3);
					}
				} else {
					requestItemDetail();
				}
			} catch (JSONException e) {
			}
		}
	}

	@Override
	public void onClick(View rootView) {
		Intent intent;
		switch (rootView.getId()) {
		case R.id.exercise_close_button:
			// The close button counts items with a non-empty answer. With none, or outside
			// examMode 0, it closes at once; otherwise it shows the exit dialog.
			if(items!=null&&items.size()>0){
				int count = 0;
				for (Map<String, Object> map:items) {
					String answer = (String) map.get("answer");
					if (map.get("answer") != null) {
						if(map.get("answer").toString().equals(""))
							continue;
						count++;
					}
				}
				if(count==0)
					this.finish();
				else
			if (KYExerciseActivity.examMode == 0)
				DialogUtil.showExitDialog(this.context, this);
			else
				this.finish();
				
			}else{
				this.finish();
			}
			
			

			break;
		case R.id.exercise_download_button:
			if (this.isDownloaded) {
				Toast.makeText(this.context, "已下载！", Toast.LENGTH_SHORT)
						.show();

				break;
			}
			if (items != null && items.size() > 0) {
				// In downloaded mode the button deletes the local file; otherwise it needs a
				// network and then runs the permission checks.
				if (AppConfig.downloadedMode) {
					deleteDownloaded(this.url);

				} else {
					if (!DataUtils.isNetworkConnected(this)) {
						Toast.makeText(this, getResources().getString(R.string.network_error),
								Toast.LENGTH_SHORT).show();
						return;
					}else if (!isDownloading) {
						KYExerciseActivity.this.checkDownloadPermission();
					}else {
						Toast.makeText( this, "已下载", Toast.LENGTH_SHORT).show();
					}
					
				}

			}
			break;
		case R.id.bottombar:
			// The answer card opens only in examMode 0, and never for question types 5 and 6.
			if(AppConfig.questionType==6||AppConfig.questionType==5)
				break;

			if (KYExerciseActivity.examMode == 0)
				intent = new Intent(this, KYCardActivity.class);
			else 
				break;
			KYExerciseActivity.this
					.startActivityForResult(
							intent, 4097);
			break;
		case R.id.exercise_menu_button:
			// The first press builds or shows the popup, and the next press dismisses it.
			menuOpen = !menuOpen;
			if (menuOpen)
				toggleCardPopup(rootView);
			else {
				if(this.cardPopup!=null&&this.cardPopup.isShowing())
				cardPopup.dismiss();
			}
			break;
		case R.id.topright_cardview_button:

			if (AppConfig.questionType == 6
					|| AppConfig.questionType == 61) {
				Toast.makeText(this.context, "当前无法查看答题卡", Toast.LENGTH_SHORT)
						.show();
				break;
			}
			if (KYExerciseActivity.examMode != 0) {
				Toast.makeText(this.context, "当前无法查看答题卡", Toast.LENGTH_SHORT)
						.show();
			} else {
				intent = new Intent(this,
						KYCardActivity.class);
				KYExerciseActivity.this
						.startActivityForResult(
								intent, 4097);
			}
			
			break;
		case R.id.topright_note_button:
			if (isDownloaded) {
				Toast.makeText(this.context, "下载频道不支持收藏！", Toast.LENGTH_SHORT)
						.show();
				break;
			}
			if (items != null && currentIndex < items.size()) {
				if (items.get(currentIndex).get("item-note-id") == null) {
					// add on server
					this.favoriteItem();
				} else {
					// delete on server
					this.deleteNote();
				}

			}

			break;
		case R.id.topright_label_button:
			if (isDownloaded) {
				Toast.makeText(this.context, "下载频道不支持标记！", Toast.LENGTH_SHORT)
						.show();
				break;
			}
			// The label is kept only in the item map, as "yes" or null, and no request is sent.
			if (items != null && currentIndex < itemCount) {
				if (items.get(currentIndex).get("label") == null) {

					items.get(currentIndex).put("label",
							"yes");
					labelButton.setSelected(true);
				} else {
					labelButton.setSelected(false);
					items.get(currentIndex).put("label", null);
				}

			}

			break;
		case R.id.topright_translate_button:
			if (getPrefs().getString("userId", null) == null) {
				this.showNoticeDialog(0);
				return;
			}
			String trans = null;
			// Whether a translation exists is checked on the first item only. Toggling rebuilds
			// every page so bindPage switches views.
			if (items != null && items.size() > 0) {
				trans = (String)ObjectUtils
						.defaultIfNull(items.get(0).get("translation"), "");

			}
			if(!TextUtils.isEmpty(trans)
					){
				if (translateButton.isSelected()) {

					translateButton.setSelected(false);
					this.translationShown = false;
					// hide the paragraph translation
					if (this.pagerAdapter != null)
						this.pagerAdapter.notifyDataSetChanged();
				} else {
					translateButton.setSelected(true);
					this.translationShown = true;
					if (this.pagerAdapter != null)
						this.pagerAdapter.notifyDataSetChanged();
				}
			}else{
				Toast.makeText(this.context, "该文章无译文", Toast.LENGTH_SHORT)
				.show();
			}
			

			break;
		case R.id.topright_correct_button:
			if (isDownloaded) {
				Toast.makeText(this.context, "下载频道不支持纠错！", Toast.LENGTH_SHORT)
						.show();
				break;
			}
			if (items != null && currentIndex < itemCount) {
			    intent = new Intent(this,
							ErrorcorrectActivity.class);
			    intent.putExtra("itemId",
				items.get(currentIndex).get("item-id").toString());
		  	startActivity(intent);
			}

			break;
		case R.id.topright_share_button:
			if (isDownloaded) {
				Toast.makeText(this.context, "下载频道不支持分享！", Toast.LENGTH_SHORT)
						.show();
				break;
			}
			if (items != null && currentIndex < itemCount) {
				
				// The share link joins AppConfig.shareUrl with the item id and the item's theme_id
				// as query parameters.
				String shareLink = "/exam/enterShareItem.do?itemId="
						+ items.get(currentIndex).get("item-id");
				shareLink = shareLink
						+ "&themeId="
						+ items.get(currentIndex).get("theme_id");
				shareLink = AppConfig.shareUrl + shareLink;
			
				intent = new Intent(this,
						ShareDialogActivity.class);
				intent.putExtra("TITLE", "专项训练");
				intent.putExtra("CONTENT", "分享专项训练解析");
				intent.putExtra("TITLE_URL", shareLink);
				intent.putExtra("IMG_URL", "");
				intent.putExtra("IMG_PATH", "");
				intent.putExtra("isJieXi", 1);
				this.startActivity(intent);
			}

			break;
		}
	}

	/**
	 * The order matters: readIntentCategory sets examMode and sourceType, initViews reads examMode
	 * for the hint, and loadData reads sourceType. The finish receiver is registered last and
	 * unregistered in onDestroy.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exercise_layout);
	
		addActivity(this);
		context = this;
		this.showProgress("");
		
		this.readIntentCategory();
		this.initViews();
		loadData();
		filter = createFilter();
		finishReceiver = new FinishReceiver(
				this);
		this.registerReceiver(finishReceiver, filter);
	}

	private RequestQueue imageQueue;

	/**
	 * Creates the Volley queue lazily on first use; onDestroy stops it.
	 */
	private RequestQueue getImageQueue() {
		if (imageQueue == null)
			imageQueue = Volley.newRequestQueue(this.getApplicationContext());
		return imageQueue;
	}

	/**
	 * Each call builds its own BitmapCache, so images loaded by different calls share no cache.
	 * The request queue is shared.
	 */
	private void loadImage(ImageView imageView, String url) {
		// Both the placeholder and the error image are new_item. The URL is AppConfig.noteImageUrl
		// followed by the picture name.
		if (imageView != null) {
			imageView.setVisibility(View.VISIBLE);

			RequestQueue requestQueue = getImageQueue();
			ImageLoader imageLoader = new ImageLoader(requestQueue,
					new BitmapCache());
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(
					imageView, R.drawable.new_item,
					R.drawable.new_item);

			imageLoader.get(
					 AppConfig.noteImageUrl + url, listener);
		}
	}

	/**
	 * Loads a passage image from AppConfig.mediaImageUrl + path + "/" + the file name, where
	 * parseQuestion passes the item's theme_id as path. Like loadImage, it builds a new
	 * BitmapCache on each call.
	 */
	private void loadImageFromPath(ImageView imageView, String url, String path) {
		if (imageView != null) {
			imageView.setVisibility(View.VISIBLE);

			RequestQueue requestQueue = getImageQueue();
			ImageLoader imageLoader = new ImageLoader(requestQueue,
					new BitmapCache());
			ImageLoader.ImageListener listener = ImageLoader.getImageListener(
					imageView, R.drawable.new_item,
					R.drawable.new_item);

			String image = AppConfig.mediaImageUrl + path +
					"/" + url;
			imageLoader
					.get( AppConfig.mediaImageUrl + path
							+ "/" + url, listener);
		}
	}

	
	
	/**
	 * Takes over the back key only when items exist, at least one answer is non-empty and examMode
	 * is 0; then it shows the exit dialog and returns true. Every other case goes to the default
	 * handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if(this.items!=null){
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				int count = 0;
				for (Map<String, Object> map:items) {
					String answer = (String) map.get("answer");
					if (map.get("answer") != null) {
						if(map.get("answer").toString().equals(""))
							continue;
						count++;
					}
				}
				if(count==0)
					return super.onKeyDown(keyCode, event);
				if (KYExerciseActivity.examMode == 0)
					DialogUtil.showExitDialog(this.context, this);
				else
					return super.onKeyDown(keyCode, event);

				return true;
			} else
				return super.onKeyDown(keyCode, event);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Appends one map per item to answerMaps, which is created only when null, so repeated calls
	 * add to the existing list. The key is the item's "index" minus one. For question types 1, 11
	 * and 21 the value is the option text looked up by the result key; otherwise it is the result
	 * itself. Example: index "3", result "B" and options {B: "apple"} give {2: "apple"}. An item
	 * that throws is logged and skipped, which shifts later positions.
	 */
	@SuppressWarnings("unchecked")
	private void buildAnswerMaps() {
		if (this.answerMaps == null)
			this.answerMaps = new ArrayList<Map<Integer, String>>();
		if (this.items != null && this.itemCount > 0) {

			for (int i = 0; i < this.items.size(); i++) {
				try {
					Map<String, Object> item = items.get(i);
					String answer = "" + item.get("result");
					int index = Integer.valueOf((String) item
							.get("index"));

					Map<Integer, String> answerItem = new HashMap<Integer, String>();
					if (AppConfig.questionType == 1
							|| AppConfig.questionType == 21
							|| AppConfig.questionType == 11) {

						// choice items store the option text, not its key
						Map<String, String> options = (Map<String, String>) item
								.get("options");
						String optionText = "" + options.get(answer);

						answerItem.put(index - 1, optionText);
						this.answerMaps.add(answerItem);
					} else {

						answerItem.put(index - 1, answer);
						this.answerMaps.add(answerItem);
					}
				} catch (Exception err) {
					err.printStackTrace();
				}

			}
		}
		Log.d("KY", "");
	}

	/**
	 * Set by parseQuestion when the passage has "$_" markers; updateBlankText does nothing while
	 * it is false.
	 */
	boolean hasSegments = false;

	/**
	 * Builds the passage for items[currentIndex] and sets questionType from its code. For KY05 and
	 * KY06 with image media, the title goes to its own view and the body becomes the
	 * reference-essay section; without image media, that section is appended to the title. For
	 * KY020202, questionText comes from the braces. The text then gets blanks at each "$_" marker,
	 * or is shown as plain HTML.
	 */
	private void parseQuestion() {
		String mediaInfo, content, title, outline,category;
		if (this.items != null && currentIndex < this.itemCount) {
			mediaInfo = (String) ObjectUtils
					.defaultIfNull(items.get(currentIndex).get("media"), "");
			Map<String, Object> item = items.get(currentIndex);
			String code = (String) ObjectUtils
					.defaultIfNull(item.get("code"), "");
			

			 title = (String) ObjectUtils
					.defaultIfNull(item.get("big_content"), "");
			 outline = (String) ObjectUtils
					.defaultIfNull(item.get("outline"), "");
			 ObjectUtils.defaultIfNull(item.get("content"), "");
			category=(String) ObjectUtils
							.defaultIfNull(item.get("theme_id"), "");
			 AppConfig.questionType = DataUtils.getType(code);

			 if (code.equals("KY05") || code.equals("KY06")) {
				if (!TextUtils.isEmpty(mediaInfo)
						&& (mediaInfo.contains(".jpg")
								|| mediaInfo.contains(".jpeg") || mediaInfo
									.contains(".png"))) {// image
					this.loadImageFromPath(this.passageImageView, mediaInfo, category);
					
					passageImageView.setVisibility(View.VISIBLE);
					passageTitleView.setText(Html.fromHtml(title));

					passageTitleView.setVisibility(View.VISIBLE);
					title = "<br/><p>参考范文：<br/>" + outline;
				} else {
					title=title+"<br/><p>参考范文：<br/>"+outline;
				}
				
			} else if(code.equals("KY020202")){
				
				// the slot words are given between braces
				try{
					
					int index=title.indexOf("{");
					this.questionText=title.substring(index+1,title.indexOf("}"));
					// Takes the text between the braces as questionText and cuts the title one
					// character before the brace. Example: "Order: {A→B}" gives questionText "A→B"
					// and title "Order:". A title without braces throws, and the catch leaves both
					// unchanged.
					title=title.substring(0,index-1);
				}catch(Exception err){
				}
				
			}

			// Removes <p> tags, turns each [Trans_n] marker into a line break and pads the end
			// with ten breaks.
			content = title.replaceAll("<p>", "").replaceAll("\\[Trans_\\d+\\]", "<br>")
					+ "<br><br><br><br><br><br><br><br><br><br>";
			
						String  formatted = "";
			 if (!TextUtils.isEmpty(content) && content.contains("$_")) {
				this.hasSegments = true;

					// Example: "I $_1 go $_2." splits into "I ", " go " and "." followed by the
					// padding, and each of the three segments gets a blank after it.
					this.textSegments = content.split("\\$_\\d+");
				if (this.textSegments != null) {
					this.segmentAnswers = new ArrayList<String>(
							this.textSegments.length);

				for (int i = 0; i < this.textSegments.length; i++) {
					
					try {
						// In examMode 0 every blank starts as the placeholder. In other modes it
						// shows the correct answer from getAnswerForIndex, except for questionType
						// 5, which always shows the placeholder.
						if (KYExerciseActivity.examMode == 0) {

							
							if (AppConfig.questionType == 5) {
								formatted += this.textSegments[i];
								this.segmentAnswers.add("点击作答");
							} else {

								String answer = "<" + "g name=" + i
										+ ">点击作答</g>";
								formatted += this.textSegments[i] + answer;
								this.segmentAnswers.add("点击作答");
							}

						} else {
							 
							if (KYExerciseActivity.examMode != 0) {
								String val = "点击作答";
								if (AppConfig.questionType != 5) {
									val = getAnswerForIndex(i);
								}
								if (TextUtils.isEmpty(val)
										|| val.equals("null"))
									val = "点击作答";

								String blank = "<" + "g name=" + i + ">" + val
										+ "</g>";
								formatted += this.textSegments[i] + blank;
								this.segmentAnswers.add(val);
							} 
						}

					} catch (Exception err) {

					}
				}
				}
			}
			
			// formatted is empty when no "$_" markers were found, so the plain content is shown
			// instead.
			if (!TextUtils.isEmpty(formatted)) {
				contentText
						.setText(Html.fromHtml(formatted, null, new BlankTagHandler(this)));
			} else {

				contentText.setText(Html.fromHtml(content));
			}

		}
		
	}
	
	/**
	 * Keeps only the items whose "is-correct" is "0". Every item in AppConfig.itemList must carry
	 * "is-correct", because toString on a missing value throws. When no wrong item remains, it
	 * shows a toast and finishes.
	 */
	private void filterWrongItems() {
		if (this.wrongItems == null)
			this.wrongItems = new ArrayList<Map<String, Object>>();
		this.wrongItems.clear();
		for (int i = 0; i < AppConfig.itemList.size(); i++) {

			if (AppConfig.itemList.get(i).get("is-correct")
					.toString().equals("0"))
				this.wrongItems.add(AppConfig.itemList.get(i));
		}
		if(this.wrongItems==null||this.wrongItems.size()<=0){
			Toast.makeText(this.context, "没有错题数据", Toast.LENGTH_SHORT).show();
			this.finish();
		}
	}
	
	private void showDetailItem(LinearLayout container,
			Map<String, Object> json, int index) {
		// Editable slots in examMode 0, and the result view with slots and analysis otherwise.
		if (KYExerciseActivity.examMode == 0) {
			inflateSlotViews(container);
		} else {
			showDetail(container, json, index);
		}

	}

	/**
	 * Receives the pager's page changes through PageChangeListener2, which is given this activity.
	 */
	ViewPager.OnPageChangeListener pageListener = new PageChangeListener2(this);
	/**
	 * Hides the soft keyboard for the whole window; loadData calls it for questionType 5.
	 */
	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
	    if (imm != null){
	    	imm.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
	    }
	}
	/**
	 * Shows the existing popup again when showCardPopup has already built one, refreshing the
	 * label and share visibility, the listeners and the note and label state. Otherwise it builds
	 * the popup through showCardPopup.
	 */
	private void toggleCardPopup(View colorView) {
		if (pendingFlag&&cardPopup != null) {
			if (KYExerciseActivity.examMode != 0) {
				labelButton.setVisibility(View.GONE);
				shareButton.setVisibility(View.VISIBLE);
				
			} else {
				labelButton.setVisibility(View.VISIBLE);
				shareButton.setVisibility(View.GONE);
				
			}

			if (items != null && currentIndex < itemCount) {
				// show popup
				
				cardPopup.showAsDropDown(colorView);	
				
				cardViewButton.setOnClickListener(this);
				noteButton.setOnClickListener(this);
				labelButton.setOnClickListener(this);
				translateButton.setOnClickListener(this);
				correctButton.setOnClickListener(this);
				shareButton.setOnClickListener(this);

				if (items.get(currentIndex).get("item-note-id") == null) {

					noteButton.setSelected(false);
				} else {
					noteButton.setSelected(true);
				}

				if (items.get(currentIndex).get("label") == null) {

					labelButton.setSelected(false);
				} else {
					labelButton.setSelected(true);
				}
				
				
			}
		
		}else {

			showCardPopup(colorView);
		}
	}
	
		
	/**
	 * Unregisters the finish receiver, starts the background task with false, stops the image
	 * queue, clears the hint and removes this activity from the list registered by addActivity in
	 * onCreate.
	 */
	@Override
	protected void onDestroy() {
		super.onDestroy();

		
		unregisterReceiver(finishReceiver);
		// close connection
		startBackgroundTask(false);
		if (imageQueue != null)
			imageQueue.stop();
		if(hintText!=null)
			hintText.setText("");
		super.removeActivity(this);
		System.gc();
	}
	
	/**
	 * Dismisses the menu popup if it is showing, so it does not stay on screen after the activity
	 * stops.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if(this.cardPopup!=null&&this.cardPopup.isShowing())
			   this.cardPopup.dismiss();
	}
	
}
