/*
 * Static helpers that join a collection into a separated string and split a comma-separated string
 * into a list.
 */
package com.telvivo.commons.util;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 集合工具类
 */
public class CollectionUtil {

	/**
	 * 以指定的分隔符连接集合的元素，如"a,b"。
	 */
	public static String toString(Collection collection, char separator) {
		StringBuilder sb = new StringBuilder();
		for (Object item : collection) {
			// The separator goes only between items: [a, b, c] with ',' gives "a,b,c", and an
			// empty collection gives an empty string.
			if (sb.length() > 0) {
				sb.append(separator);
			}
			sb.append(item);
		}
		return sb.toString();
	}

	/**
	 * 将逗号分隔的字符串转换为去除首尾空白的字符串列表，null给出空列表。
	 */
	public static List<String> toList(String commaSeparated) {
		List<String> list = new ArrayList<String>();
		if (commaSeparated == null) {
			return list;
		}
		// split drops trailing empty parts, so "a, b," gives [a, b], while "" gives one empty
		// element.
		for (String item : commaSeparated.split(",")) {
			list.add(item.trim());
		}
		return list;
	}
}
