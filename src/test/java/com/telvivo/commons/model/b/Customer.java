/*
 * JPA test entity on table t_customer that adds only a name to PEntity; SalesOrder points to it
 * both as customer and, through Delivery, as carrier.
 */
package com.telvivo.commons.model.b;

import com.telvivo.commons.jpa.entity.PEntity;

import javax.persistence.Entity;
import javax.persistence.Table;

@Entity
@Table(name = "t_customer")
public class Customer extends PEntity {
	private static final long serialVersionUID = 1L;

	private String name;

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
