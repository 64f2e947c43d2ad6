/*
 * Marks a getter whose String value must have a length from min to max inclusive; LengthValidator,
 * named through ValidatorClass, does the check.
 */
package com.telvivo.commons.validation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>
 * 验证属性长度是否在指定的范围内
 * </p>
 *
 */
@Target({ ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
@ValidatorClass(LengthValidator.class)
@Documented
public @interface Length {
	long min() default 0L;

	long max();
}
