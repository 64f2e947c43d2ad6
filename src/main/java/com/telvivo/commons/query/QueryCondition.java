/*
 * Pairs an operation name with a value of any type; both are set only by the constructor and have
 * no setters.
 */
package com.telvivo.commons.query;

import java.io.Serializable;

/**
 * 查询条件：操作名称及其取值。
 */
public class QueryCondition implements Serializable {

	private static final long serialVersionUID = -3412295480785318062L;

	private String operation;

	private Object value;

	public QueryCondition(String operation, Object value) {
		this.operation = operation;
		this.value = value;
	}

	public String getOperation() {
		return operation;
	}

	public Object getValue() {
		return value;
	}
}
