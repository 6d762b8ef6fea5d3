/*
 * Shows a ranking screen whose one pull-to-refresh list holds, by tab, most-missed items
 * (mRankType 0), most-collected notes (1) or user learning stats ordered by days, item count or
 * correct rate (2, 3, 4). Tab clicks, resume, refresh, load-more and a preference change each call
 * one of three request builders. Each builder starts a ReadDataTask whose callback parses a
 * size/results JSON reply into the matching shared list and adapter. mDoFlag tells the callbacks
 * to replace the list and end a refresh (0) or to append and end a load-more (1), and mHandler
 * messages 11 and 10 carry that ending back to the list. onCreateView must bind every view before
 * any of this runs.
 */
package com.evneto.fragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.cyrilia.penglishmobile.main.R;
import com.evneto.adapter.HomeRankingCollectAdapter;
import com.evneto.adapter.HomeRankingErrorAdapter;
import com.evneto.adapter.HomeRankingLearnAdapter;
import com.evneto.bean.QueryBean;
import com.evneto.bean.TopErrorItem;
import com.evneto.bean.TopNoteItem;
import com.evneto.bean.TopUserStat;
import com.evneto.util.BeiKaoConstants;
import com.evneto.util.DataUtils;
import com.evneto.util.GsonUtils;
import com.evneto.util.ReadDataTask;
import com.evneto.util.RefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class MainRankingFragment extends Fragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mainrankingfragment, container, false);
        BeiKaoConstants.enter = 4;
        // Kept as the context for every request task, toast, dialog and preference read below; it
        // stays null until the first view has been created.
        mContext = view.getContext();

        // Listens on the default preferences, where onSharedPreferenceChanged acts only on the key
        // "userinfo", while onUserInfo reads a separate preferences file named "userInfo".
        SharedPreferences pf = PreferenceManager.getDefaultSharedPreferences(mContext);
        pf.registerOnSharedPreferenceChangeListener(this);

        // All view lookups finish here, and onInitList wires the list, before onResume can fire
        // its first request or any click handler can touch these fields.
        onInitMenu0(view);
        onInitMenu1(view);
        onInitUserInfo(view);
        onInitOther(view);

        onInitList(view);
        return view;
    }

    @Override
    public void onResume() {
        // The error ranking is requested again on every resume, starting again from the first page.
        mPageError = 1;
        // mDoFlag 0 makes errorCallback replace the error list and end with a refresh completion.
        // mRankType is left as it is, so the list keeps the adapter of whichever tab was last
        // chosen.
        mDoFlag = 0;
        onReportTopError();

        super.onResume();
        StatService.onResume(this);
    }


    @Override
    public void onPause() {
        StatService.onPause(this);
        super.onPause();
    }

    // Main
    // Menu0
    private TextView mTvMenu0Wrong;
    private TextView mTvMenu0Collect;
    private TextView mTvMenu0Learn;
    /**
     * Selects which request and adapter refresh and load-more use: 0 errors, 1 collects, 2 days, 3
     * item count, 4 correct rate. The tab handlers set it, and onInitList resets it to 0.
     */
    private int mRankType = 0;
    /**
     * 0 means the next reply replaces the list and ends a refresh; 1 means the reply is appended
     * and ends a load-more. Callbacks read it when the reply arrives, not when the request was
     * sent, so a later click changes how an earlier reply is applied.
     */
    private int mDoFlag = 0;
    /**
     * Page numbers sent as offset for the error and collect rankings. Each tab has its own
     * counter, and clicking that tab resets its counter to 1.
     */
    private int mPageError = 1;
    private int mPageCollect = 1;
    // Menu1
    private LinearLayout mLayoutMenu1;
    private TextView mTvMenu1Days;
    private TextView mTvMenu1Count;
    private TextView mTvMenu1Rate;
    /**
     * True while a days/count/rate request is pending; during that time those three buttons only
     * show a toast. learnCallback clears it on every path through setResult.
     */
    private Boolean mLearnFlag = false;
    // UserInfo
    private LinearLayout mLayoutUser;
    private ImageView mIvUserIcon;
    private TextView mUserName;
    private TextView mTvRankDays;
    private TextView mTvRankCount;
    private TextView mTvRankRate;
    // Other
    private LinearLayout mLayoutTitle0;
    private LinearLayout mLayoutTitle1;
    private TextView mTvPeoples;
    private TextView mTvItemName;
    // RefreshList
    private RefreshListView mRankList;

    // Data
    private ReadDataTask mReadDataTask = null;
    /**
     * The three adapters share the single mRankList; the tab handlers swap which one is attached.
     */
    private HomeRankingLearnAdapter mLearnAdapter;
    private HomeRankingErrorAdapter mErrorAdapter;
    private HomeRankingCollectAdapter mCollectAdapter;
    /**
     * Created once and afterwards only cleared in onInitList, so callbacks and adapters keep
     * working on the same list objects when the view is built again.
     */
    private ArrayList<TopUserStat> mData = null;
    private ArrayList<TopErrorItem> mErrorData = null;
    private ArrayList<TopNoteItem> mCollectData = null;
    private Context mContext = null;

    private View.OnClickListener onClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // One listener serves all six buttons. Each branch sets the visible header rows, the
            // highlighted button, mRankType and the load-more mode before it requests data, so the
            // reply lands in the list the user now sees.
            switch (v.getId()) {
                case R.id.mTvMenu0Wrong:// 错题
                    mLayoutMenu1.setVisibility(View.GONE);
                    mLayoutUser.setVisibility(View.GONE);
                    mLayoutTitle1.setVisibility(View.GONE);
                    mLayoutTitle0.setVisibility(View.VISIBLE);
                    mTvMenu0Wrong.setBackgroundResource(R.drawable.ranking_menu0_bg1);
                    mTvMenu0Collect.setBackgroundResource(0);
                    mTvMenu0Learn.setBackgroundResource(0);
                    mTvPeoples.setText("做错人数");
                    mRankType = 0;
                    mPageError = 1;
                    mDoFlag = 0;
                    // Error and collect rankings are paged, so load-more is switched back on here
                    // after the learn tab turned it off.
                    mRankList.setCanLoadMore(true);
                    mRankList.setAutoLoadMore(true);
                    mRankList.setAdapter(mErrorAdapter);
                    onReportTopError();
                    break;
                case R.id.mTvMenu0Collect:// 收藏
                    mLayoutMenu1.setVisibility(View.GONE);
                    mLayoutUser.setVisibility(View.GONE);
                    mLayoutTitle1.setVisibility(View.GONE);
                    mLayoutTitle0.setVisibility(View.VISIBLE);
                    mTvMenu0Wrong.setBackgroundResource(0);
                    mTvMenu0Collect.setBackgroundResource(R.drawable.ranking_menu0_bg1);
                    mTvMenu0Learn.setBackgroundResource(0);
                    mTvPeoples.setText("收藏人数");
                    mRankType = 1;
                    mPageCollect = 1;
                    mDoFlag = 0;
                    mRankList.setCanLoadMore(true);
                    mRankList.setAutoLoadMore(true);
                    mRankList.setAdapter(mCollectAdapter);
                    onReportTopNote();
                    break;
                case R.id.mTvMenu0Learn:// 学习
                    // Switching to learn shows the days/count/rate row and the second header row,
                    // whose item name is set below from string resources.
                    mLayoutMenu1.setVisibility(View.VISIBLE);
                    mLayoutTitle0.setVisibility(View.GONE);
                    mLayoutTitle1.setVisibility(View.VISIBLE);
                    // 显示当前用户
                    if (!BeiKaoConstants.mUserId.equals("100000")) {
                        // Fills the user panel from stored values before showing it; when the user
                        // id equals "100000" the panel stays hidden.
                        onUserInfo();
                        mLayoutUser.setVisibility(View.VISIBLE);
                    } else {
                        mLayoutUser.setVisibility(View.GONE);
                    }
                    mTvMenu0Wrong.setBackgroundResource(0);
                    mTvMenu0Collect.setBackgroundResource(0);
                    mTvMenu0Learn.setBackgroundResource(R.drawable.ranking_menu0_bg1);
                    // The submenu highlight is reset to days because this click always requests
                    // the use_days ranking.
                    mTvMenu1Days.setBackgroundResource(R.drawable.ranking_menu1_left);
                    mTvMenu1Count.setBackgroundResource(0);
                    mTvMenu1Rate.setBackgroundResource(0);
                    mRankList.setAdapter(mLearnAdapter);
                    mTvItemName.setText(R.string.ranking_days);
                    mRankType = 2;
                    mDoFlag = 0;
                    // Cleared rather than set, so a days/count/rate tap right after this click is
                    // not blocked even while this request is still pending.
                    mLearnFlag = false;
                    // Learn rankings are not paged: they always ask for page 1 and grow the length
                    // instead, so load-more is turned off.
                    mRankList.setCanLoadMore(false);
                    mRankList.setAutoLoadMore(false);
                    // Restarts the learn length at 10 rows, then raises it to 20 so the next
                    // pull-to-refresh asks for more. Example: this click requests 10, two
                    // refreshes then request 20 and 30, and xbLength ends at 40.
                    xbLength = 10;
                    onReportTop("use_days", "desc", xbLength);
                    xbLength += 10;
                    break;
                case R.id.mTvMenu1Days:
                    // Guards against a second days/count/rate request while one is pending; the
                    // flag is set here and cleared by learnCallback.
                    if (!mLearnFlag) {
                        mLearnFlag = true;
                        mTvMenu1Days.setBackgroundResource(R.drawable.ranking_menu1_left);
                        mTvMenu1Count.setBackgroundResource(0);
                        mTvMenu1Rate.setBackgroundResource(0);
                        mTvItemName.setText(R.string.ranking_days);
                        mRankType = 2;
                        mDoFlag = 0;
                        mRankList.setAdapter(mLearnAdapter);
                        xbLength = 10;
                        onReportTop("use_days", "desc", xbLength);
                        xbLength += 10;
                    } else {
                        Toast.makeText(mContext, "正在请求数据", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.mTvMenu1Count:
                    if (!mLearnFlag) {
                        mLearnFlag = true;
                        mTvMenu1Days.setBackgroundResource(0);
                        mTvMenu1Count.setBackgroundResource(R.drawable.ranking_menu1_middle);
                        mTvMenu1Rate.setBackgroundResource(0);
                        mTvItemName.setText(R.string.ranking_count);
                        mRankType = 3;
                        mDoFlag = 0;
                        mRankList.setAdapter(mLearnAdapter);
                        xbLength = 10;
                        onReportTop("test_item_count", "desc", xbLength);
                        xbLength += 10;
                    } else {
                        Toast.makeText(mContext, "正在请求数据", Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.mTvMenu1Rate:
                    if (!mLearnFlag) {
                        mLearnFlag = true;
                        mTvMenu1Days.setBackgroundResource(0);
                        mTvMenu1Count.setBackgroundResource(0);
                        mTvMenu1Rate.setBackgroundResource(R.drawable.ranking_menu1_right);
                        mTvItemName.setText(R.string.ranking_rate);
                        mRankType = 4;
                        mDoFlag = 0;
                        mRankList.setAdapter(mLearnAdapter);
                        xbLength = 10;
                        onReportTop("test_correct_rate", "desc", xbLength);
                        xbLength += 10;
                    } else {
                        Toast.makeText(mContext, "正在请求数据", Toast.LENGTH_SHORT).show();
                    }
                    break;
            }
        }
    };

    /**
     * 初始化顶部menu0
     *
     * @param view
     */
    private void onInitMenu0(View view) {
        // The bound buttons get the shared listener. Wrong starts highlighted to match the default
        // rank type 0 and the error adapter that onInitList attaches.
        mTvMenu0Wrong = (TextView) view.findViewById(R.id.mTvMenu0Wrong);
        mTvMenu0Collect = (TextView) view.findViewById(R.id.mTvMenu0Collect);
        mTvMenu0Learn = (TextView) view.findViewById(R.id.mTvMenu0Learn);
        mTvMenu0Wrong.setOnClickListener(onClick);
        mTvMenu0Collect.setOnClickListener(onClick);
        mTvMenu0Learn.setOnClickListener(onClick);
        mTvMenu0Wrong.setBackgroundResource(R.drawable.ranking_menu0_bg1);
    }

    /**
     * 初始化顶部menu1
     *
     * @param view
     */
    private void onInitMenu1(View view) {
        // The days/count/rate row is wired here but only becomes visible when the learn tab is
        // chosen.
        mLayoutMenu1 = (LinearLayout) view.findViewById(R.id.mLayoutMenu1);
        mTvMenu1Days = (TextView) view.findViewById(R.id.mTvMenu1Days);
        mTvMenu1Count = (TextView) view.findViewById(R.id.mTvMenu1Count);
        mTvMenu1Rate = (TextView) view.findViewById(R.id.mTvMenu1Rate);

        mTvMenu1Days.setOnClickListener(onClick);
        mTvMenu1Count.setOnClickListener(onClick);
        mTvMenu1Rate.setOnClickListener(onClick);
    }

    /**
     * 初始化用户信息
     *
     * @param view
     */
    private void onInitUserInfo(View view) {
        // Only looked up here; onUserInfo fills these views later.
        mLayoutUser = (LinearLayout) view.findViewById(R.id.mLayoutUser);
        mIvUserIcon = (ImageView) view.findViewById(R.id.mIvUserIcon);
        mUserName = (TextView) view.findViewById(R.id.mUserName);
        mTvRankDays = (TextView) view.findViewById(R.id.mTvRankDays);
        mTvRankCount = (TextView) view.findViewById(R.id.mTvRankCount);
        mTvRankRate = (TextView) view.findViewById(R.id.mTvRankRate);
    }

    /**
     * 初始化其他组件
     *
     * @param view
     */
    private void onInitOther(View view) {
        mLayoutTitle0 = (LinearLayout) view.findViewById(R.id.mLayoutTitle0);
        mLayoutTitle1 = (LinearLayout) view.findViewById(R.id.mLayoutTitle1);
        mTvPeoples = (TextView) view.findViewById(R.id.mTvPeoples);
        mTvItemName = (TextView) view.findViewById(R.id.mTvItemName);

        // Header row 0 matches the error ranking that is shown first; header row 1 is used by the
        // learn tab.
        mLayoutTitle0.setVisibility(View.VISIBLE);
    }

    /**
     * Opens the detail dialog for a tapped error row. The row position is read from the view's
     * tag; a missing or non-Integer tag throws, the exception is caught, and no dialog opens.
     */
    private View.OnClickListener onClickError = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                int position = (Integer) v.getTag();
                MainRanking_Dialog dialog = new MainRanking_Dialog(mContext, true, position, mErrorData);
                dialog.show();
                // The width is changed after show(), through the window attributes, to
                // BeiKaoConstants.ScreenWidth.
                android.view.WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                lp.width = BeiKaoConstants.ScreenWidth;
                dialog.getWindow().setAttributes(lp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Works like onClickError but passes false and the collect list, so the dialog receives note
     * items instead of error items.
     */
    private View.OnClickListener onClickCollect = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            try {
                int position = (Integer) v.getTag();
                MainRanking_Dialog dialog = new MainRanking_Dialog(mContext, false, position, mCollectData);
                dialog.show();
                android.view.WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                lp.width = BeiKaoConstants.ScreenWidth;
                dialog.getWindow().setAttributes(lp);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Prepares the data lists, adapters and list listeners. onCreateView calls it each time a view
     * is built, so it must leave state ready for the default error tab.
     */
    private void onInitList(View view) {
        // The null test on mData alone decides for all three lists, because they are always
        // created and cleared together.
        if (mData == null) {
            mData = new ArrayList<TopUserStat>();
            mErrorData = new ArrayList<TopErrorItem>();
            mCollectData = new ArrayList<TopNoteItem>();
        } else {
            mData.clear();
            mErrorData.clear();
            mCollectData.clear();
        }

        mPageError = 1;
        mPageCollect = 1;
        mRankType = 0;

        mRankList = (RefreshListView) view.findViewById(R.id.mRankList);
        mLearnAdapter = new HomeRankingLearnAdapter(mContext, null, 2);
        mErrorAdapter = new HomeRankingErrorAdapter(mContext, null, 0);
        mCollectAdapter = new HomeRankingCollectAdapter(mContext, null, 1);
        // These click listeners are stored in static fields on the adapter classes, so every
        // instance of those adapters shares them.
        HomeRankingErrorAdapter.onClick = onClickError;
        HomeRankingCollectAdapter.onClick = onClickCollect;
        mRankList.setAdapter(mErrorAdapter);
        mRankList.invalidate();

        // Pull-to-refresh reloads the current tab from its first page. The learn types instead
        // request the current xbLength and grow it by 10, so each refresh asks for ten more rows
        // than the last.
        mRankList.setOnRefreshListener(new RefreshListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mDoFlag = 0;
                if (mRankType == 0) {
                    mPageError = 1;
                    onReportTopError();
                } else if (mRankType == 1) {
                    mPageCollect = 1;
                    onReportTopNote();
                } else if (mRankType == 2) {
                    onReportTop("use_days", "desc", xbLength);
                    xbLength += 10;
                } else if (mRankType == 3) {
                    onReportTop("test_item_count", "desc", xbLength);
                    xbLength += 10;
                } else if (mRankType == 4) {
                    onReportTop("test_correct_rate", "desc", xbLength);
                    xbLength += 10;
                }
            }
        });

        // Load-more pages only the error and collect rankings. For learn types mDoFlag becomes 1
        // but nothing is requested; load-more is disabled on those tabs.
        mRankList.setOnLoadListener(new RefreshListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                mDoFlag = 1;
                if (mRankType == 0) {
                    mPageError++;
                    onReportTopError();
                } else if (mRankType == 1) {
                    mPageCollect++;
                    onReportTopNote();
                }
            }
        });

        // The default list behavior matches the initial error tab: refresh and automatic load-more
        // are both on.
        mRankList.setCanRefresh(true);
        mRankList.setMoveToFirstItemAfterRefresh(true);
        mRankList.setDoRefreshOnUIChanged(true);
        mRankList.setCanLoadMore(true);
        mRankList.setAutoLoadMore(true);
    }

    /**
     * 网络请求
     */
    int xbLength = 10;

    /**
     * Requests the learn ranking as page 1 of length rows, sorted by column in sort order.
     * GsonUtils turns the query into JSON, which is Base64-encoded with DEFAULT flags, so the text
     * may contain line breaks, and sent as the single parameter q.
     */
    private void onReportTop(String column, String sort, int length) {
        QueryBean query = new QueryBean();
        query.setLength(length);
        query.setPageNum(1);
        query.setOrderColumn(column);
        query.setOrder(sort);
        String json = GsonUtils.toJson(query);
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        // json.getBytes() uses the platform default charset before the Base64 step.
        String data = new String(Base64.encode(json.getBytes(), Base64.DEFAULT));
        list.add(new org.apache.http.message.BasicNameValuePair("q", data));

        String path = BeiKaoConstants.LANURL + BeiKaoConstants.userReportTop;
        // The callback is created first and given its task before execute, so setResult can tell
        // whether its own task is still the current one.
        learnCallback jsonCallback = new learnCallback();
        mReadDataTask = new ReadDataTask(mContext, path, list, jsonCallback, true);
        jsonCallback.mTask = mReadDataTask;
        mReadDataTask.execute("");
    }

    /**
     * Requests one page of ten most-missed items for the current user and cetType; the reply goes
     * to errorCallback.
     */
    private void onReportTopError() {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        list.add(new org.apache.http.message.BasicNameValuePair("userId", BeiKaoConstants.mUserId));
        // Offset carries the page number (1, 2, 3 ...), not an item count. Load-more raises it by
        // one, and a refresh, a tab click or a new view resets it to 1.
        list.add(new org.apache.http.message.BasicNameValuePair("offset", String.valueOf(mPageError)));
        list.add(new org.apache.http.message.BasicNameValuePair("length", "10"));
        list.add(new org.apache.http.message.BasicNameValuePair("cetType", String.valueOf(BeiKaoConstants.mCetType)));

        String path = BeiKaoConstants.LANURL + BeiKaoConstants.reportTopError;
        errorCallback jsonCallback = new errorCallback();
        mReadDataTask = new ReadDataTask(mContext, path, list, jsonCallback, true);
        jsonCallback.mTask = mReadDataTask;
        mReadDataTask.execute("");
    }

    /**
     * Uses the same request shape as onReportTopError, paged by mPageCollect, against the note
     * ranking path; the reply goes to collectCallback.
     */
    private void onReportTopNote() {
        List<NameValuePair> list = new ArrayList<NameValuePair>();
        // Any exception while building the parameters is swallowed, and the request is still sent
        // with whatever pairs were added.
        try {
            list.add(new org.apache.http.message.BasicNameValuePair("userId", BeiKaoConstants.mUserId));
            list.add(new org.apache.http.message.BasicNameValuePair("offset", String.valueOf(mPageCollect)));
            list.add(new org.apache.http.message.BasicNameValuePair("length", "10"));
            list.add(new org.apache.http.message.BasicNameValuePair("cetType", String.valueOf(BeiKaoConstants.mCetType)));
        } catch (Exception ex) {

        }

        String path = BeiKaoConstants.LANURL + BeiKaoConstants.reportTopNote;
        collectCallback jsonCallback = new collectCallback();
        mReadDataTask = new ReadDataTask(mContext, path, list, jsonCallback, true);
        jsonCallback.mTask = mReadDataTask;
        mReadDataTask.execute("");
    }

    /**
     * 显示用户信息
     */
    private void onUserInfo() {
        // Reads the "userInfo" preferences in mode 0. Missing entries fall back to the defaults
        // shown, and userId and userName fall back to the BeiKaoConstants globals.
        SharedPreferences sp = mContext.getSharedPreferences("userInfo", 0);
        String image = "";
        String days = "";
        String count = "";
        String rate = "";
        String userId = "";
        String userName = "";
        // If a stored value has a different type, its getter throws. The catch keeps the values
        // read so far, and the rest stay empty strings.
        try {
            image = sp.getString("image", "");
            days = sp.getString("useDays", "0");
            count = sp.getInt("totalItem", 0) + "";
            rate = sp.getString("correctRate", "0.0%");
            userId = sp.getString("userId", BeiKaoConstants.mUserId);
            userName = sp.getString("userName", BeiKaoConstants.mUserName);
        } catch (Exception ex) {

        }

        // Caps the displayed days at three digits: 999 shows as is, while 1000 or 1234 shows
        // "999+".
        if (Integer.valueOf(days) >= 1000) {
            mTvRankDays.setText("999+");
        } else {
            mTvRankDays.setText(days);
        }

        // The same kind of cap applies to item count: 99999 shows as is, and 100000 shows
        // "99999+".
        if (Integer.valueOf(count) >= 100000) {
            mTvRankCount.setText("99999+");
        } else {
            mTvRankCount.setText(count);
        }
        mUserName.setText(userName);
        mTvRankRate.setText(rate);

        // The stored RefreshIcon flag is passed with image and userId to DataUtils.onShowUserIcon.
        Boolean refresh = sp.getBoolean("RefreshIcon", false);
        DataUtils.onShowUserIcon(mIvUserIcon, image, userId, refresh, mContext);
    }

    /**
     * 个人信息发生改变
     *
     * @param sharedPreferences
     * @param key
     */
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Handles only the key "userinfo" on the default preferences. For a user id other than
        // "100000" it reloads the panel and requests the error ranking from page 1, whatever tab
        // is showing; otherwise it only hides the panel.
        if (key.equals("userinfo")) {
            if (!BeiKaoConstants.mUserId.equals("100000")) {
                onUserInfo();
                mLayoutUser.setVisibility(View.VISIBLE);
                mPageError = 1;
                mDoFlag = 0;
                onReportTopError();
            } else {
                mLayoutUser.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Handles learn ranking replies. Unlike the other two callbacks, it also releases mLearnFlag
     * at its end.
     */
    private class learnCallback implements ReadDataTask.ReadDataCallBack {
        private ReadDataTask mTask;

        @Override
        public void setResult(String createLocationId) {
            // Clears mReadDataTask only when it still points to this reply's own task; if a newer
            // request has replaced it, the newer task is left alone.
            if (mReadDataTask != null && mReadDataTask == mTask) {
                if (!mReadDataTask.isCancelled()) {
                    mReadDataTask.cancel(true);
                    mReadDataTask = null;
                }
            }

            // A null reply or the markers "errorSystem" and "errorException" count as failure: no
            // data changes, and only the refresh or load-more indicator is ended, as mDoFlag
            // selects.
            if (createLocationId != null && !createLocationId.contentEquals("errorSystem") && !createLocationId.contentEquals("errorException")) {
                try {
                    // The reply must be an object with an int size and a results array whose
                    // elements GsonUtils maps to TopUserStat. Any parse error jumps to the catch,
                    // which only ends the indicator.
                    JSONObject obj = new JSONObject(createLocationId);
                    int size = obj.getInt("size");
                    // Zero or fewer rows keeps the current list, shows a toast and ends the refresh or load-more.
                    if (size > 0) {
                        // On refresh the old rows are dropped first, so the list holds exactly
                        // this reply; on load-more the rows are appended.
                        if (mDoFlag == 0)
                            mData.clear();
                        JSONArray jarr = obj.getJSONArray("results");
                        for (int i = 0; i < jarr.length(); i++) {
                            TopUserStat report = GsonUtils.fromJson(jarr.getString(i), TopUserStat.class);
                            mData.add(report);
                        }
                        mLearnAdapter.onRefresh(mData, mRankType);

                        // For learn types the handler refreshes no adapter, so this message only
                        // ends the list indicator.
                        if (mDoFlag == 0) {
                            Message msg = mHandler.obtainMessage(11);
                            mHandler.sendMessage(msg);
                        } else if (mDoFlag == 1) {
                            Message msg = mHandler.obtainMessage(10);
                            mHandler.sendMessage(msg);
                        }
                    } else {
                        Toast.makeText(mContext, "没有数据", Toast.LENGTH_SHORT).show();
                        mHandler.sendEmptyMessage(mDoFlag == 0 ? 11 : 10);
                    }
                } catch (Exception e) {
                    if (mDoFlag == 0) {
                        mRankList.onRefreshComplete();
                    } else if (mDoFlag == 1) {
                        mRankList.onLoadMoreComplete();
                    }
                }
            } else {
                if (mDoFlag == 0) {
                    mRankList.onRefreshComplete();
                } else if (mDoFlag == 1) {
                    mRankList.onLoadMoreComplete();
                }
            }
            // Reached on every path, success or failure, so the days/count/rate buttons accept
            // taps again.
            mLearnFlag = false;
        }
    }

    /**
     * Follows the same flow as learnCallback for the error ranking: it parses into mErrorData,
     * refreshes mErrorAdapter, then posts 11 or 10. mLearnFlag is not touched.
     */
    private class errorCallback implements ReadDataTask.ReadDataCallBack {
        private ReadDataTask mTask;

        @Override
        public void setResult(String createLocationId) {
            if (mReadDataTask != null && mReadDataTask == mTask) {
                if (!mReadDataTask.isCancelled()) {
                    mReadDataTask.cancel(true);
                    mReadDataTask = null;
                }
            }

            if (createLocationId != null && !createLocationId.contentEquals("errorSystem") && !createLocationId.contentEquals("errorException")) {
                try {
                    JSONObject obj = new JSONObject(createLocationId);
                    int size = obj.getInt("size");
                    // An empty page does not roll the counter back. Example: with pages 1 and 2
                    // loaded, load-more asks for page 3; if that reply is empty, mPageError stays
                    // 3 and the next load-more asks for page 4.
                    if (size > 0) {
                        if (mDoFlag == 0)
                            mErrorData.clear();
                        JSONArray jarr = obj.getJSONArray("results");
                        for (int i = 0; i < jarr.length(); i++) {
                            TopErrorItem report = GsonUtils.fromJson(jarr.getString(i), TopErrorItem.class);
                            mErrorData.add(report);
                        }
                        mErrorAdapter.onRefresh(mErrorData, mRankType);

                        if (mDoFlag == 0) {
                            Message msg = mHandler.obtainMessage(11);
                            mHandler.sendMessage(msg);
                        } else if (mDoFlag == 1) {
                            Message msg = mHandler.obtainMessage(10);
                            mHandler.sendMessage(msg);
                        }
                    } else {
                        Toast.makeText(mContext, "没有数据", Toast.LENGTH_SHORT).show();
                        mHandler.sendEmptyMessage(mDoFlag == 0 ? 11 : 10);
                    }
                } catch (Exception e) {
                    if (mDoFlag == 0) {
                        mRankList.onRefreshComplete();
                    } else if (mDoFlag == 1) {
                        mRankList.onLoadMoreComplete();
                    }
                }
            } else {
                if (mDoFlag == 0) {
                    mRankList.onRefreshComplete();
                } else if (mDoFlag == 1) {
                    mRankList.onLoadMoreComplete();
                }
            }
        }
    }

    /**
     * Handles note ranking replies into mCollectData and mCollectAdapter. Its only extra step over
     * errorCallback is printing the stack trace of a parse failure.
     */
    private class collectCallback implements ReadDataTask.ReadDataCallBack {
        private ReadDataTask mTask;

        @Override
        public void setResult(String createLocationId) {
            if (mReadDataTask != null && mReadDataTask == mTask) {
                if (!mReadDataTask.isCancelled()) {
                    mReadDataTask.cancel(true);
                    mReadDataTask = null;
                }
            }

            if (createLocationId != null && !createLocationId.contentEquals("errorSystem") && !createLocationId.contentEquals("errorException")) {
                try {
                    JSONObject obj = new JSONObject(createLocationId);
                    int size = obj.getInt("size");
                    if (size > 0) {
                        if (mDoFlag == 0)
                            mCollectData.clear();
                        JSONArray jarr = obj.getJSONArray("results");
                        for (int i = 0; i < jarr.length(); i++) {
                            TopNoteItem report = GsonUtils.fromJson(jarr.getString(i), TopNoteItem.class);
                            mCollectData.add(report);
                        }
                        mCollectAdapter.onRefresh(mCollectData, mRankType);

                        if (mDoFlag == 0) {
                            Message msg = mHandler.obtainMessage(11);
                            mHandler.sendMessage(msg);
                        } else if (mDoFlag == 1) {
                            Message msg = mHandler.obtainMessage(10);
                            mHandler.sendMessage(msg);
                        }
                    } else {
                        Toast.makeText(mContext, "没有数据", Toast.LENGTH_SHORT).show();
                        mHandler.sendEmptyMessage(mDoFlag == 0 ? 11 : 10);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    if (mDoFlag == 0) {
                        mRankList.onRefreshComplete();
                    } else if (mDoFlag == 1) {
                        mRankList.onLoadMoreComplete();
                    }
                }
            } else {
                if (mDoFlag == 0) {
                    mRankList.onRefreshComplete();
                } else if (mDoFlag == 1) {
                    mRankList.onLoadMoreComplete();
                }
            }
        }
    }

    /**
     * Ends the list's busy state after a reply: 10 finishes a load-more and 11 a refresh. Before
     * that it refreshes the error or collect adapter again when mRankType still names that tab;
     * learn types refresh nothing here. Handler() binds to the Looper of the thread that
     * constructs the fragment.
     */
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 10:
                    if (mRankType == 0 && mErrorAdapter != null) {
                        mErrorAdapter.onRefresh(mErrorData, mRankType);
                    } else if (mRankType == 1 && mCollectAdapter != null) {
                        mCollectAdapter.onRefresh(mCollectData, mRankType);
                    }
                    mRankList.onLoadMoreComplete();
                    break;
                case 11:
                    if (mRankType == 0 && mErrorAdapter != null) {
                        mErrorAdapter.onRefresh(mErrorData, mRankType);
                    } else if (mRankType == 1 && mCollectAdapter != null) {
                        mCollectAdapter.onRefresh(mCollectData, mRankType);
                    }
                    mRankList.onRefreshComplete();
                    break;
            }
        }
    };
}
