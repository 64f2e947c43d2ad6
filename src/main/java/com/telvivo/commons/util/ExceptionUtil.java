/*
 * Builds, but does not throw, the exception; callers write throw neverCallMe(name) themselves.
 */
package com.telvivo.commons.util;

import java.text.MessageFormat;

/**
 * 异常工具类
 */
public class ExceptionUtil {

	/**
	 * 返回不应被调用的方法被调用时抛出的异常。
	 */
	public static RuntimeException neverCallMe(String methodName) {
		return new UnsupportedOperationException(MessageFormat.format("不应调用方法{0}。", methodName));
	}
}
