/*
 * Walks the account screens from the login under Robolectric: phone and email registration, and a
 * password reset by SMS code or by mailed link, checking each outcome in the backend's store.
 * follow builds each screen from the activity the previous one started, and code reads the SMS
 * code the backend sent. The login screen built first is kept in a field, so logIn can use it
 * after the other screens have finished.
 */
package com.cyrilia.penglishmobile.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.cyrilia.penglishmobile.R;
import com.cyrilia.penglishmobile.share.AppConfig;
import com.cyrilia.penglishmobile.test.GcTest;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

/** GC's registration and password reset, from the login's 注册新账号 and 找回密码. */
public class GcAccountTest extends GcTest {

	/**
	 * Set by fromLogin; logIn needs it, so fromLogin must run first.
	 */
	private LoginActivity login;

	private <T extends android.app.Activity> T fromLogin(int link, Class<T> cls) throws Exception {
		login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(link).performClick();
		return follow(cls);
	}

	/** Logs in on the login screen; the user logged in. */
	private Store.User logIn(String loginName, String passwd) throws Exception {
		type(login, R.id.editTextUserName, loginName);
		type(login, R.id.editTextPassword, passwd);
		login.findViewById(R.id.buttonSubmit).performClick();
		waitFor(login::isFinishing);
		// The user is the one that AppConfig.userId names after the login, read from the store.
		return store.user(Long.parseLong(AppConfig.userId));
	}

	@Test
	public void registerByPhoneWithTheCodeOfTheSmsThenTheAccountLogsIn() throws Exception {
		RegeisterActivity register = fromLogin(R.id.registerText, RegeisterActivity.class);
		type(register, R.id.inputMobile, "13900139000");
		register.findViewById(R.id.btnNext).performClick();
		// The SMS code the backend produced for this number.
		String code = code("13900139000");
		waitFor(() -> "验证码已发送".equals(ShadowToast.getTextOfLatestToast()));
		// Picks whichever of 123456 and 654321 differs from the real code, so this attempt is
		// always wrong.
		type(register, R.id.inputEmail, code.equals("123456") ? "654321" : "123456");
		register.findViewById(R.id.btnNext).performClick();
		assertEquals("验证码错误", ShadowToast.getTextOfLatestToast());
		assertFalse(register.isFinishing());
		// On this step the field named inputEmail takes the code.
		type(register, R.id.inputEmail, code);
		register.findViewById(R.id.btnNext).performClick();

		RegPhoneActivity password = follow(RegPhoneActivity.class);
		type(password, R.id.NewPwdEdit, "secret3");
		type(password, R.id.ReNewPwdEdit, "secret3");
		password.findViewById(R.id.SubmitButton).performClick();
		RegisterSuccessActivity success = follow(RegisterSuccessActivity.class);
		success.findViewById(R.id.btnDone).performClick();
		// Done finishes the success screen at once.
		assertTrue(success.isFinishing());

		Store.User user = logIn("13900139000", "secret3");
		assertEquals("13900139000", user.phone);
		// Registering with the code leaves the number stored and phoneCheck as the text true.
		assertEquals("true", user.phoneCheck);
	}

	@Test
	public void registerByEmailThenTheAccountLogsIn() throws Exception {
		// The address is set as this user's email, so the first registration attempt with it is
		// rejected.
		store.addUser("taken@example.com", "secret1").email = "taken@example.com";
		RegeisterActivity register = fromLogin(R.id.registerText, RegeisterActivity.class);
		register.findViewById(R.id.btnEmailRegister).performClick();
		// The email button swaps the layouts: lay_top shows, and layoutRegister is hidden but
		// keeps its space (INVISIBLE, not GONE).
		assertEquals(View.VISIBLE, register.findViewById(R.id.lay_top).getVisibility());
		assertEquals(View.INVISIBLE, register.findViewById(R.id.layoutRegister).getVisibility());
		type(register, R.id.inputLoginName, "taken@example.com");
		type(register, R.id.inputPassword, "secret4");
		type(register, R.id.inputRepeatPassword, "secret4");
		register.findViewById(R.id.btnRegister).performClick();
		waitFor(() -> "邮箱已注册过".equals(ShadowToast.getTextOfLatestToast()));
		// Only the address changes; the passwords typed before stay in their fields.
		type(register, R.id.inputLoginName, "new@example.com");
		register.findViewById(R.id.btnRegister).performClick();
		follow(RegisterSuccessActivity.class);

		assertEquals("new@example.com", logIn("new@example.com", "secret4").email);
	}

