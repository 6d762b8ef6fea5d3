/*
 * Shows a study-statistics dashboard. On each resume or network change it either requests the
 * signed-in user's ability stats through a background ReadDataTask or, when the user id is "-1",
 * zeroes the figures and starts an update check at most once. onCreateView binds the views first,
 * then builds the chart, then wires the clicks, because each later step uses fields the earlier
 * one set. Callback objects built around this fragment receive the server responses.
 * applyAbilityData and loadCorrectRates turn such JSON into the text views, the chart and stored
 * preferences.
 */
package com.evneto.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.evneto.R;
import com.evneto.activity.BMainActivity;
import com.evneto.activity.SetUpdata;
import com.evneto.bean.QueryBean;
import com.evneto.bean.UserAbilityEvaluation;
import com.evneto.util.AppConfig;
import com.evneto.util.DataUtils;
import com.evneto.util.ReadDataTask;
import com.evneto.view.KYReportMyView;

import java.lang.reflect.Type;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeFragment extends BaseFragment{


    /**
     * Holds the chart; initChart empties it and adds a fresh chart view each time the layout is
     * created.
     */
    private LinearLayout chartContainer = null;

    KYReportMyView reportView;
    /**
     * Points drawn by the chart; loadCorrectRates replaces the whole list on each call instead of
     * appending.
     */
    List<Float> correctRates;

    private TextView totalItemsText = null;
    private TextView usedDaysText = null;
    private TextView correctRateText = null;
    private TextView examDaysText = null;
    private TextView itemsPerDayText = null;

    private LinearLayout abilityPanel;
    private LinearLayout progressPanel;
    private LinearLayout errorPanel;

    private Button practiceButton = null;
    private Button reviewButton = null;

    ReadDataTask loadTask = null;

    /**
     * Ensures the logged-out update check in refreshData runs at most once per fragment instance,
     * however often the fragment resumes.
     */
    private boolean synced = false;

    UserAbilityEvaluation evaluation;


    /**
     * Built once in the constructor and shared by the chart container, the three panels and both
     * buttons, so one listener tells clicks apart.
     */
    private View.OnClickListener clickListener;

    /**
     * Casts the host to BMainActivity, so any other host activity throws ClassCastException. It
     * asks the host to show the exercise fragment for the given tab, then broadcasts
     * "action.update.card" so registered receivers can refresh.
     */
    void sendCardUpdate(int currentTabId) {
        ((BMainActivity)getActivity()).showExerciseFragment(currentTabId);
        Intent intent = new Intent();
        intent.setAction("action.update.card");
        getActivity().sendBroadcast(intent);
    }

    public HomeFragment() {
        clickListener = new HomeClickListener(this);

    }


    /**
     * Needs context to be set, since the chart is constructed with it. The chart spans the full
     * configured screen width and keeps the height the container has in the layout.
     */
    private void initChart(final View rootView) {
        chartContainer = (LinearLayout) rootView.findViewById(R.id.container_chart);


        correctRates = new ArrayList<Float>();


        // Without this, recreating the view would stack a second chart under the first.
        chartContainer.removeAllViews();
        reportView = new KYReportMyView(context);
        ViewGroup.LayoutParams layoutParams;
        layoutParams = chartContainer.getLayoutParams();

        layoutParams.width = AppConfig.screenWidth;
        layoutParams.height = layoutParams.height;

        // setup receives the same width and height as the params used in addView below, so drawing
        // and layout agree on the size.
        reportView.setup(layoutParams.width, layoutParams.height,context);
        chartContainer.addView(reportView, layoutParams);

        chartContainer.setOnClickListener(clickListener);

    }

    private void bindViews(final View rootView) {
        totalItemsText = (TextView) rootView.findViewById(R.id.text_total_items);
        usedDaysText = (TextView) rootView.findViewById(R.id.text_used_days);
        correctRateText = (TextView) rootView.findViewById(R.id.text_correct_rate);
        examDaysText = (TextView) rootView.findViewById(R.id.text_exam_days);
        itemsPerDayText = (TextView) rootView.findViewById(R.id.text_items_per_day);


        abilityPanel = (LinearLayout)rootView.findViewById(R.id.view_ability);
        progressPanel = (LinearLayout)rootView.findViewById(R.id.view_da);

        errorPanel = (LinearLayout)rootView.findViewById(R.id.view_error);

        practiceButton = (Button) rootView.findViewById(R.id.button_next_practice);
        reviewButton = (Button) rootView.findViewById(R.id.button_next_error);
    }

    /**
     * Reads the "results" array and scales each CORRECT_RATE string. For cetType 5 or 6 it
     * multiplies by 100; for any other type it multiplies by 710. For example, "0.8" becomes 80
     * for type 6 and 568 for type 1.
     */
    void loadCorrectRates(final String result) {
        correctRates = new ArrayList<Float>();
        try {
            JSONObject jsonObj = new JSONObject(result);
            JSONArray jOjb = jsonObj.getJSONArray("results");
            // Walks the array from its end to its start; the reverse below turns the list back
            // into response order, so index 0 of the list matches index 0 of the array.
            for (int i = jOjb.length() - 1; i >= 0; i--) {
                JSONObject detail = jOjb.getJSONObject(i);
                if (AppConfig.cetType == 5 || AppConfig.cetType == 6) {
                    correctRates.add(Float.valueOf(Float.valueOf(detail
                            .getString("CORRECT_RATE")) * 100));
                } else {
                    correctRates.add(Float.valueOf(Float.valueOf(detail
                            .getString("CORRECT_RATE")) * 710));
                }
            }
            if (correctRates != null) {
                Collections.reverse(correctRates);
            }
        } catch (JSONException e) {

        }
        // Also reached after a JSONException, so the chart shows whatever points were parsed
        // before the failure, or none.
        reportView.setValues(correctRates);
    }

    /**
     * Posts userId and the cet type to the ability-stats endpoint; AbilityStatsCallback, bound to
     * this fragment, receives the response. loadTask only keeps the latest task.
     */
    private void requestAbilityStats(final String userId) {
        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        pairs.add(new BasicNameValuePair("userId", userId));
        pairs.add(new BasicNameValuePair("cet", AppConfig.cetType + ""));
        String _strUrl = AppConfig.baseUrl + AppConfig.abilityStatsApi;
        AbilityStatsCallback callback = new AbilityStatsCallback(this);
        loadTask = new ReadDataTask(context, _strUrl, pairs, callback, true);
        loadTask.execute("");
    }

    /**
     * Despite its name, this only attaches the shared click listener to the panels and buttons; it
     * makes no request.
     */
    private void autoLogin() {
        abilityPanel.setOnClickListener(clickListener);
        progressPanel.setOnClickListener(clickListener);
        errorPanel.setOnClickListener(clickListener);
        practiceButton.setOnClickListener(clickListener);
        reviewButton.setOnClickListener(clickListener);
    }

    /**
     * Gson maps the response onto UserAbilityEvaluation. A null or malformed response makes the
     * getters or Gson throw, which is not caught here. The rate is formatted with "0.0%", so 0.853
     * becomes "85.3%"; if formatting throws, the text stays "0.0%". Returns true whenever it
     * completes.
     */
    final boolean applyAbilityData(final String response) {
        Type type = new TypeToken<UserAbilityEvaluation>() {
        }.getType();
        evaluation = DataUtils.getGson().fromJson(response, type);

        int totalItems = evaluation.getTotalItemCount();
        String correctRtStr = "0.0%";
        try {
            DecimalFormat df = new DecimalFormat("0.0%");
            int errorItems = evaluation.getErrorItemCount();
            if (evaluation.getTotalItemCount() == 0) {
            }
            correctRtStr = df.format(evaluation.getCorrectRate());
        } catch (Exception e) {
        }

        int useDays = evaluation.getUsedDays();
        int examDays = evaluation.getExamDays();

        int itemsPerDay = evaluation.getItemCountPerDay();
        usedDaysText.setText("" + useDays);
        itemsPerDayText.setText("" + itemsPerDay);
        totalItemsText.setText("" + totalItems);
        examDaysText.setText("" + examDays);
        correctRateText.setText("" + correctRtStr);
        String userName = prefs.getString("userName", AppConfig.userName);
        String grade = prefs.getString("grade", "0");
        String gradeBase = prefs.getString("credit", "0");
        String expLeftRate = prefs.getString("expleftrate", "0");
        int percent = 0;
        try {
            percent = (int) (Float.valueOf(expLeftRate) * 100);
        } catch (NumberFormatException e) {

        }
        // Stores the shown figures under average, totalItem, correctRate and useDays and empties
        // recordCount. commit writes synchronously on the calling thread.
        prefs.edit().putInt("average", itemsPerDay).putString("recordCount", "")
                .putInt("totalItem", totalItems).putString("correctRate", correctRtStr)
                .putString("useDays", "" + useDays).commit();
        return true;
    }

    /**
     * Sends the record query as a Base64 string in "q" to the record-list endpoint;
     * RecentRecordsCallback handles the reply. Base64.DEFAULT inserts line breaks into longer
     * output.
     */
    final void loadUserServer() {

        List<NameValuePair> pairs = new ArrayList<NameValuePair>();
        String jsonQuery = buildRecordQuery();
        String queryStr = new String(Base64.encode(jsonQuery.getBytes(), Base64.DEFAULT));
        pairs.add(new BasicNameValuePair("q", queryStr));
        String _strUrl = AppConfig.baseUrl + AppConfig.recordListApi;
        RecentRecordsCallback callback = new RecentRecordsCallback(this);
        loadTask = new ReadDataTask(getActivity(), _strUrl, pairs, callback, true);
        loadTask.execute("");
    }


    /**
     * Asks for the first page of 15 records, newest finish_time first. str10 is set only for
     * cetType 1, 2, 5 or 6; any other type leaves it unset in the query.
     */
    private String buildRecordQuery() {
        QueryBean bean = new QueryBean();
        bean.setStr0(AppConfig.userId);
        bean.setStr1("2");
        bean.setStr2("app");
        if (AppConfig.cetType == 1) {
            bean.setStr10("1");
        } else if (AppConfig.cetType == 2) {
            bean.setStr10("2");
        } else if (AppConfig.cetType == 5) {
            bean.setStr10("5");
        } else if (AppConfig.cetType == 6) {
            bean.setStr10("6");
        }
        bean.setPageNum(1);
        bean.setLength(15);
        bean.setOrder("desc");
        bean.setOrderColumn("finish_time");

        return DataUtils.getGson().toJson(bean);
    }

    /**
     * Logged-out state: every figure shows "0", the chart is given null, and the progress
     * indicator opened by refreshData is closed.
     */
    final void showEmptyStats() {
        totalItemsText.setText("0");
        examDaysText.setText("0");
        correctRateText.setText("0");
        usedDaysText.setText("0");
        itemsPerDayText.setText("0");
        reportView.setValues(null);
        dismissProgress();
    }

    public void refreshData() {
        Log.d("REFRESH", "refresh main data");
        showProgress("加载中...");

        // "-1" marks a user who is not signed in; only a real id triggers the stats request.
        if (!AppConfig.userId.equals("-1")) {
            requestAbilityStats(AppConfig.userId);
        } else {
            showEmptyStats();
            if (!synced) {
                synced = true;
                SetUpdata syncManager = new SetUpdata(context);
                syncManager.onCheckUpdate();
            }
        }
    }

    @Override
    public void onNetworkChanged() {
        super.onNetworkChanged();
        // A network change reloads the dashboard, so data that failed offline can arrive once
        // connectivity returns.
        refreshData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_home, container, false);

        bindViews(rootView);
        initChart(rootView);
        autoLogin();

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
        // Refreshing on every resume means returning to this tab always reloads the stats from the
        // server.
        refreshData();
        com.baidu.mobstat.StatService.onResume(this);
    }
}
