/*
 * Response wrapper without setters; buildSuccess fills both fields, while a plain new instance has
 * success false and null data.
 */
package com.telvivo.commons.rs.cxf;

/**
 * 响应消息包装：成功标识及数据。
 */
public class ResponsePackage {

	private boolean success;

	private Object data;

	/**
	 * 包装成功的响应数据
	 */
	public static ResponsePackage buildSuccess(Object data) {
		ResponsePackage result = new ResponsePackage();
		result.success = true;
		result.data = data;
		return result;
	}

	public boolean isSuccess() {
		return success;
	}

	public Object getData() {
		return data;
	}
}
