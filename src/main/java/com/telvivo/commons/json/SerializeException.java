/*
 * Checked exception that keeps the underlying failure as its cause.
 */
package com.telvivo.commons.json;

/**
 * 序列化或反序列化失败时抛出的异常。
 */
public class SerializeException extends Exception {

	private static final long serialVersionUID = -4413530829146283618L;

	public SerializeException(Exception cause) {
		super(cause);
	}
}
