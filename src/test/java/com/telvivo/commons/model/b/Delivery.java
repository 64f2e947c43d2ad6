/*
 * Embeddable value stored inside a SalesOrder row; its only field is a lazily loaded many-to-one
 * link to a Customer, kept in the owner's carrier column.
 */
package com.telvivo.commons.model.b;

import java.io.Serializable;

import javax.persistence.Embeddable;
import javax.persistence.FetchType;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;

@Embeddable
public class Delivery implements Serializable {
	private static final long serialVersionUID = 1L;

	private Customer carrier;

	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "carrier")
	public Customer getCarrier() {
		return carrier;
	}
	public void setCarrier(Customer carrier) {
		this.carrier = carrier;
	}
}
