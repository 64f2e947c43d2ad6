/*
 * JPA test entity mapped to table t_account; it adds only a name column to the uuid, enterprise
 * and organization it inherits from PAuthorizedEntity, which QueryTest sets and filters on.
 */
package com.telvivo.commons.model.a;

import com.telvivo.commons.jpa.entity.PAuthorizedEntity;

import javax.persistence.Entity;
import javax.persistence.Table;

/** A caller's authorized entity. */
@Entity
@Table(name = "t_account")
public class Account extends PAuthorizedEntity {
	private static final long serialVersionUID = 1L;

	private String name;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
