/*
 * Stand-in for the WeChat SDK's WXAPIFactory. WeChat is not reached: the API it makes
 * accepts the app id that registerApp gives it and answers true.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			// Always true and the id is not checked, while the WeChat SDK answers false when
			// registration fails.
			public boolean registerApp(String id) {
				return true;
			}
		};
	}
}
