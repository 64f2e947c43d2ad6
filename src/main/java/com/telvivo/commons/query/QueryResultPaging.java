/*
 * Mutable holder of a result page's position and totals: current page, page size, page count and
 * total record count.
 */
package com.telvivo.commons.query;

import java.io.Serializable;

/**
 * 查询结果的分页信息
 */
public class QueryResultPaging implements Serializable {

	private static final long serialVersionUID = 4469180213452391726L;

	private int page;
	/**
	 * The four values are set independently; nothing here derives pageCount from recordCount and
	 * pageSize, so callers must keep them consistent.
	 */
	private int pageSize;
	private int pageCount;
	/**
	 * A long, unlike the int page fields, so the total can exceed the int range.
	 */
	private long recordCount;

	public int getPage() {
		return page;
	}

	public void setPage(int page) {
		this.page = page;
	}

	public int getPageSize() {
		return pageSize;
	}

	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}

	public int getPageCount() {
		return pageCount;
	}

	public void setPageCount(int pageCount) {
		this.pageCount = pageCount;
	}

	public long getRecordCount() {
		return recordCount;
	}

	public void setRecordCount(long recordCount) {
		this.recordCount = recordCount;
	}
}
