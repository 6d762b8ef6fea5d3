package com.evneto.activity.login;

import android.util.Base64;

import java.nio.charset.Charset;

/**
 * 找回密码邮件链接中的参数 patchStr 的编码: UTF-8 字节的 URL 安全 Base64 (不换行), 由服务器解码
 */
public class MailUtils {

	public static String encrypt(String str) {
		// URL_SAFE replaces + and / with - and _, and NO_WRAP omits line breaks, so the output can
		// sit in a link unescaped.
		return Base64.encodeToString(str.getBytes(Charset.forName("UTF-8")), Base64.URL_SAFE | Base64.NO_WRAP);
	}
}
