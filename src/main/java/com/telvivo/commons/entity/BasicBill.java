/*
 * Adds a bill number string to the version and operation-info fields inherited from
 * StandardEntity, with a plain getter and setter.
 */
package com.telvivo.commons.entity;

public class BasicBill extends StandardEntity {

	private static final long serialVersionUID = 2800692914004826770L;

	private String billnumber;						// 单号

	public String getBillnumber() {
		return billnumber;
	}
	public void setBillnumber(String billnumber) {
		this.billnumber = billnumber;
	}
}
