/*
 * Reads one account string from a single input field. On submit it trims the text and sorts it by
 * regular expression: mobile numbers are tested first, then e-mail addresses. A mobile number goes
 * as a "mobile" pair to the check-mobile URL with a MobileCheckCallback. An e-mail address goes as
 * an "email" pair to the reset-e-mail URL with an EmailResetCallback. Any other text only raises a
 * toast. Each request is a new ReadDataTask built from AppConfig paths and handed a callback bound
 * to this activity. Views must be bound before the theme is applied.
 */
package com.cyrilia.penglishmobile.login;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrilia.penglishmobile.R;
import com.cyrilia.penglishmobile.share.AppConfig;
import com.cyrilia.penglishmobile.share.ThemeConfig;
import com.evneto.activity.BaseActivity;
import com.evneto.util.MyApplication;
import com.evneto.util.ReadDataTask;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.message.BasicNameValuePair;

/**
 * 重置密码界面，可输入手机号或邮箱 <br>
 * 1.手机号<br>
 * 2.邮箱<br>
 */
public class FindPasswdActivity extends BaseActivity implements
        View.OnClickListener {
    private EditText accountInput;
    private Button submitButton;
    private TextView titleView;
    private ImageButton backButton;

    private RelativeLayout rootLayout = null;
    private RelativeLayout contentLayout = null;
    private View dividerView = null;

    /**
     * Holds the trimmed text of the latest submit click. The request methods still receive it as
     * an argument.
     */
    String inputAccount;

    /**
     * Holds only the most recently started request. Each submit overwrites it and leaves any
     * earlier task untouched.
     */
    ReadDataTask requestTask;

    /**
     * 绑定组件到成员变量
     */
    private void bindViews() {
        accountInput = (EditText) findViewById(R.id.resetpwd_amount_input);
        submitButton = (Button) findViewById(R.id.resetpwd_submit_btn);
        // Button text is 5 sp above the theme's base size, the same offset applyTheme gives the
        // title.
        submitButton.setTextSize(ThemeConfig.textSize + 5);
        titleView = (TextView) findViewById(R.id.title_text);
        backButton = (ImageButton) findViewById(R.id.title_btn_left);
        titleView.setText("重置密码");
        submitButton.setOnClickListener(this);
        backButton.setOnClickListener(this);
    }

    /**
     * Must run after bindViews, because it styles titleView, backButton and accountInput, which
     * stay null until bindViews assigns them.
     */
    private void applyTheme() {
        rootLayout = (RelativeLayout) findViewById(R.id.root_layout);
        rootLayout.setBackgroundColor(ThemeConfig.topBgColor);
        contentLayout = (RelativeLayout) findViewById(R.id.resetpwd_content_layout);
        contentLayout.setBackgroundColor(ThemeConfig.contentBgColor);
        dividerView = (View) findViewById(R.id.title_dash);
        dividerView.setBackgroundColor(ThemeConfig.dividerColor);
        titleView.setTextColor(ThemeConfig.titleColor);
        titleView.setTextSize(ThemeConfig.textSize + 5);
        // ThemeConfig values are read only here, during onCreate. A later theme switch shows only
        // when the activity is created again.
        if (ThemeConfig.isNightMode) {
            backButton.setBackgroundResource(R.drawable.function_back_night_btn);
        } else {
            backButton.setBackgroundResource(R.drawable.function_back_btn);
        }
        TextView label1 = (TextView) findViewById(R.id.label_id_text);
        label1.setTextColor(ThemeConfig.textColor);
        label1.setTextSize(ThemeConfig.textSize);
        TextView label2 = (TextView) findViewById(R.id.label_tips_text);
        label2.setTextColor(ThemeConfig.textColor);
        label2.setTextSize(ThemeConfig.textSize);
        accountInput.setTextColor(ThemeConfig.textColor);
        accountInput.setTextSize(ThemeConfig.textSize);
    }

    /**
     * 以邮箱向服务器提交重置密码申请
     * 
     * @param emailAddress: 邮箱地址
     */
    private void submitEmailForReset(String emailAddress) {
        List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("email", emailAddress));
        // The two AppConfig strings are joined with no separator added, so one of them must carry
        // the slash between host and path.
        String url = AppConfig.baseUrl + AppConfig.resetEmailPath;
        EmailResetCallback callback = new EmailResetCallback(
                FindPasswdActivity.this);
        requestTask = new ReadDataTask(getBaseContext(), url, nameValuePairs,
                callback, true);
        // A single empty string is the execute argument. The URL, pairs and callback were already
        // given to the constructor.
        String[] params = { "" };
        requestTask.execute(params);
    }

    /**
     * 根据手机，确认重置密码申请
     * 
     * @param inputAccount:
     *            用户输入的手机
     */
    private void checkMobileAccount(String inputAccount) {
    	Log.e("FindPasswdActivity", "--onCheckMobile()");
        List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("mobile", inputAccount));
        String url = AppConfig.baseUrl + AppConfig.checkMobilePath;
        MobileCheckCallback callback = new MobileCheckCallback(
                FindPasswdActivity.this);
        requestTask = new ReadDataTask(getBaseContext(), url, nameValuePairs,
                callback, true);
        String[] params = { "" };
        requestTask.execute(params);
    }

    /**
     * 向服务器提交邮箱验证请求
     * 
     * @param emailAddress: 用户邮箱
     */
    protected void requestEmailVerification(String emailAddress) {
        List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>();
        nameValuePairs.add(new BasicNameValuePair("email", emailAddress));
        String url = AppConfig.baseUrl + AppConfig.verifyEmailPath;
        EmailVerifyCallback callback = new EmailVerifyCallback(
                FindPasswdActivity.this);
        requestTask = new ReadDataTask(getBaseContext(), url, nameValuePairs,
                callback, true);
        String[] params = { "" };
        requestTask.execute(params);
    }

    /**
     * 判断是否为有效手机号
     * 
     * @param account: 手机号码
     * @return 判断结果
     */
    public boolean isMobileNumber(String account) {
        // Accepts exactly 11 digits whose first three are 13x, 15x with x not 4, 17x or 18x. For
        // example, 13812345678 matches, 15412345678 fails on the 4, and the ten-digit 1381234567
        // fails on length. The pattern is compiled again on every call.
        Pattern p = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0-9])|(17[0-9]))\\d{8}$");
        Matcher m = p.matcher(account);
        return m.matches();
    }

    /**
     * 判断是否为有效邮箱
     * 
     * @param emailAddress 要判断的邮箱
     * @return 判断结果
     */
    public boolean isEmailAddress(String emailAddress) {
        Pattern p = Pattern.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");
        Matcher m = p.matcher(emailAddress);
        return m.matches();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
        case R.id.title_btn_left:
            finish();
            break;
        case R.id.resetpwd_submit_btn:
            // Trimming lets stray spaces pass the anchored patterns. The mobile test runs first,
            // so text matching it never reaches the e-mail test.
            inputAccount = accountInput.getText().toString().trim();
            if (isMobileNumber(inputAccount)) {
                checkMobileAccount(inputAccount);
            } else if (isEmailAddress(inputAccount)) {
                submitEmailForReset(inputAccount);
            } else {
                // Nothing is sent and requestTask keeps its previous value.
                Toast.makeText(this, "输入格式有误", Toast.LENGTH_LONG).show();
            }
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_find_passwd);
        MyApplication.getInstance().addActivity(this);
        bindViews();
        applyTheme();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Like onPause, this only delegates to the superclass. No request is cancelled or restarted
     * here.
     */
    @Override
    protected void onResume() {
        super.onResume();
    }
}
