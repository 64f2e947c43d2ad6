/*
 * Two null checks that differ only in their message, one for attributes and one for arguments;
 * each formats the given name into it.
 */
package com.telvivo.commons.util;

import java.text.MessageFormat;

/**
 * 断言工具类，断言失败时抛出IllegalArgumentException。
 */
public class Assert {

	/**
	 * 断言属性不为null
	 */
	public static void assertAttributeNotNull(Object value, String attributeName) throws IllegalArgumentException {
		if (value == null) {
			// MessageFormat puts attributeName in place of {0}; a null name prints as the text
			// null.
			throw new IllegalArgumentException(MessageFormat.format("必须提供有效的属性{0}。", attributeName));
		}
	}

	/**
	 * 断言参数不为null
	 */
	public static void assertArgumentNotNull(Object value, String argumentName) throws IllegalArgumentException {
		if (value == null) {
			throw new IllegalArgumentException(MessageFormat.format("指定的参数{0}不允许为null。", argumentName));
		}
	}
}
