/*
 * JPA mapped superclass that adds a bill number to the enterprise entity. The mapping on the
 * getter stores it in a nullable billnumber column of up to 32 characters.
 */
package com.telvivo.commons.jpa.entity;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;

@MappedSuperclass
public class PBasicEnterpriseBill extends PEnterpriseEntity {
	
	private static final long serialVersionUID = 7568683480729518232L;
	
	private String billnumber;
	
	@Column(name = "billnumber", length = 32, nullable = true)
	public String getBillnumber() {
		return billnumber;
	}

	public void setBillnumber(String billnumber) {
		this.billnumber = billnumber;
	}

}
