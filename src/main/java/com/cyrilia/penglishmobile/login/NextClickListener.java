/*
 * Serves two screens, chosen by the field the constructor set. On the mail screen it opens the
 * host's web page when getMailServerHost returns one, and always finishes. On registration,
 * verificationSent splits two phases. Before it, a valid number is stored and checked. After it,
 * the typed code must equal verifyCode before the password step opens with that number.
 */
package com.cyrilia.penglishmobile.login;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.Toast;

/**
 * 下一步. After the reset mail (FindPasswdByMailActivity): opens the web mailbox of the address
 * when its host is known, and leaves. In the phone registration (RegeisterActivity): first checks
 * the number and has a code sent to it (the countdown of SmsCountdownTimer); while that code is
 * valid, the code typed must be it, and the password is set next (RegPhoneActivity).
 */
public class NextClickListener implements View.OnClickListener {

	private FindPasswdByMailActivity mailActivity;
	private RegeisterActivity registerActivity;

	public NextClickListener(FindPasswdByMailActivity activity) {
		this.mailActivity = activity;
	}

	public NextClickListener(RegeisterActivity activity) {
		this.registerActivity = activity;
	}

	@Override
	public void onClick(View v) {
		if (mailActivity != null) {
			String host = mailActivity.getMailServerHost(mailActivity.emailAddress);
			// An empty host means no known mailbox, so the screen just closes.
			if (host.length() > 0) {
				mailActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://" + host)));
			}
			mailActivity.finish();
			return;
		}
		RegeisterActivity a = registerActivity;
		if (!a.verificationSent) {
			String mobile = a.mobileInput.getText().toString().trim();
			if (a.isValidMobile(mobile)) {
				a.mobileNumber = mobile;
				a.requestMobileCheck(mobile);
			} else {
				Toast.makeText(a, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
			}
		} else if (a.verifyCode.equals(a.emailInput.getText().toString().trim())) {
			Intent intent = new Intent(a, RegPhoneActivity.class);
			// phNum carries the number stored when it was checked, not whatever is typed now.
			intent.putExtra("phNum", a.mobileNumber);
			a.startActivity(intent);
			a.finish();
		} else {
			Toast.makeText(a, "验证码错误", Toast.LENGTH_SHORT).show();
		}
	}
}
