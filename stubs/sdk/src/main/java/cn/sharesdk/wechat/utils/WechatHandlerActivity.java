/*
 * Stand-in for ShareSDK's WeChat handler activity (the app's wxapi.WXEntryActivity extends it).
 * WeChat is not reached: the intent that opens it stands for WeChat's request. With the extra
 * EXTRA_EXT_INFO it is WeChat showing an app message (onShowMessageFromWXReq, the message's
 * WXAppExtendObject carries it); without, WeChat asking the app for one (onGetMessageFromWXReq).
 * Then the activity closes.
 */
package cn.sharesdk.wechat.utils;

import android.app.Activity;
import android.os.Bundle;

public class WechatHandlerActivity extends Activity {

	/** the extInfo of the app message that WeChat shows */
	public static final String EXTRA_EXT_INFO = "extInfo";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WXMediaMessage msg = new WXMediaMessage();
		String extInfo = getIntent().getStringExtra(EXTRA_EXT_INFO);
		if (extInfo == null) {
			onGetMessageFromWXReq(msg);
		} else {
			WXAppExtendObject obj = new WXAppExtendObject();
			obj.extInfo = extInfo;
			msg.mediaObject = obj;
			onShowMessageFromWXReq(msg);
		}
		finish();
	}

	public void onGetMessageFromWXReq(WXMediaMessage msg) {
	}

	public void onShowMessageFromWXReq(WXMediaMessage msg) {
	}
}
