/*
 * Small static checks and formatting for phone numbers, blank input and comment times.
 */
package com.edu.jingcheng.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

public class StringUtils {
	/**
	 * A 1, a digit 3–9, then nine more digits, eleven in all; matches() needs the whole string, so
	 * 12800000001 fails on its second digit.
	 */
	private static final Pattern MOBILE = Pattern.compile("1[3-9]\\d{9}");

	/** 大陆11位手机号 */
	public static boolean isMobileNO(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}

	/** null、空串或全是空白 */
	public static boolean isWhiteOrNull(String str) {
		return str == null || str.trim().length() == 0;
	}

	/** 评论时间 yyyy-MM-dd HH:mm */
	public static String parseDateString(Date date) {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.US).format(date);
	}
}
