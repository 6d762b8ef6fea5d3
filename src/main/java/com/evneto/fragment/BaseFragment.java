/*
 * Base fragment giving subclasses a shared context, the userInfo preferences, a reusable progress
 * dialog and a connectivity receiver tied to attach and detach. On every resume it compares the
 * stored start_time with now and, past five minutes, re-sends the saved credentials to the login
 * endpoint and stamps the new time. Network results go to callback objects that are given this
 * fragment; subclasses override refreshData and onNetworkChanged to react.
 */
package com.evneto.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.evneto.R;
import com.evneto.bean.UserBean;
import com.evneto.util.AppConfig;
import com.evneto.util.GsonUtils;
import com.evneto.util.ReadDataTask;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class BaseFragment extends Fragment {

    protected Context context;

    /** 用户信息 */
    protected SharedPreferences prefs;

    /** 网络加载提示框 */
    ProgressDialog progressDialog;

    /** 请求 */
    ReadDataTask requestTask = null;

    /** 自动登录间隔5分钟 */
    private final long timeoutMillis = 1000 * 60 * 5;

    boolean loginEnabled = true;

    private BroadcastReceiver networkReceiver;

    /** 自动登录 */
    private void autoLogin() {
        String mImei = ((TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId(); // 获取设备ID
        // The credentials come from the same userInfo preferences that onCreate loads into prefs.
        SharedPreferences sp = getActivity().getSharedPreferences(
                "userInfo", Context.MODE_PRIVATE); // 获取用户信息存储

        String password = sp.getString("userPwd", ""); // 密码
        String phone = sp.getString("phone", ""); // 手机号
        String email = sp.getString("email", ""); // 邮箱

        // Prefers the phone number and falls back to email when the phone is empty or the literal
        // string null.
        String loginName = TextUtils.isEmpty(phone) || phone.equals("null") ? email
                : phone; // 登录名

        // No request is sent unless both password and login name are present and not the text
        // null; otherwise the method returns silently.
        if (!TextUtils.isEmpty(password) && !password.equals("null")
                && !TextUtils.isEmpty(loginName) && !loginName.equals("null")) {
            UserBean userBean = new UserBean();
            userBean.setLoginName(loginName);
            userBean.setPasswd(password);
            userBean.setCurrentDev(mImei);
            userBean.setUserType("1");

            String jsonStr = GsonUtils.toJson(userBean);
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            byte[] buffer = jsonStr.getBytes();
            // The user JSON is Base64 encoded and travels as the single request parameter q.
            String str_base64 = new String(Base64.encode(buffer, Base64.DEFAULT));
            params.add(new BasicNameValuePair("q", str_base64));

            // AutoLoginCallback receives this fragment to handle the reply; requestTask is
            // overwritten, so only the latest request stays referenced.
            requestTask = new ReadDataTask(context,
                    AppConfig.serverUrl + AppConfig.loginPath,
                    params,
                    new AutoLoginCallback(BaseFragment.this), true);

            requestTask.execute("");
        }

    }

    /** (loadUserServer: renamed so that the subclasses' own loadUserServer does not override it) */
    void loadBaseUserServer() {
        String webUrl;
        List<NameValuePair> params;
        params = new ArrayList<NameValuePair>();
        // A missing userId falls back to -1, and the product list is always the fixed value 1,6.
        String userId = prefs.getString("userId", "-1");
        params.add(new BasicNameValuePair("userId", userId));
        params.add(new BasicNameValuePair("productId", "1,6"));
        webUrl = AppConfig.serverUrl + "/sso/getUserServer";
        requestTask = new ReadDataTask(context, webUrl, params, new UserServerCallback(BaseFragment.this), true);
        requestTask.execute("");
    }

    protected void dismissProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    protected void showProgress(String message) {
        if (context == null) {
            context = getActivity();
        }
        // The dialog is created once and reused; each call inflates a fresh layout for the new
        // message.
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
        }
        // show() comes before setContentView because ProgressDialog builds its default layout on
        // first show, which would replace a view set earlier.
        progressDialog.show();
        View layout = LayoutInflater.from(context).inflate(R.layout.progress_dialog_layout,
                null);
        TextView textView = (TextView) layout.findViewById(R.id.id_tv_1);
        textView.setText(message);
        progressDialog.setContentView(layout);
        progressDialog.setCanceledOnTouchOutside(false);
    }

    public void registerNetworkReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);

        // Kept in networkReceiver so onDetach can unregister the same instance.
        this.networkReceiver = new ConnectivityReceiver(this);

        getActivity().registerReceiver(this.networkReceiver,
                filter);
    }

    public void onNetworkChanged() {
    }

    /** 用户或考试类型改变后重新加载 */
    public void refreshData() {
    }

    /**
     * Registering here and unregistering in onDetach keeps one receiver per attachment; skipping
     * either side leaks the receiver or makes unregister fail.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        registerNetworkReceiver();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        prefs = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        getActivity().unregisterReceiver(this.networkReceiver);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (context == null) {
            context = getActivity();
        }
        if (prefs == null) {
            prefs = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        }
        long nTime = System.currentTimeMillis();
        long oldTime = prefs.getLong("start_time", -1);
        // start_time defaults to -1, so the first resume always logs in. Example: stored 1,000,000
        // and now 1,300,001 gives 300,001 ms, above 300,000, so login runs; the time is stamped
        // even when autoLogin sent nothing for lack of credentials.
        if (nTime - oldTime > timeoutMillis) {// 上次登录时间与现在相差超过5分钟，自动登录
            autoLogin();// 自动登录
            SharedPreferences.Editor edit = prefs.edit();
            edit.putLong("start_time", nTime);
            edit.commit();
        }
    }
}
