/*
 * End-to-end Robolectric tests of sign-in, third-party binding, registration and password reset.
 * They click real activity views and follow each started activity to the next screen. They check
 * the outcome in three places: the backend Store's users and outbox, the static session fields of
 * BeiKaoConstants, and the app's shared preferences. The helpers store, follow, type, waitFor,
 * prefs, text, code, confirm and logIn are not defined here, so they come from AccountTest. Server
 * replies arrive asynchronously, so results are polled with waitFor before they are asserted.
 */
package com.evneto.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;

import com.cyrilia.penglishmobile.main.R;
import com.evneto.activity.MainActivity;
import com.evneto.activity.personal.PersonalCenterActivity;
import com.evneto.activity.personal.PersonalSetPwd;
import com.evneto.util.BeiKaoConstants;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

/**
 * Each test builds its own activities, so a screen that must show the result afterwards, such as
 * MainActivity's drawer, is built before the flow starts.
 */
public class LoginTest extends AccountTest {

	@Test
	public void loginFromTheMainScreenSavesTheUserAndShowsItsName() throws Exception {
		// The account is created in the backend first, so the login screen authenticates against a
		// real record whose userId the assertions compare with.
		Store.User user = store.addUser("13800138000", "secret1");
		user.userName = "小明";
		user.phone = "13800138000";
		// MainActivity stays alive through the login, so its user-name view at the end shows
		// whether the login result reached the already open main screen.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.mIvUserIcon).performClick();
		LoginActivity login = follow(LoginActivity.class);

		type(login, R.id.mEtLoginName, "13800138000");
		type(login, R.id.mEtPassword, "secret1");
		login.findViewById(R.id.btn_Login).performClick();
		// The login reply is asynchronous, so the test polls until the activity finishes before
		// reading the session fields.
		waitFor(login::isFinishing);

		assertEquals(String.valueOf(user.userId), BeiKaoConstants.mUserId);
		assertEquals("小明", BeiKaoConstants.mUserName);
		assertEquals("13800138000", BeiKaoConstants.mUserPhone);
		SharedPreferences sp = prefs();
		assertEquals("secret1", sp.getString("userPwd", null));
		// The default passed here is true, so reading false proves a false value was actually
		// stored for this unpaid user.
		assertFalse(sp.getBoolean("checkPayed", true));
		assertEquals("小明", text(main, R.id.mUserName));
		assertEquals(View.INVISIBLE, main.findViewById(R.id.mainmenu_vip_icon).getVisibility());
	}

	@Test
	public void loginOfAPaidUserStoresTheMembershipEnd() throws Exception {
		Store.User user = store.addUser("reader@example.com", "secret1");
		// 1000L makes the product long: 24 * 3600 * 1000 is 86,400,000 and fits an int, but 30 *
		// day is 2,592,000,000 and would overflow one.
		long day = 24 * 3600 * 1000L;
		// The membership runs from one day ago to 30 days ahead, and the assertions below expect
		// validDays to read back as "30".
		store.markPaid(user.userId, 1, System.currentTimeMillis() - day, System.currentTimeMillis() + 30 * day, 30, false);
		LoginActivity login = logIn("reader@example.com", "secret1");
		waitFor(login::isFinishing);

		SharedPreferences sp = prefs();
		// The default here is false, so true can only come from a stored value.
		assertTrue(sp.getBoolean("checkPayed", false));
		assertEquals("30", sp.getString("validDays", null));
		// The expected end date is the same end instant formatted as yyyy.MM.dd, e.g.
		// 2,592,000,000 ms past now.
		assertEquals(new java.text.SimpleDateFormat("yyyy.MM.dd").format(new java.util.Date(System.currentTimeMillis() + 30 * day)),
				sp.getString("vipEndDate", null));
	}

