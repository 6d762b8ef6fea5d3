/*
 * Stand-in for the app message object of WeChat: the app's own information (extInfo).
 */
package cn.sharesdk.wechat.utils;

public class WXAppExtendObject {

	public String extInfo;
}
