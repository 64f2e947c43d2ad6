/*
 * Static helpers for testing for blank strings and building a date at midnight.
 */
package com.telvivo.commons.util;

import java.util.Calendar;
import java.util.Date;

/**
 * 字符串工具类
 */
public class StringUtil {

	/**
	 * null、空串或只含空白的字符串返回true。
	 */
	public static boolean isNullOrBlank(String value) {
		return value == null || value.trim().length() == 0;
	}

	/**
	 * 构造指定日期零点的Date，月份从1开始。
	 */
	public static Date newDate(int year, int month, int day) {
		Calendar calendar = Calendar.getInstance();
		// clear() wipes the current time fields, so the result is midnight in the default time
		// zone; a lenient Calendar rolls month 13 into January of the next year.
		calendar.clear();
		calendar.set(year, month - 1, day);
		return calendar.getTime();
	}
}
