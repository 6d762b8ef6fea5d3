/*
 * Names user actions as public String array constants, six holding two codes and one holding a
 * single element.
 */
package com.evneto.bean;

/**
 * RegByPhoneBoundEmail and RegByEmailBoundPhone hold equal codes in separate arrays, so
 * Arrays.equals matches them but == does not.
 */
public class UserIntegradeAction {

	/**注册全线上认证*/
	public static final String[] RegByEMailOrPhoneAuth = new String[]{"1","4000"};
	/**手机注册，后绑定邮箱*/
	public static final String[] RegByPhoneBoundEmail = new String[]{"1","4001"};
	/**邮箱注册，后绑定手机*/
	public static final String[] RegByEmailBoundPhone = new String[]{"1","4001"};
	/**个人信息补全*/
	public static final String[] PerfectPersonInfo = new String[]{"1","4002"};
	/**微信公众号绑定*/
	public static final String[] FollowWchtBound = new String[]{"1","4003"};
	public static final String[] RcmdFrdFlwBT = new String[]{""};
	/**分享奖励*/
	public static final String[] ShareEvent = new String[]{"2","4029"};
	
}
