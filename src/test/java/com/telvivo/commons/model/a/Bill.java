/*
 * JPA test entity on table t_bill with no fields of its own; QueryTest sets its inherited uuid,
 * enterprise and bill number.
 */
package com.telvivo.commons.model.a;

import com.telvivo.commons.jpa.entity.PBasicEnterpriseBill;

import javax.persistence.Entity;
import javax.persistence.Table;

/** A caller's enterprise bill. */
@Entity
@Table(name = "t_bill")
public class Bill extends PBasicEnterpriseBill {
	private static final long serialVersionUID = 1L;
}
