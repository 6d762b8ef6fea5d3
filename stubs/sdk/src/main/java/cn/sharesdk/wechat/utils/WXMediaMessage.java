/*
 * Stand-in for the WeChat message that ShareSDK's WeChat handler hands on: its media object.
 */
package cn.sharesdk.wechat.utils;

public class WXMediaMessage {

	public Object mediaObject;
}
