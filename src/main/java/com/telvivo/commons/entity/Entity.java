/*
 * Gives an object a string uuid identity, read and written through the IsEntity accessors.
 */
package com.telvivo.commons.entity;

import java.io.Serializable;

/**
 * 实体类，由uuid标识。
 *
 */
public class Entity implements IsEntity, Serializable {

	private static final long serialVersionUID = 1913446260787150651L;

	private String uuid;

	@Override
	public String getUuid() {
		return uuid;
	}

	@Override
	public void setUuid(String uuid) {
		this.uuid = uuid;
	}

	/**
	 * 从指定的实体复制uuid。
	 */
	public void inject(IsEntity source) {
		// Only the uuid is copied, and a null source throws NullPointerException.
		this.uuid = source.getUuid();
	}
}
