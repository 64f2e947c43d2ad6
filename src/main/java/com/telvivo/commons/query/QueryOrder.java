/*
 * Pairs a field name with a QueryOrderDirection, both fixed by the constructor; a null field or
 * direction is stored as given.
 */
package com.telvivo.commons.query;

import java.io.Serializable;

/**
 * 查询排序：字段及其排序方向。
 */
public class QueryOrder implements Serializable {

	private static final long serialVersionUID = 5296425431366245186L;

	private String field;

	private QueryOrderDirection direction;

	public QueryOrder(String field, QueryOrderDirection direction) {
		this.field = field;
		this.direction = direction;
	}

	public String getField() {
		return field;
	}

	public QueryOrderDirection getDirection() {
		return direction;
	}
}
