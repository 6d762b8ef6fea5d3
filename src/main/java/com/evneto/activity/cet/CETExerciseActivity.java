/*
 * Shows a set of CET practice or review items in a ViewPager, one item per page, with an
 * explanation pane above it, an optional audio player and a popup menu for the answer card,
 * collecting, labeling, sharing and error reports. onCreate reads the launch category in
 * handleCategory, which either reads a downloaded book file at once or starts a request whose
 * reply goes to responseHandler. loadItems then adopts AppConfig.items, takes the question type
 * from the first item's code and, unless that type is 1, builds the pager. The static examMode
 * picks answering (0), answers shown during practice (1) or review (2), and every page bind reads
 * it.
 */
package com.evneto.activity.cet;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.ImageLoader.ImageListener;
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
import com.evneto.util.MyDialog;
import com.evneto.view.BGridView;

import java.io.File;
import java.io.IOException;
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
 * The activity is its own listener for the media player, view clicks and the seek bar, so onClick
 * dispatches on view id, and onCompletion and onError both fall back to stopPlayback.
 */
public class CETExerciseActivity extends BaseActivity implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener {
    /**
     * Shared by all instances and read on every page bind: 0 is answering with editable controls,
     * 1 is the answer view reached from 0 through toggleAnswers, and 2 is review with correctness
     * and statistics. handleCategory sets it before initViews, which shows modeLabel only in mode
     * 0.
     */
    public static int examMode;
    /**
     * Static download state: -1 before any download (onCreate resets it), 2 after recordDownload
     * stores a finished download, and 3 after a failed one. onClick runs checkDownload only from
     * -1 and reports the item as downloaded for 2.
     */
    private static int downloadState;
    private TextView explanationView;
    private TextView contentTitle;
    private ImageView contentImage;
    private LinearLayout bottomBar;
    private LinearLayout listenLayout;
    private Button downloadButton;
    private Button translateButton;
    private Button toggleButton;
    private Button moreButton;
    private ImageButton backButton;
    private TextView pageIndicator;
    private ImageView cardIcon;
    ImageView noteIcon;
    private ImageView labelIcon;
    private ImageView shareIcon;
    private ImageView correctIcon;
    TextView noteLabel;
    private TextView labelText;
    /**
     * True while toggleAnswers has moved examMode from 0 to 1. The next toggle returns to 0 only
     * when this is set, so a mode 1 or 2 set by any other path is left alone.
     */
    private boolean expanded = false;
    /**
     * Player state used by togglePlay: 0 is idle or reset, so the next tap prepares the source; 1
     * is playing; 2 is paused. onPrepared sets 1 and stopPlayback sets 0.
     */
    private int playState = 0;
    /**
     * Has a single worker thread, so a progressTask submitted by a later onPrepared waits until
     * the earlier one has returned.
     */
    ExecutorService executor = Executors.newSingleThreadExecutor();
    boolean playing = true;
    /**
     * When true, bindQuestion shows the item's translation in place of the question and its answer
     * controls. The translate button sets it and toggleAnswers clears it.
     */
    private boolean showAnswers = false;
    /**
     * Set for categories 5 and 17, which read their items from a downloaded book file. In that
     * state the download button only reports that the set is already downloaded, and collect,
     * label, share and correction are refused.
     */
    private Boolean isDownloaded = Boolean.valueOf(false);
    /**
     * Flipped on each tap of the more button. After the flip, true opens a new menu and false
     * dismisses the one showing.
     */
    boolean popupShowing = false;
    private PopupWindow popupWindow;
    /**
     * Page to open first, taken from the index extra of category 16. The value -1 leaves the pager
     * on page 0.
     */
    private int startIndex = -1;
    /**
     * Index of the item that the menu, collect, share and media URL act on. onActivityResult sets
     * it from the answer card's result.
     */
    int currentIndex = 0;
    ViewPager.OnPageChangeListener pageChangeListener = new PageChangeListener(this);
    private FrameLayout mediaContainer;
    SeekBar mediaSeekBar;
    private ImageView playButton;
    MediaPlayer mediaPlayer;
    private int mediaDuration;
    /**
     * Set by showPage when the page's audio URL differs from lastMediaUrl. The player is then
     * reset, so the old recording stops before the new one can start.
     */
    private boolean needsReload = false;
    /**
     * The URL that startPlayback loads. lastMediaUrl below holds the last URL chosen by showPage,
     * so a page change can tell whether the audio really changes.
     */
    private String mediaUrl = "";
    private String lastMediaUrl = "";
    private IntentFilter receiverFilter;
    private StopReceiver stopReceiver;
    CheckBox listenCheck;
    TextView listenText;
    CompoundButton.OnCheckedChangeListener checkedChangeListener = new CheckedChangeListener(this);
    /**
     * Launch category from the intent extras. handleCategory switches on it to set examMode,
     * AppConfig.exerciseSource and the data to load.
     */
    int category = 0;
    int itemCount;
    /**
     * The list the pages show. It is the same list object as AppConfig.items and
     * AppConfig.questionList, except for source 10, where it is the wrong-answer subset. Each
     * entry is a map of server fields such as code, content, options, answer, is-correct and
     * media.
     */
    List<Map<String, Object>> items;
    Button nextButton;
    ViewPager viewPager;
    ExercisePagerAdapter pagerAdapter;
    RelativeLayout rootLayout;
    TextView modeLabel;
    /**
     * True after addEditAnswer has built a text box and false after addOptions has built a choice
     * list. It reflects the page these methods bound most recently.
     */
    boolean inputMode;
    HttpClient httpClient;
    ProgressDialog progressDialog;
    Runnable progressTask = new ProgressTask(this);
    /**
     * Preferences named "download_" plus the user id that hold the JSON lists of downloads.
     * initViews opens them, so recordDownload and checkDownload need initViews to have run first.
     */
    SharedPreferences downloadPrefs;
    /**
     * Receives the replies of all the request methods below. Each method passes its own integer
     * code with it: 2, 4, 10, 13, 14, 15 and 16 for GET, and 8 and 9 for POST.
     */
    Handler responseHandler = new ResponseHandler(this);
    String downloadUrl;
    SharedPreferences userPrefs;
    int itemSize;
    LinearLayout viewPagerContainer;
    private String themeId;
    private String recordId;
    /**
     * Items from AppConfig.items whose is-correct is "0". loadWrongItems fills it for category 15,
     * and loadItems shows it instead of the full list when exerciseSource is 10.
     */
    private List<Map<String, Object>> wrongItems;
    /**
     * Path of the first item's audio extracted from a downloaded book in category 5. showPage
     * plays this one file for every page while exerciseSource is 5.
     */
    private String localMediaPath;
    /**
     * Volley queue created on the first image load and stopped in onDestroy. All image requests
     * from this screen share it.
     */
    private RequestQueue imageQueue;
    Context context;
    static {
        // Class-load defaults. onCreate resets downloadState to -1 again, and handleCategory
        // assigns examMode for each category it lists.
        examMode = -1;
        downloadState = -1;
    }

    /**
     * Updates the page counter and decides whether the page has audio. The counter is HTML with
     * the 1-based page number in green, so index 2 with itemCount 10 reads 3/10. A media value
     * that is empty or names a .jpg, .jpeg or .png file hides the player. Any other value counts
     * as audio: it creates the player on first need and picks the URL. The player is reset only
     * when that URL changed, so paging between items that share one recording leaves it playing.
     */
    void showPage(int index) {
        String indicatorText = "<font  color='#19ba52'>" + (index + 1) + "</font>/" + itemCount;
        pageIndicator.setText(Html.fromHtml(indicatorText));
        if (items != null && index < itemCount) {
            String src = (String) ObjectUtils.defaultIfNull(items.get(index).get("media"), "");
            Log.d("MEDIA", "specialui" + src);
            // The test is a substring match, so any media name that contains ".png" anywhere is
            // treated as an image.
            if (TextUtils.isEmpty(src) || src.contains(".jpg") || src.contains(".jpeg") || src.contains(".png")) {
                if (mediaContainer == null) {
                    mediaContainer = (FrameLayout) findViewById(R.id.media_layout);
                }
                mediaContainer.setVisibility(View.GONE);
            } else {
                if (mediaContainer == null) {
                    initMedia();
                }
                mediaContainer.setVisibility(View.VISIBLE);
                // A downloaded book (source 5) uses the single local file extracted from its first
                // item. Other sources build themeResourceUrl + theme_id + "/" + media from the
                // current item.
                if (AppConfig.exerciseSource == 5) {
                    mediaUrl = localMediaPath;
                } else {
                    mediaUrl = AppConfig.themeResourceUrl + items.get(currentIndex).get("theme_id") + "/" + items.get(currentIndex).get("media");
                }
                if (mediaUrl.equals(lastMediaUrl)) {
                    needsReload = false;
                } else {
                    needsReload = true;
                    lastMediaUrl = mediaUrl;
                }
            }
            if (needsReload) {
                stopPlayback();
            }
        }
    }

