/*
 * Builds HTTP requests and executes them. GET puts UTF-8 encoded parameters in the query string,
 * and POST sends them as a UTF-8 form body. executeHttpRequestWithRetry builds a fresh client with
 * 15-second timeouts for each attempt and shuts it down afterwards. It returns the body on status
 * 200, fails at once on any other status, and tries again only after an IOException.
 */
package com.evneto.util;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.util.EntityUtils;

/**
 * 创建 GET/POST 请求 (参数 UTF-8 编码) 并执行, 连接出错时重试。
 */
public class HttpRequest {
	/**
	 * Milliseconds, used for both the connect timeout and the socket timeout.
	 */
	private static final int TIMEOUT = 15000;
	private static final int RETRY_TIMES = 3;

	public static HttpUriRequest createHttpGet(String url, List<? extends NameValuePair> list) {
		if (list != null && !list.isEmpty()) {
			url += (url.contains("?") ? "&" : "?") + URLEncodedUtils.format(list, "UTF-8");
		}
		return new HttpGet(url);
	}

	public static HttpUriRequest createHttpPost(String url, List<? extends NameValuePair> list) {
		HttpPost post = new HttpPost(url);
		// A null list still yields a POST with an empty form body.
		post.setEntity(new UrlEncodedFormEntity(list != null ? list : new ArrayList<NameValuePair>(),
				java.nio.charset.StandardCharsets.UTF_8));
		return post;
	}

	public static HttpClient createClient() {
		RequestConfig config = RequestConfig.custom().setConnectTimeout(TIMEOUT)
				.setSocketTimeout(TIMEOUT).build();
		return HttpClients.custom().setDefaultRequestConfig(config).build();
	}

	/**
	 * 返回响应正文; 非 200 的响应抛出 IOException, 连接错误重试 RETRY_TIMES 次。
	 */
	public static String executeHttpRequestWithRetry(HttpUriRequest request) throws IOException {
		IOException last = null;
		for (int i = 0; i < RETRY_TIMES; i++) {
			// Each attempt gets its own client, and the finally block shuts down its connection
			// manager whether the attempt succeeded or failed.
			HttpClient client = createClient();
			String failure = null;
			try {
				HttpResponse response = client.execute(request);
				int status = response.getStatusLine().getStatusCode();
				// The body is read before the status is checked, so an error message can carry the
				// server's reply text.
				String body = EntityUtils.toString(response.getEntity(), "UTF-8");
				if (status != 200) {
					failure = "HTTP " + status + ": " + body;
				} else {
					return body;
				}
			} catch (IOException e) {
				// Only an IOException from execute or from reading the body is remembered and
				// retried. A non-200 status sets failure instead.
				last = e;
			} finally {
				client.getConnectionManager().shutdown();
			}
			if (failure != null) {
				// Thrown after the finally block, so the client is already shut down and a bad
				// status is never retried.
				throw new IOException(failure);
			}
		}
		// After RETRY_TIMES IOExceptions, the last one is rethrown to the caller.
		throw last;
	}
}
