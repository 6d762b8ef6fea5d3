/*
 * Replaces each key of the map in the template, then posts recipient, subject and body to the
 * server through ReadDataTask with the application as context. It shows a toast only on the exact
 * reply "true".
 */
package com.cyrilia.penglishmobile.login;

import android.widget.Toast;

import com.cyrilia.penglishmobile.share.AppConfig;
import com.evneto.util.MyApplication;
import com.evneto.util.ReadDataTask;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

/**
 * Sends an e-mail through the server (/sso/sendEmail), which keeps it in its outbox.
 */
public class MailHelper {

	/** Mails the template, each key of values in it replaced by its value, to the address. */
	public static void sendTemplateMail(String to, String subject, String template, Map<String, String> values) {
		String content = template;
		for (Map.Entry<String, String> e : values.entrySet()) {
			// Every occurrence is replaced, one key at a time in the map's iteration order, so a
			// value that contains a later key is changed by that key too. Template "Hi {n}" with
			// {n} mapped to Ann gives "Hi Ann".
			content = content.replace(e.getKey(), e.getValue());
		}
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("toMail", to));
		params.add(new BasicNameValuePair("subject", subject));
		params.add(new BasicNameValuePair("content", content));
		new ReadDataTask(MyApplication.getInstance(), AppConfig.serverUrl + "/sso/sendEmail", params,
				new ReadDataTask.ReadDataCallBack() {
					@Override
					public void setResult(String result) {
						if ("true".equals(result)) {
							Toast.makeText(MyApplication.getInstance(), "邮件已发送", Toast.LENGTH_SHORT).show();
						}
					}
				}, false).execute("");
	}
}
