package com.telvivo.commons.validation;

import java.lang.annotation.Documented;
import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * <p>
 * 验证属性是否有值,没有值进行错误消息提示.
 * </p>
 *
 */
@Target({ ElementType.METHOD })
@Retention(RetentionPolicy.RUNTIME)
@ValidatorClass(NotNullValidator.class)
@Documented
public @interface NotNull {
}
