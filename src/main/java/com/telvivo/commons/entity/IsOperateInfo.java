/*
 * Contract that pairs a timestamp with the operator, of a bounded type T, who acted at that time.
 */
package com.telvivo.commons.entity;

import java.util.Date;

/**
 * 操作信息接口类
 *
 * @param <T> 操作者
 */
public interface IsOperateInfo<T extends IsOperator> {

	public Date getTime();
	public void setTime(Date time);

	public T getOperator();
	public void setOperator(T operator);
}
