/*
 * JPA mapped superclass that adds a bill number to PStandardEntity. The getter maps it to a
 * nullable column named billnumber of length 32.
 */
package com.telvivo.commons.jpa.entity;

import javax.persistence.Column;
import javax.persistence.MappedSuperclass;

@MappedSuperclass
public class PBasicBill extends PStandardEntity {
	
	private static final long serialVersionUID = 406937135113057991L;
	
	private String billnumber;						// 单号

	/**
	 * @return the billnumber
	 */
	@Column(name = "billnumber", length = 32, nullable = true)
	public String getBillnumber() {
		return billnumber;
	}
	public void setBillnumber(String billnumber) {
		this.billnumber = billnumber;
	}
}
