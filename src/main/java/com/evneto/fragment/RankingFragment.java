/*
 * Ranking screen with two rows of three tabs, a header showing the user's own stats, and a
 * pull-to-refresh list backed by three ranking adapters. Requests go through ReadDataTask with
 * callbacks built around this fragment: autoLogin pages the study ranking by statOffset,
 * loadUserServer pages the note ranking by noteOffset, and requestRanking sends a Base64 JSON
 * query ordered by one column. onCreateView sets context2 before binding, and binds the main tabs
 * before the sub-tabs, because the sub-tab indicator reuses tabWidth. On resume, and when the
 * "userinfo" preference changes while signed in, the study ranking reloads from offset 1.
 */
package com.evneto.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evneto.R;
import com.evneto.adapter.HomeRankingCollectAdapter;
import com.evneto.adapter.HomeRankingErrorAdapter;
import com.evneto.adapter.HomeRankingLearnAdapter;
import com.evneto.bean.QueryBean;
import com.evneto.bean.TopErrorItem;
import com.evneto.bean.TopNoteItem;
import com.evneto.bean.TopUserStat;
import com.evneto.util.AppConfig;
import com.evneto.util.DataUtils;
import com.evneto.util.GsonUtils;
import com.evneto.util.ReadDataTask;
import com.evneto.util.RefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class RankingFragment extends BaseFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    HomeRankingLearnAdapter userStatAdapter;
    HomeRankingCollectAdapter errorAdapter;
    HomeRankingErrorAdapter noteAdapter;

    int statPage = 0;
    int errorPage = 0;
    /**
     * One-based offsets sent to the server; setupListView resets both to 1, and onResume resets
     * statOffset.
     */
    int statOffset = 1;
    int noteOffset = 1;
    Boolean isLoading = false;

    ReadDataTask loadTask = null;


    /**
     * Created on first layout creation and only cleared afterwards, so the same list objects
     * survive view recreation.
     */
    ArrayList<TopUserStat> userStats = null;
    ArrayList<TopErrorItem> errorItems = null;
    ArrayList<TopNoteItem> noteItems = null;

    View tabIndicator;

    //第一级
    TextView tabFirst;
    TextView tabSecond;
    TextView tabThird;
    /**
     * Index of the selected main tab; bindTabs starts it at 0.
     */
    int tabIndex;

    //第二级
    TextView subTabFirst;
    TextView subTabSecond;
    TextView subTabThird;
    View subTabIndicator;
    int subTabIndex;

    //上下容器
    FrameLayout subTabContainer;
    LinearLayout headerLayout;

    //个人信息相关
    private ImageView avatarView;
    private TextView nameText;
    private TextView useDaysText;
    private TextView totalItemText;
    private TextView correctRateText;

    //积分相关
    LinearLayout userPanel;
    LinearLayout rankPanel;
    TextView rankText;
    TextView scoreText;


    /**
     * One third of the display width, used as the width of both indicator bars.
     */
    int tabWidth;

    RefreshListView listView;

    /**
     * The inflated view's context, captured in onCreateView; it is null before that, so every
     * binder and request must run afterwards.
     */
    Context context2 = null;


    private ReadDataTask refreshTask = null;

    /**
     * Five minutes in milliseconds: 5 × 1000 × 60 = 300000.
     */
    private final long refreshInterval = 5 * 1000 * 60;

    private View.OnClickListener tabClickListener;

    public RankingFragment() {

        tabClickListener = new TabClickListener(this);

    }

    private void bindTabs(final View rootView) {


        tabFirst = (TextView) rootView.findViewById(R.id.rank_main_first);
        tabSecond = (TextView) rootView.findViewById(R.id.rank_main_second);
        tabThird = (TextView) rootView.findViewById(R.id.rank_main_third);
        tabIndicator = rootView.findViewById(R.id.view_indicator);


        tabFirst.setOnClickListener(tabClickListener);
        tabSecond.setOnClickListener(tabClickListener);
        tabThird.setOnClickListener(tabClickListener);


        // Colors the first main tab at startup, so it appears as the initial selection.
        tabFirst.setTextColor(getResources().getColor(2131099731));


        android.view.WindowManager wm = (android.view.WindowManager) context2.getSystemService(Context.WINDOW_SERVICE);
        //得到屏幕宽度
        tabWidth = (int) (wm.getDefaultDisplay().getWidth() / 3);


        ViewGroup.LayoutParams ps = tabIndicator.getLayoutParams();
        ps.width = tabWidth;
        tabIndicator.setLayoutParams(ps);


        tabIndex = 0;

    }


    /**
     * Slides the view horizontally from startOffset to endOffset pixels over 220 ms. fillAfter
     * keeps it drawn at the end point, because the layout position itself never changes. The next
     * call should therefore start from the previous end offset, or the bar jumps.
     */
    void animateIndicator(View indicator, int startOffset, int endOffset) {

        TranslateAnimation ani = new TranslateAnimation(startOffset, endOffset, 0, 0);
        ani.setDuration(220);
        ani.setFillAfter(true);
        indicator.startAnimation(ani);
    }


    /**
     * Asks for the first page of size entries, sorted by column in the given order and filtered by
     * the cet type in str1. The query is sent as JSON, Base64-encoded, in "q".
     */
    void requestRanking(String column, String order, int size) {

        QueryBean bean = new QueryBean();
        bean.setLength(size);
        bean.setPageNum(1);
        bean.setOrderColumn(column);
        bean.setOrder(order);
        bean.setStr1(String.valueOf(AppConfig.cetType));

        String jsonStr = GsonUtils.toJson(bean);

        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        String queryStr = new String(Base64.encode(jsonStr.getBytes(), Base64.DEFAULT));
        pairs.add(new BasicNameValuePair("q", queryStr));
        String _strUrl = AppConfig.baseUrl + AppConfig.rankingApi;
        RankingCallback callback = new RankingCallback(this);
        // Reassigning loadTask drops the reference to any earlier task, which keeps running; its
        // callback can still fire.
        loadTask = new ReadDataTask(context2, _strUrl, pairs, callback, true);
        loadTask.execute("");
    }

    /**
     * Requires bindTabs to have run first, since the sub-tab indicator's width comes from
     * tabWidth.
     */
    private void bindSubTabs(final View rootView) {

        subTabContainer = (FrameLayout) rootView.findViewById(R.id.rank_subtab);

        subTabFirst = (TextView) rootView.findViewById(R.id.rank_sub_first);
        subTabSecond = (TextView) rootView.findViewById(R.id.rank_sub_second);
        subTabThird = (TextView) rootView.findViewById(R.id.rank_sub_third);
        subTabIndicator = rootView.findViewById(R.id.view_sub_indicator);


        subTabFirst.setOnClickListener(tabClickListener);
        subTabSecond.setOnClickListener(tabClickListener);
        subTabThird.setOnClickListener(tabClickListener);

        ViewGroup.LayoutParams ps = subTabIndicator.getLayoutParams();
        ps.width = tabWidth;
        subTabIndicator.setLayoutParams(ps);
        subTabIndex = 0;

    }


    private void bindUserInfo(final View rootView) {

        headerLayout = (LinearLayout) rootView.findViewById(R.id.rank_header);


        avatarView = (ImageView) rootView.findViewById(R.id.image_avatar_rank);
        nameText = (TextView) rootView.findViewById(R.id.text_name_rank);
        useDaysText = (TextView) rootView.findViewById(R.id.text_use_days_rank);
        totalItemText = (TextView) rootView.findViewById(R.id.text_total_item_rank);
        correctRateText = (TextView) rootView.findViewById(R.id.text_correct_rate_rank);

    }


    /**
     * Despite its name, this requests one page of 10 study-stat rankings from statOffset for the
     * current user and cet type; StatRankCallback handles the result.
     */
    final void autoLogin() {


        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("userId", AppConfig.userId));
        pairs.add(new BasicNameValuePair("offset", String.valueOf(statOffset)));
        pairs.add(new BasicNameValuePair("length", "10"));
        pairs.add(new BasicNameValuePair("cetType", String.valueOf(AppConfig.cetType)));


        String _strUrl = AppConfig.baseUrl + AppConfig.userStatRankApi;
        StatRankCallback callback = new StatRankCallback(this);
        loadTask = new ReadDataTask(context2, _strUrl, pairs, callback, true);
        loadTask.execute("");

    }

    /**
     * Only the user panel is made visible here; the rank panel keeps whatever visibility the
     * layout gives it.
     */
    private void bindPanels(final View rootView) {
        userPanel = (LinearLayout) rootView.findViewById(R.id.panel_user_rank);
        rankPanel = (LinearLayout) rootView.findViewById(R.id.panel_rank_rank);
        rankText = (TextView) rootView.findViewById(R.id.text_rank_rank);
        scoreText = (TextView) rootView.findViewById(R.id.text_score_rank);

        userPanel.setVisibility(View.VISIBLE);
    }

    /**
     * Same paging request as autoLogin, but against the note-ranking endpoint, starting at
     * noteOffset and handled by NoteRankCallback.
     */
    final void loadUserServer() {

        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        try {
            pairs.add(new BasicNameValuePair("userId", AppConfig.userId));
            pairs.add(new BasicNameValuePair("offset", String.valueOf(noteOffset)));
            pairs.add(new BasicNameValuePair("length", "10"));
            pairs.add(new BasicNameValuePair("cetType", String.valueOf(AppConfig.cetType)));
        } catch (Exception e) {
        }
        String APIURL = AppConfig.baseUrl + AppConfig.noteRankApi;

        NoteRankCallback callback = new NoteRankCallback(this);
        loadTask = new ReadDataTask(context2, APIURL, pairs, callback, true);
        Log.i("test", "请求的URL" + APIURL);
        loadTask.execute("");
    }

    /**
     * Each adapter starts with null data and its own type number: 2 for study, 0 for notes, 1 for
     * errors. Only the note adapter is attached at first. noteAdapter receives noteClickListener
     * and errorAdapter receives errorClickListener, whatever classes those fields hold.
     */
    private void setupListView(final View rootView) {


        if (userStats == null) {
            userStats = new ArrayList<TopUserStat>();

            errorItems = new ArrayList<TopErrorItem>();

            noteItems = new ArrayList<TopNoteItem>();

        } else {
            userStats.clear();
            errorItems.clear();
            noteItems.clear();
        }
        statOffset = 1;
        noteOffset = 1;

        listView = (RefreshListView) rootView.findViewById(R.id.listView);


        userStatAdapter = new HomeRankingLearnAdapter(context2, null, 2);
        noteAdapter = new HomeRankingErrorAdapter(context2, null, 0);
        errorAdapter = new HomeRankingCollectAdapter(context2, null, 1);

        noteAdapter.onClick = noteClickListener;
        errorAdapter.onClick = errorClickListener;
        listView.setAdapter(noteAdapter);

        listView.invalidate();


        //下拉更新
        listView.setOnRefreshListener(new RankingRefreshListener(this));

        //向上更多
        listView.setOnLoadListener(new RankingLoadListener(this));


        // Pull-to-refresh scrolls back to the first item when it finishes, and reaching the bottom
        // loads the next page automatically through RankingLoadListener.
        listView.setCanRefresh(true);
        listView.setMoveToFirstItemAfterRefresh(true);
        listView.setDoRefreshOnUIChanged(true);


        listView.setCanLoadMore(true);

        listView.setAutoLoadMore(true);


    }


    /**
     * Reads the "userInfo" preference file and caps the figures for display: 1500 days shows
     * "999+", and 120000 items shows "99999+". useDays must hold a decimal integer string, because
     * Integer.valueOf throws on anything else, including the empty string left when reading fails.
     */
    final void loadUserInfo() {


        SharedPreferences sharedPreferences = context2.getSharedPreferences("userInfo", 0);
        String userImage = "", useDays = "", totalItem = "", correctRate = "", userId = "", userName = "";
        try {
            userImage = sharedPreferences.getString("image", "");
            useDays = sharedPreferences.getString("useDays", "0");
            totalItem = sharedPreferences.getInt("totalItem", 0) + "";
            correctRate = sharedPreferences.getString("correctRate", "0.0%");
            userId = sharedPreferences.getString("userId", AppConfig.userId);
            userName = sharedPreferences.getString("userName", AppConfig.userName);
        } catch (Exception e) {

        }
        if (Integer.valueOf(useDays) >= 1000) {
            useDaysText.setText("999+");
        } else {
            useDaysText.setText(useDays);
        }
        if (Integer.valueOf(totalItem) >= 100000) {
            totalItemText.setText("99999+");
        } else {
            totalItemText.setText(totalItem);
        }
        nameText.setText(userName);
        correctRateText.setText(correctRate);
        // RefreshIcon is passed through to DataUtils.onShowUserIcon together with the stored image
        // and user id.
        Boolean refresh = sharedPreferences.getBoolean("RefreshIcon", false);
        DataUtils.onShowUserIcon(avatarView, userImage, userId, refresh, context2);

    }


    @Override
    public void onNetworkChanged() {
        super.onNetworkChanged();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_rank, container, false);
        // Marks tab 4 as current every time this view is created.
        AppConfig.currentTabIndex = 4;
        context2 = rootView.getContext();
        // Listens on the default preferences, which is where the "userinfo" key checked in
        // onSharedPreferenceChanged must change.
        PreferenceManager.getDefaultSharedPreferences(context2).registerOnSharedPreferenceChangeListener(this);


        bindTabs(rootView);
        bindSubTabs(rootView);
        bindUserInfo(rootView);
        bindPanels(rootView);

        setupListView(rootView);

        return rootView;
    }

    @Override
    public void onPause() {
        com.baidu.mobstat.StatService.onPause(this);
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resetting the offset and the loading flag before autoLogin makes every resume fetch the
        // first page again, whatever paging happened before.
        statOffset = 1;
        isLoading = false;
        autoLogin();
        com.baidu.mobstat.StatService.onResume(this);
    }


    /**
     * Created at field initialization, so it exists before onCreateView runs.
     */
    Handler handler = new RankingHandler(this);

    int pageSize = 10;


    /**
     * errorClickListener is a NoteRankClickListener and noteClickListener an
     * ErrorRankClickListener. setupListView pairs them with adapters by field name, and both are
     * ready before any view is bound.
     */
    private View.OnClickListener errorClickListener = new NoteRankClickListener(this);
    private View.OnClickListener noteClickListener = new ErrorRankClickListener(this);


    @Override
    public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {
        // Matches only the exact, case-sensitive key "userinfo". A signed-out id of "-1" ignores
        // the change entirely; otherwise the header and the first ranking page reload.
        if (key.equals("userinfo")) {
            if (!AppConfig.userId.equals("-1")) {
                loadUserInfo();
                statOffset = 1;
                isLoading = false;
                autoLogin();
            }
        }
    }
}
