/*
 * Contract for an operator described by a string id and an operator name.
 */
package com.telvivo.commons.entity;

/**
 * 操作者接口类
 *
 */
public interface IsOperator {

	public String getId();
	public void setId(String id);

	public String getOperName();
	public void setOperName(String operName);
}
