/*
 * Static helpers: the hex MD5 of a string and a sorted copy of a list of file names.
 */
package com.telleren.book;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FileTool {
	/**
	 * 字符串的 MD5, 32 位小写十六进制
	 */
	public static String md5(String str) {
		try {
			// UTF-8 makes the digest independent of the device's default charset.
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// b & 0xff turns the signed byte into 0-255, so a byte of -1 prints as ff, and
				// %02x pads 10 to 0a, giving exactly 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must support MD5, so this branch is not expected to run.
			throw new IllegalStateException(e);
		}
	}

	/**
	 * 按文件名排序后的新列表
	 */
	public static List<String> sortFileList(List<String> list) {
		// Copies first so the caller's list stays as it was; the order is String order, so
		// "10.jpg" comes before "9.jpg".
		List<String> sorted = new ArrayList<String>(list);
		Collections.sort(sorted);
		return sorted;
	}
}
