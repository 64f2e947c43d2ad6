/*
 * Checked exception for query and fetch failures. The pattern constructors fill placeholders such
 * as {0} from the arguments through MessageFormat.
 */
package com.telvivo.commons.query;

import java.text.MessageFormat;

/**
 * 系统异常
 */
public class ThorQueryException extends Exception {
	private static final long serialVersionUID = 7065383938772958591L;

	public ThorQueryException(String message) {
		super(message);
	}

	public ThorQueryException(Exception cause) {
		super(cause);
	}

	public ThorQueryException(String message, Exception cause) {
		super(message, cause);
	}

	/**
	 * A string followed by a single Exception picks the (message, cause) constructor rather than
	 * this one.
	 */
	public ThorQueryException(String pattern, Object... arguments) {
		super(MessageFormat.format(pattern, arguments));
	}
	
	public ThorQueryException(Exception cause, String pattern, Object... arguments) {
		super(MessageFormat.format(pattern, arguments), cause);
	}
}
