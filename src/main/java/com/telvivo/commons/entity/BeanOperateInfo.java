/*
 * Carries an operation's time, operator and enterprise as a JAX-RS parameter bean that is also a
 * JAXB root element named operate-info. The setter annotations bind each field from the request:
 * time from the time query parameter, the operator through a query-parameter binding with an empty
 * name, and enterprise from the enterprise header.
 */
package com.telvivo.commons.entity;

import java.io.Serializable;
import java.util.Date;

import javax.ws.rs.HeaderParam;
import javax.ws.rs.QueryParam;
import javax.xml.bind.annotation.XmlRootElement;

@XmlRootElement(name="operate-info")
public class BeanOperateInfo implements Serializable {
	
	private static final long serialVersionUID = -1345794518275397618L;

	private Date time;
	
	private BeanOperator operator;
	
	private String enterprise;
	
	public Date getTime() {
		return time;
	}
	
	@QueryParam("time")
	public void setTime(Date time) {
		this.time = time;
	}
	
	public BeanOperator getOperator() {
		return operator;
	}
	
	@QueryParam("")
	public void setOperator(BeanOperator operator) {
		this.operator = operator;
	}
	
	public String getEnterprise() {
		return enterprise;
	}
	
	@HeaderParam("enterprise")
	public void setEnterprise(String enterprise) {
		this.enterprise = enterprise;
	}
	
}
