/*
 * Checks a String value against a Length annotation's inclusive bounds; null or non-String values
 * pass, and a failure returns an error message instead of null.
 */
package com.telvivo.commons.validation;

import java.text.MessageFormat;

/**
 * 验证属性值的长度是否在指定的范围内, 若不符合要求返回错误信息
 */
public class LengthValidator implements Validator<Length> {

	public String validate(Length annotation, Object value) throws RuntimeException {
		if (annotation == null || value == null)
			return null;
		if (!(value instanceof String)) {
			return null;
		}
		int length = ((String) value).length();
		if (length < annotation.min()) {
			return MessageFormat.format("长度必须大于等于\"{0}\"", annotation.min());
		}
		if (length > annotation.max()) {
			return MessageFormat.format("长度必须小于等于\"{0}\"", annotation.max());
		}
		return null;
	}
}
