/*
 * Holds one page of query records plus its paging information. The page, page size, page count and
 * record count accessors all delegate to one shared QueryResultPaging object, so replacing it
 * through setPaging changes what every one of them reports.
 */
package com.telvivo.commons.query;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 查询返回结果对象
 */
public class QueryResult<E> implements Serializable {

	private static final long serialVersionUID = 6061257878415044496L;

	/**
	 * Treats the page as zero-based: with page 1 and pageCount 3, 1 < 2 gives true, while on page
	 * 2 of 3 it gives false.
	 */
	public boolean hasMore() {
		return paging.getPage() < paging.getPageCount() - 1;
	}

	private QueryResultPaging paging = new QueryResultPaging();
	/**
	 * Starts as an empty list, so getRecords returns null only after setRecords(null).
	 */
	private List<E> records = new ArrayList<E>();

	

	/**
	 * 获取 分页信息
	 */
	public QueryResultPaging getPaging() {
		return paging;
	}

	/**
	 * 设置 分页信息
	 */
	public void setPaging(QueryResultPaging paging) {
		this.paging = paging;
	}

	/**
	 * 获取 当前页码
	 */
	public int getPage() {
		return paging.getPage();
	}

	/**
	 * 设置 当前页码。指定读取哪一页的数据
	 */
	public void setPage(int page) {
		this.paging.setPage(page);
	}

	/**
	 * 获取 分页大小
	 */
	public int getPageSize() {
		return paging.getPageSize();
	}

	/**
	 * 设置 分页大小
	 */
	public void setPageSize(int pageSize) {
		this.paging.setPageSize(pageSize);
	}

	/**
	 * 获取 总页数
	 */
	public int getPageCount() {
		return this.paging.getPageCount();
	}

	/**
	 * 设置 总页数
	 */
	public void setPageCount(int pageCount) {
		this.paging.setPageCount(pageCount);
	}

	/**
	 * 获取 总记录数
	 */
	public long getRecordCount() {
		return this.paging.getRecordCount();
	}

	/**
	 * 设置 ，设置总记录数
	 */
	public void setRecordCount(long recordCount) {
		this.paging.setRecordCount(recordCount);
	}

	/**
	 * 获取 记录集合
	 */
	public List<E> getRecords() {
		return records;
	}

	/**
	 * 设置 记录集合
	 */
	public void setRecords(List<E> records) {
		this.records = records;
	}

}
