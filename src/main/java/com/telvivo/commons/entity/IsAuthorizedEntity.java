package com.telvivo.commons.entity;

/**
 * 具有企业机构数据权限的实体。
 *
 * @param <T> 基本操作信息类型
 */
public interface IsAuthorizedEntity<T extends IsOperateInfo> extends IsEnterpriseEntity<T> {

	/**
	 * 获取企业系统机构标识。
	 * 
	 * @return 返回企业系统机构标识。
	 */
	public String getOrganization();
	
	/**
	 * 设置企业系统机构标识。
	 * 	 
	 * @param organization 企业系统机构标识。
	 */
	public void setOrganization(String organization);
	
}
