/*
 * An enterprise entity that adds one field, a bill number string, read and written through a plain
 * getter and setter.
 */
package com.telvivo.commons.entity;

/**
 * 只增加了单据标识的企业范畴实体基类。
 *
 */
public class BasicEnterpriseBill extends EnterpriseEntity {
	
	private static final long serialVersionUID = 8558828139883237085L;

	private String billnumber;

	public String getBillnumber() {
		return billnumber;
	}

	public void setBillnumber(String billnumber) {
		this.billnumber = billnumber;
	}

}
