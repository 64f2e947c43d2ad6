/*
 * JPA mapped superclass that stores the owning enterprise's identifier in a nullable enterprise
 * column of up to 38 characters. It builds on PStandardEntity and implements IsEnterpriseEntity
 * with POperateInfo.
 */
package com.telvivo.commons.jpa.entity;

import com.telvivo.commons.entity.IsEnterpriseEntity;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;

@MappedSuperclass
public class PEnterpriseEntity extends PStandardEntity implements IsEnterpriseEntity<POperateInfo> {

	private static final long serialVersionUID = -8504892445580742352L;

	private String enterprise;

	@Column(name = "enterprise", length = 38, nullable = true)
	public String getEnterprise() {
		return enterprise;
	}
	
	@Override
	public void setEnterprise(String enterprise) {
		this.enterprise = enterprise;
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void inject(IsEnterpriseEntity source) {
		super.inject(source);
		this.enterprise = source.getEnterprise();
	}

}