    /**
     * Records how a download ended. The category parameter shadows the field of the same name. A
     * value of 1 means success: a JSON entry with url, time, name, type and item size is appended
     * to the list chosen by examType, and the button shows downloaded. A value of 0 means failure:
     * a toast (下载失败, download failed), state 3 and the plain download button. Any other value does
     * nothing.
     */
    void recordDownload(int category, int flag) {
        String url;
        String array = "arry";

        // Exam types 1 and 2 use "arry" (the list checkDownload counts and 我的下载 shows) and types
        // 5 and 6 use "ky_arry". Any other type falls back to "arry".
        if (AppConfig.examType == 1 || AppConfig.examType == 2) {
            array = "arry";
        } else if (AppConfig.examType == 5 || AppConfig.examType == 6) {
            array = "ky_arry";
        }

        if (category == 1) {
            JSONArray data;
            JSONObject object;
            // A missing value, an empty string or the text "null" all lead to a new one-entry list
            // below. A stored list that fails to parse is kept unchanged and nothing is added.
            String key = downloadPrefs.getString(array, null);
            if (!TextUtils.isEmpty(key) && !"null".equals(key)) {
                try {
                    data = new JSONArray(key);
                    // The list is capped at 30 entries. At 30 or more, the entry at index 0 is
                    // dropped, the new one is appended and the dropped entry's file is deleted.
                    // With 30 stored, entries 1 to 29 are copied and the new one is added, leaving
                    // 30 again. With more than 30 stored, only one entry is dropped per call.
                    if (data == null || data.length() >= 30) {
                        JSONArray newArray = new JSONArray();
                        for (int i = 1; i < data.length(); i++) {
                            newArray.put(data.get(i));
                        }
                        try {
                            object = new JSONObject();
                            object.put("url", downloadUrl);
                            object.put("time", new Date().getTime());
                            object.put("name", DataUtils.getName(flag));
                            object.put("type", flag);
                            object.put("itemsize", itemSize);
                            newArray.put(object);
                            // substring from the last slash keeps the slash, so a URL ending in
                            // /abc.bin maps to downloadDir + "bin/" + "/abc.bin". This is the same
                            // path that handleCategory opens for downloaded books.
                            url = data.getJSONObject(0).getString("url");
                            File oldFile = new File(AppConfig.downloadDir + "bin/" + url.substring(url.lastIndexOf("/")));
                            if (oldFile.exists()) {
                                oldFile.delete();
                            }
                            // commit() writes synchronously, so the stored list is already updated
                            // before the button and state change after this block.
                            downloadPrefs.edit().putString(array, newArray.toString()).commit();
                        } catch (JSONException e) {
                            // Silently ignore
                        }
                    } else {
                        try {
                            object = new JSONObject();
                            object.put("url", downloadUrl);
                            object.put("time", new Date().getTime());
                            object.put("name", DataUtils.getName(flag));
                            object.put("type", flag);
                            object.put("itemsize", itemSize);
                            data.put(object);
                            downloadPrefs.edit().putString(array, data.toString()).commit();
                        } catch (JSONException e) {
                            // Silently ignore
                        }
                    }
                } catch (JSONException e) {
                    // Silently ignore
                }
            } else {
                data = new JSONArray();
                try {
                    object = new JSONObject();
                    object.put("url", downloadUrl);
                    object.put("time", new Date().getTime());
                    object.put("name", DataUtils.getName(flag));
                    object.put("type", flag);
                    object.put("itemsize", itemSize);
                    data.put(object);
                    downloadPrefs.edit().putString(array, data.toString()).commit();
                } catch (JSONException e) {
                    // Silently ignore
                }
            }
            // All three branches reach this point, including when their JSON handling failed and
            // was swallowed, so the button and state always report success for category 1.
            downloadButton.setBackgroundResource(R.drawable.downloaded_btn);
            downloadState = 2;
        } else if (category == 0) {
            Toast.makeText(context, "下载失败", Toast.LENGTH_SHORT).show();
            downloadState = 3;
            downloadButton.setBackgroundResource(R.drawable.download_btn);
        }
    }

    /**
     * Applies a note returned by onActivityResult (request 110) to the item at index. Empty
     * content keeps the old note text. An empty URL clears the picture list, so a note whose
     * pictures were all removed shows none. An out-of-range index, such as the default -1, is
     * ignored.
     */
    private void updateNote(int index, String content, String url) {
        if (items != null && index >= 0 && index < items.size()) {
            if (!TextUtils.isEmpty(content)) {
                items.get(index).put("note-content", content);
            }
            if (!TextUtils.isEmpty(url)) {
                items.get(index).put("note-picture-url", url);
            } else {
                items.get(index).put("note-picture-url", null);
            }
            if (pagerAdapter != null) {
                pagerAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Builds a new popup under the more button each time it opens and sends its five icons' clicks
     * to onClick. Modes 0 and 1 show the collect entry and hide the label entry; mode 2 does the
     * reverse. Question type 1 also hides card and collect. The icons show the current item's
     * state: a set item-note-id means already collected, and a set label means labeled. The icon
     * and text fields are reassigned here so onClick can update them later.
     */
    private void showPopupMenu(View parent) {
        if (items != null && currentIndex < itemCount) {
            View popupView = getLayoutInflater().inflate(R.layout.popupmenu, null);
            // The transparent background lets touches outside the popup dismiss it.
            popupWindow = new PopupWindow(popupView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setFocusable(true);
            ColorDrawable bg = new ColorDrawable(Color.TRANSPARENT);
            popupWindow.setBackgroundDrawable(bg);
            popupWindow.showAsDropDown(parent);
            popupWindow.setOnDismissListener(new PopupDismissListener(this));
            LinearLayout cardLayout = (LinearLayout) popupView.findViewById(R.id.card_layout);
            LinearLayout noteLayout = (LinearLayout) popupView.findViewById(R.id.notes_layout);
            LinearLayout labelLayout = (LinearLayout) popupView.findViewById(R.id.label_layout);
            if (examMode == 0 || examMode == 1) {
                noteLayout.setVisibility(View.VISIBLE);
                labelLayout.setVisibility(View.GONE);
            } else {
                noteLayout.setVisibility(View.GONE);
                labelLayout.setVisibility(View.VISIBLE);
            }
            if (AppConfig.questionType == 1) {
                cardLayout.setVisibility(View.GONE);
                noteLayout.setVisibility(View.GONE);
            }
            cardIcon = (ImageView) popupView.findViewById(R.id.menu_card_icon);
            noteIcon = (ImageView) popupView.findViewById(R.id.menu_notes_icon);
            labelIcon = (ImageView) popupView.findViewById(R.id.menu_label_icon);
            shareIcon = (ImageView) popupView.findViewById(R.id.menu_share_icon);
            correctIcon = (ImageView) popupView.findViewById(R.id.menu_correct_icon);
            noteLabel = (TextView) popupView.findViewById(R.id.note_label);
            labelText = (TextView) popupView.findViewById(R.id.label);
            cardIcon.setOnClickListener(this);
            noteIcon.setOnClickListener(this);
            labelIcon.setOnClickListener(this);
            shareIcon.setOnClickListener(this);
            correctIcon.setOnClickListener(this);
            if (items.get(currentIndex).get("item-note-id") == null) {
                noteIcon.setBackgroundResource(R.drawable.collect_icon);
                noteLabel.setText(R.string.collect);
            } else {
                noteIcon.setBackgroundResource(R.drawable.collected_icon);
                noteLabel.setText(R.string.collected);
            }
            if (items.get(currentIndex).get("label") == null) {
                labelIcon.setBackgroundResource(R.drawable.my_label_icon);
                labelText.setText(R.string.label);
            } else {
                labelIcon.setBackgroundResource(R.drawable.label_sel_icon);
                labelText.setText(R.string.labeled);
            }
        }
    }

    /**
     * Fills one pager page for the item at position with a heading, the question HTML and an
     * answer area. The heading reads 第<index>题(原题号<original-index>), and string concatenation
     * turns a missing value into the text null. AppConfig.questionType is rewritten from this
     * item's code on every bind, and the answer area is chosen from it. A missing code throws, and
     * the exception is swallowed, leaving the previous type in place.
     */
    void bindQuestion(View view, int position) {
        ImageView collectBtn = (ImageView) view.findViewById(R.id.notescollect);
        collectBtn.setOnTouchListener(new TouchListener(this));
        TextView questionIndex = (TextView) view.findViewById(R.id.question_index);
        TextView questionText = (TextView) view.findViewById(R.id.question_text);
        LinearLayout optionsLayout = (LinearLayout) view.findViewById(R.id.options_layout);
        String index = "" + items.get(position).get("index");
        String origin = "" + items.get(position).get("original-index");
        String question = "" + items.get(position).get("content");
        Map<String, Object> options = (Map) items.get(position).get("options");
        Log.i("test", position + "是");
        questionIndex.setText("第" + index + "题" + "(原题号" + origin + ")");
        if (TextUtils.isEmpty(question)) {
            questionText.setVisibility(View.GONE);
        } else {
            questionText.setText(Html.fromHtml(question));
        }
        // Cleared first so that binding the same view a second time does not stack a second answer
        // area.
        optionsLayout.removeAllViews();
        try {
            AppConfig.questionType = DataUtils.getType(items.get(position).get("code").toString());
        } catch (Exception e) {
            // Silently ignore
        }
        // In translation mode the question text is hidden and only the translation is added,
        // whatever the question type.
        if (showAnswers) {
            questionText.setVisibility(View.GONE);
            addTranslation(optionsLayout, position);
        } else {
            addQuestionByType(optionsLayout, options, position, question);
        }
    }

    /**
     * Created lazily on first use and kept for the life of the screen.
     */
    private RequestQueue getImageQueue() {
        if (imageQueue == null) {
            imageQueue = Volley.newRequestQueue(getApplicationContext());
        }
        return imageQueue;
    }

    /**
     * Shows the view and loads AppConfig.noteImageUrl + src into it, with image_default shown both
     * while loading and on error. A new ImageLoader and BitmapCache are made on each call; only
     * the request queue is reused. A null view is skipped.
     */
    private void loadImage(ImageView imageView, String src) {
        if (imageView != null) {
            imageView.setVisibility(View.VISIBLE);
            RequestQueue requestQueue = getImageQueue();
            ImageLoader imageLoader = new ImageLoader(requestQueue, new BitmapCache());
            ImageListener listener = ImageLoader.getImageListener(imageView, R.drawable.image_default, R.drawable.image_default);
            imageLoader.get(AppConfig.noteImageUrl + src, listener);
        }
    }

    /**
     * Works like loadImage but for theme resources: the URL is themeResourceUrl + themeId + "/" +
     * src.
     */
    private void loadThemeImage(ImageView imageView, String src, String themeId) {
        if (imageView != null) {
            imageView.setVisibility(View.VISIBLE);
            RequestQueue requestQueue = getImageQueue();
            ImageLoader imageLoader = new ImageLoader(requestQueue, new BitmapCache());
            ImageListener listener = ImageLoader.getImageListener(imageView, R.drawable.image_default, R.drawable.image_default);
            Log.d("DATI", AppConfig.themeResourceUrl + src);
            imageLoader.get(AppConfig.themeResourceUrl + themeId + "/" + src, listener);
        }
    }

    /**
     * Appends the translation panel. A missing translation is rendered as empty text rather than
     * throwing.
     */
    private void addTranslation(LinearLayout layout, int index) {
        View translationView = getLayoutInflater().inflate(R.layout.translationview, null);
        layout.addView(translationView);
        TextView translationText = (TextView) translationView.findViewById(R.id.translation_txt);
        String translation = (String) ObjectUtils.defaultIfNull(items.get(index).get("translation"), "");
        translationText.setText(Html.fromHtml(translation));
    }

    /**
     * Text answers get an editable box in mode 0 and the answer detail panel (correct answer,
     * statistics and note) in any other mode.
     */
    private void addAnswerView(LinearLayout layout, int position, String content) {
        if (examMode == 0) {
            addEditAnswer(layout, position, content);
        } else {
            addAnswerDetail(layout, position, content);
        }
    }

    /**
     * Choice answers get an OptionListAdapter list for selecting in mode 0 and the
     * OptListJiexiAdapter detail list otherwise. inputMode is cleared because no text box is
     * built.
     */
    private void addOptions(LinearLayout layout, Map<String, Object> options, int position) {
        inputMode = false;
        findViewById(R.id.next_btn);
        if (examMode == 0) {
            View optionView = getLayoutInflater().inflate(R.layout.optionsview, null);
            layout.addView(optionView);
            ListView listView = (ListView) optionView.findViewById(R.id.options);
            OptionListAdapter optionListAdapter = new OptionListAdapter(this, options, position);
            listView.setAdapter(optionListAdapter);
        } else {
            addOptionDetail(layout, options, position);
        }
    }

    private void addQuestionByType(LinearLayout layout, Map<String, Object> options, int position, String content) {
        // Dispatches on AppConfig.questionType. Types 2, 3 and 4 fall back to free input or a grid
        // when there are fewer than two options or no options at all. Types 8 and 10 get an empty
        // input and type 9 gets the content prefilled. Unlisted types add nothing.
        switch (AppConfig.questionType) {
            case 2:
                if (options == null || options.size() <= 1) {
                    addAnswerView(layout, position, "");
                } else {
                    addOptions(layout, options, position);
                }
                break;
            // Type 3 needs only one option to become a choice list, whereas type 2 needs at least
            // two.
            case 3:
                if (options != null && options.size() >= 1) {
                    Log.i("test", "选择");
                    Log.i("test", options.size() + "");
                    addOptions(layout, options, position);
                } else {
                    Log.i("test", "填空");
                    addAnswerView(layout, position, "");
                }
                break;
            case 4:
                if (options.size() < 1) {
                    addGrid(layout, position);
                } else {
                    addOptions(layout, options, position);
                }
                break;
            case 5:
                addOptions(layout, options, position);
                break;
            case 6:
            case 7:
                addOptions(layout, options, position);
                break;
            case 8:
            case 10:
                addAnswerView(layout, position, "");
                break;
            case 9:
                addAnswerView(layout, position, content);
                break;
        }
    }

    /**
     * Loads theme items for review categories 3 and 4. A QueryBean with the user id, type and
     * theme id, asking for page 1 of 10, is turned into JSON with the shared Gson. It is then
     * Base64 encoded and sent as q, with code 13. The progress dialog is kept in progressDialog so
     * later code can dismiss it.
     */
    private void requestItem(String themeId, String type) {
        progressDialog = MyDialog.dialog(this, "loading......");
        String url = AppConfig.serverUrl + AppConfig.themeQueryPath;
        QueryBean bean = new QueryBean();
        bean.setStr0(userPrefs.getString("userId", null));
        bean.setStr1(type);
        bean.setStr2(themeId);
        bean.setPageNum(1);
        bean.setLength(10);
        String p = DataUtils.getGson().toJson(bean);
        // DEFAULT inserts line breaks every 76 characters. The encoded
        // JSON is sent as the single "q" parameter.
        String query = new String(Base64.encode(p.getBytes(), Base64.DEFAULT));
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("q", query));
        DataUtils.getRequest(responseHandler, this, url, params, 13);
    }

    /**
     * Maps the category argument to the server's type and multipleItems pair: 1 gives (1,1), 2
     * gives (1,5), 3 gives (2,1) and 4 gives (2,5). handleCategory uses 1 and 3 with an item id
     * and 2 and 4 with none, so itemId can be null. Any other category sends only userId, itemId
     * and cetType. The reply code is 2.
     */
    private void requestItemList(String itemId, String type, int category) {
        progressDialog = MyDialog.dialog(this, "loading......");
        String url = AppConfig.serverUrl + AppConfig.multipleItemsPath;
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("userId", userPrefs.getString("userId", null)));
        params.add(new BasicNameValuePair("itemId", itemId));
        if (category == 1) {
            params.add(new BasicNameValuePair("type", "1"));
            params.add(new BasicNameValuePair("multipleItems", "1"));
        } else if (category == 2) {
            params.add(new BasicNameValuePair("type", "1"));
            params.add(new BasicNameValuePair("multipleItems", "5"));
        } else if (category == 3) {
            params.add(new BasicNameValuePair("type", "2"));
            params.add(new BasicNameValuePair("multipleItems", "1"));
        } else if (category == 4) {
            params.add(new BasicNameValuePair("type", "2"));
            params.add(new BasicNameValuePair("multipleItems", "5"));
        }
        params.add(new BasicNameValuePair("cetType", type));
        DataUtils.getRequest(responseHandler, this, url, params, 2);
    }

    /**
     * Runs a PlaybackThreadTask on a new thread and passes the flag to it. loadItems passes true
     * and onDestroy passes false.
     */
    private void startPlaybackThread(boolean start) {
        new Thread(new PlaybackThreadTask(this, start)).start();
    }

    /**
     * Used by categories 6 and 7. Category 6 sends no theme ids and its theme id as str2; category
     * 7 sends a one-element array built from themetypeId and a null str2. str1 is fixed at "5" and
     * str3 carries examType. A dialog still on screen is dismissed first, so progressDialog holds
     * only one spinner. The reply code is 16.
     */
    private void requestThemeItems(String[] themeIds, String type) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = MyDialog.dialog(this, "loading......");
        String url = AppConfig.serverUrl + AppConfig.themeTypeItemsPath;
        QueryBean bean = new QueryBean();
        bean.setStrs0(themeIds);
        bean.setStr1("5");
        bean.setStr0(AppConfig.userId);
        bean.setStr2(type);
        bean.setStr3(AppConfig.examType + "");
        String q = DataUtils.getGson().toJson(bean);
        String query = new String(Base64.encode(q.getBytes(), Base64.DEFAULT));
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("q", query));
        DataUtils.getRequest(responseHandler, this, url, params, 16);
    }

