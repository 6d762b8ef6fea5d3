/*
 * Stand-in for the ShareSDK library (share and third-party sign-in through QQ, QZone,
 * Sina Weibo, Tencent Weibo, WeChat, WeChat Moments, Douban and Renren). No platform is reached:
 * it hands out one Platform object per platform name, kept for the life of the process,
 * so that a sign-in made through it can be read back and removed. See Platform.
 */
package cn.sharesdk.framework;

import android.content.Context;

import cn.sharesdk.douban.Douban;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.tencent.weibo.TencentWeibo;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.LinkedHashMap;
import java.util.Map;

public class ShareSDK {

	private static final Map<String, Platform> platforms = new LinkedHashMap<String, Platform>();

	static {
		for (String name : new String[] { QQ.NAME, QZone.NAME, SinaWeibo.NAME, TencentWeibo.NAME,
				Wechat.NAME, WechatMoments.NAME, Douban.NAME, Renren.NAME }) {
			platforms.put(name, new Platform(name));
		}
	}

	/** Nothing to set up: the platforms exist from the start. */
	public static void initSDK(Context context) {
	}

	/** Nothing to release: sign-ins stay until removeAccount(). */
	public static void stopSDK(Context context) {
	}

	public static Platform getPlatform(Context context, String name) {
		return getPlatform(name);
	}

	public static Platform getPlatform(String name) {
		return platforms.get(name);
	}

	public static Platform[] getPlatformList(Context context) {
		return platforms.values().toArray(new Platform[platforms.size()]);
	}
}
