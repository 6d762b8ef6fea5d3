/*
 * Handles WeChat callbacks through ShareSDK's WechatHandlerActivity. An incoming app message
 * starts this app again through its own launch intent, and a message to show has its extInfo
 * displayed in a short toast.
 */
package com.cyrilia.penglishmobile.wxapi;

import android.content.Intent;
import android.widget.Toast;

import cn.sharesdk.wechat.utils.WXAppExtendObject;
import cn.sharesdk.wechat.utils.WXMediaMessage;
import cn.sharesdk.wechat.utils.WechatHandlerActivity;

public class WXEntryActivity extends WechatHandlerActivity {

	/**
	 * 处理微信发出的向第三方应用请求app message，启动本应用
	 */
	@Override
	public void onGetMessageFromWXReq(WXMediaMessage msg) {
		Intent iLaunchMyself = getPackageManager()
				.getLaunchIntentForPackage(getPackageName());
		startActivity(iLaunchMyself);
	}

	/**
	 * 处理微信向第三方应用发起的消息，弹出一个 toast 显示其中的自定义信息
	 */
	@Override
	public void onShowMessageFromWXReq(WXMediaMessage msg) {

		// A null message, a null media object or any other media type is ignored.
		if (msg != null && msg.mediaObject != null
				&& (msg.mediaObject instanceof WXAppExtendObject)) {
			WXAppExtendObject obj = (WXAppExtendObject) msg.mediaObject;

			Toast.makeText(this, obj.extInfo, Toast.LENGTH_SHORT).show();
		}
	}
}
