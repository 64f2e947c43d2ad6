/*
 * Holds an operator's id and name as a serializable bean with plain getters and setters.
 */
package com.telvivo.commons.entity;

import java.io.Serializable;

import javax.ws.rs.QueryParam;

/**
 * BeanOperateInfo的操作者，由查询参数operId与operName填充。
 *
 */
public class BeanOperator implements Serializable {

	private static final long serialVersionUID = -2740392457460384105L;

	private String operId;
	private String operName;

	public String getOperId() {
		return operId;
	}

	/**
	 * The annotation is on the setter, so a JAX-RS runtime fills the field through this method; an
	 * absent parameter leaves it null.
	 */
	@QueryParam("operId")
	public void setOperId(String operId) {
		this.operId = operId;
	}

	public String getOperName() {
		return operName;
	}

	@QueryParam("operName")
	public void setOperName(String operName) {
		this.operName = operName;
	}
}
