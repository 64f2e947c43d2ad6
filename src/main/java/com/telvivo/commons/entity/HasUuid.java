/*
 * Contract for objects identified by a string UUID, read and set through it.
 */
package com.telvivo.commons.entity;

/**
 * 由UUID标识的实体基类。
 *
 */
public interface HasUuid {
	
	public String getUuid();
	
	public void setUuid(String uuid);
	
}
