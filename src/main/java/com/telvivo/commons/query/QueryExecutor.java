/*
 * Runs an SQLSubquery through an EntityManager, binding its named parameters and paging when limit
 * is positive. The records and the paging totals are packed into a QueryResult. A paged call runs
 * a second query from toCountSQL with the same parameters to get the total row count.
 */
package com.telvivo.commons.query;

import java.text.MessageFormat;
import java.util.List;
import java.util.Map;

import javax.persistence.EntityManager;
import javax.persistence.Query;

public class QueryExecutor {
	
	private SQLSubquery sql;
	
	private EntityManager em;
	
	public QueryExecutor(EntityManager em, SQLSubquery sql){
		this.em = em;
		this.sql = sql;
	}

	public QueryResult<?> query(int offset, int limit) throws IllegalStateException{
		return query(offset, limit, Object.class);
	}

	public <T> QueryResult<T> query(int offset, int limit, Class<T> resultType) throws IllegalStateException{
		assert this.em != null;

		// A null subquery throws IllegalStateException before any query is created.
		if (sql == null){
			throw new IllegalStateException(MessageFormat.format("必须提供有效的属性{0}。", "setSQL()"));
		}

		// 查询定义
		Query query = em.createQuery(sql.toSQL());	
		
		// 设置查询参数
		for(Map.Entry<String, Object> parameter : sql.getParameters().entrySet()){
			query.setParameter(parameter.getKey(), parameter.getValue());
		}
		
		// 设置查询的开始位置和大小
		if (limit > 0){
			// offset is a row index; a limit of zero or less turns paging off and returns all
			// rows.
			query.setFirstResult(offset);
			query.setMaxResults(limit);
		}
		
		// 执行查询
		List records = query.getResultList();
		
		// 查询结果：表格数据
		QueryResult<T> queryResult = new QueryResult<T>();
		
		queryResult.setRecords(records);
		// The page index starts at zero; for example offset 40 with limit 20 gives page 2.
		queryResult.setPage(limit > 0 ? offset / limit : 0);
		queryResult.setPageSize(limit);

		// 如果查询指定了记录数大小，那么需要计算总记录数、总页数
		if (queryResult.getPageSize() > 0){
			query = em.createQuery(sql.toCountSQL());
			for(Map.Entry<String, Object> parameter : sql.getParameters().entrySet()){
				query.setParameter(parameter.getKey(), parameter.getValue());
			}
			
			List<Long> list = query.getResultList();
			// An empty count result counts as 0; the Long is narrowed with intValue.
			int count = list.isEmpty() ? 0 : list.get(0).intValue();
			queryResult.setRecordCount(count);
			
			// This rounds up: 45 records with page size 20 give 2 full pages plus a remainder of
			// 5, so 3 pages.
			int pageCount = count / queryResult.getPageSize();
			if (count % queryResult.getPageSize() != 0){
				pageCount++;
			}
			
			queryResult.setPageCount(pageCount);
		}
		else{
			
			// 设置记录总数，对于非分页查询，记录总数按实际结果数
			queryResult.setRecordCount(queryResult.getRecords().size());
			
			// 页面数自然只有一页
			queryResult.setPageCount(queryResult.getRecords().isEmpty() ? 0 : 1);
		}
	
		return queryResult;
	}	

}
