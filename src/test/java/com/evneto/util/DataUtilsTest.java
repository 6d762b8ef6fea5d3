/*
 * Checks that DataUtils stores a login JSON and a password in the userInfo prefs, and that it
 * derives from exp the grade and the share of the way to the next step.
 */
package com.evneto.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.cyrilia.penglishmobile.test.AppTestRunner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class DataUtilsTest {

	@Test
	public void savesTheLoggedInUserWithGradeFromExperience() {
		Context context = RuntimeEnvironment.getApplication();
		DataUtils.onSaveUserInfo(context, "{\"userId\":1001,\"userName\":\"小明\",\"loginName\":\"13800138000\","
				+ "\"phone\":\"13800138000\",\"credit\":35,\"exp\":250,\"cardPoint\":3,\"cetType\":2}", true);
		DataUtils.onSaveUserPwd(context, "secret1");

		SharedPreferences sp = context.getSharedPreferences("userInfo", Context.MODE_PRIVATE);
		// Numbers from the JSON are kept as strings, except cardPoint, which is an int.
		assertEquals("1001", sp.getString("userId", null));
		assertEquals("小明", sp.getString("userName", null));
		assertEquals("35", sp.getString("credit", null));
		assertEquals(3, sp.getInt("cardPoint", 0));
		assertEquals("2", sp.getString("cetType", null));
		// Read after a save whose last argument was true.
		assertTrue(sp.getBoolean("RefreshIcon", false));
		assertEquals("secret1", sp.getString("userPwd", null));
		// exp 250 has passed the steps 100 and 200 and is half way to 300
		assertEquals("2", sp.getString("grade", null));
		// (250 − 200) / (300 − 200) = 0.5.
		assertEquals(0.5f, Float.parseFloat(sp.getString("expleftrate", null)), 0.001f);

		// no name: the login name is shown; past the last step the bar is full
		DataUtils.onSaveUserInfo(context, "{\"userId\":1002,\"loginName\":\"a@b.cn\",\"exp\":20000}", false);
		assertEquals("a@b.cn", sp.getString("userName", null));
		assertEquals("15", sp.getString("grade", null));
		// At exp 20000 the grade stops at 15 and the rate is written as 1.
		assertEquals("1", sp.getString("expleftrate", null));
	}
}
