/*
 * Shows one set of exam questions for answering or for review. The upper area shows the shared
 * passage, picture or listening text of the current question. A bottom ViewPager holds one page
 * per question with options, an input box, a translation or an analysis. fromScene reads the
 * launching category and sets curScene and the data source: either the list already in
 * BeiKaoConstants.mlist, or a request whose reply reaches handler2, which calls updateAllData to
 * build the screen. Answers picked in the pages are written into the shared question maps of
 * curThemeData, and handler2 then moves to the next page or opens the answer card. A MediaPlayer
 * with a seek bar plays listening audio, a timer thread posts the elapsed time, and a popup offers
 * answer card, favourite, tag, share, correction and download of the set.
 */
package com.evneto.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;
import com.cyrilia.penglishmobile.main.R;
import com.telleren.book.TongBuBook;
import com.evneto.activity.login.LoginActivity;
import com.evneto.activity.vip.VipCenterActivity;
import com.evneto.adapter.OptListJiexiAdapter;
import com.evneto.bean.QueryBean;
import com.evneto.util.BeiKaoConstants;
import com.evneto.util.BitmapCache;
import com.evneto.util.DataUtils;
import com.evneto.util.MyDialog;
import com.evneto.view.BGridView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.commons.lang.ObjectUtils;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single onClick handles the title bar, the play button and the popup items, switched by view
 * id. The activity is also its own MediaPlayer completion and error listener and its own SeekBar
 * listener.
 */
