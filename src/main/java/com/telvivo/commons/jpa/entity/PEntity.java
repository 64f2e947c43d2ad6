package com.telvivo.commons.jpa.entity;

import com.telvivo.commons.entity.IsEntity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

/**
 * Mapped superclass keyed by uuid. The caller assigns the uuid; there is no generator.
 */
@MappedSuperclass
public class PEntity implements IsEntity, Serializable {

	private static final long serialVersionUID = 2317806497531627093L;

	private String uuid;

	@Override
	@Id
	@Column(name = "uuid", length = 38)
	public String getUuid() {
		return uuid;
	}
	@Override
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	public void inject(IsEntity source) {
		this.uuid = source.getUuid();
	}
}
