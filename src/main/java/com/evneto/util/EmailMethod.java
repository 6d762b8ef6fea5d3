/*
 * Checks an email address against a regex and derives a webmail host from its domain.
 */
package com.evneto.util;

import java.util.regex.Pattern;

/**
 * 邮箱地址的校验和网页邮箱的地址
 */
public class EmailMethod {

	/**
	 * Local part is letters, digits, underscore, hyphen or dot. The domain is dotted labels or a
	 * bracketed numeric prefix, ending in 2 to 4 letters or 1 to 3 digits.
	 */
	private static final Pattern EMAIL = Pattern.compile("^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$");

	/**
	 * 判断是否为有效邮箱
	 */
	public static boolean isEmail(String email) {
		return EMAIL.matcher(email).matches();
	}

	/**
	 * 邮箱对应的网页邮箱主机, 如 abc@qq.com 得到 mail.qq.com (调用者在前面加 "http://")
	 */
	public static String gotoEmail(String email) {
		return "mail." + email.substring(email.indexOf('@') + 1).toLowerCase();
	}
}
