package com.telvivo.commons.i18n;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 设置字符串默认值用于国际化
 *
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
@Documented
public @interface DefaultStringValue {

	/** 默认字符串的值
	 * 
	 * @return 字符串的值
	 */
	public String value();
}
