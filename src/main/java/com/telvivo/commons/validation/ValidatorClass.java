/*
 * Meta-annotation placed on constraint annotations such as Length and NotNull to name the
 * Validator class that checks them.
 */
package com.telvivo.commons.validation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 验证注解的元注解. 通过Class<? extends Validator>实现类来验证属性值的合法性
 */
@Target({ ElementType.ANNOTATION_TYPE })
@Retention(RetentionPolicy.RUNTIME)
public @interface ValidatorClass {
	Class<? extends Validator> value();
}
