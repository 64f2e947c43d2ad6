/*
 * A standard entity that also records the identifier of the enterprise it belongs to.
 */
package com.telvivo.commons.entity;

/**
 * 基本实体类，实现了实体是某家企业所创建的，实体在模块内是唯一的。
 *
 */
public class EnterpriseEntity extends StandardEntity implements IsEnterpriseEntity<OperateInfo> {

	/**
	 * 生成序列化版本标识。
	 */
	private static final long serialVersionUID = 924571663492424122L;

	/**
	 * 获取或设置企业标识。
	 */
	private String enterprise;

	@Override
	public String getEnterprise() {
		return enterprise;
	}

	@Override
	public void setEnterprise(String enterprise) {
		this.enterprise = enterprise;
	}
	
	/**
	 * Lets the parent inject copy its own state from the source first, then copies the enterprise
	 * identifier.
	 */
	public void inject(IsEnterpriseEntity source) {
		super.inject(source);
		this.enterprise = source.getEnterprise();
	}

}
