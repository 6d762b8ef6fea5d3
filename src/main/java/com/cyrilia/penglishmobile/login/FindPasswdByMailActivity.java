/*
 * Sends a password-reset e-mail as soon as the screen is created. onCreate reads the address and a
 * UserBean from the Intent and binds the views. It then builds the reset link: the server URL, the
 * validateFindPwd.do path and a patchStr query holding an encrypted, URL-encoded token made from
 * the user ID, e-mail and current time. MailHelper.sendTemplateMail receives that link with a
 * placeholder map, and any failure is caught so the screen still appears. A separate helper maps
 * an address's domain to a webmail host string.
 */
package com.cyrilia.penglishmobile.login;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cyrilia.penglishmobile.R;
import com.cyrilia.penglishmobile.share.AppConfig;
import com.cyrilia.penglishmobile.share.ThemeConfig;
import com.evneto.activity.BaseActivity;
import com.evneto.activity.login.MailUtils;
import com.evneto.bean.UserBean;
import com.evneto.util.MyApplication;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * 发送重置密码邮件的界面
 */
public class FindPasswdByMailActivity extends BaseActivity {
    private TextView titleView;
    private ImageButton backButton;

    private TextView emailView;
    private Button nextButton;

    private RelativeLayout topLayout = null;
    private RelativeLayout contentLayout = null;
    private View dividerView = null;

    String emailAddress;
    private UserBean userBean;

    private void applyTheme() {
        topLayout = (RelativeLayout) findViewById(R.id.send_mail_top_layout);
        topLayout.setBackgroundColor(ThemeConfig.topBgColor);
        contentLayout = (RelativeLayout) findViewById(R.id.send_mail_content_layout);
        contentLayout.setBackgroundColor(ThemeConfig.contentBgColor);
        dividerView = (View) findViewById(R.id.title_dash);
        dividerView.setBackgroundColor(ThemeConfig.dividerColor);
        titleView.setTextColor(ThemeConfig.titleColor);
        titleView.setTextSize(ThemeConfig.textSize + 5);
        if (ThemeConfig.isNightMode) {
            backButton.setBackgroundResource(R.drawable.function_back_night_btn);
        } else {
            backButton.setBackgroundResource(R.drawable.function_back_btn);
        }
        TextView label1 = (TextView) findViewById(R.id.label_id_text);
        label1.setTextColor(ThemeConfig.textColor);
        label1.setTextSize(ThemeConfig.textSize);
        TextView label2 = (TextView) findViewById(R.id.label_is_sent_text);
        label2.setTextColor(ThemeConfig.textColor);
        label2.setTextSize(ThemeConfig.textSize);
    }