    /**
     * Adjusts the toolbar for the first item's type. Type 1 hides the answer toggle and the mode
     * label. Type 2 creates the media player up front. Types 3, 4, 8 and 10 show the translate
     * button only when the first item has a translation. Other types leave the toolbar as
     * initViews set it.
     */
    private void updateMenuForType(int type) {
        switch (type) {
            case 1:
                toggleButton.setVisibility(View.GONE);
                modeLabel.setVisibility(View.GONE);
                break;
            case 2:
                initMedia();
                break;
            case 3:
                if (items != null && items.size() > 0 && items.get(0).get("translation") != null) {
                    translateButton.setVisibility(View.VISIBLE);
                    break;
                }
                break;
            case 4:
            case 10:
                if (items != null && items.size() > 0 && items.get(0).get("translation") != null) {
                    translateButton.setVisibility(View.VISIBLE);
                }
                break;
            case 8:
                if (items != null && items.size() > 0 && items.get(0).get("translation") != null) {
                    translateButton.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    /**
     * Letter grid for type 4 items without options: an editable GridAdapter grid in mode 0 and the
     * grid detail panel otherwise.
     */
    private void addGrid(LinearLayout layout, int position) {
        if (examMode == 0) {
            View gridView = getLayoutInflater().inflate(R.layout.gridview, null);
            layout.addView(gridView);
            BGridView grid = (BGridView) gridView.findViewById(R.id.grid);
            GridAdapter adapter = new GridAdapter(this, position);
            grid.setAdapter(adapter);
        } else {
            addGridDetail(layout, position);
        }
    }

    /**
     * Builds the review panel for a text answer. Only modes 1 and 2 fill it; in any other mode the
     * inflated layout keeps its defaults. Mode 1 hides the correctness line and the statistics,
     * while mode 2 shows both.
     */
    private void addAnswerDetail(LinearLayout layout, int position, String content) {
        View answerView = getLayoutInflater().inflate(R.layout.answerdetail, null);
        layout.addView(answerView);
        TextView resultText = (TextView) answerView.findViewById(R.id.right_answer);
        TextView userAnswer = (TextView) answerView.findViewById(R.id.result_text);
        TextView correctText = (TextView) answerView.findViewById(R.id.correct);
        TextView statsLabel = (TextView) answerView.findViewById(R.id.stats_label);
        TextView statsValue = (TextView) answerView.findViewById(R.id.stats);
        TextView sourceLabel = (TextView) answerView.findViewById(R.id.questionsource);
        TextView outlineText = (TextView) answerView.findViewById(R.id.outline);
        if (examMode == 2 || examMode == 1) {
            Map<String, Object> item = items.get(position);
            String userAnsTemp = (String) ObjectUtils.defaultIfNull(item.get("answer"), "");
            String result = (String) ObjectUtils.defaultIfNull(item.get("result"), "");
            resultText.setText(result);
            // An answer stored as the text "null" or "NULL" is treated as no answer and shown
            // empty.
            userAnsTemp = userAnsTemp.equals("null") || userAnsTemp.equals("NULL") ? "" : userAnsTemp;
            userAnswer.setText(userAnsTemp);
            if (examMode == 1) {
                correctText.setVisibility(View.GONE);
            } else {
                String isCorrect;
                // No answer, or "null" in either case, reads 未作答 (not answered). Otherwise an
                // is-correct of "0" reads 回答错误 (wrong), "1" reads 回答正确 (right), and any other
                // value shows nothing.
                if (item.get("answer") == null || item.get("answer").equals("NULL") || item.get("answer").equals("null")) {
                    isCorrect = "未作答";
                } else {
                    String correct = (String) ObjectUtils.defaultIfNull(item.get("is-correct"), "");
                    if (correct.equals("0")) {
                        isCorrect = "回答错误";
                    } else if (correct.equals("1")) {
                        isCorrect = "回答正确";
                    } else {
                        isCorrect = "";
                    }
                }
                correctText.setText(isCorrect);
            }
            if (examMode == 1) {
                statsValue.setVisibility(View.GONE);
                statsLabel.setVisibility(View.GONE);
            } else {
                // Accuracy comes from the stored counts. With 8 answers and 6 correct, 6 * 1.0 / 8
                // = 0.75, which the pattern 0.0% formats as 75.0%. With no answers the text is "0"
                // without a percent sign, which avoids dividing by zero. The counts must be
                // numeric strings: Integer.valueOf throws otherwise, and a value that is not a
                // String fails the cast.
                String testCountStr = (String) ObjectUtils.defaultIfNull(item.get("total-test-count"), "0");
                String correctCountStr = (String) ObjectUtils.defaultIfNull(item.get("total-correct-count"), "0");
                int testCount = Integer.valueOf(testCountStr);
                int correctCount = Integer.valueOf(correctCountStr);
                String errorAnswer = (String) ObjectUtils.defaultIfNull(item.get("high-error-answer"), "");
                DecimalFormat df = new DecimalFormat("0.0%");
                String percentage;
                if (testCount == 0) {
                    percentage = "0";
                } else {
                    double ratio = correctCount * 1.0 / testCount;
                    percentage = df.format(ratio);
                }
                String statsText;
                // The most often chosen wrong answer is appended only when it is present and is
                // not the text "null".
                if (!TextUtils.isEmpty(errorAnswer) && !"null".equals(errorAnswer)) {
                    statsText = "本题共被作答" + testCount + "次,正确率为" + percentage + ",易错选项为" + errorAnswer;
                } else {
                    statsText = "本题共被作答" + testCount + "次,正确率为" + percentage;
                }
                statsValue.setText(statsText);
            }
            String source = (String) ObjectUtils.defaultIfNull(item.get("source"), "");
            if (TextUtils.isEmpty(source)) {
                sourceLabel.setText("");
            } else {
                sourceLabel.setText(source);
            }
            String outline = (String) ObjectUtils.defaultIfNull(item.get("outline"), "");
            if (TextUtils.isEmpty(outline)) {
                outlineText.setText("");
            } else {
                outlineText.setText(Html.fromHtml(outline));
            }
            // Note pictures are a semicolon-separated list, and at most the first four are shown.
            // Their views are found by adding i to my_note_pic_1, so the four picture views need
            // consecutive resource ids.
            String pictures = (String) ObjectUtils.defaultIfNull(item.get("note-picture-url"), "");
            String noteId = (String) ObjectUtils.defaultIfNull(item.get("note-id"), "");
            String itemId = (String) ObjectUtils.defaultIfNull(item.get("item-id"), "");
            String noteContent = (String) ObjectUtils.defaultIfNull(item.get("note-content"), "");
            TextView addNoteButton = (TextView) answerView.findViewById(R.id.addnote);
            TextView notePreview = (TextView) answerView.findViewById(R.id.my_note);
            if (!TextUtils.isEmpty(noteContent)) {
                notePreview.setText(noteContent);
            } else {
                notePreview.setText("暂无笔记");
            }
            if (!TextUtils.isEmpty(pictures)) {
                String[] images = pictures.split(";");
                for (int i = 0; i < images.length && i < 4; i++) {
                    ImageView imageView = (ImageView) answerView.findViewById(R.id.my_note_pic_1 + i);
                    loadImage(imageView, images[i]);
                }
            }
            addNoteButton.setOnClickListener(new NoteClickListener(this, pictures, itemId, noteContent));
        }
    }

    /**
     * Review panel for choice items. It shows the option list, then, in modes 1 and 2, the correct
     * answer in green. Mode 2 adds the user's outcome and the answer statistics. Source, outline
     * and note follow, as in addAnswerDetail.
     */
    private void addOptionDetail(LinearLayout layout, Map<String, Object> options, int position) {
        View optionDetailView = getLayoutInflater().inflate(R.layout.optionsdetail, null);
        layout.addView(optionDetailView);
        ListView optionListView = (ListView) optionDetailView.findViewById(R.id.detail_options);
        OptListJiexiAdapter adapter = new OptListJiexiAdapter(this, position, items);
        optionListView.setAdapter(adapter);
        new ListViewScroller().adjust(optionListView, 10);
        TextView resultText = (TextView) optionDetailView.findViewById(R.id.result_text);
        TextView correctText = (TextView) optionDetailView.findViewById(R.id.stats_label);
        TextView statsText = (TextView) optionDetailView.findViewById(R.id.stats);
        TextView sourceText = (TextView) optionDetailView.findViewById(R.id.questionsource);
        TextView constantText = (TextView) optionDetailView.findViewById(R.id.outline);
        if (examMode == 1 || examMode == 2) {
            Map<String, Object> item = items.get(position);
            String resultTemp = "正确答案是：<font color='#19ba52'>" + item.get("result") + "</font>";
            if (examMode == 2) {
                if (item.get("answer") == null || item.get("answer").equals("NULL") || item.get("answer").equals("null")) {
                    resultTemp = resultTemp + ",  未作答";
                } else {
                    String correctStr = "";
                    if (item.get("is-correct") != null) {
                        correctStr = item.get("is-correct").toString();
                    }
                    if (TextUtils.isEmpty(correctStr)) {
                        correctStr = "";
                    }
                    if (correctStr.equals("0")) {
                        resultTemp = resultTemp + ",  回答错误";
                    } else if (correctStr.equals("1")) {
                        resultTemp = resultTemp + ",  回答正确";
                    }
                }
            }
            resultText.setText(Html.fromHtml(resultTemp));
            if (examMode == 2) {
                // Source 5 hides the statistics lines. Other sources compute them the same way as
                // addAnswerDetail, with "0" when nobody has answered.
                if (AppConfig.exerciseSource == 5) {
                    correctText.setVisibility(View.GONE);
                    statsText.setVisibility(View.GONE);
                } else {
                    String testCountStr = (String) ObjectUtils.defaultIfNull(item.get("total-test-count"), "0");
                    String correctCountStr = (String) ObjectUtils.defaultIfNull(item.get("total-correct-count"), "0");
                    int testCount = Integer.valueOf(testCountStr);
                    int correctCount = Integer.valueOf(correctCountStr);
                    String errorAnswer = (String) ObjectUtils.defaultIfNull(item.get("high-error-answer"), "");
                    DecimalFormat df = new DecimalFormat("0.0%");
                    String percentage;
                    if (testCount == 0) {
                        percentage = "0";
                    } else {
                        double ratio = correctCount * 1.0 / testCount;
                        percentage = df.format(ratio);
                    }
                    String statsString;
                    if (!TextUtils.isEmpty(errorAnswer) && !"null".equals(errorAnswer)) {
                        statsString = "本题共被作答" + testCount + "次,正确率为" + percentage + ",易错选项为" + errorAnswer;
                    } else {
                        statsString = "本题共被作答" + testCount + "次,正确率为" + percentage;
                    }
                    statsText.setText(statsString);
                }
            } else {
                correctText.setVisibility(View.GONE);
                statsText.setVisibility(View.GONE);
            }
            String source = (String) ObjectUtils.defaultIfNull(item.get("source"), "");
            if (!TextUtils.isEmpty(source)) {
                sourceText.setText(source);
            } else {
                sourceText.setText("");
            }
            String outline = (String) ObjectUtils.defaultIfNull(item.get("outline"), "");
            if (!TextUtils.isEmpty(outline)) {
                constantText.setText(Html.fromHtml(outline));
            } else {
                constantText.setText("");
            }
            String pictures = (String) ObjectUtils.defaultIfNull(item.get("note-picture-url"), "");
            String noteId = (String) ObjectUtils.defaultIfNull(item.get("note-id"), "");
            String itemId = (String) ObjectUtils.defaultIfNull(item.get("item-id"), "");
            String noteContent = (String) ObjectUtils.defaultIfNull(item.get("note-content"), "");
            TextView addnoteButton = (TextView) optionDetailView.findViewById(R.id.addnote);
            TextView noteTextView = (TextView) optionDetailView.findViewById(R.id.my_note);
            if (!TextUtils.isEmpty(noteContent)) {
                noteTextView.setText(noteContent);
            } else {
                noteTextView.setText("暂无笔记");
            }
            if (!TextUtils.isEmpty(pictures)) {
                String[] imageUrls = pictures.split(";");
                for (int i = 0; i < imageUrls.length && i < 4; i++) {
                    ImageView imageView = (ImageView) optionDetailView.findViewById(R.id.my_note_pic_1 + i);
                    loadImage(imageView, imageUrls[i]);
                }
            }
            // 选择题解析中的"我的笔记"
            addnoteButton.setOnClickListener(new NoteClickListener(this, pictures, itemId, noteContent));
        }
    }

    /**
     * Runs DownloadTask for the URL on a new thread, off the UI thread.
     */
    void startDownload(String url) {
        new Thread(new DownloadTask(this, url)).start();
    }

    /**
     * Shows a two-button dialog whose text depends on type. 0 asks the user to log in, 1 warns
     * about downloading without Wi-Fi, 2 offers to buy membership for downloads, and 3 warns that
     * the oldest download will be replaced. 4 explains that typed answers in downloads are judged
     * by exact match and shows only the confirm button. The confirm listener receives type so it
     * can act on it.
     */
    private void showNoticeDialog(int type) {
        View dialogView = LayoutInflater.from(this).inflate(R.layout.iknowdialog, null);
        Dialog dialog = new Dialog(this, R.style.MyDialog);
        dialog.setContentView(dialogView);
        TextView contentText = (TextView) dialogView.findViewById(R.id.dialog_content);
        TextView iKnow = (TextView) dialogView.findViewById(R.id.iknow);
        View divider = dialogView.findViewById(R.id.dialog_line);
        TextView confirm = (TextView) dialogView.findViewById(R.id.confirm);
        // Not cancelable, so back presses and outside touches do not close it; only the two
        // buttons' listeners handle it.
        dialog.setCancelable(false);
        dialog.show();
        if (type == 0) {
            contentText.setText("您还未登录,请先登录！");
            confirm.setText("确定");
        } else if (type == 1) {
            contentText.setText("当前为非WiFi网络,下载将消耗较多流量，确定要继续下载吗？");
            confirm.setText("确定");
        } else if (type == 2) {
            contentText.setText("下载是会员功能，是否立即购买？");
            confirm.setText("立即购买");
        } else if (type == 3) {
            contentText.setText("下载量已达到最大值，确定下载，系统将替换最早下载的专项，你也可以取消替换，在我的下载中，手动删除已下载的专项。");
            confirm.setText("确认下载");
        } else if (type == 4) {
            contentText.setText("关于输入题诊断结果 \n我的下载作答中，输入题采用完全匹配的方式诊断,若出现大小写不一致、多余空格、简写等情况导致诊断有误,请以实际情况为准。");
            confirm.setText("确认");
            iKnow.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
        }
        iKnow.setOnClickListener(new DialogCancelListener(this, iKnow, dialog));
        confirm.setOnClickListener(new DialogConfirmListener(this, confirm, dialog, type));
    }

    /**
     * Grid review panel. Unlike the other detail builders, it reuses the editable GridAdapter.
     * Modes 1 and 2 add the correct answer in green, mode 2 adds the outcome and statistics, and
     * source, outline and note follow.
     */
    private void addGridDetail(LinearLayout layout, int position) {
        View gridDetailView = getLayoutInflater().inflate(R.layout.griddetail, null);
        layout.addView(gridDetailView);
        BGridView gridView = (BGridView) gridDetailView.findViewById(R.id.detail_grid);
        GridAdapter adapter = new GridAdapter(this, position);
        gridView.setAdapter(adapter);
        TextView resultText = (TextView) gridDetailView.findViewById(R.id.result_text);
        TextView statsText = (TextView) gridDetailView.findViewById(R.id.stats);
        TextView sourceText = (TextView) gridDetailView.findViewById(R.id.questionsource);
        TextView constantText = (TextView) gridDetailView.findViewById(R.id.outline);
        Map<String, Object> item = items.get(position);
        if (examMode == 1 || examMode == 2) {
            String resultTemp = "正确答案是：<font color='#19ba52'>" + item.get("result") + "</font>";
            if (examMode == 2) {
                if (item.get("answer") == null || item.get("answer").equals("NULL")) {
                    resultTemp = resultTemp + ",  未作答";
                } else {
                    String isCorrect = "";
                    if (item.get("is-correct") != null) {
                        isCorrect = item.get("is-correct").toString();
                    }
                    if (TextUtils.isEmpty(isCorrect)) {
                        isCorrect = "";
                    }
                    if (isCorrect.equals("0")) {
                        resultTemp = resultTemp + ",  回答错误";
                    } else if (isCorrect.equals("1")) {
                        resultTemp = resultTemp + ",  回答正确";
                    }
                }
            }
            resultText.setText(Html.fromHtml(resultTemp));
            if (examMode == 2) {
                String testCountStr = (String) ObjectUtils.defaultIfNull(item.get("total-test-count"), "0");
                String correctCountStr = (String) ObjectUtils.defaultIfNull(item.get("total-correct-count"), "0");
                int testCount = Integer.valueOf(testCountStr);
                int correctCount = Integer.valueOf(correctCountStr);
                String errorAnswer = (String) ObjectUtils.defaultIfNull(item.get("high-error-answer"), "");
                DecimalFormat df = new DecimalFormat("0.0%");
                String percentage;
                if (testCount == 0) {
                    percentage = "0";
                } else {
                    double ratio = correctCount * 1.0 / testCount;
                    percentage = df.format(ratio);
                }
                String statsText2;
                if (TextUtils.isEmpty(errorAnswer) || "null".equals(errorAnswer)) {
                    statsText2 = "本题共被作答" + testCount + "次,正确率为" + percentage;
                } else {
                    statsText2 = "本题共被作答" + testCount + "次,正确率为" + percentage + ",易错选项为" + errorAnswer;
                }
                statsText.setText(statsText2);
            } else {
                statsText.setVisibility(View.GONE);
            }
            if (item.get("source") == null) {
                sourceText.setText("");
            } else {
                sourceText.setText(item.get("source").toString());
            }
            String outline = (String) ObjectUtils.defaultIfNull(item.get("outline"), "");
            if (TextUtils.isEmpty(outline)) {
                constantText.setText("");
            } else {
                constantText.setText(Html.fromHtml(outline));
            }
            String pictures = (String) ObjectUtils.defaultIfNull(item.get("note-picture-url"), "");
            String noteId = (String) ObjectUtils.defaultIfNull(item.get("note-id"), "");
            String itemId = (String) ObjectUtils.defaultIfNull(item.get("item-id"), "");
            String noteContent = (String) ObjectUtils.defaultIfNull(item.get("note-content"), "");
            TextView addNoteButton = (TextView) gridDetailView.findViewById(R.id.addnote);
            TextView notePreview = (TextView) gridDetailView.findViewById(R.id.my_note);
            if (!TextUtils.isEmpty(noteContent)) {
                notePreview.setText(noteContent);
            } else {
                notePreview.setText("暂无笔记内容");
            }
            if (!TextUtils.isEmpty(pictures)) {
                String[] images = pictures.split(";");
                for (int i = 0; i < images.length && i < 4; i++) {
                    ImageView imageView = (ImageView) gridDetailView.findViewById(R.id.my_note_pic_1 + i);
                    loadImage(imageView, images[i]);
                }
            }
            // 选词填空 (字母格子) 解析中的"我的笔记"
            addNoteButton.setOnClickListener(new NoteClickListener(this, pictures, itemId, noteContent));
        }
    }

    /**
     * Builds the text box for typed answers. A page with no stored answer starts empty, except
     * type 9, which starts with the question content rendered from HTML. Otherwise the stored
     * answer is shown. The shared next button reads 进入答题卡 (answer card) when there is one item and
     * 下一题 (next) otherwise. Its click listener is replaced on each call, so it holds the box of
     * the page bound most recently.
     */
    private void addEditAnswer(LinearLayout layout, int position, String content) {
        inputMode = true;
        View answerView = getLayoutInflater().inflate(R.layout.answer, null);
        layout.addView(answerView);
        if (items.size() == 1) {
            nextButton.setText("进入答题卡");
        } else {
            nextButton.setText("下一题");
        }
        EditText answerEdit = (EditText) answerView.findViewById(R.id.answer);
        if (items != null && items.get(position).get("answer") == null) {
            if (AppConfig.questionType == 9) {
                answerEdit.setText(Html.fromHtml(content));
            } else {
                answerEdit.setText("");
            }
        } else {
            answerEdit.setText("" + items.get(position).get("answer"));
        }
        // The next button is made visible for the first page, or when the inflated answer view
        // itself has focus. Otherwise its visibility is left as it was.
        if (getCurrentFocus() == answerView || position == 0) {
            nextButton.setVisibility(View.VISIBLE);
        }
        if (items.size() == 1) {
            nextButton.setText("进入答题卡");
        } else {
            nextButton.setText("下一题");
        }
        answerEdit.addTextChangedListener(new AnswerWatcher(this, position));
        nextButton.setOnClickListener(new AnswerClickListener(this, answerEdit));
    }

    /**
     * Stops a running download by shutting down httpClient's connection manager. It then deletes
     * downloadDir plus the last URL segment, slash included, and restores the download button.
     * downloadState and AppConfig.isDownloading are not changed here.
     */
    private void cancelDownload(String url) {
        if (httpClient != null) {
            httpClient.getConnectionManager().shutdown();
        }
        String name = url.substring(url.lastIndexOf("/"));
        String path = AppConfig.downloadDir + name;
        File file = new File(path);
        if (file.exists()) {
            file.delete();
        }
        downloadButton.setBackgroundResource(R.drawable.download_btn);
    }

    /**
     * Category 2 loads a theme's noted items, asking for page 1 with 40 items. The reply code is
     * 14.
     */
    private void requestNotes(String themeId) {
        progressDialog = MyDialog.dialog(this, "loading......");
        String url = AppConfig.serverUrl + AppConfig.themeItemsPath;
        QueryBean bean = new QueryBean();
        bean.setStr0(userPrefs.getString("userId", null));
        bean.setStr1(themeId);
        bean.setPageNum(1);
        bean.setLength(40);
        String q = DataUtils.getGson().toJson(bean);
        String query = new String(Base64.encode(q.getBytes(), Base64.DEFAULT));
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("q", query));
        DataUtils.getRequest(responseHandler, this, url, params, 14);
    }

    /**
     * Uses the decor view's window token, so the keyboard is hidden whichever view currently has
     * focus.
     */
    private void hideKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (inputMethodManager != null) {
            inputMethodManager.hideSoftInputFromWindow(getWindow().getDecorView().getWindowToken(), 0);
        }
    }

    /**
     * Category 1 loads an answer record by recordId, sending app=no and the global
     * AppConfig.userId. The reply code is 15.
     */
    private void requestRecord(String recordId) {
        progressDialog = MyDialog.dialog(this, "loading......");
        String url = AppConfig.serverUrl + AppConfig.recordPath;
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("recordId", recordId));
        params.add(new BasicNameValuePair("app", "no"));
        params.add(new BasicNameValuePair("userId", AppConfig.userId));
        DataUtils.getRequest(responseHandler, this, url, params, 15);
    }

