/*
 * Contract for objects that expose a readable and writable string uuid.
 */
package com.telvivo.commons.entity;

/**
 * 实体接口类
 *
 */
public interface IsEntity {
	public String getUuid();
	public void setUuid(String uuid);
}
