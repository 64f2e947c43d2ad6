/*
 * Groups a query's conditions and sort orders in two lists created empty with each instance; there
 * are no setters, so callers add to the lists the getters return.
 */
package com.telvivo.commons.query;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 查询定义：查询条件与查询排序的列表。
 */
public class QueryDefinition implements Serializable {

	private static final long serialVersionUID = -8169547032180467371L;

	private List<QueryCondition> conditions = new ArrayList<QueryCondition>();

	private List<QueryOrder> orders = new ArrayList<QueryOrder>();

	public List<QueryCondition> getConditions() {
		return conditions;
	}

	public List<QueryOrder> getOrders() {
		return orders;
	}
}
