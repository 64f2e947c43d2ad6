package com.telvivo.commons.exception;

import java.text.MessageFormat;

/**
 * 服务层业务异常类
 *
 */
public class ThorServiceException extends Exception {
	/**
	 * Checked exception for service-layer business errors.
	 */
	private static final long serialVersionUID = 7065383938772958591L;

	/** 字符串构造子
	 *
	 * @param message 错误信息
	 */
	public ThorServiceException(String message) {
		super(message);
	}

	/** 异常构造子
	 *
	 * @param e 异常
	 */
	public ThorServiceException(Exception e) {
		super(e);
	}

	/** 错误信息及异常构造子
	 *
	 * @param message 错误信息
	 * @param cause 异常
	 */
	public ThorServiceException(String message, Exception cause) {
		super(message, cause);
	}

	/** 格式化错误信息构造子
	 *
	 * @param pattern 带参数的错误信息
	 * @param arguments 参数
	 */
	public ThorServiceException(String pattern, Object... arguments) {
		// Uses MessageFormat: "Bill {0} not found" with "B1" gives "Bill B1 not found". Single
		// quotes in the pattern act as escapes.
		super(MessageFormat.format(pattern, arguments));
	}

	/** 异常及格式化错误信息构造子
	 *
	 * @param cause 异常
	 * @param pattern 带参数的错误信息
	 * @param arguments 参数
	 */
	public ThorServiceException(Exception cause, String pattern, Object... arguments) {
		super(MessageFormat.format(pattern, arguments), cause);
	}
}
