/*
 * Runs ReadDataTask against the test backend and checks what its callback gets. Cases: the result
 * body; OK when there is none; errorSystem with the server's message as a toast; netError with a
 * network toast when nothing listens.
 */
package com.evneto.util;

import static org.junit.Assert.assertEquals;

import com.cyrilia.penglishmobile.test.AppTest;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class ReadDataTaskTest extends AppTest {

	private String call(String url, List<NameValuePair> params, boolean isGet) throws Exception {
		// A one-element array, because the lambda cannot assign a local; waitFor polls until the
		// callback has set it.
		String[] result = new String[1];
		new ReadDataTask(context, url, params, r -> result[0] = r, isGet).execute("");
		waitFor(() -> result[0] != null);
		return result[0];
	}

	@Test
	public void envelopeGivesResultsOkErrorSystemOrNetError() throws Exception {
		String version = BeiKaoConstants.LANURL + BeiKaoConstants.getVersion;
		assertEquals("1.0", call(version, new ArrayList<NameValuePair>(), true));

		// With no version in the store, the task reports OK.
		store.version = null;
		assertEquals("OK", call(version, new ArrayList<NameValuePair>(), true));

		List<NameValuePair> unknownUser = new ArrayList<NameValuePair>();
		unknownUser.add(new BasicNameValuePair("q", "{\"userId\":1,\"cetType\":2}"));
		assertEquals("errorSystem", call(BeiKaoConstants.LANURL + BeiKaoConstants.UpdtInfo, unknownUser, false));
		assertEquals("用户不存在", ShadowToast.getTextOfLatestToast());

		int closed;
		// Port 0 takes a free port, which is closed again at the end of the try, so the request
		// has nothing to connect to.
		try (ServerSocket s = new ServerSocket(0)) {
			closed = s.getLocalPort();
		}
		// params may be null for a GET.
		assertEquals("netError", call("http://127.0.0.1:" + closed + "/beikao/common/getVersion", null, true));
		assertEquals("连接服务出错。请检查网络，重新登录。", ShadowToast.getTextOfLatestToast());
	}
}
