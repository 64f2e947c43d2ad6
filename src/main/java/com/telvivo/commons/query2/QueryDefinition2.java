/*
 * Extends the inherited condition and order lists with a page number and page size, plain ints
 * that are zero until set.
 */
package com.telvivo.commons.query2;

import com.telvivo.commons.query.QueryCondition;
import com.telvivo.commons.query.QueryDefinition;

/**
 * Adds paging to QueryDefinition. pageNumber counts from zero, as QueryExecutor2 reads it.
 */
public class QueryDefinition2 extends QueryDefinition {

	private static final long serialVersionUID = 3024377416185694395L;

	private int pageNumber;

	private int pageSize;

	/**
	 * Appends to the inherited list, so conditions keep the order they were added in, and
	 * duplicates are kept.
	 */
	public void addCondition(String operation, Object value) {
		getConditions().add(new QueryCondition(operation, value));
	}

	public int getPageNumber() {
		return pageNumber;
	}

	public void setPageNumber(int pageNumber) {
		this.pageNumber = pageNumber;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
}