    /**
     * Shows the pager container and attaches a new ExercisePagerAdapter together with
     * pageChangeListener. When a start index was given (category 16), the pager jumps to it. Each
     * call creates a fresh adapter.
     */
    private void initViewPager() {
        viewPagerContainer = (LinearLayout) findViewById(R.id.viewpager_container);
        viewPagerContainer.setVisibility(View.VISIBLE);
        viewPager = (ViewPager) findViewById(R.id.specialviewpager);
        rootLayout = (RelativeLayout) findViewById(R.id.content_layout);
        nextButton = (Button) findViewById(R.id.next_btn);
        // Types 5 and 6 and both detail modes get a container of screen height minus 200 px.
        if (AppConfig.questionType == 6 || AppConfig.questionType == 5 || examMode == 1 || examMode == 2) {
            // On a 1920 px screen the container is 1720 px tall, aligned to the bottom of
            // content_layout.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, AppConfig.screenHeight - 200);
            params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
            rootLayout.updateViewLayout(viewPagerContainer, params);
        }
        pagerAdapter = new ExercisePagerAdapter(this);
        viewPager.setAdapter(pagerAdapter);
        viewPager.setOnPageChangeListener(pageChangeListener);
        if (startIndex != -1) {
            viewPager.setCurrentItem(startIndex);
        }
    }

