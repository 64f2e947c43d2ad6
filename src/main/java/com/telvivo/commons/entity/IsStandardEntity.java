/*
 * Adds to the uuid contract a long version and two operation-info records of type T, one for
 * creation and one for the last modification.
 */
package com.telvivo.commons.entity;

/**
 * 标准实体接口类
 *
 * @param <T> 操作信息类
 */
public interface IsStandardEntity<T extends IsOperateInfo> extends IsEntity {
	
	public long getVersion();
	public void setVersion(long version);
	
	public T getCreateInfo();
	public void setCreateInfo(T createInfo);
	
	public T getLastModifyInfo();
	public void setLastModifyInfo(T lastModifyInfo);
}
