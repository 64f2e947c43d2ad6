package com.telvivo.commons.entity;

/**
 * 具有企业标识的实体。
 *
 * @param <T> 基本操作信息类型
 */
public interface IsEnterpriseEntity<T extends IsOperateInfo> extends IsStandardEntity<T> {

	/**
	 * 获取企业标识。
	 * 
	 * @return 返回企业标识。
	 */
	public String getEnterprise();
	
	/**
	 * 设置企业标识。
	 * 	 
	 * @param enterprise 企业标识。
	 */
	public void setEnterprise(String enterprise);
	
}
