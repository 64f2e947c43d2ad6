/*
 * Runs an SQLSubquery through a JPA EntityManager and wraps the rows in a QueryResult with paging
 * data. The query text and its named parameters both come from the subquery. When paging is on, a
 * second count query, built from the same subquery with the same parameters, gives the total
 * record count and the page count.
 */
package com.telvivo.commons.query2;

import com.telvivo.commons.query.QueryResult;
import com.telvivo.commons.query.SQLSubquery;

import java.text.MessageFormat;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.Query;

public class QueryExecutor2 {

	private SQLSubquery sql;
	
	private EntityManager em;
	
	public QueryExecutor2(EntityManager em, SQLSubquery sql) {
		this.em = em;
		this.sql = sql;
	}
	
	public QueryResult<?> query(int pageNumber, int pageSize) throws IllegalStateException {
		return query(pageNumber, pageSize, Object.class);
	}
	
	@SuppressWarnings("unchecked")
	public <T> QueryResult<T> query(int pageNumber, int pageSize, Class<T> resultType) throws IllegalStateException {
		assert em != null;
		if(sql == null) {
			throw new IllegalStateException(MessageFormat.format("必须提供有效的属性{0}。", "setSQL()"));
		}

		Query query = this.em.createQuery(sql.toSQL());
		// Each named parameter from the subquery is bound by name before the rows are read.
		for(Map.Entry<String, Object> parameter : sql.getParameters().entrySet()) {
			query.setParameter(parameter.getKey(), parameter.getValue());
		}
		if(pageSize > 0) {
			query.setFirstResult(pageNumber * pageSize);
			query.setMaxResults(pageSize);
		}
		List<T> records = query.getResultList();
		
		QueryResult<T> queryResult = new QueryResult<T>();
		queryResult.setRecords(records);
		queryResult.setPage(pageNumber);
		queryResult.setPageSize(pageSize);
		queryResult.setRecordCount(records.size());
		
		if(queryResult.getPageSize() > 0) {
			query = this.em.createQuery(sql.toCountSQL());
			for(Map.Entry<String, Object> parameter : sql.getParameters().entrySet()) {
				query.setParameter(parameter.getKey(), parameter.getValue());
			}
			// The count query is read as a list of Long; an empty list counts as zero records.
			List<Long> list = query.getResultList();
			int count = list.isEmpty() ? 0 : list.get(0).intValue();
			queryResult.setRecordCount(count);
			// Rounds up: 25 records at 10 per page give 2 full pages and a remainder of 5, so 3
			// pages.
			int pageCount = count / queryResult.getPageSize();
			if(count % queryResult.getPageSize() != 0) {
				pageCount++;
			}
			queryResult.setPageCount(pageCount);
		} else {
			// An unpaged query keeps the count of the rows read, set above. It has one page, or none
			// when the result is empty.
			queryResult.setPageCount(queryResult.getRecords().isEmpty() ? 0 : 1);
		}
		
		return queryResult;
	}
	
}
