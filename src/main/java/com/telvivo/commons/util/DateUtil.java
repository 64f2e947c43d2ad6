/*
 * Reads one Calendar field of a Date in the default time zone and locale.
 */
package com.telvivo.commons.util;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具类
 */
public class DateUtil {

	/**
	 * 获取日期中指定Calendar字段的值，如Calendar.HOUR_OF_DAY。
	 */
	public static int get(Date date, int calendarField) {
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		return calendar.get(calendarField);
	}
}
