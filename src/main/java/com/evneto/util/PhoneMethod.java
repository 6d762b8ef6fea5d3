/*
 * Checks whether a string is an 11-digit mobile number with one of the allowed prefixes.
 */
package com.evneto.util;

import java.util.regex.Pattern;

/**
 * 手机号码的校验
 */
public class PhoneMethod {

	/**
	 * The character class [^4,\D] allows any digit except 4, and the 8 remaining digits follow the
	 * 3-digit prefix.
	 */
	private static final Pattern MOBILE = Pattern.compile("^((13[0-9])|(15[^4,\\D])|(18[0-9])|(17[0-9]))\\d{8}$");

	/**
	 * 判断是否为中国大陆的手机号码: 11位, 13x/15x(154除外)/17x/18x 开头
	 */
	public static boolean isMobileNum(String phone) {
		return MOBILE.matcher(phone).matches();
	}
}