    /**
     * Requests an exam by id with app=yes and code 4. Unlike the other request methods, it opens
     * no progress dialog.
     */
    final void requestExam(String examId) {
        String url = AppConfig.serverUrl + AppConfig.examPath;
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("examId", examId));
        params.add(new BasicNameValuePair("userId", userPrefs.getString("userId", null)));
        params.add(new BasicNameValuePair("app", "yes"));
        DataUtils.getRequest(responseHandler, this, url, params, 4);
    }

    /**
     * Fills the explanation pane for currentIndex from big_content. For CET01 without an image,
     * the reference essay (outline) is appended after 参考范文. With a .jpg, .jpeg or .png, the image
     * and big_content go to their own views and the pane holds only the essay. CET02 shows the
     * listening tab and script controls. CET11 appends the question content. The listening layout
     * is hidden first, so only CET02 shows it.
     */
    final void showQuestion() {
        if (items != null && currentIndex < itemCount) {
            String medias = (String) ObjectUtils.defaultIfNull(items.get(currentIndex).get("media"), "");
            Map<String, Object> item = items.get(currentIndex);
            String code = (String) ObjectUtils.defaultIfNull(item.get("code"), "");
            String explanation = (String) ObjectUtils.defaultIfNull(item.get("big_content"), "");
            String answer = (String) ObjectUtils.defaultIfNull(item.get("outline"), "");
            String question = (String) ObjectUtils.defaultIfNull(item.get("content"), "");
            String script = (String) ObjectUtils.defaultIfNull(item.get("tapescript"), "");
            String theme = (String) ObjectUtils.defaultIfNull(item.get("theme_id"), "");
            listenLayout.setVisibility(View.GONE);
            if (code.equals("CET01")) {
                if (TextUtils.isEmpty(medias) || !(medias.contains(".jpg") || medias.contains(".jpeg") || medias.contains(".png"))) {
                    explanation = explanation + "<p>参考范文：<br/>" + answer;
                } else {
                    loadThemeImage(contentImage, medias, theme);
                    contentImage.setVisibility(View.VISIBLE);
                    contentTitle.setText(Html.fromHtml(explanation));
                    contentTitle.setVisibility(View.VISIBLE);
                    explanation = "<p>参考范文：<br/>" + answer;
                }
            } else if (code.equals("CET02")) {
                // Html.fromHtml followed by string concatenation keeps only the plain text of the
                // explanation. The final fromHtml parses that text again, so markup from the first
                // pass does not survive.
                explanation = "" + Html.fromHtml(explanation + "<br><br><br><br><br><br><br><br><br><br>");
                listenCheck.setVisibility(View.VISIBLE);
                listenLayout.setVisibility(View.VISIBLE);
                // Without a tapescript, the listen tab shows 无听力原文 (no script) and cannot be
                // tapped. Otherwise it becomes tappable and is reset to unchecked.
                if (TextUtils.isEmpty(script)) {
                    String originText = "无听力原文";
                    listenText.setText(originText);
                    listenCheck.setClickable(false);
                    listenCheck.setBackgroundResource(R.drawable.detail_listen_noscript);
                } else {
                    if (script.length() > 100) {
                        script = script + "<br><br>";
                        listenText.setText(Html.fromHtml(script));
                    } else {
                        listenText.setText(Html.fromHtml(script));
                    }
                    listenCheck.setClickable(true);
                    listenCheck.setBackgroundResource(R.drawable.detail_listen_state_1);
                    listenText.setText(R.string.detail_listen_text_1);
                    listenCheck.setChecked(false);
                }
            } else if (code.equals("CET11")) {
                explanation = explanation + "<br/>" + question;
            }
            // Ten trailing line breaks leave blank space after the text when the scrolling view
            // reaches its end.
            String html = explanation + "<br><br><br><br><br><br><br><br><br><br>";
            explanationView.setText(Html.fromHtml(html));
        }
    }

    /**
     * Reads the launch category and sets examMode, exerciseSource and related AppConfig fields,
     * then starts the matching load. Categories 1–4, 6, 7 and 10–13 send a request; 5 and 17 read
     * a downloaded book file synchronously; 15 filters wrong answers; 0, 8, 9 and 16 use
     * AppConfig.items as it stands. It needs userPrefs and context, which onCreate sets before
     * calling it. A missing extras bundle throws.
     */
    private void handleCategory() {
        Bundle bundle = getIntent().getExtras();
        category = bundle.getInt("category");
        switch (category) {
            case 0:
                AppConfig.exerciseSource = 0;
                examMode = 0;
                AppConfig.isExercise = true;
                break;
            case 1:
                AppConfig.reset();
                AppConfig.exerciseSource = 4;
                recordId = bundle.getString("recId");
                examMode = 2;
                requestRecord(recordId);
                break;
            case 2:
                AppConfig.reset();
                themeId = bundle.getString("themeId");
                examMode = 2;
                AppConfig.exerciseSource = 3;
                requestNotes(themeId);
                break;
            case 3:
                AppConfig.reset();
                themeId = bundle.getString("themeId");
                examMode = 2;
                requestItem(themeId, "3");
                break;
            case 4:
                AppConfig.reset();
                themeId = bundle.getString("themeId");
                examMode = 2;
                requestItem(themeId, "4");
                break;
            case 5:
                isDownloaded = true;
                AppConfig.reset();
                downloadUrl = bundle.getString("url");
                // The book is looked up under downloadDir + "bin" + the last URL segment, slash
                // included. When the file is missing the activity finishes, but onCreate still
                // goes on to run initViews after this method returns.
                TongBuBook bookFile = TongBuBook.getTongBuBook(AppConfig.downloadDir + "bin/" + downloadUrl.substring(downloadUrl.lastIndexOf("/")));
                if (bookFile == null) {
                    Toast.makeText(this, " 文件不存在,请重新下载", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    AppConfig.items = DataUtils.getExercises(bookFile.getExam(bookFile), 2);
                    // Only the first item's media is extracted, and showPage plays that one file
                    // for every page of the book.
                    if (AppConfig.items.get(0).get("media") != null) {
                        localMediaPath = bookFile.getMp3File(bookFile, AppConfig.items.get(0).get("media").toString());
                    }
                    AppConfig.questionType = DataUtils.getType(AppConfig.items.get(0).get("code").toString());
                    examMode = 0;
                    AppConfig.exerciseSource = 5;
                    AppConfig.sourceType = 2;
                    AppConfig.isExercise = true;
                    // The exact-match notice (dialog 4) appears on the first visit only.
                    // firstvisitdownload1 is committed as false then, so later visits skip the
                    // dialog.
                    if (!userPrefs.getBoolean("showdownloadnotice", false)) {
                        boolean downloadMore = true;
                        try {
                            downloadMore = userPrefs.getBoolean("firstvisitdownload1", true);
                        } catch (Exception e) {
                            // Silently ignore
                        }
                        if (downloadMore) {
                            userPrefs.edit().putBoolean("firstvisitdownload1", false).commit();
                        }
                        if (downloadMore) {
                            showNoticeDialog(4);
                            userPrefs.edit().putBoolean("showdownloadnotice", true);
                        }
                    }
                }
                break;
            case 6:
                AppConfig.reset();
                themeId = bundle.getString("themeId");
                examMode = 0;
                AppConfig.isExercise = true;
                AppConfig.exerciseSource = 2;
                requestThemeItems((String[]) null, themeId);
                break;
            case 7:
                AppConfig.reset();
                examMode = 0;
                AppConfig.isExercise = true;
                AppConfig.exerciseSource = 2;
                requestThemeItems(new String[]{bundle.getString("themetypeId")}, null);
                break;
            case 8:
                // Categories 8 and 16 take the question type from the intent and show
                // AppConfig.items as it stands. Category 16 also opens at the given index.
                AppConfig.questionType = bundle.getInt("type");
                examMode = 2;
                AppConfig.exerciseSource = 11;
                break;
            case 9:
                AppConfig.exerciseSource = 0;
                examMode = 0;
                AppConfig.isExercise = true;
                break;
            case 10:
                AppConfig.exerciseSource = 6;
                AppConfig.reset();
                examMode = 0;
                AppConfig.isExercise = true;
                requestItemList(bundle.getString("itemId"), bundle.getString("cettype"), 1);
                break;
            case 11:
                AppConfig.exerciseSource = 6;
                AppConfig.reset();
                examMode = 0;
                AppConfig.isExercise = true;
                requestItemList(bundle.getString("itemId"), bundle.getString("cettype"), 3);
                break;
            case 12:
                AppConfig.exerciseSource = 6;
                AppConfig.reset();
                examMode = 0;
                AppConfig.isExercise = true;
                requestItemList((String) null, bundle.getString("cettype"), 2);
                break;
            case 13:
                AppConfig.exerciseSource = 6;
                AppConfig.reset();
                examMode = 0;
                AppConfig.isExercise = true;
                requestItemList((String) null, bundle.getString("cettype"), 4);
                break;
            // Review of wrong answers only. loadWrongItems filters AppConfig.items and finishes
            // the activity when no answer is wrong.
            case 15:
                examMode = 2;
                AppConfig.exerciseSource = 10;
                loadWrongItems();
                break;
            case 16:
                AppConfig.questionType = bundle.getInt("type");
                startIndex = bundle.getInt("index");
                examMode = 2;
                AppConfig.exerciseSource = 11;
                break;
            case 17:
                isDownloaded = true;
                AppConfig.reset();
                examMode = 2;
                AppConfig.exerciseSource = 3;
                downloadUrl = bundle.getString("url");
                TongBuBook kybookfile = TongBuBook.getTongBuBook(AppConfig.downloadDir + "bin/" + downloadUrl.substring(downloadUrl.lastIndexOf("/")));
                if (kybookfile == null) {
                    Toast.makeText(this, " 文件不存在,请重新下载", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    // Review of a downloaded exam. Answers saved in download_answer are merged in,
                    // keyed by item-id for the answer and by item-id + "is-correct" for the
                    // result. An item never answered gets the text "null", which the detail views
                    // show as not answered.
                    AppConfig.items = DataUtils.getExercises(kybookfile.getExam(kybookfile), 2);
                    SharedPreferences shareDownload = getSharedPreferences("download_answer", 0);
                    for (int i = 0; i < AppConfig.items.size(); i++) {
                        String defaultValue = "null";
                        String key = AppConfig.items.get(i).get("item-id").toString();
                        String is_correct = shareDownload.getString(key + "is-correct", null);
                        String answer = shareDownload.getString(key, defaultValue);
                        AppConfig.items.get(i).put("answer", answer);
                        AppConfig.items.get(i).put("is-correct", is_correct);
                    }
                    // The data is ready here, so the views are built and the items loaded at once.
                    // onCreate calls initViews again afterwards, which loads the items a second
                    // time.
                    initViews();
                    loadItems();
                }
                break;
            default:
                break;
        }
    }

    /**
     * Finds the toolbar and explanation views, sends their clicks to onClick and ends with
     * loadItems, so AppConfig.items must be set by then for pages to appear. downloadPrefs is
     * opened first because the download handlers need it. A downloaded book (source 5) shows the
     * download button as already downloaded.
     */
    private void initViews() {
        downloadPrefs = getSharedPreferences("download_" + userPrefs.getString("userId", null), 0);
        backButton = (ImageButton) findViewById(R.id.back);
        pageIndicator = (TextView) findViewById(R.id.page_indicator);
        modeLabel = (TextView) findViewById(R.id.mode_label);
        if (examMode == 0) {
            modeLabel.setVisibility(View.VISIBLE);
        } else {
            modeLabel.setVisibility(View.GONE);
        }
        bottomBar = (LinearLayout) findViewById(R.id.bottombar);
        translateButton = (Button) findViewById(R.id.btn_translate);
        toggleButton = (Button) findViewById(R.id.btn_answer);
        moreButton = (Button) findViewById(R.id.btn_more);
        downloadButton = (Button) findViewById(R.id.btn_download);
        downloadButton.setVisibility(View.VISIBLE);
        if (AppConfig.exerciseSource == 5) {
            downloadButton.setBackgroundResource(R.drawable.downloaded_btn);
        }
        backButton.setBackgroundResource(R.drawable.back_new_btn_v2);
        backButton.setVisibility(View.VISIBLE);
        translateButton.setBackgroundResource(R.drawable.btn_translate);
        toggleButton.setBackgroundResource(R.drawable.btn_answer_toggle);
        toggleButton.setVisibility(View.VISIBLE);
        moreButton.setBackgroundResource(R.drawable.more_btn);
        moreButton.setVisibility(View.VISIBLE);
        downloadButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
        bottomBar.setOnClickListener(this);
        translateButton.setOnClickListener(this);
        toggleButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
        explanationView = (TextView) findViewById(R.id.explanation);
        contentTitle = (TextView) findViewById(R.id.content_title);
        contentImage = (ImageView) findViewById(R.id.content_image);
        explanationView.setMovementMethod(new ScrollingMovementMethod());
        listenText = (TextView) findViewById(R.id.listen_title);
        listenText.setMovementMethod(new ScrollingMovementMethod());
        listenCheck = (CheckBox) findViewById(R.id.listen_tab);
        listenLayout = (LinearLayout) findViewById(R.id.listen_layout);
        listenCheck.setOnCheckedChangeListener(checkedChangeListener);
        hideKeyboard();
        loadItems();
    }

    /**
     * Adopts the loaded list and builds the screen. It takes the question type from the first
     * item's code, sets up the toolbar for that type, shows the counter for page 0 and the
     * explanation for currentIndex. Except for type 1, it also starts the playback thread and the
     * pager. Nothing happens while AppConfig.items is null or the chosen list is empty. For source
     * 10, wrongItems is shown, but AppConfig.items still has to be non-null to get here.
     */
    final void loadItems() {
        if (AppConfig.items != null) {
            if (AppConfig.exerciseSource == 10) {
                items = wrongItems;
                itemCount = items.size();
            } else {
                // Chained assignment makes items, AppConfig.questionList and AppConfig.items one
                // list, so changes made to an item's map here are seen through all three.
                items = AppConfig.questionList = AppConfig.items;
                itemCount = items.size();
                Log.i("test", "数据大小" + itemCount + "解析的数据" + items);
            }
            if (items != null && items.size() > 0) {
                AppConfig.questionType = DataUtils.getType(items.get(0).get("code").toString());
                // Review modes hide the answer toggle, since there is nothing left to reveal.
                if (examMode == 1 || examMode == 2) {
                    toggleButton.setVisibility(View.GONE);
                }
                updateMenuForType(AppConfig.questionType);
                showPage(0);
                showQuestion();
                if (AppConfig.questionType != 1) {
                    startPlaybackThread(true);
                    initViewPager();
                }
            }
        }
    }

    /**
     * Needs a logged-in user and shows dialog 0 otherwise. It turns translation off, flips the
     * toggle button, and switches examMode from 0 to 1 or, if expanded, from 1 back to 0. The
     * pages are then refreshed so bindQuestion rebuilds them for the new mode. In mode 2 only the
     * button and the translation state change.
     */
    private void toggleAnswers() {
        String userId = userPrefs.getString("userId", null);
        if (userId == null) {
            showNoticeDialog(0);
        } else {
            translateButton.setSelected(false);
            showAnswers = false;
            if (toggleButton.isSelected()) {
                toggleButton.setSelected(false);
            } else {
                toggleButton.setSelected(true);
            }
            if (examMode == 0) {
                if (!expanded) {
                    expanded = true;
                    examMode = 1;
                    if (pagerAdapter != null) {
                        pagerAdapter.notifyDataSetChanged();
                    }
                }
            } else if (examMode == 1 && expanded) {
                expanded = false;
                examMode = 0;
                if (pagerAdapter != null) {
                    pagerAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Finds the player views and creates a new MediaPlayer with this activity as its completion
     * and error listener. updateMenuForType calls it for type 2, and showPage calls it while
     * mediaContainer is still null. Each call replaces mediaPlayer.
     */
    private void initMedia() {
        mediaContainer = (FrameLayout) findViewById(R.id.media_layout);
        mediaSeekBar = (SeekBar) findViewById(R.id.seekbar);
        playButton = (ImageView) findViewById(R.id.btn_play);
        playButton.setOnClickListener(this);
        mediaSeekBar.setOnSeekBarChangeListener(this);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setOnCompletionListener(this);
        mediaPlayer.setOnErrorListener(this);
    }

    /**
     * Adds the current item to the user's collection. A JSON object with type "3" and the item id
     * and user id as numbers is posted as q, with code 8. Both ids must parse as long:
     * Long.valueOf throws NumberFormatException otherwise, and the JSONException catch does not
     * cover that.
     */
    private void requestCollect() {
        String userId = userPrefs.getString("userId", null);
        if (userId == null) {
            showNoticeDialog(0);
        } else {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = MyDialog.dialog(this, "loading......");
            String url = AppConfig.serverUrl + AppConfig.addCollectPath;
            JSONObject json = new JSONObject();
            try {
                json.put("type", "3");
                json.put("id", Long.valueOf(items.get(currentIndex).get("item-id").toString()));
                json.put("userId", Long.valueOf(userPrefs.getString("userId", null)));
            } catch (JSONException e) {
                // Silently ignore
            }
            HashMap<String, String> params = new HashMap<>();
            params.put("q", json.toString());
            DataUtils.postRequest(responseHandler, this, url, params, 8);
        }
    }

    /**
     * Removes the current item from the collection by posting noteId, userId and type "3", with
     * code 9. Any open spinner is dismissed first.
     */
    private void requestCancelCollect() {
        String userId = userPrefs.getString("userId", null);
        if (userId == null) {
            showNoticeDialog(0);
        } else {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressDialog = MyDialog.dialog(this, "loading......");
            String url = AppConfig.serverUrl + AppConfig.cancelCollectPath;
            HashMap<String, String> params = new HashMap<>();
            // Cancelling needs "item-note-id", and the menu routes here only when it is set.
            params.put("noteId", items.get(currentIndex).get("item-note-id").toString());
            params.put("userId", userPrefs.getString("userId", null));
            params.put("type", "3");
            DataUtils.postRequest(responseHandler, this, url, params, 9);
        }
    }

    /**
     * Requests the download details of the current item's theme, with code 10. checkDownload calls
     * it once the login, network, payment and 30-entry checks pass.
     */
    final void requestThemeDetail() {
        progressDialog = MyDialog.dialog(this, "loading......");
        String url = AppConfig.serverUrl + AppConfig.themeDownloadPath;
        List<NameValuePair> params = new ArrayList<>();
        params.add(new BasicNameValuePair("userId", userPrefs.getString("userId", null)));
        String themeId = items.get(currentIndex).get("theme_id").toString();
        params.add(new BasicNameValuePair("themeId", themeId));
        DataUtils.getRequest(responseHandler, this, url, params, 10);
    }

    /**
     * Play button: state 0 prepares and starts the source, 1 pauses, 2 resumes, and the icon is
     * updated to match each time.
     */
    private void togglePlay() {
        switch (playState) {
            case 0:
                startPlayback();
                break;
            case 1:
                mediaPlayer.pause();
                playButton.setImageResource(R.drawable.play_button);
                playState = 2;
                break;
            case 2:
                mediaPlayer.start();
                playButton.setImageResource(R.drawable.pause_button);
                playState = 1;
                break;
        }
    }

    /**
     * Dismisses any earlier spinner and shows a new one. The player is reset to idle first,
     * because setDataSource is only allowed from the idle state, and then mediaUrl is loaded.
     */
    private void startPlayback() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressDialog = MyDialog.dialog(this, "loading......");
        mediaPlayer.reset();
        try {
            // prepareAsync() returns at once and playback starts in onPrepared. If an error occurs
            // the user is told, playState stays 0 and the button keeps showing play.
            mediaPlayer.setDataSource(mediaUrl);
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    mp.start();
                    mediaDuration = mp.getDuration();
                    setupSeekBar();
                    executor.execute(progressTask);
                    playButton.setImageResource(R.drawable.pause_button);
                    playState = 1;
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            });
            mediaPlayer.prepareAsync();
        } catch (IOException e) {
            Toast.makeText(context, "播放失败", Toast.LENGTH_SHORT).show();
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        }
    }

    /**
     * The bar's range is the duration in milliseconds, which matches seekTo in onProgressChanged:
     * a three-minute track gives a maximum of 180000.
     */
    private void setupSeekBar() {
        mediaSeekBar.setMax(mediaDuration);
        mediaSeekBar.setProgress(0);
    }

    /**
     * Resets the player to idle, rewinds the bar, shows the play icon and sets state 0, so the
     * next tap prepares the source again. It does nothing before initMedia has created the player.
     */
    final void stopPlayback() {
        if (mediaPlayer != null) {
            mediaPlayer.reset();
            mediaSeekBar.setProgress(0);
            playButton.setImageResource(R.drawable.play_button);
            playState = 0;
            playing = false;
        }
    }

    /**
     * Runs the download button's checks in order: login, then network type, then the checkPayed
     * preference, then the 30-entry limit of the "arry" list. The result is either
     * requestThemeDetail or a notice dialog. getActiveNetworkInfo returns null when there is no
     * network; onClick checks connectivity before calling this. A stored list that fails to parse
     * makes the tap have no effect.
     */
    private void checkDownload() {
        String userId = userPrefs.getString("userId", null);
        if (userId == null) {
            showNoticeDialog(0);
        } else {
            ConnectivityManager conman = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo activeNetInfo = conman.getActiveNetworkInfo();
            // Any network other than Wi-Fi asks for confirmation through dialog type 1.
            if (activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                boolean isCheckPayed = userPrefs.getBoolean("checkPayed", false);
                if (!isCheckPayed) {
                    showNoticeDialog(2);
                } else {
                    String key = downloadPrefs.getString("arry", null);
                    try {
                        if (!TextUtils.isEmpty(key) && key.length() > 0) {
                            JSONArray array = new JSONArray(key);
                            if (array != null && array.length() < 30) {
                                requestThemeDetail();
                            } else {
                                showNoticeDialog(3);
                            }
                        } else {
                            requestThemeDetail();
                        }
                    } catch (JSONException e) {
                        // Silently ignore
                    }
                }
            } else {
                showNoticeDialog(1);
            }
        }
    }

    /**
     * Collects the items whose is-correct is "0" into wrongItems, reusing the list. Every item
     * needs is-correct set, because toString is called on it. When none are found, it shows 没有错题数据
     * (no wrong answers) and finishes.
     */
    private void loadWrongItems() {
        if (wrongItems == null) {
            wrongItems = new ArrayList<>();
        }
        wrongItems.clear();
        for (int i = 0; i < AppConfig.items.size(); ++i) {
            if (AppConfig.items.get(i).get("is-correct").toString().equals("0")) {
                wrongItems.add(AppConfig.items.get(i));
            }
        }
        if (wrongItems == null || wrongItems.size() <= 0) {
            Toast.makeText(context, "没有错题数据", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    /**
     * Puts the stop-media and finish-activity actions on one reused filter. onCreate registers
     * StopReceiver with it, and onDestroy unregisters the receiver.
     */
    private IntentFilter createFilter() {
        if (receiverFilter == null) {
            receiverFilter = new IntentFilter();
        }
        receiverFilter.addAction("action.stop.mediaplayer");
        receiverFilter.addAction("action.finish.specialactivity");
        return receiverFilter;
    }

    /**
     * Request 4097 is the answer card: result 4098 carries the index to jump to (0 when absent),
     * and 4099 finishes this screen. Request and result 110 return an edited note for curIndex.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 4097 && resultCode == 4098) {
            currentIndex = data.getIntExtra("index", 0);
            viewPager.setCurrentItem(currentIndex, true);
        } else if (requestCode == 4097 && resultCode == 4099) {
            finish();
        } else if (requestCode == 110 && resultCode == 110) {
            updateNote(data.getIntExtra("curIndex", -1), data.getStringExtra("content"), data.getStringExtra("imageURL"));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bottombar:
                if (AppConfig.questionType != 1 && examMode == 0) {
                    Intent cardIntent = new Intent(this, CETCardActivity.class);
                    startActivityForResult(cardIntent, 4097);
                }
                break;
            // Counts the items whose answer is non-null and non-empty. When none are answered, or
            // the mode is neither 0 nor 1, the screen finishes at once; otherwise
            // DialogUtil.showExitDialog asks first.
            case R.id.back:
                int count = 0;
                for (Map<String, Object> answer : items) {
                    String temp = (String) answer.get("answer");
                    if (answer.get("answer") == null || answer.get("answer").toString().equals("")) continue;
                    ++count;
                }
                if (count == 0) {
                    finish();
                } else if (examMode != 0 && examMode != 1) {
                    finish();
                } else {
                    DialogUtil.showExitDialog(context, this);
                }
                break;
            // Translation needs a login. Each tap flips the button and showAnswers and refreshes
            // the pages, so bindQuestion switches between translation and question.
            case R.id.btn_translate:
                String userId = userPrefs.getString("userId", null);
                if (userId == null) {
                    showNoticeDialog(0);
                    break;
                } else {
                    if (translateButton.isSelected()) {
                        translateButton.setSelected(false);
                        showAnswers = false;
                        if (pagerAdapter != null) {
                            pagerAdapter.notifyDataSetChanged();
                        }
                    } else {
                        translateButton.setSelected(true);
                        showAnswers = true;
                        if (pagerAdapter != null) {
                            pagerAdapter.notifyDataSetChanged();
                        }
                    }
                }
                break;
            case R.id.btn_answer:
                toggleAnswers();
                break;
            case R.id.btn_more:
                popupShowing = !popupShowing;
                if (popupShowing) {
                    showPopupMenu(v);
                } else if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                break;
            // Checks run in this order: downloaded book, download in progress (the tap cancels
            // it), no network, not yet downloaded (runs checkDownload), and finished. State 3 from
            // a failed download matches none of these.
            case R.id.btn_download:
                if (isDownloaded) {
                    Toast.makeText(context, "已下载", Toast.LENGTH_SHORT).show();
                } else if (AppConfig.isDownloading) {
                    cancelDownload(downloadUrl);
                } else if (!DataUtils.isNetworkConnected(this)) {
                    Toast.makeText(this, getResources().getString(R.string.no_net), Toast.LENGTH_SHORT).show();
                } else if (downloadState == -1) {
                    checkDownload();
                } else if (downloadState == 2) {
                    Toast.makeText(this, "已下载", Toast.LENGTH_SHORT).show();
                }
                break;
            case R.id.btn_play:
                togglePlay();
                break;
            // Works like the bottom bar: the answer card opens only while answering in mode 0, and
            // for types other than 1.
            case R.id.menu_card_icon:
                if (AppConfig.questionType != 1 && examMode == 0) {
                    Intent cardIntent2 = new Intent(this, CETCardActivity.class);
                    startActivityForResult(cardIntent2, 4097);
                }
                break;
            // Downloaded books cannot collect. Otherwise item-note-id decides between adding the
            // item and removing it.
            case R.id.menu_notes_icon:
                if (isDownloaded) {
                    Toast.makeText(context, "下载频道不支持收藏！", Toast.LENGTH_SHORT).show();
                } else if ((items.get(currentIndex).get("item-note-id")) == null) {
                    requestCollect();
                } else {
                    requestCancelCollect();
                }
                break;
            // Labels live only in the item map, as "yes" or null, and no request is sent.
            // showPopupMenu reads the same key to pick the icon.
            case R.id.menu_label_icon:
                if (isDownloaded) {
                    Toast.makeText(context, "下载频道不支持标记！", Toast.LENGTH_SHORT).show();
                } else if (items.get(currentIndex).get("label") == null) {
                    labelIcon.setBackgroundResource(R.drawable.label_sel_icon);
                    labelText.setText(R.string.labeled);
                    items.get(currentIndex).put("label", "yes");
                } else {
                    labelIcon.setBackgroundResource(R.drawable.my_label_icon);
                    labelText.setText(R.string.label);
                    items.get(currentIndex).put("label", null);
                }
                break;
            case R.id.menu_correct_icon:
                if (isDownloaded) {
                    Toast.makeText(context, "下载频道不支持纠错！", Toast.LENGTH_SHORT).show();
                } else {
                    Intent errorCorrectIntent = new Intent(this, ErrorcorrectActivity.class);
                    errorCorrectIntent.putExtra("itemId", items.get(currentIndex).get("item-id").toString());
                    startActivity(errorCorrectIntent);
                }
                break;
            // The share link is shareBaseUrl +
            // /exam/enterShareItem.do?itemId=<item-id>&themeId=<theme_id>. It is passed to
            // ShareDialogActivity with a fixed title and text and no image.
            case R.id.menu_share_icon:
                if (isDownloaded) {
                    Toast.makeText(context, "下载频道不支持分享！", Toast.LENGTH_SHORT).show();
                } else {
                    String sShareAddress = "/exam/enterShareItem.do?itemId=" + items.get(currentIndex).get("item-id");
                    String sShareAddress2 = sShareAddress + "&themeId=" + items.get(currentIndex).get("theme_id");
                    String sShareAddress3 = AppConfig.shareBaseUrl + sShareAddress2;
                    Intent jumpShare = new Intent(this, ShareDialogActivity.class);
                    jumpShare.putExtra("TITLE", "专项训练");
                    jumpShare.putExtra("CONTENT", "分享专项训练解析");
                    jumpShare.putExtra("TITLE_URL", sShareAddress3);
                    jumpShare.putExtra("IMG_URL", "");
                    jumpShare.putExtra("IMG_PATH", "");
                    jumpShare.putExtra("isJieXi", 1);
                    startActivity(jumpShare);
                }
                break;
        }
    }

    /**
     * When a track ends, the player returns to idle and shows the play icon, so replaying prepares
     * the source again.
     */
    @Override
    public void onCompletion(MediaPlayer mp) {
        stopPlayback();
    }

    /**
     * The order matters. context and userPrefs must exist before handleCategory, which can show
     * toasts, read preferences and call initViews; initViews then runs loadItems. downloadState is
     * reset because it is static and keeps the value from an earlier screen. The receiver is
     * registered last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cet_exercise_activity);
        addActivity(this);
        context = this;
        downloadState = -1;
        userPrefs = getSharedPreferences("userInfo", 0);
        handleCategory();
        initViews();
        receiverFilter = createFilter();
        stopReceiver = new StopReceiver(this);
        registerReceiver(stopReceiver, receiverFilter);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // stop() throws IllegalStateException when the player was never prepared or is still
        // preparing; release still runs, which also drops a pending prepareAsync.
        if (mediaPlayer != null) {
            try {
                mediaPlayer.stop();
            } catch (IllegalStateException e) {
                // Silently ignore
            }
            playing = false;
            mediaPlayer.release();
        }
        // Pairs with registerReceiver in onCreate; without it the receiver would stay registered
        // after the activity is gone.
        unregisterReceiver(stopReceiver);
        if (imageQueue != null) {
            imageQueue.stop();
        }
        // Starts the playback thread task once more, this time with false.
        startPlaybackThread(false);
        if (modeLabel != null) {
            modeLabel.setText("");
        }
        super.removeActivity(this);
        System.gc();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Returning true marks the error as handled, so MediaPlayer does not also call
        // onCompletion. stopPlayback puts the player back to idle and the button to play for the
        // next startPlayback.
        stopPlayback();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        Toast.makeText(context, "播放失败", Toast.LENGTH_SHORT).show();
        return true;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Here confirmation applies to any mode except 2, which can differ from the back button's
        // rule.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            int count = 0;
            for (Map<String, Object> answer : items) {
                String temp = (String) answer.get("answer");
                if (answer.get("answer") == null || answer.get("answer").toString().equals("")) continue;
                ++count;
            }
            if (count != 0 && examMode != 2) {
                DialogUtil.showExitDialog(context, this);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Only user drags seek. Calls to setProgress from code, such as those in setupSeekBar and
     * stopPlayback, arrive with fromUser false and are ignored.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser) {
            mediaPlayer.seekTo(progress);
        }
    }

    /**
     * Seeking already happens in onProgressChanged during the drag, so nothing is needed when the
     * touch starts.
     */
    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Dismisses the menu so it is not left attached while the screen is in the background.
     */
    @Override
    protected void onStop() {
        super.onStop();
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * Nothing to do when the drag ends, because each step of the drag has already seeked.
     */
    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

}
