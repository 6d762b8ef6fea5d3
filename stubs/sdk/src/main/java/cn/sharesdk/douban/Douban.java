/*
 * Stand-in for ShareSDK's Douban platform: its name, for ShareSDK.getPlatform.
 */
package cn.sharesdk.douban;

public class Douban {

	public static final String NAME = "Douban";
}