	@Test
	public void thirdPartyLoginLogsInABoundUserAndBindsAPhoneForAnUnboundOne() throws Exception {
		Store.User bound = store.addUser("13800138000", "secret1");
		// The QQ id "qq-42" is stored under key "1" of thirdIds before the QQ platform is made to
		// return that id. The click below therefore finds an existing binding and logs in without
		// further screens.
		bound.thirdIds.put("1", "qq-42");
		bound.userName = "小明";
		Platform.signInAs(QQ.NAME, "qq-42", "QQ用户");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.mTvQQ).performClick();
		waitFor(login::isFinishing);
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals(String.valueOf(bound.userId), BeiKaoConstants.mUserId);
		assertEquals("小明", text(main, R.id.mUserName));

		// Unlike qq-42, the Sina id "sina-7" is bound to no user, so this click leads to the
		// account-input screen rather than finishing the login.
		Platform.signInAs(SinaWeibo.NAME, "sina-7", "微博用户");
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.mTvSina).performClick();
		Login_inputAccount input = follow(Login_inputAccount.class);
		// The title of the input screen shows the nickname the platform reported.
		assertEquals("微博用户", text(input, R.id.title));
		type(input, R.id.mEtPhone, "13900139000");
		input.findViewById(R.id.mBtnGetCode).performClick();
		Login_GetAuthCode auth = follow(Login_GetAuthCode.class);
		// The code typed is the one the backend issued for that phone number, so the submit passes
		// the code check.
		type(auth, R.id.mEtAuthCode, code("13900139000"));
		auth.findViewById(R.id.mBtnSubmitCode).performClick();
		Login_ThirdByPhone setPwd = follow(Login_ThirdByPhone.class);
		type(setPwd, R.id.mEtUserPwd1, "secret2");
		type(setPwd, R.id.mEtUserPwd2, "secret2");
		setPwd.findViewById(R.id.mBtnComplete).performClick();
		confirm("恭喜您，注册成功！");

		assertTrue(setPwd.isFinishing());
		// The new user's id is read from shared preferences and used to fetch the backend record,
		// which must hold the phone, nickname, password and Sina binding under key "2".
		Store.User user = store.user(Long.parseLong(prefs().getString("userId", null)));
		assertEquals("13900139000", user.phone);
		assertEquals("微博用户", user.userName);
		assertEquals("secret2", user.passwd());
		assertEquals("sina-7", user.thirdIds.get("2"));
	}

	@Test
	public void weChatUserBindsAnEmailAndThenLogsInWithWeChat() throws Exception {
		Platform.signInAs(Wechat.NAME, "wx-9", "微信用户");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.mTvWeiXin).performClick();
		Login_inputAccount input = follow(Login_inputAccount.class);
		type(input, R.id.mEtPhone, "wx@example.com");
		input.findViewById(R.id.mBtnGetCode).performClick();
		// An email address skips the code screen that a phone number goes through, opening the
		// password screen directly.
		Login_ThirdByEmail setPwd = follow(Login_ThirdByEmail.class);
		type(setPwd, R.id.mEtUserPwd1, "secret2");
		type(setPwd, R.id.mEtUserPwd2, "secret2");
		// without a network the button is enabled again for another try
		ConnectivityManager cm = (ConnectivityManager) setPwd.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The current network info is kept so that it can be restored after the offline attempt.
		NetworkInfo network = cm.getActiveNetworkInfo();
		// With no active network, the first submit must fail locally and show the connection-error
		// toast.
		shadowOf(cm).setActiveNetworkInfo(null);
		setPwd.findViewById(R.id.mBtnComplete).performClick();
		waitFor(() -> "连接服务出错。请检查网络，重新登录。".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(setPwd.findViewById(R.id.mBtnComplete).isEnabled());
		// Restoring the saved network lets the second click on the same, re-enabled button
		// complete the binding.
		shadowOf(cm).setActiveNetworkInfo(network);
		setPwd.findViewById(R.id.mBtnComplete).performClick();
		confirm("恭喜您，注册成功！");
		Store.User user = store.user(Long.parseLong(prefs().getString("userId", null)));
		assertEquals("wx@example.com", user.email);
		assertEquals("wx-9", user.thirdIds.get("4"));

		// The shared session state is reinitialised before the second WeChat login, so the id
		// asserted afterwards has to come from that login finding the "wx-9" binding under key
		// "4".
		BeiKaoConstants.reinit();
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.mTvWeiXin).performClick();
		waitFor(login::isFinishing);
		assertEquals(String.valueOf(user.userId), BeiKaoConstants.mUserId);
	}

	@Test
	public void registerByPhoneWithTheTextedCodeLogsTheNewUserIn() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.mIvUserIcon).performClick();
		LoginActivity login = follow(LoginActivity.class);
		login.findViewById(R.id.text_register).performClick();
		Login_inputAccount input = follow(Login_inputAccount.class);
		type(input, R.id.mEtPhone, "13900139000");
		input.findViewById(R.id.mBtnGetCode).performClick();
		Login_GetAuthCode auth = follow(Login_GetAuthCode.class);
		type(auth, R.id.mEtAuthCode, code("13900139000"));
		auth.findViewById(R.id.mBtnSubmitCode).performClick();
		Login_RegeisterSetPwd setPwd = follow(Login_RegeisterSetPwd.class);
		type(setPwd, R.id.mEtUserName, "新同学");
		type(setPwd, R.id.mEtUserPwd1, "secret1");
		type(setPwd, R.id.mEtUserPwd2, "secret1");
		setPwd.findViewById(R.id.mBtnComplete).performClick();
		confirm("恭喜您，注册成功！");

		// After the success dialog is confirmed, the password screen is finishing and the new
		// record holds loginName, userName, password and phoneCheck "true".
		assertTrue(setPwd.isFinishing());
		Store.User user = store.user(Long.parseLong(BeiKaoConstants.mUserId));
		assertEquals("13900139000", user.loginName);
		assertEquals("新同学", user.userName);
		assertEquals("secret1", user.passwd());
		assertEquals("true", user.phoneCheck);
		assertEquals("新同学", prefs().getString("userName", null));
		// The credit is polled rather than asserted, since it is only expected to reach 50 some
		// time after registration completes.
		waitFor(() -> user.credit == 50);
		// the drawer shows the new user, who can change the password just set
		assertEquals("新同学", text(main, R.id.mUserName));
		// The personal-centre change requires the old password, so passing "secret1" proves the
		// password set at registration is the one on the device.
		changePassword("secret1", "newpass1");
		assertEquals("newpass1", user.passwd());
	}

	@Test
	public void registerByEmailWithTheMailedCodeLogsTheNewUserIn() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The input screen is started directly with regeisterType 1, the same extra the refusals
		// test uses for registration.
		Login_inputAccount input = Robolectric.buildActivity(Login_inputAccount.class,
				new Intent().putExtra("regeisterType", 1)).setup().get();
		type(input, R.id.mEtPhone, "reader@example.com");
		input.findViewById(R.id.mBtnGetCode).performClick();
		Login_GetAuthCode auth = follow(Login_GetAuthCode.class);
		type(auth, R.id.mEtAuthCode, code("reader@example.com"));
		auth.findViewById(R.id.mBtnSubmitCode).performClick();
		Login_RegeisterSetPwd setPwd = follow(Login_RegeisterSetPwd.class);
		type(setPwd, R.id.mEtUserName, "读者");
		type(setPwd, R.id.mEtUserPwd1, "secret1");
		type(setPwd, R.id.mEtUserPwd2, "secret1");
		setPwd.findViewById(R.id.mBtnComplete).performClick();
		confirm("恭喜您，注册成功！");

		// The registration mail is the first message in the backend outbox, and its subject is
		// checked exactly.
		assertEquals("学研社--注册", store.outbox.get(0).subject);
		Store.User user = store.user(Long.parseLong(BeiKaoConstants.mUserId));
		assertEquals("reader@example.com", user.email);
		assertEquals("读者", user.userName);
		assertEquals("reader@example.com", prefs().getString("email", null));
		assertEquals("读者", text(main, R.id.mUserName));
		changePassword("secret1", "newpass1");
		assertEquals("newpass1", user.passwd());
	}

	@Test
	public void resetByPhoneMakesTheNewPasswordTheOneThatLogsIn() throws Exception {
		Store.User user = store.addUser("13800138000", "secret1");
		user.phone = "13800138000";
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The forget-password link opens the same input screen, and the flow ends in
		// Login_FindByPhone instead of the registration password screen.
		login.findViewById(R.id.text_forgetPwd).performClick();
		Login_inputAccount input = follow(Login_inputAccount.class);
		type(input, R.id.mEtPhone, "13800138000");
		input.findViewById(R.id.mBtnGetCode).performClick();
		Login_GetAuthCode auth = follow(Login_GetAuthCode.class);
		type(auth, R.id.mEtAuthCode, code("13800138000"));
		auth.findViewById(R.id.mBtnSubmitCode).performClick();
		Login_FindByPhone reset = follow(Login_FindByPhone.class);
		type(reset, R.id.mEtUserPwd1, "newpass1");
		type(reset, R.id.mEtUserPwd2, "newpass1");
		reset.findViewById(R.id.mBtnComplete).performClick();
		confirm("密码重置成功！");
		assertTrue(reset.isFinishing());
		// The reset writes the new password to shared preferences as well as to the backend.
		assertEquals("newpass1", prefs().getString("userPwd", null));

		// Logging in with the old password must now get the backend's refusal. The retry then
		// retypes only the password and keeps the name.
		login = logIn("13800138000", "secret1");
		waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		type(login, R.id.mEtPassword, "newpass1");
		login.findViewById(R.id.btn_Login).performClick();
		waitFor(login::isFinishing);
		assertEquals(String.valueOf(user.userId), BeiKaoConstants.mUserId);
	}

	@Test
	public void resetByEmailMailsALinkWhosePageSetsTheNewPassword() throws Exception {
		Store.User user = store.addUser("reader@example.com", "secret1");
		user.email = "reader@example.com";
		// regeisterType 2 makes the input screen send a reset mail and open Login_FindByEmail
		// instead of a code screen.
		Login_inputAccount input = Robolectric.buildActivity(Login_inputAccount.class,
				new Intent().putExtra("regeisterType", 2)).setup().get();
		type(input, R.id.mEtPhone, "reader@example.com");
		input.findViewById(R.id.mBtnGetCode).performClick();
		Login_FindByEmail find = follow(Login_FindByEmail.class);
		waitFor(() -> "邮件已发送".equals(ShadowToast.getTextOfLatestToast()));

		assertEquals("reader@example.com", text(find, R.id.tv_findpwd_email));
		Store.Message mail = store.outbox.get(0);
		assertEquals("reader@example.com", mail.to);
		assertEquals("笔头网--密码找回", mail.subject);
		Matcher link = Pattern.compile("http://[\\w.:/-]+validateFindPwd\\.do\\?patchStr=[\\w%-]+").matcher(mail.text);
		assertTrue(link.find());
		// The link must point at the server the app itself uses, BeiKaoConstants.LANURL.
		assertTrue(link.group().startsWith(BeiKaoConstants.LANURL + "/"));
		// A GET of the link returns the reset page, recognised by its passwd input field.
		assertTrue(open(link.group(), null).contains("name=\"passwd\""));
		// a link of another mailbox is refused
		String other = BeiKaoConstants.LANURL + "/user/validateFindPwd.do?patchStr="
				+ MailUtils.encrypt("findPassword&&" + user.userId + "&&other@example.com&&0");
		assertTrue(open(other, "passwd=other99").contains("链接无效"));
		assertEquals("secret1", user.passwd());
		// Only the mailed link, posted with passwd=newpass1, changes the password.
		assertTrue(open(link.group(), "passwd=newpass1").contains("密码重置成功"));

		LoginActivity login = logIn("reader@example.com", "secret1");
		waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		type(login, R.id.mEtPassword, "newpass1");
		login.findViewById(R.id.btn_Login).performClick();
		waitFor(login::isFinishing);
		assertEquals(String.valueOf(user.userId), BeiKaoConstants.mUserId);
	}

	/** The password change of the personal centre (it checks the old password on the device). */
	private void changePassword(String old, String now) throws Exception {
		PersonalCenterActivity center = Robolectric.buildActivity(PersonalCenterActivity.class).setup().get();
		center.findViewById(R.id.mLayoutPwd).performClick();
		PersonalSetPwd setPwd = follow(PersonalSetPwd.class);
		// The old password goes into the field whose id is mEtUserName, followed by the new
		// password twice.
		type(setPwd, R.id.mEtUserName, old);
		type(setPwd, R.id.mEtUserPwd1, now);
		type(setPwd, R.id.mEtUserPwd2, now);
		setPwd.findViewById(R.id.mBtnComplete).performClick();
		confirm("密码修改成功！");
	}

	/** The page at the url (GET), or the reply to the form posted to it. */
	private static String open(String url, String form) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// A non-null form sets doOutput, which makes HttpURLConnection send a POST with the form
		// as its UTF-8 body; a null form leaves a plain GET.
		if (form != null) {
			conn.setDoOutput(true);
			conn.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
		}
		// An error HTTP status makes getInputStream throw, so a failing server request fails the
		// test instead of returning an error page.
		return new String(conn.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
	}

	@Test
	public void refusals() throws Exception {
		// addUser returns the record, so its phone can be set in the same statement.
		store.addUser("13800138000", "secret1").phone = "13800138000";
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// empty or malformed fields: the code's own messages, nothing is sent
		login.findViewById(R.id.btn_Login).performClick();
		assertEquals("请输入用户名", ShadowToast.getTextOfLatestToast());
		// "1380013" has only seven digits, so the name is refused as malformed before anything is
		// sent.
		type(login, R.id.mEtLoginName, "1380013");
		type(login, R.id.mEtPassword, "secret1");
		login.findViewById(R.id.btn_Login).performClick();
		assertEquals("用户名格式错误", ShadowToast.getTextOfLatestToast());
		type(login, R.id.mEtLoginName, "13800138000");
		// "short" has five characters, under the six-character minimum. The expected message
		// includes its trailing space.
		type(login, R.id.mEtPassword, "short");
		login.findViewById(R.id.btn_Login).performClick();
		assertEquals("密码为6-16位 ", ShadowToast.getTextOfLatestToast());
		// wrong password: the backend's message
		type(login, R.id.mEtPassword, "secret9");
		login.findViewById(R.id.btn_Login).performClick();
		waitFor(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A refused login leaves the screen open, and the user id still holds "100000".
		assertFalse(login.isFinishing());
		assertEquals("100000", BeiKaoConstants.mUserId);

		// a registered phone cannot register again
		Login_inputAccount input = Robolectric.buildActivity(Login_inputAccount.class,
				new Intent().putExtra("regeisterType", 1)).setup().get();
		type(input, R.id.mEtPhone, "13800138000");
		input.findViewById(R.id.mBtnGetCode).performClick();
		waitFor(() -> "该手机号已被注册".equals(ShadowToast.getTextOfLatestToast()));
		// No activity was started, so the flow stopped at the input screen after the
		// duplicate-phone refusal.
		assertNull(shadowOf(input.getApplication()).getNextStartedActivity());

		// a wrong code is refused
		Login_GetAuthCode auth = Robolectric.buildActivity(Login_GetAuthCode.class,
				new Intent().putExtra("regeisterPhone", "13900139000").putExtra("regeisterType", 1)).setup().get();
		String code = code("13900139000");
		// The typed code is guaranteed to be wrong: if the issued code is "123456", "654321" is
		// typed, otherwise "123456".
		type(auth, R.id.mEtAuthCode, code.equals("123456") ? "654321" : "123456");
		auth.findViewById(R.id.mBtnSubmitCode).performClick();
		assertEquals("验证码不正确，请重新输入！", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(auth.getApplication()).getNextStartedActivity());
	}
}
