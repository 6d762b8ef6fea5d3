/*
 * Drives the one-page registration screen through a full sign-up with a phone number, password and
 * SMS code. It first submits a wrong code, then the right one, and checks the success screen and
 * the new user in the fake backend. The code is read back from the backend by phone number.
 */
package com.evneto.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.evneto.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import backend.Store;

public class RegisterAccountTest extends AccountTest {

	@Test
	public void registersOnOnePageWithTheSmsCode() throws Exception {
		Login_RegisterAccount page = Robolectric.buildActivity(Login_RegisterAccount.class).setup().get();
		assertEquals("注册", text(page, R.id.name));
		type(page, R.id.et_account, "13800138000");
		page.findViewById(R.id.btn_get_code).performClick();
		String code = code("13800138000");
		// Waiting for the masked-number toast means the code request has completed before anything
		// else is typed.
		waitFor(() -> "验证码已发送至您的手机 138****8000".equals(ShadowToast.getTextOfLatestToast()));

		type(page, R.id.et_password, "secret1");
		// Picks whichever of two values differs from the real code, so the wrong-code branch is
		// always taken; a real 111111 gives 222222.
		type(page, R.id.et_code, code.equals("111111") ? "222222" : "111111");
		page.findViewById(R.id.btn_button).performClick();
		assertEquals("您输入的验证码不正确", ShadowToast.getTextOfLatestToast());

		type(page, R.id.et_code, code);
		page.findViewById(R.id.btn_button).performClick();
		Regeister_Success done = follow(Regeister_Success.class);
		assertTrue(page.isFinishing());
		assertEquals("注册", text(done, R.id.name));
		assertEquals(View.VISIBLE, done.findViewById(R.id.rl_register_vip).getVisibility());

		// the new user, logged in with the phone checked
		Store.User user = store.user(Long.parseLong(prefs().getString("userId", "0")));
		assertEquals("13800138000", user.phone);
		assertEquals("true", user.phoneCheck);
		assertEquals("secret1", prefs().getString("userPwd", null));
	}
}
