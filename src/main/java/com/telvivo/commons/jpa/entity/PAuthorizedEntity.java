/*
 * JPA mapped superclass that adds an organization identifier to the enterprise entity. The
 * identifier is stored in a nullable organization column of up to 38 characters.
 */
package com.telvivo.commons.jpa.entity;

import com.telvivo.commons.entity.IsAuthorizedEntity;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;

@MappedSuperclass
public class PAuthorizedEntity extends PEnterpriseEntity implements IsAuthorizedEntity<POperateInfo> {

	private static final long serialVersionUID = -5782615671049929937L;

	private String organization;

	@Column(name = "organization", length = 38, nullable = true)
	public String getOrganization() {
		return organization;
	}
	
	@Override
	public void setOrganization(String organization) {
		this.organization = organization;
	}
	
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void inject(IsAuthorizedEntity source) {
		super.inject(source);
		this.organization = source.getOrganization();
	}
	
}