    /**
     * 向用户邮箱发送重置密码邮件
     * 
     * @param toAddress: 收件邮箱
     */
    private void sendResetMail(String toAddress) {
        // 发送邮件
        StringBuilder sb = new StringBuilder(AppConfig.serverUrl + "/");
        sb.append("user/validateFindPwd.do");
        String patchStr = "findPassword&&" + userBean.getUserId() + "&&"
                + userBean.getEmail() + "&&" + System.currentTimeMillis();
        patchStr = MailUtils.encrypt(patchStr);
        try {
            // The cipher text is encoded for use in a query string. UTF-8 is always supported by
            // Java, so the catch is not reached in practice. If it were, patchStr would go out
            // unencoded.
            patchStr = URLEncoder.encode(patchStr, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        sb.append("?").append("patchStr=").append(patchStr);
        Map<String, String> m = new HashMap<String, String>();
        // The body template contains the {url} token, which this map pairs with the built link.
        // Unlike the three braced keys, webRoot has no braces.
        m.put("{url}", sb.toString());
        m.put("{subject}", "找回密码");
        m.put("{email}", toAddress);
        m.put("webRoot", AppConfig.serverUrl + "/");
        MailHelper.sendTemplateMail(toAddress, "示例网---密码找回",
                "尊敬的用户：\n您好！您申请了重置示例网的密码，请点击下面的链接设置您的新密码：\n{url}\n如果以上链接无法点击，请复制此网址，并将其粘贴到新的浏览器窗口中打开。\n本邮件由系统自动发送，请勿直接回复！\n邮件内容",
                m);
    }

    /**
     * 根据用户邮箱地址得到对应的网页邮箱地址
     * 
     * @param toAddress 用户邮箱
     * @return 网页邮箱地址，未知时为空串
     */
    final String getMailServerHost(String toAddress) {
        String smtpHost = ""; // 网页邮箱地址
        // Everything after the first @ is the domain. With no @, indexOf gives -1, so the whole
        // string is used: "gmail.com" alone still yields mail.google.com.
        String type = toAddress.substring(toAddress.indexOf("@") + 1); // e-mail类型
       
        // Matching is exact and case-sensitive: "Gmail.com" matches no branch and the method
        // returns the empty string.
        if (type.contentEquals("163.com")) {
            smtpHost = "mail.163.com";
        } else if (type.contentEquals("vip.163.com")) {
            smtpHost = "vip.163.com";
        } else if (type.contentEquals("126.com")) {
            smtpHost = "mail.126.com";
        } else if (type.contentEquals("qq.com") || type.contentEquals("vip.qq.com") || type.contentEquals("foxmail.com")) {
            smtpHost = "mail.qq.com";
        } else if (type.contentEquals("gmail.com")) {
            smtpHost = "mail.google.com";
        } else if (type.contentEquals("sohu.com")) {
            smtpHost = "mail.sohu.com";
        } else if (type.contentEquals("tom.com")) {
            smtpHost = "mail.tom.com";
        } else if (type.contentEquals("vip.sina.com")) {
            smtpHost = "vip.sina.com";
        } else if (type.contentEquals("sina.com") || type.contentEquals("sina.com.cn")) {
            smtpHost = "mail.sina.com.cn";
        } else if (type.contentEquals("yahoo.com") || type.contentEquals("yahoo.com.cn")) {
            smtpHost = "mail.cn.yahoo.com";
        } else if (type.contentEquals("tom.com")) {
            smtpHost = "mail.tom.com";
        } else if (type.contentEquals("yeah.com")) {
            smtpHost = "www.yeah.net";
        } else if (type.contentEquals("21cn.com")) {
            smtpHost = "mail.21cn.com";
        } else if (type.contentEquals("hotmail.com") || type.contentEquals("msn.com")) {
            smtpHost = "www.hotmail.com";
        } else if (type.contentEquals("sogou.com")) {
            smtpHost = "mail.sogou.com";
        } else if (type.contentEquals("188.com")) {
            smtpHost = "www.188.com";
        } else if (type.contentEquals("139.com")) {
            smtpHost = "mail.10086.cn";
        } else if (type.contentEquals("189.cn")) {
            smtpHost = "webmail15.189.cn/webmail";
        } else if (type.contentEquals("wo.com.cn")) {
            smtpHost = "mail.wo.com.cn/smsmail";
        } else if (type.contentEquals("139.com")) {
            smtpHost = "mail.10086.cn";
        }
        return smtpHost;
    }

    /**
     * 绑定组件到成员变量
     */
    private void bindViews() {
        emailView = (TextView) findViewById(R.id.mail_address_text);
        nextButton = (Button) findViewById(R.id.goto_next_btn);
        nextButton.setTextSize(ThemeConfig.textSize + 5);
        titleView = (TextView) findViewById(R.id.title_text);
        backButton = (ImageButton) findViewById(R.id.title_btn_left);
        titleView.setText("重置密码");
        // Relies on onCreate having read emailAddress from the Intent before this runs.
        emailView.setText(emailAddress);
        emailView.setTextSize(ThemeConfig.textSize);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_mail_page);
        MyApplication.getInstance().addActivity(this);
        Intent i = getIntent();
        emailAddress = i.getStringExtra("account");
        // The extra key is read with the spelling "UesrBean", so the sender must use that exact
        // key or userBean is null.
        userBean = (UserBean) i.getSerializableExtra("UesrBean");
        Log.e("FindPasswdByMailActivity", "emailAddress:" + emailAddress);
        bindViews();

        /* 重置密码 */
        try {
            // If userBean is null, its getUserId call throws inside sendResetMail. This catch
            // absorbs it, so the page still shows but no mail is sent.
            sendResetMail(emailAddress);
        } catch (Exception e) {
            e.printStackTrace();
        }

        nextButton.setOnClickListener(new NextClickListener(this));
        backButton.setOnClickListener(new BackClickListener(this));
        // The theme is applied last, after bindViews has assigned titleView and backButton, which
        // it styles.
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
}