public class SpecialExerciseActivity extends BaseActivity implements MediaPlayer.OnCompletionListener,
		MediaPlayer.OnErrorListener, View.OnClickListener, SeekBar.OnSeekBarChangeListener
{
	/**
	 * Static, so the value set by fromScene is read by the adapters and survives until another
	 * launch changes it; -1 until then. Scene 0 shows controls for answering. Scenes 1 and 2 show
	 * analysis pages, and only scene 2 adds the right or wrong verdict and the answer statistics.
	 */
	public static int	curScene			= -1;
	private static int	FLING_MIN_DISTANCE	= 20;

	private ImageButton	back;
	private TextView	title;
	private TextView	time;

	private LinearLayout	title_linear;
	private Button			btn1, btn2, btn3;

	private ImageView	play_btn;
	private SeekBar		sb;
	/**
	 * Length of the loaded audio in milliseconds, from MediaPlayer.getDuration. It becomes the
	 * seek bar maximum, so seek bar progress and player position share one unit.
	 */
	private int			Duration;
	private MediaPlayer	mp;
	private TextView	tvMainBody;

	private TextView					tvNotice;
	private CheckBox					cbShowText;
	private LinearLayout				lyoutNotice;
	private ViewPager					btmVpger;
	private TextView					tvZuowenTitle;
	private ImageView					imgvZuowenPic;
	private PopupWindow					pw;
	private ProgressDialog				dialog;
	/**
	 * Audio file taken from the downloaded book in category 5. setTopTitle uses it for every page
	 * of that category instead of building a server URL.
	 */
	private String						mp3_path;
	private String						recId;
	private String						themeId;
	/**
	 * Holds the book path from the intent in category 5. The download reply (handler2 code 10)
	 * later replaces it with the server path, which is then the key saved by saveDownloadInfo and
	 * looked up by more().
	 */
	private String						url;

	/**
	 * Filled by getImagePath's worker thread with the picture names split from a ';' separated
	 * string.
	 */
	private String					curItemNotePics[];
	private TextView				note_content;
	private ImageView				popup_sheet, popup_collection, popup_tag, popup_share;
	private TextView				popup_correction, popup_download, collect_text, tag_text;
	/**
	 * sp is the "userInfo" preferences holding userId and flags such as checkPayed. sp2 is the
	 * per-user "download_" + userId file, whose "arry" key holds the JSON list of downloaded sets.
	 */
	private SharedPreferences		sp, sp2;
	/**
	 * Client of the running download, kept in a field so cancel_download can shut down its
	 * connections from the UI thread.
	 */
	private HttpClient				client;
	/**
	 * Number of questions in curThemeData, set together with it in updateAllData. Page indexes run
	 * from 0 to itemLength - 1, and the last-page checks compare against itemLength - 1.
	 */
	private int						itemLength;
	/**
	 * The questions on screen. In category 10 it is errorlist; otherwise it is the same list
	 * object as BeiKaoConstants.mlist. Each map holds fields such as content, options, answer,
	 * result, is-correct, media and note data. Answers, labels and noteIds are written back into
	 * these maps, so other screens reading mlist see them.
	 */
	private List<Map<String, Object>>	curThemeData;
	private MyReceiver	receiver;
	private IntentFilter	filter;
	/**
	 * Subset of mlist built by initCuotiData: the same map objects whose is-correct is "0".
	 */
	private List<Map<String, Object>>	errorlist;
	private FrameLayout		xiti_linear;

	int						fromType;
	/**
	 * itemSize from the download-path reply, stored with the download record as itemsize.
	 */
	private int				dldsItemSize;
	BtmVpagerAdapter		mbtmAdapter;
	/**
	 * Single-thread executor for mediaRunnable. A loop submitted while an older one still runs
	 * waits until that one ends, so only one loop updates the seek bar at a time.
	 */
	ExecutorService			es					= Executors.newSingleThreadExecutor();
	/**
	 * True while analysis has been switched on from scene 0 through showJiexi, which moved
	 * curScene to 1. It lets the next tap switch back to 0.
	 */
	private boolean			is_jiexi			= false;
	/**
	 * flag keeps mediaRunnable looping. is_translated makes pages show the translation instead of
	 * the answer area. is_show records whether the popup should be open and is flipped by
	 * right_btn3.
	 */
	private boolean			flag				= true, is_translated = false, is_show = false;
	/**
	 * Page to open first, from the "index" extra in categories 14 and 16. -1 means the pager
	 * starts at page 0.
	 */
	private int				jumpToItem	= -1;
	private int				curPageIndex		= 0;
	RelativeLayout			spexcise_prt;
	LinearLayout btm_scroll_container;
	Context	mContext;
	private RequestQueue	mImageQueue;
	private Thread			timeThread;

	/**
	 * On each page change curPageIndex is set first, because setTopTitle builds the audio path and
	 * updateMainText reads the question at curPageIndex.
	 */
	ViewPager.OnPageChangeListener	btmChglistener	= new ViewPager.OnPageChangeListener()
													{
														@Override
														public void onPageSelected(int curPage)
														{
															curPageIndex = curPage;
															setTopTitle(curPage);
															updateMainText();
														}

														@Override
														public void onPageScrolled( int position, float positionOffset,
																int positionOffsetPixels )
														{
														}

														@Override
														public void onPageScrollStateChanged( int state )
														{
														}

													};
	/**
	 * Set by setTopTitle: true when the audio path differs from the last one, which makes it reset
	 * the player. The same path on the next page leaves playback running.
	 */
	private boolean		iscompled	= false;
	/**
	 * path is the audio source start() hands to the MediaPlayer. old_path remembers the previous
	 * one so page turns within the same recording do not restart it.
	 */
	private String	path		= "";
	private String	old_path	= "";
	/**
	 * Shows the tapescript of the current question when checked and the listen prompt when
	 * unchecked. With no stored userId it shows the login alert and unchecks the box again.
	 */
	CompoundButton.OnCheckedChangeListener	cbboxListener	= new CompoundButton.OnCheckedChangeListener()
															{
																@Override
																public void onCheckedChanged(
																		CompoundButton buttonView, boolean isChecked )
																{
																	if (sp.getString("userId", null) == null)
																	{// 没有登录
																		MyDialog.showAlter(mContext);
																		cbShowText.setChecked(false);
																	}
																	else
																	{
																		if (curThemeData != null
																				&& curPageIndex < itemLength)
																		{
																			if (isChecked)
																			{
																				if (curThemeData.get(curPageIndex).get(
																						"tapescript") == null)
																				{
																					tvNotice.setText("无听力原文");
																				}
																				else
																				{
																					// Tapescripts longer than 100 characters get eight
																					// trailing line breaks as padding; shorter ones get
																					// one. For example, a 250-character script is
																					// followed by eight <br> tags.
																					String brtag = "<br><br><br><br><br><br><br><br>";
																					String tapescript = curThemeData
																							.get(curPageIndex)
																							.get("tapescript").toString();
																					if (tapescript.length() > 100)
																					{
																						tvNotice.setText(Html
																								.fromHtml(tapescript
																										+ brtag));
																					}
																					else
																					{
																						tvNotice.setText(Html
																								.fromHtml(tapescript
																										+ "<br>"));
																					}
																				}
																			}
																			else
																			{
																				tvNotice
																						.setText(R.string.listen_prompt);
																			}
																		}
																	}
																}
															};
	/**
	 * Copies the player position into the seek bar once a second while flag is true. It ends when
	 * the position reaches the bar maximum, or when resetMediaPlayer or onDestroy clears flag. For
	 * a 90000 ms track that is about 90 updates.
	 */
	Runnable							mediaRunnable	= new Runnable()
														{
															@Override
															public void run()
															{
																while (flag)
																{
																	if (mp.getCurrentPosition() < sb.getMax())
																	{
																		try
																		{
																			sb.setProgress(mp.getCurrentPosition());
																			Thread.sleep(1000);
																		}
																		catch (InterruptedException e)
																		{
																			e.printStackTrace();
																		}
																	}
																	else
																	{
																		flag = false;
																	}
																}
															}
														};

	/**
	 * Order matters here. sp must exist before fromScene reads preferences in category 5 or builds
	 * requests, and before initview names sp2 after the userId. fromScene sets curScene and the
	 * data that initview then renders through updateAllData. The receiver registered last is
	 * unregistered in onDestroy.
	 */
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.acty_spexcise);
		addActivity(this);
		mContext	= this;
		sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		fromScene();
		initview();
		filter		= initFilter();
		receiver	= new MyReceiver();
		registerReceiver(receiver, filter);
	}

	/**
	 * Shows the bottom container and attaches a new pager adapter. updateAllData calls this, so a
	 * later reply replaces the adapter and its pages.
	 */
	private void initBtmView()
	{
		btm_scroll_container	= (LinearLayout) findViewById(R.id.btm_scroll_container);
		btm_scroll_container.setVisibility(View.VISIBLE);

		btmVpger			= (ViewPager) findViewById(R.id.spexcise_btmvpager);
		spexcise_prt		= (RelativeLayout) findViewById(R.id.spexcise_prt);
		/**
		 * 这些题型或解析模式下，底部区域加高
		 */
		if (BeiKaoConstants.CET_TYPE == 6
				|| BeiKaoConstants.CET_TYPE == 5 || curScene == 1
				|| curScene == 2)
		{
			// The height is BeiKaoConstants.ScreenHeight minus 200, anchored to the parent's
			// bottom. With ScreenHeight 1920 the area becomes 1720 px tall. BtmDragListener later
			// changes the same layout.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.FILL_PARENT, BeiKaoConstants.ScreenHeight - 200);
			params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			spexcise_prt.updateViewLayout(btm_scroll_container, params);
		}

		mbtmAdapter	= new BtmVpagerAdapter();
		btmVpger.setAdapter(mbtmAdapter);
		btmVpger.setOnPageChangeListener(btmChglistener);
		/**
		 * 跳到指定的题
		 */
		if (jumpToItem != -1)
		{
			// Runs after setAdapter, because ViewPager ignores moves while it has no adapter or no
			// pages.
			btmVpger.setCurrentItem(jumpToItem);
		}
	}

	/**
	 * Writes "n/total" into the title; page 0 of 12 shows 1/12. It then decides whether the audio
	 * panel is shown: media that is empty or names a jpg, jpeg or png hides it, and any other
	 * media counts as audio. The audio path comes from the book file in category 5 and otherwise
	 * from Media_URL + theme_id + "/" + media.
	 */
	private void setTopTitle( int curPage )
	{
		String str = "<font  color='#19ba52'>" + (curPage + 1) + "</font>" + "/" + itemLength;
		title.setText(Html.fromHtml(str));
		if (curThemeData != null && curPage < itemLength)
		{
			String omedia = (String) ObjectUtils.defaultIfNull(curThemeData.get(curPage).get("media"), "");
			Log.d("MEDIA", "specialui" + omedia);
			if (TextUtils.isEmpty(omedia) || omedia.contains(".jpg") || omedia.contains(".jpeg")
					|| omedia.contains(".png"))
			{
				if (xiti_linear == null)
				{
					// The panel is looked up lazily so questions without audio never create a
					// MediaPlayer.
					xiti_linear = (FrameLayout) findViewById(R.id.listen_lyout);
				}
				xiti_linear.setVisibility(View.GONE);
			}
			else
			{
				if (xiti_linear == null)
				{
					// initListenTools both binds the panel and creates the MediaPlayer, so it runs
					// the first time an audio question appears.
					initListenTools();
				}
				xiti_linear.setVisibility(View.VISIBLE);

				if (BeiKaoConstants.category == 5)
				{
					path = mp3_path;
				}
				else
				{
					// Reads curPageIndex rather than curPage, so it relies on btmChglistener
					// updating curPageIndex before calling this.
					path	= BeiKaoConstants.Media_URL + curThemeData.get(curPageIndex).get("theme_id") + "/"
							+ curThemeData.get(curPageIndex).get("media");
				}
				if (path.equals(old_path))
				{
					iscompled = false;
				}
				else
				{
					iscompled	= true;
					old_path	= path;
				}
			}
			if (iscompled)
			{
				resetMediaPlayer();
			}
		}
	}

	/**
	 * 解决ScrollView中添加listview后，listview的高度不能显示全部。重新设定listview的高度。
	 * 
	 * @param listView
	 */
	public void fixListViewHeight( ListView listView )
	{
		// 如果没有设置数据适配器，则ListView没有子项，返回。
		ListAdapter listAdapter = listView.getAdapter();

		// Builds each row through the adapter and measures it with unspecified size constraints.
		// The height set is the sum of all rows, plus the last row's height again, plus one
		// divider per row. Three 40 px rows with 2 px dividers give 120 + 40 + 6 = 166 px. An
		// empty adapter gives height 0. Without an adapter nothing changes.
		if (listAdapter != null)
		{
			int totalHeight = 0;
			int len = listAdapter.getCount();
			int itemht = 0;
			for (int index = 0; index < len; index++)
			{

				// Passing null as the convertView makes the adapter build a new row for each
				// index, since no recycled view is offered.
				View listViewItem = listAdapter.getView(index, null, listView);

				// 计算子项View 的宽高
				listViewItem.measure(0, 0);
				// 计算所有子项的高度
				itemht = listViewItem.getMeasuredHeight();
				totalHeight += itemht;
			}

			// 重新设置ListView的高度
			ViewGroup.LayoutParams params = listView.getLayoutParams();
			params.height = totalHeight + itemht + listView.getDividerHeight() * (listAdapter.getCount());
			listView.setLayoutParams(params);
		}
	}

	/**
	 * 初始化底层展开的viewPager的子view
	 * 
	 * @param tmpview
	 * @param position
	 */
	private void initBtmVpChildview( View tmpview, int position )
	{
		// Fills one pager page for the question at position: the drag bar, the number line, the
		// stem and the answer area. The answer area is emptied, then rebuilt either as the
		// translation or by question type.
		ImageView dragBtn = (ImageView) tmpview.findViewById(R.id.btm_drag_bar);
		dragBtn.setOnTouchListener(new BtmDragListener());
		TextView tvTihao = (TextView) tmpview.findViewById(R.id.read_item_tihao);
		TextView tvTigan = (TextView) tmpview.findViewById(R.id.practice_item_tigan);
		LinearLayout btmContainer = (LinearLayout) tmpview.findViewById(R.id.spe_optionslyout);

		// String concatenation turns a missing field into the text "null" instead of throwing.
		String tihao = "" + curThemeData.get(position).get("index");
		String yuantiHao = "" + curThemeData.get(position).get("original-index");
		String tigan = "" + curThemeData.get(position).get("content");
		@SuppressWarnings("unchecked")
		Map<String, Object> optionsMap = (Map<String, Object>) curThemeData.get(position).get("options");
		tvTihao.setText("第" + tihao + "题(原题号" + yuantiHao + ")");
		
		if (TextUtils.isEmpty(tigan))
		{
			tvTigan.setVisibility(View.GONE);
		}
		else
		{
			tvTigan.setText(Html.fromHtml(tigan));
		}
		btmContainer.removeAllViews();
		try
		{
			// Each page sets the global CET_TYPE from its own code. showTypeView and later readers
			// therefore follow the page built last, including neighbour pages the pager builds
			// ahead. Any exception, such as a missing code, keeps the previous type.
			BeiKaoConstants.CET_TYPE = DataUtils.getType(curThemeData.get(position).get("code").toString());
		}
		catch (Exception e)
		{}
		if (is_translated)
		{
			/**
			 * 翻译模式下隐藏题干
			 */
			tvTigan.setVisibility(View.GONE);
			// The stem is hidden first, so in translation mode the page shows only the translated
			// text.
			showTranslateTxt(btmContainer, position);
		}
		else
		{
			showTypeView(btmContainer, optionsMap, position, tigan);
		}
	}

	private void showTypeView( LinearLayout btmContainer, Map<String, Object> optionsMap, int position, String tigan )
	{
		// Picks the answer area from CET_TYPE. Types 5 to 7 use the option list, and 8 to 10 the
		// input box, with type 9 pre-filled with the stem. Types 2 to 4 depend on the options map.
		// Type 2 treats a map with one entry like no map and shows the input box. Types 3 and 4
		// need an empty or missing map for that, and type 4 falls back to the grid instead. Other
		// types add nothing.
		switch (BeiKaoConstants.CET_TYPE)
		{
		case 2:
			if (optionsMap == null || optionsMap.size() <= 1)
			{
				setBtmInputView(btmContainer, position, "");
			}
			else
			{
				setBtmOptListView(btmContainer, optionsMap, position);
			}
			break;
		case 3:
			if (optionsMap == null || optionsMap.size() < 1)
			{
				setBtmInputView(btmContainer, position, "");
			}
			else
			{
				setBtmOptListView(btmContainer, optionsMap, position);
			}
			break;
		case 4:
			if (optionsMap == null || optionsMap.size() < 1)
			{
				setBtmOptGridView(btmContainer, position);
			}
			else
			{
				setBtmOptListView(btmContainer, optionsMap, position);
			}
			break;
		case 5:
			setBtmOptListView(btmContainer, optionsMap, position);
			break;
		case 6:
			setBtmOptListView(btmContainer, optionsMap, position);
			break;
		case 7:
			setBtmOptListView(btmContainer, optionsMap, position);
			break;
		case 8:
			setBtmInputView(btmContainer, position, "");
			break;
		case 9:
			setBtmInputView(btmContainer, position, tigan);
			break;
		case 10:
			setBtmInputView(btmContainer, position, "");
			break;
		default:
			break;
		}
	}

	/**
	 * 展开的底部导航显示中文翻译
	 */
	private void showTranslateTxt( LinearLayout btmContainer, int pos )
	{
		// A missing translation renders as empty text instead of throwing.
		View optView = getLayoutInflater().inflate(R.layout.spe_ans_yiwen, null);
		btmContainer.addView(optView);
		TextView tvTranslate = (TextView) optView.findViewById(R.id.yiwen);
		String translation = (String) ObjectUtils.defaultIfNull(curThemeData.get(pos).get("translation"), "");
		tvTranslate.setText(Html.fromHtml(translation));
	}

	/**
	 * 底部导航为输入题
	 */
	private void setBtmInputView( final LinearLayout container, final int dataPos, String tigan )
	{
		// Scene 0 gets the editable box; scenes 1 and 2 get the analysis layout for input
		// questions.
		if (curScene == 0)
		{
			btmInputView(container, dataPos, tigan);
		}
		else
		{
			btmInputJiexiView(container, dataPos, tigan);
		}
	}

	/**
	 * 展开的底部导航解析模式
	 * 
	 * @param container
	 *        底部根容器
	 * @param dataPos
	 *        当前底部导航项所代表的数据的位置
	 */
	private void btmInputJiexiView( LinearLayout container, int dataPos, String tigan )
	{
		// Analysis page for input questions. It shows result as the correct answer and answer as
		// the user's text. Scene 2 adds the verdict and the statistics line, while source, outline
		// and notes appear in both analysis scenes.
		View optView = getLayoutInflater().inflate(R.layout.spe_input_jiexi, null);
		container.addView(optView);
		TextView jiexi_result = (TextView) optView.findViewById(R.id.jiexi_result);
		TextView jiexi_answer = (TextView) optView.findViewById(R.id.jiexi_answer);
		TextView jiexi_panduan = (TextView) optView.findViewById(R.id.jiexi_panduan);
		TextView jiexi_tongji_image = (TextView) optView.findViewById(R.id.jiexi_tongji_image);
		TextView jiexi_statistics = (TextView) optView.findViewById(R.id.jiexi_statistics);
		TextView jiexi_src = (TextView) optView.findViewById(R.id.jiexi_src);
		TextView jiexi_analysis = (TextView) optView.findViewById(R.id.jiexi_analysis);

		if (curScene == 2 || curScene == 1)
		{
			Map<String, Object> curtmpmap = curThemeData.get(dataPos);

			String jxanswer = (String) ObjectUtils.defaultIfNull(curtmpmap.get("answer"), "");
			String jxresult = (String) ObjectUtils.defaultIfNull(curtmpmap.get("result"), "");
			jiexi_result.setText(jxresult);
			// An answer stored as the text "null" is shown as empty.
			if (jxanswer.equals("null"))
			{
				jxanswer = "";
			}
			jiexi_answer.setText(jxanswer);
			if (curScene == 1)
			{
				jiexi_panduan.setVisibility(View.GONE);
			}
			else
			{
				String str1 = "";
				// No stored answer gives the unanswered text. Otherwise is-correct "0" or "1"
				// selects wrong or right, and any other value leaves the line empty.
				if (curtmpmap.get("answer") == null)
				{
					str1 = "未作答";
				}
				else
				{
					String iscrt = (String) ObjectUtils.defaultIfNull(curtmpmap.get("is-correct"), "");
					if (iscrt.equals("0"))
					{
						str1 = "回答错误";
					}
					else if (iscrt.equals("1"))
					{
						str1 = "回答正确";
					}
				}
				jiexi_panduan.setText(str1);
			}

			if (curScene == 1)
			{
				jiexi_statistics.setVisibility(View.GONE);
				jiexi_tongji_image.setVisibility(View.GONE);
			}
			else
			{
				// Missing counts default to "0". A test count of 0 gives the plain rate "0", so
				// nothing is divided by zero. Otherwise 0.0% formatting of 37 correct out of 50
				// gives "74.0%". The most frequent wrong answer is appended only when present and
				// not the text "null".
				String a = (String) ObjectUtils.defaultIfNull(curtmpmap.get("total-test-count"), "0");
				String b = (String) ObjectUtils.defaultIfNull(curtmpmap.get("total-correct-count"), "0");
				int tttestcount = Integer.valueOf(a);
				int ttcrtcount = Integer.valueOf(b);
				String higherroranswer = (String) ObjectUtils.defaultIfNull(curtmpmap.get("high-error-answer"), "");
				DecimalFormat df = new DecimalFormat("0.0%");
				String rate;
				if (tttestcount == 0)
				{
					rate = "0";
				}
				else
				{
					rate = df.format((double) ttcrtcount * 1.0 / (double) tttestcount);
				}
				String str2;

				if (!TextUtils.isEmpty(higherroranswer) && !"null".equals(higherroranswer))
				{
					str2	= "本题共被作答" + tttestcount + "次," + "正确率为" + rate + "," + "易错选项为" + higherroranswer;
				}
				else
				{
					str2	= "本题共被作答" + tttestcount + "次," + "正确率为" + rate;
				}

				jiexi_statistics.setText(str2);
			}

			String source = (String) ObjectUtils.defaultIfNull(curtmpmap.get("source"), "");
			if (TextUtils.isEmpty(source))
			{
				jiexi_src.setText("");
			}
			else
			{
				jiexi_src.setText(source);
			}
			String outline = (String) ObjectUtils.defaultIfNull(curtmpmap.get("outline"), "");
			if (TextUtils.isEmpty(outline))
			{
				jiexi_analysis.setText("");
			}
			else
			{
				jiexi_analysis.setText(Html.fromHtml(outline));
			}

			// 笔记
			final String notepicurl = (String) ObjectUtils.defaultIfNull(curtmpmap.get("note-picture-url"), "");
			String s1 = (String) ObjectUtils.defaultIfNull(curtmpmap.get("note-id"), "");
			final String noteItemId = (String) ObjectUtils.defaultIfNull(curtmpmap.get("item-id"), "");
			final String notecontent = (String) ObjectUtils.defaultIfNull(curtmpmap.get("note-content"), "");
			TextView tvNtEdit = (TextView) optView.findViewById(R.id.jiexi_note);
			TextView tvnotecontent = (TextView) optView.findViewById(R.id.note_content);

			if (!TextUtils.isEmpty(notecontent))
			{
				tvnotecontent.setText(notecontent);
			}
			else
			{
				tvnotecontent.setText("暂无笔记");
			}

			if (!TextUtils.isEmpty(notepicurl))
			{
				// Picture names are separated by ';' and at most four are shown. The views are
				// found as notepic1 + i, so they are reached by id arithmetic from notepic1.
				String picurls[] = notepicurl.split(";");
				for (int i = 0; i < picurls.length && i < 4; i++)
				{
					ImageView noteImageView = (ImageView) optView.findViewById(R.id.notepic1 + i);

					showNoteImageView(noteImageView, picurls[i]);
				}

			}

			// Opens the note editor with request code 110. onActivityResult hands the edited text
			// and pictures to updateNoteChangedData. curPageIndex is read at click time, not when
			// this page was built.
			tvNtEdit.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                	Intent noteintent = new Intent(mContext, NoteEditActivity.class);
                	noteintent.putExtra("picurl", notepicurl);
                	noteintent.putExtra("itemId", noteItemId);
                	noteintent.putExtra("content", notecontent);
                	 
                	noteintent.putExtra("curPageIndex", curPageIndex);
                	
                	startActivityForResult(noteintent, 110);
                }
            });
		}
	}

	/**
	 * 练习模式下的输入题
	 * 
	 * @param container
	 *        底部根容器
	 * @param dataPos
	 *        当前底部导航项所代表的数据的位置
	 */
	private void btmInputView( final LinearLayout container, final int dataPos, String tigan )
	{
		// Page for typing an answer. It shows the stored answer, or for an unanswered type 9
		// question the stem as starting text, and every edit is written back into the question's
		// answer field.
		View optView = getLayoutInflater().inflate(R.layout.spe_ans_inputlyout, null);
		container.addView(optView);
		final EditText etInput = (EditText) optView.findViewById(R.id.spe_ans_edit);
		if (curThemeData != null && curThemeData.get(dataPos).get("answer") == null)
		{
			if (BeiKaoConstants.CET_TYPE == 9)
			{
				etInput.setText(Html.fromHtml(tigan));
			}
			else
			{
				etInput.setText("");
			}
		}
		else
		{
			// Concatenation shows a stored non-string answer by its text.
			etInput.setText("" + curThemeData.get(dataPos).get("answer"));
		}
		Button btNext = (Button) optView.findViewById(R.id.spe_ans_nextbt);
		btNext.setVisibility(View.VISIBLE);
		// On the last page the button text points to the answer card instead of the next question.
		if (dataPos == itemLength - 1)
		{
			btNext.setText("进入答题卡");
		}
		else
		{
			btNext.setText("下一题");
		}

		// The watcher is added after the box is filled, so the initial setText does not write
		// back. From then on each change is saved at once, so no separate submit step exists.
		etInput.addTextChangedListener(new TextWatcher()
		{
			@Override
			public void onTextChanged( CharSequence s, int start, int before, int count )
			{
			}

			@Override
			public void beforeTextChanged( CharSequence s, int start, int count, int after )
			{
			}

			@Override
			public void afterTextChanged( Editable s )
			{
				try
				{
					curThemeData.get(dataPos).put("answer", s.toString());
				}
				catch (Exception e)
				{}
			}
		});
		btNext.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				@SuppressWarnings("unused")
				String input = etInput.getText().toString().trim();
				/**
				 * 此处若input为空，还可以自动跳到下一题
				 */
				handler2.sendEmptyMessage(101);
				if (curPageIndex == itemLength - 1)
				{
					handler2.sendEmptyMessage(102);
				}
			}
		});
	}

	/**
	 * 设置底部导航的选项为list结构模式
	 * 
	 * @param container
	 *        底部导航容器
	 * @param options
	 *        当前数据项（底部导航选项）
	 * @param pos
	 *        当前底部导航项所代表的数据的位置
	 */
	private void setBtmOptListView( LinearLayout container, Map<String, Object> options, int pos )
	{
		// Scene 0 gets a selectable list bound to the options map; scenes 1 and 2 get
		// btmListJiexi.
		if (curScene == 0)
		{
		  View optView = getLayoutInflater().inflate(R.layout.spe_ans_list_lyout, null);
		  container.addView(optView);
		  ListView optList = (ListView) optView.findViewById(R.id.spe_optionslistview);
		  OptListAdapter btmOptsAdapter = new OptListAdapter(options, pos);
		  optList.setAdapter(btmOptsAdapter);
		}
		else
		{
			btmListJiexi(container, options, pos);
		}
	}

	/**
	 * 设置底部导航的选项为解析结构模式
	 * 
	 * @param container
	 *        底部导航容器
	 * @param options
	 *        当前数据项（底部导航选项）
	 * @param pos
	 *        当前底部导航项所代表的数据的位置
	 */
	private void btmListJiexi( LinearLayout container, Map<String, Object> options, int pos )
	{
		// Analysis page for option questions. The options are listed by OptListJiexiAdapter over
		// the whole question list, with the list height fixed to show every row. Below it come the
		// correct answer line, in scene 2 the verdict and statistics, then source, outline and
		// notes.
		View optView = getLayoutInflater().inflate(R.layout.spe_optlist_jiexi, null);
		container.addView(optView);
		ListView optlistvJiexi = (ListView) optView.findViewById(R.id.jiexi_listview);
		OptListJiexiAdapter optListJiexiAdapter = new OptListJiexiAdapter(this, pos, curThemeData);
		optlistvJiexi.setAdapter(optListJiexiAdapter);
		fixListViewHeight(optlistvJiexi);

		TextView jiexi_answer = (TextView) optView.findViewById(R.id.jiexi_answer);
		TextView jiexi_tongji_image = (TextView) optView.findViewById(R.id.jiexi_tongji_image);
		TextView jiexi_statistics = (TextView) optView.findViewById(R.id.jiexi_statistics);
		TextView jiexi_src = (TextView) optView.findViewById(R.id.jiexi_src);
		TextView jiexi_analysis = (TextView) optView.findViewById(R.id.jiexi_analysis);

		if (curScene == 1 || curScene == 2)
		{
			Map<String, Object> curtmpmap = curThemeData.get(pos);
			// The correct answer is wrapped in a font tag and rendered by Html.fromHtml below.
			String str1	= "正确答案是：" + "<font color='#19ba52'>" + curtmpmap.get("result") + "</font>";
			if (curScene == 2)
			{
				// An answer stored as the text "null" also counts as unanswered.
				if (curtmpmap.get("answer") == null || curtmpmap.get("answer").equals("null"))
				{
					str1 += "," + "  " + "未作答";
				}
				else
				{
					String iscrt = "";
					if (curtmpmap.get("is-correct") != null)
					{
						iscrt = curtmpmap.get("is-correct").toString();
					}
					if (TextUtils.isEmpty(iscrt))
					{
						iscrt = "";
					}
					if (iscrt.equals("0"))
					{
						str1 += "," + "  " + "回答错误";
					}
					else if (iscrt.equals("1"))
					{
						str1 += "," + "  " + "回答正确";
					}
				}
			}
			jiexi_answer.setText(Html.fromHtml(str1));

			if (curScene == 2)
			{
				// Category 5 hides the statistics views; other categories in scene 2 fill them
				// with the same rate rules as the input analysis.
				if (BeiKaoConstants.category != 5)
				{
					// 题的统计信息
					String a = (String) ObjectUtils.defaultIfNull(curtmpmap.get("total-test-count"), "0");
					String b = (String) ObjectUtils.defaultIfNull(curtmpmap.get("total-correct-count"), "0");
					int tttestcount = Integer.valueOf(a);
					int ttcrtcount = Integer.valueOf(b);
					String heroranw = (String) ObjectUtils.defaultIfNull(curtmpmap.get("high-error-answer"), "");
					String str2;
					DecimalFormat df = new DecimalFormat("0.0%");
					String rate;
					if (tttestcount == 0)
					{
						rate = "0";
					}
					else
					{
						rate = df.format((double) ttcrtcount * 1.0 / (double) tttestcount);
					}

					if (!TextUtils.isEmpty(heroranw) && !"null".equals(heroranw))
					{
						str2	= "本题共被作答" + tttestcount + "次," + "正确率为" + rate + "," + "易错选项为" + heroranw;
					}
					else
					{
						str2	= "本题共被作答" + tttestcount + "次," + "正确率为" + rate;
					}
					jiexi_statistics.setText(str2);
				}
				else
				{
					jiexi_tongji_image.setVisibility(View.GONE);
					jiexi_statistics.setVisibility(View.GONE);
				}
			}
			else
			{
				jiexi_tongji_image.setVisibility(View.GONE);
				jiexi_statistics.setVisibility(View.GONE);
			}

			// 给出处
			String source = (String) ObjectUtils.defaultIfNull(curtmpmap.get("source"), "");
			if (!TextUtils.isEmpty(source))
			{
				jiexi_src.setText(source);
			}
			else
			{
				jiexi_src.setText("");
			}
			// 解析
			String outline = (String) ObjectUtils.defaultIfNull(curtmpmap.get("outline"), "");
			if (!TextUtils.isEmpty(outline))
			{
				jiexi_analysis.setText(Html.fromHtml(outline));
			}
			else
			{
				jiexi_analysis.setText("");
			}
			// 笔记
			final String notepicurl = (String) ObjectUtils.defaultIfNull(curtmpmap.get("note-picture-url"), "");
			// Note fields follow the same rules as the input analysis page, including the four
			// picture slots and the editor launched with request code 110.
			String s1 = (String) ObjectUtils.defaultIfNull(curtmpmap.get("note-id"), "");
			final String noteItemId = (String) ObjectUtils.defaultIfNull(curtmpmap.get("item-id"), "");
			final String notecontent = (String) ObjectUtils.defaultIfNull(curtmpmap.get("note-content"), "");
			TextView tvNtEdit = (TextView) optView.findViewById(R.id.jiexi_note);
			TextView tvnotecontent = (TextView) optView.findViewById(R.id.note_content);

			if (!TextUtils.isEmpty(notecontent))
			{
				tvnotecontent.setText(notecontent);
			}
			else
			{
				tvnotecontent.setText("暂无笔记");
			}

			if (!TextUtils.isEmpty(notepicurl))
			{
				String picurls[] = notepicurl.split(";");
				for (int i = 0; i < picurls.length && i < 4; i++)
				{
					ImageView noteImageView = (ImageView) optView.findViewById(R.id.notepic1 + i);

					showNoteImageView(noteImageView, picurls[i]);
				}

			}

			tvNtEdit.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                	Intent noteintent = new Intent(mContext, NoteEditActivity.class);
                	noteintent.putExtra("picurl", notepicurl);
                	noteintent.putExtra("itemId", noteItemId);
                	noteintent.putExtra("content", notecontent);
                	 
                	noteintent.putExtra("curPageIndex", curPageIndex);
                	startActivityForResult(noteintent, 110);
                }
            });
		}

	}

	/**
	 * Creates the Volley queue on first use and reuses it for all image loads. onDestroy stops it
	 * and clears the field, so a later call would build a new queue.
	 */
	private RequestQueue getImageQueue()
	{
		if (mImageQueue == null)
		{
			mImageQueue = Volley.newRequestQueue(getApplicationContext());
		}
		return mImageQueue;
	}

	/**
	 * Returns quietly for a null view. It makes the view visible and loads downloadAddr + imgurl
	 * into it, with the same drawable as placeholder and error image. A new ImageLoader with its
	 * own BitmapCache is built on each call.
	 */
	private void showNoteImageView( ImageView noteview, String imgurl )
	{
		if (noteview == null)
		{
			return;
		}
		noteview.setVisibility(View.VISIBLE);
		RequestQueue mQueue = getImageQueue();
		ImageLoader imageLoader = new ImageLoader(mQueue, new BitmapCache());
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(noteview, R.drawable.csmrcd_norcd,
				R.drawable.csmrcd_norcd);
		imageLoader.get((String) (BeiKaoConstants.downloadAddr + imgurl), listener);
	}

	/**
	 * Same loading as showNoteImageView, but the URL is Media_URL + theme id + "/" + picture name,
	 * the layout setTopTitle also uses for audio.
	 */
	private void showZuowen( ImageView noteview, String imgurl, String thid )
	{
		if (noteview == null)
		{
			return;
		}
		noteview.setVisibility(View.VISIBLE);
		RequestQueue mQueue = getImageQueue();
		ImageLoader imageLoader = new ImageLoader(mQueue, new BitmapCache());
		ImageLoader.ImageListener listener = ImageLoader.getImageListener(noteview, R.drawable.csmrcd_norcd,
				R.drawable.csmrcd_norcd);
		Log.d("DATI", BeiKaoConstants.Media_URL + imgurl);
		imageLoader.get((String) (BeiKaoConstants.Media_URL + thid + "/" + imgurl), listener);
	}

	private void updateNoteChangedData( int newIndex, String newContent, String newPicUrls )
	{
		// Applies the note editor's result to question newIndex. An index out of range, including
		// the -1 default for a missing extra, is ignored. Empty text or pictures keep the old
		// values, so this path cannot clear a note.
		if (curThemeData == null || newIndex < 0 || newIndex >= curThemeData.size())
		{
			return;
		}
		if (!TextUtils.isEmpty(newContent))
		{
			curThemeData.get(newIndex).put("note-content", newContent);
		}

		if (!TextUtils.isEmpty(newPicUrls))
		{
			curThemeData.get(newIndex).put("note-picture-url", newPicUrls);
		}
		if (mbtmAdapter != null)
		{
			// With getItemPosition returning POSITION_NONE, this re-creates the pages on screen so
			// the new note shows.
			mbtmAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 设置底部导航的选项为grid结构模式
	 * 
	 * @param container
	 *        底部导航容器
	 * @param pos
	 *        当前底部导航项所代表的数据的位置
	 */
	private void setBtmOptGridView( LinearLayout container, int pos )
	{
		// Scene 0 gets a tappable button grid; scenes 1 and 2 get btmGridViewJiexi.
		if (curScene == 0)
		{
		  View optView = getLayoutInflater().inflate(R.layout.spe_ans_grid_lyout, null);
		  container.addView(optView);
		  BGridView optGrid = (BGridView) optView.findViewById(R.id.spe_opts_gridview);
		  OptGridAdapter btmOptsAdapter = new OptGridAdapter(pos);
		  optGrid.setAdapter(btmOptsAdapter);
		}
		else
		{
			btmGridViewJiexi(container, pos);
		}
	}

	/**
	 * Grid analysis page. OptGridAdapter colours the buttons, and the text below follows the same
	 * answer, verdict and statistics rules as the other analysis pages, except that statistics
	 * here do not depend on the category.
	 */
	private void btmGridViewJiexi( LinearLayout container, int pos )
	{
		View optView = getLayoutInflater().inflate(R.layout.spe_ans_gridview_jiexi2, null);
		container.addView(optView);
		BGridView gdView = (BGridView) optView.findViewById(R.id.jiexi2_gridview);
		OptGridAdapter gdAdapter = new OptGridAdapter(pos);
		gdView.setAdapter(gdAdapter);

		TextView jiexi_answer = (TextView) optView.findViewById(R.id.jiexi_answer);
		TextView jiexi_statistics = (TextView) optView.findViewById(R.id.jiexi_statistics);
		TextView jiexi_src = (TextView) optView.findViewById(R.id.jiexi_src);
		TextView jiexi_analysis = (TextView) optView.findViewById(R.id.jiexi_analysis);

		Map<String, Object> gdtmpmap = curThemeData.get(pos);
		if (curScene == 1 || curScene == 2)
		{
			String str1	= "正确答案是：" + "<font color='#19ba52'>" + gdtmpmap.get("result") + "</font>";
			if (curScene == 2)
			{
				if (gdtmpmap.get("answer") == null || gdtmpmap.get("answer").equals("null"))
				{
					str1 += "," + "  " + "未作答";

				}
				else
				{
					String iscrt = "";
					if (gdtmpmap.get("is-correct") != null)
					{
						iscrt = gdtmpmap.get("is-correct").toString();
					}
					if (TextUtils.isEmpty(iscrt))
					{
						iscrt	= "";
					}
					if (iscrt.equals("0"))
					{
						str1 += "," + "  " + "回答错误";
					}
					else if (iscrt.equals("1"))
					{
						str1 += "," + "  " + "回答正确";
					}
				}
			}
			jiexi_answer.setText(Html.fromHtml(str1));

			if (curScene == 2)
			{
				String a = (String) ObjectUtils.defaultIfNull(gdtmpmap.get("total-test-count"), "0");
				String b = (String) ObjectUtils.defaultIfNull(gdtmpmap.get("total-correct-count"), "0");
				int tttestcount = Integer.valueOf(a);
				int ttcrtcount = Integer.valueOf(b);
				String heroranw = (String) ObjectUtils.defaultIfNull(gdtmpmap.get("high-error-answer"), "");
				String str2;
				DecimalFormat df = new DecimalFormat("0.0%");
				String rate;
				if (tttestcount == 0)
				{
					rate = "0";
				}
				else
				{
					rate = df.format((double) ttcrtcount * 1.0 / (double) tttestcount);
				}

				if (!TextUtils.isEmpty(heroranw) && !"null".equals(heroranw))
				{
					str2	= "本题共被作答" + tttestcount + "次," + "正确率为" + rate + "," + "易错选项为" + heroranw;

				}
				else
				{
					str2	= "本题共被作答" + tttestcount + "次," + "正确率为" + rate;
				}
				jiexi_statistics.setText(str2);
			}
			else
			{
				jiexi_statistics.setVisibility(View.GONE);
			}

			// source is shown through toString, so any non-null value type is accepted.
			if (gdtmpmap.get("source") == null)
			{
				jiexi_src.setText("");
			}
			else
			{
				jiexi_src.setText(gdtmpmap.get("source").toString());
			}

			String outline = (String) ObjectUtils.defaultIfNull(gdtmpmap.get("outline"), "");
			if (TextUtils.isEmpty(outline))
			{
				jiexi_analysis.setText("");
			}
			else
			{
				jiexi_analysis.setText(Html.fromHtml(outline));
			}
			// 笔记
			final String notepicurl = (String) ObjectUtils.defaultIfNull(gdtmpmap.get("note-picture-url"), "");
			String s1 = (String) ObjectUtils.defaultIfNull(gdtmpmap.get("note-id"), "");
			final String noteItemId = (String) ObjectUtils.defaultIfNull(gdtmpmap.get("item-id"), "");
			final String notecontent = (String) ObjectUtils.defaultIfNull(gdtmpmap.get("note-content"), "");
			TextView tvNtEdit = (TextView) optView.findViewById(R.id.jiexi_note);
			TextView tvnotecontent = (TextView) optView.findViewById(R.id.note_content);

			if (!TextUtils.isEmpty(notecontent))
			{
				tvnotecontent.setText(notecontent);
			}
			else
			{
				tvnotecontent.setText("暂无笔记内容");
			}

			if (!TextUtils.isEmpty(notepicurl))
			{
				String picurls[] = notepicurl.split(";");
				for (int i = 0; i < picurls.length && i < 4; i++)
				{
					ImageView noteImageView = (ImageView) optView.findViewById(R.id.notepic1 + i);

					showNoteImageView(noteImageView, picurls[i]);
				}

			}
			tvNtEdit.setOnClickListener(new View.OnClickListener()
            {

                @Override
                public void onClick(View v)
                {
                	Intent noteintent = new Intent(mContext, NoteEditActivity.class);
                	noteintent.putExtra("picurl", notepicurl);
                	noteintent.putExtra("itemId", noteItemId);
                	noteintent.putExtra("content", notecontent);
                	 
                	noteintent.putExtra("curPageIndex", curPageIndex);
                	 
                	
                	startActivityForResult(noteintent, 110);
                }
            });
		}

	}

	/**
	 * Renders the upper text for the current question by its code. CET01 shows big_content and the
	 * outline under a reference-text heading; when media is a picture, the picture and big_content
	 * as a title go above it. CET02 shows big_content and the listening notice with its tapescript
	 * toggle. CET11 puts content under big_content. Other codes show big_content alone. All text
	 * ends with ten <br> tags.
	 */
	private void updateMainText()
	{
		String brtag = "<br><br><br><br><br><br><br><br><br><br>";
		if (curThemeData != null && curPageIndex < itemLength)
		{
			String omedia = (String) ObjectUtils.defaultIfNull(curThemeData.get(curPageIndex).get("media"), "");
			Map<String, Object> tmpmap = curThemeData.get(curPageIndex);

			String codeStr = (String) ObjectUtils.defaultIfNull(tmpmap.get("code"), "");
			String big_contentStr = (String) ObjectUtils.defaultIfNull(tmpmap.get("big_content"), "");// 大标题
			String outline = (String) ObjectUtils.defaultIfNull(tmpmap.get("outline"), "");
			String contentstr = (String) ObjectUtils.defaultIfNull(tmpmap.get("content"), "");
			String tapescript = (String) ObjectUtils.defaultIfNull(tmpmap.get("tapescript"), "");

			String thid = (String) ObjectUtils.defaultIfNull(tmpmap.get("theme_id"), "");

			String setText = "";

			// The notice area is hidden first and only CET02 shows it again, so moving away from a
			// listening question hides it.
			lyoutNotice.setVisibility(View.GONE);
			if (codeStr.equals("CET01"))
			{
				if (!TextUtils.isEmpty(omedia)
						&& (omedia.contains(".jpg") || omedia.contains(".jpeg") || omedia.contains(".png")))
				{
					/**
					 * 媒体为图片时，在正文上方显示图片
					 */
					showZuowen(imgvZuowenPic, omedia, thid);
					// 显示图片
					imgvZuowenPic.setVisibility(View.VISIBLE);

					tvZuowenTitle.setText(Html.fromHtml(big_contentStr));
					tvZuowenTitle.setVisibility(View.VISIBLE);
					setText = "<p>参考范文：<br/>" + outline;
				}
				else
				{
					setText = big_contentStr + "<p>参考范文：<br/>" + outline;
				}
			}
			else if (codeStr.equals("CET02"))
			{
				setText = big_contentStr + brtag;
				// The HTML is rendered here and its plain text kept, so the second fromHtml pass
				// below sees no tags from big_content.
				setText = "" + Html.fromHtml(setText);
				// The toggle appears only when a tapescript exists and is not the text "null".
				if (!TextUtils.isEmpty(tapescript) && !"null".equals(tapescript))
				{
					cbShowText.setVisibility(View.VISIBLE);
				}
				else
				{
					cbShowText.setVisibility(View.GONE);
				}
				lyoutNotice.setVisibility(View.VISIBLE);
				// The checkbox state carries across pages. A checked box shows the new question's
				// tapescript, with two extra line breaks when it is longer than 100 characters.
				if (cbShowText.isChecked())
				{
					if (TextUtils.isEmpty(tapescript))
					{
						tvNotice.setText("无听力原文");
					}
					else
					{
						if (tapescript.length() > 100)
						{
							tvNotice.setText(Html.fromHtml(tapescript + "<br><br>"));
						}
						else
						{
							tvNotice.setText(Html.fromHtml(tapescript));
						}
					}
				}
				else
				{
					tvNotice.setText(R.string.listen_prompt);
				}
			}
			else if (codeStr.equals("CET11"))
			{
				setText = big_contentStr + "<br/>" + contentstr;
			}
			else
			{
				setText = big_contentStr;
			}
			tvMainBody.setText(Html.fromHtml(setText + brtag));
		}
		
	}

	/**
	 * Maps the "category" extra to BeiKaoConstants.category, curScene and a loader. Categories
	 * that fetch data (1 to 4, 6, 7, 10 to 13) reset the exam data first and rebuild the screen
	 * when the reply arrives. Category 5 reads a downloaded book file. Categories 0, 8, 9, 14, 15 and
	 * 16 use the list already in BeiKaoConstants.mlist.
	 */
	private void fromScene()
	{
		// The launching intent must carry extras. A missing category int reads as 0 and selects
		// case 0.
		Bundle b = getIntent().getExtras();
		fromType = b.getInt("category");
		switch (fromType)
		{
		case 0:
			BeiKaoConstants.category = 0;
			curScene = 0;
			BeiKaoConstants.practicing = true;
			break;
		case 1:

			BeiKaoConstants.reinitExamdata();

			BeiKaoConstants.category = 4;
			recId = b.getString("recId");
			curScene = 2;
			// history passes 15, the handler2 code that rebuilds the screen once the record
			// arrives.
			history(recId);
			break;
		case 2:
			BeiKaoConstants.reinitExamdata();
			themeId = b.getString("themeId");
			curScene = 2;
			BeiKaoConstants.category = 3;
			getCuotiData(themeId);
			break;
		case 3:
			BeiKaoConstants.reinitExamdata();
			themeId = b.getString("themeId");
			curScene = 2;
			details(themeId, "3");
			break;
		case 4:
			BeiKaoConstants.reinitExamdata();
			themeId = b.getString("themeId");
			curScene = 2;
			details(themeId, "4");
			break;
		case 5:// 练习模式（本地同步book）
			BeiKaoConstants.reinitExamdata();
			url = b.getString("url");

			// The file name is the last segment of url, slash included, appended after dir +
			// "bin/", the same naming downloadBin uses when saving.
			String filepath = BeiKaoConstants.dir + "bin/" + url.substring(url.lastIndexOf("/"));
			TongBuBook tb = TongBuBook.getTongBuBook(filepath);
			// A missing book shows a toast and requests finish. onCreate still goes on to initview
			// afterwards.
			if (tb == null)
			{
				Toast.makeText(this, " 文件不存在,请重新下载", Toast.LENGTH_SHORT).show();
				finish();
				break;
			}
			// Only the first question's media and code are read, so one audio file and one type
			// serve the whole book.
			BeiKaoConstants.mlist = DataUtils.getExercises(tb.getExam(tb), 2);
			if (BeiKaoConstants.mlist.get(0).get("media") != null)
			{
				mp3_path = tb.getMp3File(tb, BeiKaoConstants.mlist.get(0).get("media").toString());
			}

			BeiKaoConstants.CET_TYPE = DataUtils.getType(BeiKaoConstants.mlist.get(0).get("code").toString());
			curScene = 0;
			BeiKaoConstants.category = 5;
			BeiKaoConstants.enter = 2;

			BeiKaoConstants.practicing = true;
			// The input-matching notice (dialog 4) appears at most once: showdownloadnotice
			// becomes true after it, and firstvisitdownload1 is cleared on that same visit.
			boolean isshow = sp.getBoolean("showdownloadnotice", false);
			if (!isshow)
			{
				boolean isFirstTime = true;
				try
				{
					isFirstTime = sp.getBoolean("firstvisitdownload1", true);
				}
				catch (Exception e)
				{}
				if (isFirstTime)
				{
					sp.edit().putBoolean("firstvisitdownload1", false).commit();
				}
				if (isFirstTime)
				{
					showAlter(4);
					sp.edit().putBoolean("showdownloadnotice", true).commit();
				}
			}
			break;

		case 6:
			BeiKaoConstants.reinitExamdata();
			themeId = b.getString("themeId");
			curScene = 0;
			BeiKaoConstants.practicing = true;

			BeiKaoConstants.category = 2;
			cuoti_redo(null, themeId);
			break;

		case 7:// 按出题点练习
			BeiKaoConstants.reinitExamdata();
			curScene = 0;
			BeiKaoConstants.practicing = true;

			BeiKaoConstants.category = 2;
			String themetypeIds[] =
			{ b.getString("themetypeId") };
			// Categories 6 and 7 both call cuoti_redo: 6 by theme id, 7 by a single themetypeId
			// wrapped in an array.
			cuoti_redo(themetypeIds, null);
			break;

		case 8:
			BeiKaoConstants.CET_TYPE = b.getInt("type");
			curScene = 2;
			BeiKaoConstants.category = 11;

			break;

		case 9:
			BeiKaoConstants.category = 0;
			curScene = 0;
			BeiKaoConstants.practicing = true;
			break;

		case 10:
			BeiKaoConstants.reinitExamdata();

			curScene = 0;
			BeiKaoConstants.practicing = true;
			// tuijian's last argument chooses the request's type and multipleItems values.
			// Categories 12 and 13 send no itemId.
			tuijian(b.getString("itemId"), b.getString("cettype"), 1);

			break;
		case 11:
			BeiKaoConstants.reinitExamdata();

			curScene = 0;
			BeiKaoConstants.practicing = true;
			tuijian(b.getString("itemId"), b.getString("cettype"), 3);
			break;

		case 12:
			BeiKaoConstants.reinitExamdata();

			curScene = 0;
			BeiKaoConstants.practicing = true;
			tuijian(null, b.getString("cettype"), 2);
			break;
		case 13:
			BeiKaoConstants.reinitExamdata();
			curScene = 0;
			BeiKaoConstants.practicing = true;
			tuijian(null, b.getString("cettype"), 4);
			break;

		case 14:// 答题卡 (CardActivity): 回到练习, 跳到第 index 题
			curScene = 0;
			// Only the start page changes. The list already in mlist is reused, and initBtmView
			// moves the pager to jumpToItem.
			jumpToItem = b.getInt("index");
			break;

		case 15:// 只看做错的题
			curScene = 2;
			BeiKaoConstants.category = 10;
			// Must run before initview, so updateAllData finds errorlist built. With no wrong
			// answers the activity finishes.
			initCuotiData();
			break;

		case 16:
			BeiKaoConstants.CET_TYPE = b.getInt("type");
			jumpToItem = b.getInt("index");
			curScene = 2;
			BeiKaoConstants.category = 11;
			break;
		default:
			break;
		}
	}

	private void initview()
	{
		String filename = "download_" + sp.getString("userId", null);
		// The file is named after the stored userId, so with no login it is "download_null".
		sp2	=  getSharedPreferences(filename, Context.MODE_PRIVATE);
		back		= (ImageButton) findViewById(R.id.left_image);
		title		= (TextView) findViewById(R.id.title);
		time		= (TextView) findViewById(R.id.top_time);
		if (curScene == 0)
		{
			// The elapsed-time label shows only in scene 0.
			time.setVisibility(View.VISIBLE);
		}
		else
		{
			time.setVisibility(View.GONE);
		}

		title_linear	= (LinearLayout) findViewById(R.id.title_linear);
		btn1			= (Button) findViewById(R.id.right_btn1);
		btn2			= (Button) findViewById(R.id.right_btn2);
		btn3			= (Button) findViewById(R.id.right_btn3);

		back.setBackgroundResource(R.drawable.back_selector);
		back.setVisibility(View.VISIBLE);
		btn1.setBackgroundResource(R.drawable.translation_selector);
		btn2.setBackgroundResource(R.drawable.parse_selector);
		btn2.setVisibility(View.VISIBLE);
		btn3.setBackgroundResource(R.drawable.drap_down_selector);
		btn3.setVisibility(View.VISIBLE);
		back.setOnClickListener(this);
		title_linear.setOnClickListener(this);
		btn1.setOnClickListener(this);
		btn2.setOnClickListener(this);
		btn3.setOnClickListener(this);

		tvMainBody			= (TextView) findViewById(R.id.spe_read_content);
		tvZuowenTitle		= (TextView) findViewById(R.id.spe_read_zuowen_title);
		imgvZuowenPic		= (ImageView) findViewById(R.id.spe_read_zuowen_image);
		tvMainBody.setMovementMethod(new ScrollingMovementMethod());
		tvNotice			= (TextView) findViewById(R.id.spe_listen_prompt_text);
		tvNotice.setMovementMethod(new ScrollingMovementMethod());
		cbShowText			= (CheckBox) findViewById(R.id.spe_listen_checkbox);
		lyoutNotice			= (LinearLayout) findViewById(R.id.spe_listen_linear);
		cbShowText.setOnCheckedChangeListener(cbboxListener);
		// Runs last, because updateAllData writes into the views bound above. For categories that
		// fetch data, the reply calls it again.
		updateAllData();
	}

	private void updateAllData()
	{
			// Points curThemeData at errorlist in category 10, otherwise at mlist. For a non-empty
			// list it derives CET_TYPE from the first question and hides the analysis button in
			// scenes 1 and 2. It then sets up title tools and the first page, and for types other
			// than 1 starts the timer and builds the pager.
			if (BeiKaoConstants.mlist != null )
			{
				if (BeiKaoConstants.category == 10)
				{
					curThemeData	= errorlist;
					itemLength		= curThemeData.size();
				}
				else
				{
					curThemeData	= BeiKaoConstants.mlist;
					itemLength		= curThemeData.size();
				}
				if ( curThemeData != null && curThemeData.size() > 0 )
				{
					BeiKaoConstants.CET_TYPE = DataUtils.getType( curThemeData.get(0).get("code").toString() );
					if (curScene == 1 || curScene == 2)
					{
						btn2.setVisibility(View.GONE);
					}
					initTitle(BeiKaoConstants.CET_TYPE);
					setTopTitle(0);
					updateMainText();
					// Type 1 gets neither timer nor bottom pager; its content is shown only in the
					// upper text.
					if (BeiKaoConstants.CET_TYPE != 1)
					{
						// 开始更新时间
						updateTime(true);
						initBtmView();
					}
				}
			}
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// Closes the popup when the screen stops, so it does not stay attached to a hidden window.
		if (pw != null && pw.isShowing())
		{
			pw.dismiss();
		}
	}

	@Override
	public void onBackPressed()
	{
		super.onBackPressed();
	}

	@Override
	protected void onDestroy()
	{
		// Stops before releasing, and clearing flag ends the progress loop. An
		// IllegalStateException from stop (idle, or still preparing) is swallowed; release still
		// runs, which also drops a pending prepareAsync.
		if (mp != null)
		{
			try
			{
				mp.stop();
			}
			catch (IllegalStateException e)
			{}
			flag = false;
			mp.release();
		}

		// Pairs with registerReceiver in onCreate. updateTime(false) then interrupts the timer
		// thread, and the image queue is stopped.
		unregisterReceiver(receiver);

		updateTime(false);
		if (mImageQueue != null)
		{
			mImageQueue.stop();
			mImageQueue = null;
		}
		if (time != null)
		{
			time.setText("");
		}
		
		super.onDestroy();
		System.gc();
	}

	@Override
	public void onClick( View v )
	{
		switch (v.getId())
		{
		case R.id.play:
			play();
			break;
		case R.id.popup_sheet:
			// The answer card opens only in scene 0 and not for type 1. Its result returns with
			// request code 4097.
			if (BeiKaoConstants.CET_TYPE != 1 && curScene == 0)
			{
				Intent intent1 = new Intent(this, SpeCardActivity.class);
				startActivityForResult(intent1, 4097);
			}
			break;
		case R.id.popup_collection:
			// A stored noteId marks the question as a favourite. Without one the icon turns on and
			// collection() sends a save; with one it turns off and cancel_collection() sends a
			// delete. The icon changes before the reply arrives.
			if (curThemeData.get(curPageIndex).get("noteId") == null)
			{
				popup_collection.setBackgroundResource(R.drawable.collection_click);
				collect_text.setText(R.string.collection2);
				collection();
			}
			else
			{
				popup_collection.setBackgroundResource(R.drawable.collection_normal);
				collect_text.setText(R.string.collection);
				cancel_collection();
			}
			break;
		case R.id.popup_tag:
			// The tag lives only in the question map, as "yes" or null; no request is sent.
			if (curThemeData.get(curPageIndex).get("label") == null)
			{
				popup_tag.setBackgroundResource(R.drawable.tag_click);
				tag_text.setText(R.string.tag2);
				curThemeData.get(curPageIndex).put("label", "yes");
			}
			else
			{
				popup_tag.setBackgroundResource(R.drawable.tag_normal);
				tag_text.setText(R.string.tag);
				curThemeData.get(curPageIndex).put("label", null);
			}
			break;
		case R.id.popup_share:
			// The share link is Share_URL plus a query naming the question's item-id and theme_id.
			String query = "/exam/enterShareItem.do?itemId=" + curThemeData.get(curPageIndex).get("item-id");
			query += "&themeId=" + curThemeData.get(curPageIndex).get("theme_id");
			String path = BeiKaoConstants.Share_URL + query;
			Intent shareIntent = new Intent(this, ShareDialogActivity.class);
			shareIntent.putExtra("TITLE", "专项训练");
			shareIntent.putExtra("CONTENT", "分享专项训练解析");
			shareIntent.putExtra("TITLE_URL", path);
			shareIntent.putExtra("IMG_URL", "");
			shareIntent.putExtra("IMG_PATH", "");
			startActivity(shareIntent);
			break;
		case R.id.popup_correction:
			Intent intent5 = new Intent(this, ErrorcorrectActivity.class);
			intent5.putExtra("itemId", curThemeData.get(curPageIndex).get("item-id").toString());
			startActivity(intent5);
			break;
		case R.id.popup_download:
			// While a download runs, the item cancels it. Otherwise it needs a network, starts
			// only when the label shows the download text, and shows a toast when the label
			// already reads downloaded.
			if (BeiKaoConstants.downloading == true)
			{
				cancel_download(url);
			}
			else
			{
				if (!DataUtils.isNetworkConnected(this))
				{
					Toast.makeText(this, getResources().getString(R.string.msg2), Toast.LENGTH_SHORT).show();
				}
				else
				{
					if (popup_download.getText().toString().equals(getResources().getString(R.string.download)))
					{
						xiazai();
					}
					else if (popup_download.getText().toString().equals(getResources().getString(R.string.download3)))
					{
						Toast.makeText(this, "已下载", Toast.LENGTH_SHORT).show();
					}
				}
			}
			break;
		case R.id.left_image:
			finish();
			break;
		case R.id.right_btn1:
			if (sp.getString("userId", null) == null)
			{
				showAlter(0);
			}
			else
			{
				// Toggling translation re-creates the pages on screen, because getItemPosition
				// returns POSITION_NONE and notifyDataSetChanged makes the pager build them again
				// with is_translated.
				if (btn1.isSelected())
				{
					btn1.setSelected(false);
					is_translated = false;
					if (mbtmAdapter != null)
					{
						mbtmAdapter.notifyDataSetChanged();// 更新底导航条
					}
				}
				else
				{
					btn1.setSelected(true);
					is_translated = true;
					if (mbtmAdapter != null)
					{
						mbtmAdapter.notifyDataSetChanged();// 更新底导航条
					}
				}
			}
			break;
		case R.id.right_btn2:
			showJiexi();
			break;
		case R.id.right_btn3:
			// is_show flips on each tap, so taps alternate between building the popup and
			// dismissing it.
			is_show = is_show ? false : true;
			if (is_show)
			{
				more(v);
			}
			else
			{
				if (pw != null && pw.isShowing())
				{
					pw.dismiss();
				}
			}
			break;
		case R.id.title_linear:
			if (BeiKaoConstants.CET_TYPE != 1 && curScene == 0)
			{
				Intent intent1 = new Intent(this, SpeCardActivity.class);
				startActivityForResult(intent1, 4097);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Needs a stored userId. It turns translation off, toggles the button, and moves curScene from
	 * 0 to 1 or back, re-creating pages in the new mode. In scene 2 only the button's selected
	 * state changes.
	 */
	private void showJiexi()
	{
		if (sp.getString("userId", null) == null)
		{
			showAlter(0);
		}
		else
		{
			btn1.setSelected(false);
			is_translated = false;
			if (btn2.isSelected())
			{
				btn2.setSelected(false);
			}
			else
			{
				btn2.setSelected(true);
			}
			if (curScene == 0)
			{
				if (!is_jiexi)
				{
					is_jiexi = true;
					curScene = 1;
					if (mbtmAdapter != null)
					{
						mbtmAdapter.notifyDataSetChanged();// 更新底导航条
					}

				}
			}
			else if (curScene == 1 && is_jiexi)
			{
				is_jiexi = false;
				curScene = 0;
				if (mbtmAdapter != null)
				{
					mbtmAdapter.notifyDataSetChanged();// 更新底导航条
				}
			}
		}
	}

	private void initTitle( int type )
	{
		// Type 1 hides the analysis button and timer. Type 2 prepares the audio tools at once.
		// Types 3, 4, 8 and 10 show the translation button when the first question has a
		// translation.
		switch (type)
		{
		case 1:
			btn2.setVisibility(View.GONE);
			time.setVisibility(View.GONE);
			break;

		case 2:
				initListenTools();
			break;
		case 3:
		case 4:
		case 8:
		case 10:
			if (curThemeData != null && curThemeData.size() > 0 && curThemeData.get(0).get("translation") != null)
			{
				btn1.setVisibility(View.VISIBLE);
			}
			break;
		}
	}

	/**
	 * 听力类试题的初始化操作
	 */
	private void initListenTools()
	{
		// Binds the audio panel and creates a new MediaPlayer whose completion and error callbacks
		// reset the panel. setTopTitle calls it lazily, and initTitle for type 2.
		xiti_linear = (FrameLayout)findViewById(R.id.listen_lyout);
		sb = (SeekBar) findViewById(R.id.sb);
		play_btn = (ImageView) findViewById(R.id.play);
		play_btn.setOnClickListener(this);
		sb.setOnSeekBarChangeListener(this);

		mp = new MediaPlayer();
		mp.setOnCompletionListener(this);
		mp.setOnErrorListener(this);
	}

	/**
	 * 试题收藏操作
	 */
	private void collection()
	{
		// Needs a stored userId. It sends type "3" with the question's item-id and the user id,
		// both as longs, in a JSON string under "q". Code 8 makes handler2 store the reply as
		// noteId.
		if (sp.getString("userId", null) == null)
		{// 没有登录
			showAlter(0);
		}
		else
		{
			if (dialog != null && dialog.isShowing())
			{
				dialog.dismiss();
			}
			dialog	= MyDialog.dialog( this, "loading......");
			String path = BeiKaoConstants.LANURL + BeiKaoConstants.saveUserNote;
			JSONObject jobj = new JSONObject();
			try
			{
				jobj.put("type", "3");
				jobj.put("id", Long.valueOf(curThemeData.get(curPageIndex).get("item-id").toString()));
				jobj.put("userId", Long.valueOf(sp.getString("userId",null)));
			}
			catch (JSONException e)
			{}
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("q", jobj.toString());
			DataUtils.postRequest(handler2, this, path, params, 8);
		}
	}

	/**
	 * 取消收藏
	 */
	private void cancel_collection()
	{
		// Sends the stored noteId and the user id. Code 9 makes handler2 clear noteId.
		if (sp.getString("userId", null) == null)
		{
			showAlter(0);
		}
		else
		{
			if (dialog != null && dialog.isShowing())
			{
				dialog.dismiss();
			}
			dialog	= MyDialog.dialog(this, "loading......");
			String path = BeiKaoConstants.LANURL + BeiKaoConstants.deleteUserNote;
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("noteId", curThemeData.get(curPageIndex).get("noteId").toString());
			params.put("userId", sp.getString("userId", null));
			DataUtils.postRequest(handler2, this, path, params, 9);
		}
	}

	private void downloadBin( final String binPath )
	{
		// Downloads Bin_URL + binPath on a new thread into dir + "bin/" + the last segment, 4096
		// bytes at a time. downloading becomes true only after a 200 reply and false after the
		// result is sent. The outcome goes as arg1 (1 on success, 0 otherwise) in message 21,
		// which saveDownloadInfo records. Any exception deletes the partial file.
		new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				// This local flag shadows the field. Only the completed copy sets it to 1.
				int flag = 0;

				String filepath = BeiKaoConstants.dir + "bin/" + binPath.substring(binPath.lastIndexOf("/"));
				File file = new File(filepath);

				try
				{
					client			= DataUtils.getClient();
					String url 	= BeiKaoConstants.Bin_URL + binPath;
					HttpGet get	= new HttpGet(url);
					HttpResponse resp	= client.execute(get);
					/**
					 * 连接网络&返回数据正常
					 */
					if (resp.getStatusLine().getStatusCode() == 200)
					{
						BeiKaoConstants.downloading	= true;
						InputStream in = resp.getEntity().getContent();
						byte buf[] = new byte[4096];
						if (!file.getParentFile().exists())
						{
							file.getParentFile().mkdirs();
						}
						file.createNewFile();
						FileOutputStream fos = new FileOutputStream(file);
						int len = 0;
						while ((len = in.read(buf)) > 0)
						{
							fos.write(buf, 0, len);
							fos.flush();
						}
						fos.close();
						in.close();
						flag	= 1;
						client.getConnectionManager().shutdown();
					}
					else
					{
						Log.e("DATIcode", "" + resp.getStatusLine().getStatusCode());
					}
				}
				catch (Exception e)
				{
					e.printStackTrace();
					if (file.exists())
					{
						file.delete();
					}
				}
				Message msg	= handler2.obtainMessage();
				msg.arg1	= flag;
				msg.what	= 21;
				handler2.sendMessage(msg);
				BeiKaoConstants.downloading = false;
			}
		}).start();
	}

	private void cancel_download( String fileUrl )
	{
		// Shuts down the download client's connections, deletes the file at dir plus the last
		// segment of the url, and returns the label to the download text.
		if (client != null)
		{
			client.getConnectionManager().shutdown();
		}

		String filepath	= BeiKaoConstants.dir + fileUrl.substring(fileUrl.lastIndexOf("/"));
		File file		= new File(filepath);
		if (file.exists())
		{
			file.delete();
		}
		popup_download.setBackgroundResource(R.color.popup_backgound);
		popup_download.setText(R.string.download);
	}

	private void getPath()
	{
		// Marks the label as downloading and asks for the download path of the current theme. Code
		// 10 makes handler2 read path and itemSize and start downloadBin.
		popup_download.setBackgroundResource(R.color.popup_text_click);
		popup_download.setText(R.string.download2);
		dialog	= MyDialog.dialog( this, "loading......");
		String path = BeiKaoConstants.LANURL + BeiKaoConstants.downpath;

		List<NameValuePair> list = new ArrayList<NameValuePair>();
		list.add(new BasicNameValuePair("userId", sp.getString("userId", null)));
		String paramthemeid = curThemeData.get(curPageIndex).get("theme_id").toString();
		list.add(new BasicNameValuePair("themeId", paramthemeid));
		DataUtils.getRequest(handler2, this, path, list, 10);
	}

	private void more( View anchor )
	{
		// Builds a new popup each time. Tag shows only in scene 0 and share only in analysis
		// scenes, and type 1 hides answer card and tag. Favourite and tag states come from noteId
		// and label. The download label reads downloading, or downloaded when url is in the saved
		// list; a saved list without url leaves the layout's own text.
		if (curThemeData != null && curPageIndex < itemLength)
		{
			View view = getLayoutInflater().inflate(R.layout.popup, null);
			pw = new PopupWindow(view, ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			pw.setOutsideTouchable(true);// 设置是否允许在外点击使其消失，注意这个属性与下一个属性的关系
			ColorDrawable cd = new ColorDrawable(0x0);// 实例化一个透明的ColorDrawable
			pw.setBackgroundDrawable(cd);// 点back键和其他的地方使其消失
			pw.showAsDropDown(anchor);

			LinearLayout sheet_linear = (LinearLayout) view.findViewById(R.id.sheet_linear);
			LinearLayout tag_linear = (LinearLayout) view.findViewById(R.id.tag_linear);
			LinearLayout share_linear = (LinearLayout) view.findViewById(R.id.share_linear);
			if (curScene == 0)
			{
				tag_linear.setVisibility(View.VISIBLE);
				share_linear.setVisibility(View.GONE);
			}
			else
			{
				tag_linear.setVisibility(View.GONE);
				share_linear.setVisibility(View.VISIBLE);
			}

			if (BeiKaoConstants.CET_TYPE == 1)
			{
				sheet_linear.setVisibility(View.GONE);
				tag_linear.setVisibility(View.GONE);
			}

			popup_sheet = (ImageView) view.findViewById(R.id.popup_sheet);
			popup_collection = (ImageView) view.findViewById(R.id.popup_collection);
			popup_tag = (ImageView) view.findViewById(R.id.popup_tag);
			popup_share = (ImageView) view.findViewById(R.id.popup_share);

			popup_correction = (TextView) view.findViewById(R.id.popup_correction);
			popup_download = (TextView) view.findViewById(R.id.popup_download);
			collect_text = (TextView) view.findViewById(R.id.collect_text);
			tag_text = (TextView) view.findViewById(R.id.tag_text);

			popup_sheet.setOnClickListener(this);
			popup_collection.setOnClickListener(this);
			popup_tag.setOnClickListener(this);
			popup_share.setOnClickListener(this);
			popup_correction.setOnClickListener(this);
			popup_download.setOnClickListener(this);

			if (curThemeData.get(curPageIndex).get("noteId") == null)
			{
				popup_collection.setBackgroundResource(R.drawable.collection_normal);
				collect_text.setText(R.string.collection);
			}
			else
			{
				popup_collection.setBackgroundResource(R.drawable.collection_click);
				collect_text.setText(R.string.collection2);
			}

			if (curThemeData.get(curPageIndex).get("label") == null)
			{
				popup_tag.setBackgroundResource(R.drawable.tag_normal);
				tag_text.setText(R.string.tag);
			}
			else
			{
				popup_tag.setBackgroundResource(R.drawable.tag_click);
				tag_text.setText(R.string.tag2);
			}

			// 查询任务列表中是否有
			try
			{
				if (BeiKaoConstants.downloading)
				{
					popup_download.setBackgroundResource(R.color.popup_text_click);
					popup_download.setText(R.string.download2);

				}
				else
				{
					String json = sp2
							.getString("arry", null);
					if (json != null)
					{
						JSONArray arry = new JSONArray(json);
						for (int i = 0; i < arry.length(); i++)
						{
							// The first entry whose url matches the current set ends the method
							// with the downloaded label.
							if (arry.getJSONObject(i).getString("url").equals(url))
							{
								popup_download.setBackgroundResource(R.color.popup_backgound);
								popup_download.setText(R.string.download3);
								return;
							}
						}
					}
					else
					{
						popup_download.setBackgroundResource(R.color.popup_backgound);
						popup_download.setText(R.string.download);
					}
				}
			}
			catch (JSONException e)
			{}
		}
	}

	/**
	 * Parameter mp is the player that failed; resetMediaPlayer works on the field.
	 */
	@Override
	public boolean onError( MediaPlayer mp, int what, int extra )
	{
		// Returning true marks the error as handled, so onCompletion is not called.
		// resetMediaPlayer returns the player to idle and the button to play, and clearing flag
		// stops the progress loop.
		resetMediaPlayer();
		if (dialog != null && dialog.isShowing())
		{
			dialog.dismiss();
		}
		return true;
	}

	/**
	 * Playback end resets to state 0, so the next tap prepares the source again from the start.
	 */
	@Override
	public void onCompletion( MediaPlayer mp )
	{
		resetMediaPlayer();
	}

	@Override
	public void onProgressChanged( SeekBar seekBar, int progress, boolean fromUser )
	{
		// Only drags by the user seek. Progress set by mediaRunnable arrives with fromUser false
		// and does not feed back into the player.
		if (fromUser)
		{
			mp.seekTo(progress);
		}
	}

	@Override
	public void onStartTrackingTouch( SeekBar seekBar )
	{

	}

	@Override
	public void onStopTrackingTouch( SeekBar seekBar )
	{

	}

	/**
	 * Play button state: 0 idle, where the next tap prepares and starts; 1 playing; 2 paused.
	 * resetMediaPlayer returns it to 0.
	 */
	private int	currState	= 0;

	private void play()
	{
		// A tap starts from idle, pauses while playing, or resumes while paused, and swaps the
		// button icon to match.
		switch (currState)
		{
		case 0:
			start();
			break;
		case 1:
			mp.pause();
			play_btn.setImageResource(R.drawable.play);
			currState = 2;
			break;
		case 2:
			mp.start();
			play_btn.setImageResource(R.drawable.pause);
			currState = 1;
			break;
		default:
			break;
		}
	}

	private void start()
	{
		if (dialog != null && dialog.isShowing())
		{
			dialog.dismiss();
		}
		dialog	= MyDialog.dialog( this, "loading......");
		// reset comes before setDataSource, since a MediaPlayer accepts a new source only in the
		// idle state. prepareAsync() loads the source in the background and playback starts once
		// it is ready. On IOException the state stays 0, so the next tap tries again.
		mp.reset();
		try
		{
			mp.setDataSource(path);
			mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener()
			{
				@Override
				public void onPrepared( MediaPlayer player )
				{
					// Duration is read and set as the bar maximum before the loop is submitted.
					// flag must be true before execute, or the loop would end at once.
					player.start();
					Duration = player.getDuration();
					initSeekBar();
					flag = true;
					es.execute(mediaRunnable);
					play_btn.setImageResource(R.drawable.pause);
					currState = 1;
					if (dialog != null && dialog.isShowing())
					{
						dialog.dismiss();
					}
				}
			});
			mp.prepareAsync();
		}
		catch (IOException e)
		{
			if (dialog != null && dialog.isShowing())
			{
				dialog.dismiss();
			}
		}
	}

	private void initSeekBar()
	{
		// The maximum is in milliseconds, matching getCurrentPosition in mediaRunnable.
		sb.setMax(Duration);
		sb.setProgress(0);
	}

	private void resetMediaPlayer()
	{
		// reset moves the player to idle, so start() must set the data source again. sb and
		// play_btn are bound in initListenTools together with the player, so they exist whenever
		// it does.
		if (mp != null)
		{
			mp.reset();
			sb.setProgress(0);
			play_btn.setImageResource(R.drawable.play);
			currState = 0;
			flag = false;
		}
	}

	private void saveDownloadInfo( int flag, int type )
	{
		// Records a finished download (flag 1) in sp2's "arry" list. Each entry holds url, time in
		// ms, a name for the type, the type and the item count. Flag 0 shows a failure toast and
		// restores the download label.
		if (flag == 1)
		{
			String json = sp2.getString("arry", null);
			if (!TextUtils.isEmpty(json) && !"null".equals(json))
			{
				try
				{
					JSONArray arry	= new JSONArray(json);
					// Below 30 entries the new one is appended. Otherwise entry 0 is dropped, its
					// file under dir + "bin/" deleted, and the new one appended: 30 entries become
					// 29 kept plus 1 new.
					if (arry != null && arry.length() < 30)
					{
						JSONObject obj	= new JSONObject();
						obj.put("url", url);
						obj.put("time", new Date().getTime());
						obj.put("name", DataUtils.getName(type));
						obj.put("type", type);
						obj.put("itemsize", dldsItemSize);
						arry.put(obj);
						sp2.edit().putString("arry", arry.toString()).commit();
					}
					else
					{
						JSONArray arry2	= new JSONArray();
						for (int i = 1; i < arry.length(); i++)
						{
							arry2.put(arry.get(i));
						}

						JSONObject obj	= new JSONObject();
						obj.put("url", url);
						obj.put("time", new Date().getTime());
						obj.put("name", DataUtils.getName(type));
						obj.put("type", type);
						obj.put("itemsize", dldsItemSize);
						arry2.put(obj);

						// 删除最早下载的文件
						JSONObject first = arry.optJSONObject(0);
						String filepath = first != null ? first.optString("url") : "";
						// Only a url with a slash yields a file name to delete.
						if (filepath.contains("/"))
						{
							filepath		= filepath.substring(filepath.lastIndexOf("/"));
							filepath		= BeiKaoConstants.dir + "bin/" + filepath;
							File file		= new File(filepath);
							if (file.exists())
							{
								file.delete();
							}
						}

						sp2.edit().putString("arry", arry2.toString()).commit();
					}
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}
			}
			else
			{
				// No saved list, or the text "null", starts a new list with this single entry.
				JSONArray arry	= new JSONArray();
				JSONObject obj	= new JSONObject();
				try
				{
					obj.put("url", url);
					obj.put("time", new Date().getTime());
					obj.put("name", DataUtils.getName(type));
					obj.put("type", type);
					obj.put("itemsize", dldsItemSize);
					arry.put(obj);
					sp2.edit().putString("arry", arry.toString()).commit();
				}
				catch (JSONException e)
				{}
			}
			popup_download.setBackgroundResource(R.color.popup_backgound);
			popup_download.setText(R.string.download3);
		}
		else if (flag == 0)
		{
			Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
			popup_download.setBackgroundResource(R.color.popup_backgound);
			popup_download.setText(R.string.download);
		}
	}

	/**
	 * One dialog layout for five prompts chosen by flag: 0 login, 1 non-WiFi warning, 2 purchase,
	 * 3 replace-oldest warning, 4 one-button notice. The left button only dismisses. The right
	 * button opens login, the VIP centre, or the download path. Flag 1 chains to 2 for non-paying
	 * users, or to 3 when 30 downloads exist.
	 */
	private void showAlter( final int flag )
	{
		View view = LayoutInflater.from(this).inflate(R.layout.dialog1, null);
		final Dialog alter = new Dialog(this, R.style.Dialog);
		alter.setContentView(view);
		TextView title = (TextView) view.findViewById(R.id.dialog1_text);
		final TextView text_left = (TextView) view.findViewById(R.id.submit_left);
		View divider = view.findViewById(R.id.submit_divider);
		final TextView text_right = (TextView) view.findViewById(R.id.submit_right);
		// Not cancelable, so only the buttons close it.
		alter.setCancelable(false);
		alter.show();

		if (flag == 0)
		{
			title.setText("您还未登录,请先登录！");
			text_right.setText("确定");
		}
		else if (flag == 1)
		{
			title.setText("当前为非WiFi网络,下载将消耗较多流量，确定要继续下载吗？");
			text_right.setText("确定");
		}
		else if (flag == 2)
		{
			title.setText("下载是会员功能，是否立即购买？");
			text_right.setText("立即购买");
		}
		else if (flag == 3)
		{
			title.setText("下载量已达到最大值，确定下载，系统将替换最早下载的专项，你也可以取消替换，在我的下载中，手动删除已下载的专项。");
			text_right.setText("确认下载");
		}
		else if (flag == 4)
		{
			title.setText("关于输入题诊断结果 \n我的下载作答中，输入题采用完全匹配的方式诊断,若出现大小写不一致、多余空格、简写等情况导致诊断有误,请以实际情况为准。");
			text_right.setText("确认");
			text_left.setVisibility(View.GONE);
			divider.setVisibility(View.GONE);
		}

		text_left.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				text_left.setTextColor(getResources().getColor(R.color.green2));
				alter.dismiss();
			}
		});

		text_right.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick( View v )
			{
				text_right.setTextColor(getResources().getColor(R.color.green2));
				alter.dismiss();

				if (flag == 0)
				{
					Intent intent = new Intent(SpecialExerciseActivity.this, LoginActivity.class);
					startActivity(intent);
				}
				else if (flag == 1)
				{
					if (!sp.getBoolean("checkPayed", false))
					{
						showAlter(2);
					}
					else
					{
						String json = sp2.getString("arry", null);
						try
						{
							if (json != null)
							{
								JSONArray arry = new JSONArray(json);
								if (arry.length() < 30)
								{
									getPath();
								}
								else
								{
									showAlter(3);
								}
							}
							else
							{
								getPath();
							}
						}
						catch (JSONException e)
						{
							e.printStackTrace();
						}
					}
				}
				else if (flag == 2)
				{
					Intent intent = new Intent(SpecialExerciseActivity.this, VipCenterActivity.class);
					startActivity(intent);
				}
				else if (flag == 3)
				{
					getPath();
				}
			}
		});

	}

	private void xiazai()
	{
		// Download checks run in order: login, then network type (non-WiFi asks first through
		// dialog 1), then paid status, then the 30-entry cap, which asks through dialog 3.
		if (sp.getString("userId", null) == null)
		{
			showAlter(0);
		}
		else
		{
			ConnectivityManager mConnectivityManager;
			mConnectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
			if (mNetworkInfo.getType() != ConnectivityManager.TYPE_WIFI)
			{
				showAlter(1);
			}
			else if (!sp.getBoolean("checkPayed", false))
			{
				showAlter(2);
			}
			else
			{
				/*
				 * 下载记录达到30条时，提示替换最早的下载
				 */
				String json = sp2.getString("arry", null);
				JSONArray arry;
				try
				{
					if (!TextUtils.isEmpty(json) && json.length() > 0)
					{
						arry = new JSONArray(json);
						if (arry != null && arry.length() < 30)
						{
							getPath();
						}
						else
						{
							showAlter(3);
						}
					}
					else
					{
						getPath();
					}
				}
				catch (JSONException e)
				{}
			}
		}
	}

	/**
	 * Grid of answer buttons, one per entry of BeiKaoConstants.arry, for question dataPos. In
	 * scene 1 it colours the correct, wrong and other buttons. In other scenes it marks the stored
	 * answer as selected, and in scene 0 a tap stores the answer and moves on.
	 */
	class OptGridAdapter extends BaseAdapter
	{
		private int	dataPos;

		public OptGridAdapter(int pos)
		{
			dataPos	= pos;
		}

		@Override
		public int getCount()
		{
			int i = 0;
			try
			{
				// A missing arry gives zero buttons instead of an exception.
				i = BeiKaoConstants.arry.length;
			}
			catch (Exception e)
			{}
			return i;
		}

		@Override
		public Object getItem( int position )
		{
			return position;
		}

		@Override
		public long getItemId( int position )
		{
			return position;
		}

		@Override
		public View getView( final int position, View convertView, ViewGroup parent )
		{
			Holder gridHolder;
			// The holder keeps the button lookup so recycled cells skip findViewById.
			if (convertView == null)
			{
				gridHolder = new Holder();
				convertView = getLayoutInflater().inflate(R.layout.spe_ans_grid_item, null);
				gridHolder.button = (Button) convertView.findViewById(R.id.spe_ans_grid_itembt);
				convertView.setTag(gridHolder);
			}
			else
			{
				gridHolder = (Holder) convertView.getTag();
			}

			gridHolder.button.setText(BeiKaoConstants.arry[position]);

			if (curScene == 1)
			{// 解析模式
				// Unanswered: the correct button looks normal and the rest unselected. Answered:
				// the user's button shows error or normal by is-correct, the correct button
				// normal, and the rest unselected.
				if (curThemeData.get(dataPos).get("answer") == null)
				{// 未作答
					if (curThemeData.get(dataPos).get("result").toString().equals(BeiKaoConstants.arry[position]))
					{
						gridHolder.button.setBackgroundResource(R.drawable.normal);
					}
					else
					{
						gridHolder.button.setBackgroundResource(R.drawable.unselected);
					}
				}
				else
				{// 已作答
					String manswer = curThemeData.get(dataPos).get("answer").toString();
					if (BeiKaoConstants.arry[position].equals(manswer))
					{// 用户作答与当前item相等
						String isright = "";
						if (curThemeData.get(dataPos).get("is-correct") != null)
						{
							isright = curThemeData.get(dataPos).get("is-correct").toString();
						}
						if (isright.equals("0"))
						{
							gridHolder.button.setBackgroundResource(R.drawable.error);
						}
						else if (isright.equals("1"))
						{
							gridHolder.button.setBackgroundResource(R.drawable.normal);
						}
					}
					else
					{// 用户作答与当前item不相等
						if (curThemeData.get(dataPos).get("result").toString().equals(BeiKaoConstants.arry[position]))
						{
							gridHolder.button.setBackgroundResource(R.drawable.normal);
						}
						else
						{
							gridHolder.button.setBackgroundResource(R.drawable.unselected);
						}
					}
				}
			}
			else
			{
				if (curThemeData.get(dataPos).get("answer") == null)
				{
					gridHolder.button.setBackgroundResource(R.drawable.normal);
				}
				else
				{
					if ( curThemeData.get(dataPos).get("answer").toString().equals( gridHolder.button.getText().toString() ))
					{
						gridHolder.button.setBackgroundResource(R.drawable.selected);
					}
					else
					{
						gridHolder.button.setBackgroundResource(R.drawable.normal);
					}
				}
			}

			if (curScene == 0)
			{// 练习模式
				gridHolder.button.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick( View v )
					{
						// Stores arry[position] as the answer, redraws the grid, and sends the
						// same 101 and 102 messages as the input page's next button.
						curThemeData.get(dataPos).put("answer" ,BeiKaoConstants.arry[position]);
						notifyDataSetChanged();
						handler2.sendEmptyMessage(101);
						if (curPageIndex == itemLength - 1)
						{
							handler2.sendEmptyMessage(102);
						}

					}
				});
			}
			return convertView;
		}

		private class Holder
		{
			Button	button;
		}

	}

	/**
	 * listview的每一个选项的适配器类
	 */
	class OptListAdapter extends BaseAdapter
	{
		/**
		 * Options map keyed by the labels in BeiKaoConstants.arry. getCount uses its size, so row
		 * i shows the entry stored under arry[i].
		 */
		private Map<String, Object>	optData;
		private int	dataPos;

		public OptListAdapter( Map<String, Object> data, int pos )
		{
			optData		= data;
			dataPos		= pos;
		}

		@Override
		public int getCount()
		{
			return optData != null ? optData.size() : 0;
		}

		@Override
		public Object getItem( int position )
		{
			return null;
		}

		@Override
		public long getItemId( int position )
		{
			return position;
		}

		@Override
		public View getView( final int position, View convertView, ViewGroup parent )
		{
			Holder holder;
			if (convertView == null)
			{
				holder = new Holder();
				convertView = getLayoutInflater().inflate(R.layout.spe_ans_ltv_item, null);
				holder.lyoutOptItem	= (LinearLayout) convertView.findViewById(R.id.listen_linear);
				holder.tvLeftOpt	= (TextView) convertView.findViewById(R.id.read1_button);
				holder.tvOptsItem	= (TextView) convertView.findViewById(R.id.read1_text);
				convertView.setTag(holder);
			}
			else
			{
				holder = (Holder) convertView.getTag();
			}
			holder.tvLeftOpt.setText(BeiKaoConstants.arry[position]);
			holder.tvOptsItem.setText(optData.get(BeiKaoConstants.arry[position]).toString());
			// The stored answer is compared with the row's label to choose the selected look.
			if (curThemeData.get(dataPos).get("answer") == null)
			{
				holder.tvLeftOpt.setBackgroundResource(R.drawable.normal);
			}
			else
			{
				if (curThemeData.get(dataPos).get("answer").toString().equals(holder.tvLeftOpt.getText().toString()))
				{
					holder.tvLeftOpt.setBackgroundResource(R.drawable.selected);
				}
				else
				{
					holder.tvLeftOpt.setBackgroundResource(R.drawable.normal);
				}
			}

			// The listener sits on the whole row layout, so a tap anywhere on the row selects it.
			holder.lyoutOptItem.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick( View v )
				{
					curThemeData.get(dataPos).put("answer", BeiKaoConstants.arry[position]);
					notifyDataSetChanged();
					handler2.sendEmptyMessage(101);
					if (curPageIndex == itemLength - 1)
					{
						handler2.sendEmptyMessage(102);
					}
				}
			});
			return convertView;
		}

		class Holder
		{
			LinearLayout	lyoutOptItem;
			TextView		tvLeftOpt;
			TextView		tvOptsItem;
		}
		
	}

	/**
	 * 底部滑动的ViewPager的适配器
	 */
	private class BtmVpagerAdapter extends PagerAdapter
	{
		public BtmVpagerAdapter()
		{}

		@Override
		public int getCount()
		{
			return curThemeData != null ? curThemeData.size() : 0;
		}

		@Override
		public int getItemPosition( Object object )
		{

			// POSITION_NONE makes each notifyDataSetChanged destroy and re-create the pages on
			// screen. That is how translation, analysis and note changes reach pages already
			// built.
			return POSITION_NONE;
		}

		@Override
		public boolean isViewFromObject( View view, Object object )
		{
			return view == object;
		}

		@Override
		public void destroyItem( ViewGroup container, int position, Object object )
		{
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public Object instantiateItem( ViewGroup container, int position )
		{
			// Each page is inflated fresh and filled by initBtmVpChildview, and the position is
			// stored as its tag.
			View vpchildview = LayoutInflater.from(mContext).inflate(R.layout.spe_down_options, null);

			initBtmVpChildview(vpchildview, position);
			vpchildview.setTag(position);
			((ViewPager) container).addView(vpchildview, 0);
			return vpchildview;
		}
	}

	/**
	 * 底层展开的item的拖动处理
	 */

	private class BtmDragListener implements View.OnTouchListener
	{
		/**
		 * Dragging the bar resizes the bottom area. On each move the finger's raw screen Y becomes
		 * the area's top, so the height is ScreenHeight minus Y. Moves apply only for Y between
		 * 150 and ScreenHeight - 80: with 1920 and Y 900 the area is 1020 px tall. Returning true
		 * keeps the gesture's events coming to this view.
		 */
		float	secondy	= 0f;

		@Override
		public boolean onTouch( View v, MotionEvent event )
		{
			switch (event.getAction())
			{
			case MotionEvent.ACTION_DOWN:

				break;
			case MotionEvent.ACTION_MOVE:
				secondy	= event.getRawY();
				if (secondy > 150 && BeiKaoConstants.ScreenHeight - 80 > secondy)// 拖动调整底部区域的高度
				{
					RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
							RelativeLayout.LayoutParams.FILL_PARENT, (int) (BeiKaoConstants.ScreenHeight - (int) secondy));
					params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
					spexcise_prt.updateViewLayout(btm_scroll_container, params);
				}
				break;
			case MotionEvent.ACTION_UP:

				break;
			default:
				break;
			}
			return true;
		}
	}

	/**
	 * Runs on the main thread for both UI messages and request replies. 101 moves to the next
	 * page, 102 opens the answer card and 22 sets the timer text. 21 records a download and 10
	 * starts one. 8 and 9 set or clear noteId. 13 to 16 and 4 rebuild the screen, and 2 fetches an
	 * exam by id. Unknown codes only close the loading dialog.
	 */
	private Handler handler2	= new Handler()
								{
									@Override
									public void handleMessage( Message msg )
									{
										switch (msg.what)
										{
										case 101:
											// setCurrentItem beyond the last page is clamped by
											// ViewPager, so 101 on the last page stays there.
											if (btmVpger != null && curThemeData != null && curPageIndex < itemLength)
											{
												try
												{
													btmVpger.setCurrentItem(curPageIndex + 1);
												}
												catch (Exception e)
												{
													Log.d("TAG", "setcurrentitem errors");
												}
											}
											break;
										case 102:
											Intent intent	= new Intent(mContext, SpeCardActivity.class);
											startActivityForResult(intent, 4097);
											break;
										case 19:
											try
											{
												@SuppressWarnings("unchecked")
												HashMap<String, Object>	hashmap	= (HashMap<String, Object>) msg.obj;
												note_content.setText("" + hashmap.get("content"));

												String pics = hashmap.get("pictureUrl").toString();
												getImagePath(pics, 1);
											}
											catch (Exception e)
											{}
											break;
										case 1:
										case 17:
										case 23:
											break;
										case 21:
											Log.e("DATImsg", "" + msg.arg1);
											// The record is saved under CET_TYPE, which holds the
											// type of the page built last.
											saveDownloadInfo(msg.arg1, BeiKaoConstants.CET_TYPE);
											if (dialog != null && dialog.isShowing())
											{
												dialog.dismiss();
											}
											break;
										case 10:
											try
											{
												JSONObject obj = (JSONObject) msg.obj;
												// url is replaced by the server path, which
												// saveDownloadInfo stores and more() compares.
												url	= obj.getString("path");
												dldsItemSize	= obj.getInt("itemSize");
												downloadBin(url);
											}
											catch (JSONException e)
											{}
											break;
										case 13:
											updateAllData();
											if (dialog != null && dialog.isShowing())
											{
												dialog.dismiss();
											}
											break;
										case 9:
											if (dialog != null && dialog.isShowing())
											{
												dialog.dismiss();
											}
											// Clearing noteId makes the popup show the question as
											// not favourited.
											curThemeData.get(curPageIndex).put("noteId", null);
											break;
										case 8:
											if (dialog != null && dialog.isShowing())
											{
												dialog.dismiss();
											}
											// The reply object becomes the noteId that
											// cancel_collection later sends.
											curThemeData.get(curPageIndex).put("noteId", msg.obj);
											break;
										case 22:
											time.setText("" + msg.obj);
											break;
										case 14:
											updateAllData();
											if (dialog != null && dialog.isShowing())
											{
												dialog.dismiss();
											}
											break;
										case 15:
											updateAllData();
											if (dialog != null && dialog.isShowing())
											{
												dialog.dismiss();
											}
											break;
										case 16:// 重做
											if (dialog != null && dialog.isShowing())
											{
												dialog.dismiss();
											}
											updateAllData();
											break;
										case 2:
											// Code 2 carries an exam id from tuijian. ZuJuan
											// fetches its questions, and code 4 then switches to
											// scene 0 and rebuilds.
											ZuJuan(msg.obj.toString());
											break;
										case 4:
											if (dialog != null && dialog.isShowing())
											{
												dialog.dismiss();
											}
											curScene = 0;
											BeiKaoConstants.practicing = true;
											updateAllData();
											break;
										default:
											if (dialog != null && dialog.isShowing())
											{
												dialog.dismiss();
											}
											break;
										}

									}
								};

	private void history( String recordId )
	{
		// Fetches a past answer record with app "no". Reply code 15 rebuilds the screen.
		dialog	= MyDialog.dialog(this, "loading......");
		String path = BeiKaoConstants.LANURL + BeiKaoConstants.result;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("recordId", recordId));
		params.add(new BasicNameValuePair("app", "no"));
		DataUtils.getRequest(handler2, this, path, params, 15);
	}

	/**
	 * 初始化、更新时间
	 * 
	 * @param start
	 */
	private void updateTime( final boolean start )
	{
		// Interrupts any running timer first, so repeated updateAllData calls keep a single timer
		// counting from 0. Passing false only stops it.
		if (timeThread != null)
		{
			timeThread.interrupt();
			timeThread = null;
		}
		if (!start)
		{
			return;
		}
		timeThread = new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				try
				{
					// Counts elapsed seconds and posts them as mm:ss. Example: 125 s gives
					// "02:05". Minutes are not folded into hours, so 3600 s gives "60:00". The
					// loop runs only when start is true, and ends when the thread is interrupted.
					int time = 0;
					while (start && !Thread.currentThread().isInterrupted())
					{
						time++;
						Message msg = handler2.obtainMessage();
						msg.what = 22;
						int mm = time / 60;
						int ss = time % 60;
						String str;
						if (mm < 10)
						{
							str = "0" + mm + ":";
						}
						else
						{
							str = mm + ":";
						}
						if (ss < 10)
						{
							str += "0" + ss;
						}
						else
						{
							str += ss;
						}
						msg.obj = str;
						handler2.sendMessage(msg);
						Thread.sleep(1000);
					}
				}
				catch (InterruptedException e)
				{}
			}
		});
		timeThread.start();

	}

	/**
	 * The finish action closes this screen. The only other action registered, the stop-media one,
	 * resets the player.
	 */
	private class MyReceiver extends BroadcastReceiver
	{

		@Override
		public void onReceive( Context context, Intent intent )
		{
			if (intent.getAction().equals("action.finish.specialactivity"))
			{
				Log.e("DATI", "" + intent.getAction());
				finish();
			}
			else
			{
				Log.e("DATI", "" + intent.getAction());
				resetMediaPlayer();
			}
		}
	}

	private IntentFilter initFilter()
	{
		// Adds the finish and stop-media actions to a lazily created filter.
		if (filter == null)
		{
			filter = new IntentFilter();
		}
		filter.addAction("action.stop.mediaplayer");
		filter.addAction("action.finish.specialactivity");
		return filter;
	}

	private void initCuotiData()
	{
		// Collects questions of mlist whose is-correct equals "0", reusing the same map objects,
		// so edits on this screen also reach mlist. With none found, a toast is shown and the
		// activity finishes.
		if (errorlist == null)
		{
			errorlist	= new ArrayList<Map<String, Object>>();
		}
		errorlist.clear();
		for (int i = 0; i < BeiKaoConstants.mlist.size(); i++)
		{
			if (BeiKaoConstants.mlist.get(i).get("is-correct").toString().equals("0"))
			{
				errorlist.add(BeiKaoConstants.mlist.get(i));
			}
		}
		if (errorlist == null || errorlist.size() <= 0)
		{
			Toast.makeText(mContext, "没有错题数据", Toast.LENGTH_SHORT).show();
			finish();
		}

	}

	private void tuijian( String itemId, String cettype, int type )
	{
		// type chooses the parameters: 1 and 2 send type "1", 3 and 4 send type "2"; 1 and 3 send
		// multipleItems "1", 2 and 4 send "5". Reply code 2 passes the exam id on to ZuJuan.
		dialog	= MyDialog.dialog(this, "loading......");
		String path = BeiKaoConstants.LANURL + BeiKaoConstants.composieExamFromTopItems;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("userId", sp.getString("userId", null)));
		params.add(new BasicNameValuePair("itemId", itemId));
		if (type == 1)
		{
			params.add(new BasicNameValuePair("type", "1"));
			params.add(new BasicNameValuePair("multipleItems", "1"));
		}
		else if (type == 2)
		{
			params.add(new BasicNameValuePair("type", "1"));
			params.add(new BasicNameValuePair("multipleItems", "5"));
		}
		else if (type == 3)
		{
			params.add(new BasicNameValuePair("type", "2"));
			params.add(new BasicNameValuePair("multipleItems", "1"));
		}
		else if (type == 4)
		{
			params.add(new BasicNameValuePair("type", "2"));
			params.add(new BasicNameValuePair("multipleItems", "5"));
		}
		params.add(new BasicNameValuePair("cetType", cettype));
		DataUtils.getRequest(handler2, this, path, params, 2);
	}

	private void getCuotiData( String themeId )
	{
		// Serializes a QueryBean (user, theme, page 1, length 40) to JSON, Base64 encodes it with
		// DEFAULT flags and sends it as q. Reply code 14 rebuilds the screen.
		dialog	= MyDialog.dialog(this, "loading......");
		String path = BeiKaoConstants.LANURL + BeiKaoConstants.cuoti;
		QueryBean qb = new QueryBean();
		qb.setStr0( sp.getString("userId", null) );
		qb.setStr1(themeId);
		qb.setPageNum(1);
		qb.setLength(40);
		String gson = DataUtils.getGson().toJson(qb);
		String data = new String(Base64.encode(gson.getBytes(), Base64.DEFAULT));
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("q", data));
		DataUtils.getRequest(handler2, this, path, params, 14);
	}

	private void details( String themeId, String category )
	{
		// Same query shape as getCuotiData, with the category in str1, the theme in str2 and
		// length 10. Reply code 13 rebuilds the screen.
		dialog	= MyDialog.dialog( this, "loading......");
		String path = BeiKaoConstants.LANURL + BeiKaoConstants.viewThemeNote;
		QueryBean qb = new QueryBean();
		qb.setStr0( sp.getString("userId", null) );
		qb.setStr1(category);
		qb.setStr2(themeId);
		qb.setPageNum(1);
		qb.setLength(10);
		String gson = DataUtils.getGson().toJson(qb);
		String data = new String(Base64.encode(gson.getBytes(), Base64.DEFAULT));
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("q", data));
		DataUtils.getRequest(handler2, this, path, params, 13);
	}

	/**
	 * 按试卷id获取习题
	 */
	private void ZuJuan( String examId )
	{
		// Requests the questions of an exam with app "yes". Reply code 4 switches to scene 0 and
		// rebuilds.
		String path	= BeiKaoConstants.LANURL + BeiKaoConstants.xiti;
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("examId", examId));
		params.add(new BasicNameValuePair("userId", sp.getString("userId", null)));
		params.add(new BasicNameValuePair("app", "yes"));

		DataUtils.getRequest(handler2, this, path, params, 4);
	}

	private void cuoti_redo( String[] themetypeIds, String themeId )
	{
		// Exactly one of themetypeIds and themeId is given, by category 7 or 6. User id and CET
		// type come from BeiKaoConstants, not preferences. Reply code 16 rebuilds the screen.
		if (dialog != null && dialog.isShowing())
		{
			dialog.dismiss();
		}
		dialog	= MyDialog.dialog(this, "loading......");
		String path = BeiKaoConstants.LANURL + BeiKaoConstants.redo;
		QueryBean qb = new QueryBean();
		qb.setStrs0(themetypeIds);
		qb.setStr1("1");
		qb.setStr0( BeiKaoConstants.mUserId );
		qb.setStr2(themeId);

		qb.setStr3("" + BeiKaoConstants.mCetType);

		String gson = DataUtils.getGson().toJson(qb);
		String data = new String(Base64.encode(gson.getBytes(), Base64.DEFAULT));
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("q", data));
		DataUtils.getRequest(handler2, this, path, params, 16);
	}

	@Override
	protected void onActivityResult( int requestCode, int resultCode, Intent data )
	{
		// 4097 with 4098 jumps to the index chosen on the card, and 4097 with 4099 closes this
		// screen. 110 with 110 brings back a note edit keyed by curIndex.
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 4097
				&& resultCode == 4098)
		{
			// curPageIndex is set before the move, so it is right even when the target is the
			// current page and no page change fires.
			curPageIndex	= data.getIntExtra("index", 0);
			btmVpger.setCurrentItem(curPageIndex, true);
		}
		else if (requestCode == 4097
				&& resultCode == 4099)
		{
			finish();
		}
		else if (requestCode == 110 && resultCode == 110)
		{
			// 笔记编辑返回后更新笔记内容
		  updateNoteChangedData(data.getIntExtra("curIndex", -1), data.getStringExtra("content"),
				  data.getStringExtra("imageURL"));
		}
	}
	/**
	 * Splits the ';' separated picture list on a new thread, stores it in curItemNotePics and
	 * sends it as message 23, which handler2 receives without further action.
	 */
	private void getImagePath( final String pics, final int flag )
	{
		new Thread(new Runnable()
		{

			@Override
			public void run()
			{
				String arry[] = pics.split(";");
				curItemNotePics = arry;
				Message msg		= handler2.obtainMessage();
				msg.what		= 23;
				msg.obj			= arry;
				msg.arg1		= flag;
				handler2.sendMessage(msg);
			}
		}).start();

	}
}
