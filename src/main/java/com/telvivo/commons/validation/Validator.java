/*
 * Contract for a check driven by annotation A; LengthValidator returns a message on failure and
 * null otherwise.
 */
package com.telvivo.commons.validation;

import java.lang.annotation.Annotation;

/**
 * 定义属性Validator的接口.所有属性验证器都需要实现这个接口
 * 
 */
public interface Validator<A extends Annotation> {
	public String validate(A annotation, Object value) throws RuntimeException;
}
