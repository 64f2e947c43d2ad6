/*
 * Ignores the annotation and returns an error message for null, or null when the value passes.
 */
package com.telvivo.commons.validation;

/**
 * 验证属性值是否为null, 若为null返回错误信息
 */
public class NotNullValidator implements Validator<NotNull> {

	public String validate(NotNull annotation, Object value) throws RuntimeException {
		if (value == null) {
			return "不能为空";
		}
		return null;
	}
}