	@Test
	public void findPasswordByPhoneSetsTheNewPasswordAfterTheCode() throws Exception {
		Store.User user = store.addUser("13800138000", "secret1");
		user.phone = "13800138000";
		FindPasswdActivity find = fromLogin(R.id.findPasswordlay, FindPasswdActivity.class);
		// An unregistered number brings only the toast, and the screen stays.
		type(find, R.id.resetpwd_amount_input, "13700137000");
		find.findViewById(R.id.resetpwd_submit_btn).performClick();
		waitFor(() -> "该手机号尚未注册".equals(ShadowToast.getTextOfLatestToast()));
		type(find, R.id.resetpwd_amount_input, "13800138000");
		find.findViewById(R.id.resetpwd_submit_btn).performClick();

		FindPasswdByPhoneAuthActivity auth = follow(FindPasswdByPhoneAuthActivity.class);
		// The auth screen shows the number carried over from the previous screen.
		assertEquals("13800138000", text(auth.findViewById(R.id.tvPhoneNum)));
		type(auth, R.id.etAuthCode, code("13800138000"));
		auth.findViewById(R.id.btnNext).performClick();
		FindPasswdByPhoneResetActivity reset = follow(FindPasswdByPhoneResetActivity.class);
		type(reset, R.id.newPasswordInput, "newpass1");
		type(reset, R.id.confirmPasswordInput, "newpass1");
		reset.findViewById(R.id.restore_pswd_confirm_btn).performClick();
		waitFor(reset::isFinishing);
		// passwd() reads the stored password, which is now the new one.
		assertEquals("newpass1", user.passwd());
	}

	@Test
	public void findPasswordByMailSendsALinkWhosePageSetsTheNewPassword() throws Exception {
		Store.User user = store.addUser("reader@example.com", "secret1");
		user.email = "reader@example.com";
		FindPasswdActivity find = fromLogin(R.id.findPasswordlay, FindPasswdActivity.class);
		type(find, R.id.resetpwd_amount_input, "reader@example.com");
		find.findViewById(R.id.resetpwd_submit_btn).performClick();

		FindPasswdByMailActivity sent = follow(FindPasswdByMailActivity.class);
		assertEquals("reader@example.com", text(sent.findViewById(R.id.mail_address_text)));
		waitFor(() -> "邮件已发送".equals(ShadowToast.getTextOfLatestToast()));
		// The backend's outbox keeps the sent mail; the first one is the reset mail.
		Store.Message mail = store.outbox.get(0);
		assertEquals("reader@example.com", mail.to);
		// The link is http, any non-space text, then validateFindPwd.do?patchStr= and a value of
		// word characters, % and -; find returns false when the mail holds none.
		Matcher link = Pattern.compile("http://\\S+validateFindPwd\\.do\\?patchStr=[\\w%-]+").matcher(mail.text);
		assertTrue(link.find());
		// The link points at the same server as the app's serverUrl.
		assertTrue(link.group().startsWith(AppConfig.serverUrl + "/"));
		// Posting the new password to the link resets it directly, without the app.
		assertTrue(post(link.group(), "passwd=newpass1").contains("密码重置成功"));
		assertEquals("newpass1", user.passwd());
		sent.findViewById(R.id.goto_next_btn).performClick();
		assertTrue(sent.isFinishing());
	}

	/** The reply to the form posted to the url. */
	private static String post(String url, String form) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		// With doOutput set, HttpURLConnection sends a POST once the body is written.
		conn.setDoOutput(true);
		try (OutputStream out = conn.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		// An error status makes getInputStream throw, which fails the test; the reply is decoded
		// as UTF-8.
		try (InputStream in = conn.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}
}
