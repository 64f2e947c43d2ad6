/*
 * Wraps a JPA Query so that one Collection-valued parameter can be split into chunks of at most
 * 512 elements. The query runs once per chunk; list results are joined in chunk order and update
 * counts are added up. setParameter holds back the first Collection value instead of binding it,
 * and passes every other value straight to the wrapped query. The collection is bound only inside
 * getResultList, getSingleResult or executeUpdate, so all parameters must be set before one of
 * these is called.
 */
package com.telvivo.commons.query;

import java.sql.Date;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

import javax.persistence.Query;
import javax.persistence.TemporalType;

/**
 * 防止sql语句的in内的集合过长。<br>
 * 在本类中，将setParameter的值是集合的排序开来，做成多条分组sql操作。
 * 在规定分组值512个以内，逻辑是如下
 * 1 query内set的参数列表中，所有非集合的设置，保存在query内。
 * 2 set的集合，动态产生512个大小的分组集合
 * 3 对每个群组进行如下操作
 * 	3.1 把群组集合赋值给query内分组集合对应的参数
 * 	3.2 调用query内相应实列，返回结果。
 * 4 反复3，直至完成所有分组
 * 5 组装所有的结果返回
 * 
 * 如果集合大小小于分组数
 * 则直接按普通的query的set参数
 * 
 * 由于executeUpdate执行更新或删除操作时，通过query返回影响行数，因此返回的是各个执行中影响行数的累计数，
 * 但是假设中途有出错，则更新没全部完成。请注意这种处理方式。因为query本身没有控制事务，因此应在上面再控制事务才能保证全部或全无。
 * 
 * 虽然使用in的超出限制的问题，但可以考虑使用
 * select * from test where (1,2) in ((1,1),(1,2),(1,3),(2,1),(2,2))
 */
public class BigInQuery {
	
	/**
	 * 群组限制
	 */
	private final static int GROUP_MAX_SIZE = 512;
	
	/**
	 * 查询
	 */
	private Query query;
	
	/**
	 * 集合参数的位置或名称
	 */
	private Object colParamPositionOrName;
	
	/**
	 * 集合参数对象
	 */
	private Collection colParam;
	
	/**
	 * 构造函数
	 * @param query
	 */
	public BigInQuery(Query query) {
		// A null query is rejected at once, so every later method can use query without a null
		// check.
		if (query == null) {
			throw new IllegalArgumentException("指定的参数query不允许为null。");
		}
		this.query = query;
		this.colParamPositionOrName = null;
		this.colParam = null;
	}

	/**
	 * 获取查询
	 * @return
	 */
	public Query getQuery() {
		return query;
	}
	
	/**
	 * 获取查询列表，使用了反复调用query的方式。
	 * @return	返回结果列表
	 */
	public List getResultList() {
		
		// When no collection parameter was captured, the wrapped query runs as it is.
		if (colParamPositionOrName == null || colParam == null){
			return this.query.getResultList();
		}
		
		// An empty collection returns an empty list without running the query, so no empty IN list
		// is ever bound.
		if (this.colParam.size() == 0) {
			return new ArrayList();
		}
		
		// 如果群组集合小于512直接返回query的查询结果，有可能不会超过限制
		if (this.colParam.size() < GROUP_MAX_SIZE) {
			setColParameter(this.colParam);
			return this.query.getResultList();
		}
		
		List result = new ArrayList();
		
		// For example 1100 elements run the query three times, with chunks of 512, 512 and 76.
		List group = new ArrayList();
		int groupSize = 0;
		for (Object element : this.colParam){
			group.add(element);
			
			if (++groupSize >= GROUP_MAX_SIZE) {
				setColParameter(group);
				
				List rows = this.query.getResultList();
				result.addAll(rows);
				
				// The same list object is bound again for every chunk, so it is cleared only after
				// the query for that chunk has run.
				group.clear();
				groupSize = 0;
			}
		}
		
		if (groupSize != 0){
			setColParameter(group);
			
			List rows = this.query.getResultList();
			result.addAll(rows);
		}
		
		return result;
	}
	
	/**
	 * 单个返回结果，集合参数过大时只使用第一个分组进行查询
	 * @return	返回第一个分组查询的单个结果
	 */
	public Object getSingleResult() {
		
		if (colParamPositionOrName == null || colParam == null){
			return this.query.getSingleResult();
		}

		// An empty collection gives null here instead of running the query.
		if (this.colParam.size() == 0) {
			return null;
		}
		
		// 如果群组集合小于512直接返回query的查询结果，有可能不会超过限制
		if (this.colParam.size() < GROUP_MAX_SIZE) {
			setColParameter(this.colParam);
			return this.query.getSingleResult();
		}
		
		// Only the first 512 elements are bound, and the rest of the collection plays no part in
		// the result.
		List group = new ArrayList();
		int groupSize = 0;
		for (Object element : this.colParam){
			group.add(element);
			
			if (++groupSize >= GROUP_MAX_SIZE) {
				break;
			}
		}
		
		setColParameter(group);
		return this.query.getSingleResult();
	}
	
	/**
	 * 执行操作更新
	 * @return 返回影响行数
	 */
	public int executeUpdate() {

		if (colParamPositionOrName == null || colParam == null){
			return this.query.executeUpdate();
		}
		
		if (this.colParam.size() == 0) {
			return 0;
		}
		
		// 如果群组集合小于512直接返回query的查询结果，有可能不会超过限制
		if (this.colParam.size() < GROUP_MAX_SIZE) {
			setColParameter(this.colParam);
			return this.query.executeUpdate();
		}
		
		int result = 0;
		
		List group = new ArrayList();
		int groupSize = 0;
		for (Object element : this.colParam){
			group.add(element);
			
			if (++groupSize >= GROUP_MAX_SIZE) {
				setColParameter(group);
				
				// The affected-row counts of all chunks are added; for example 1100 elements give
				// the sum of three executeUpdate calls.
				result += this.query.executeUpdate();
				
				group.clear();
				groupSize = 0;
			}
		}
		
		if (groupSize != 0){
			setColParameter(group);
			
			result += this.query.executeUpdate();
		}
		
		return result;
	}
	
	/**
	 * The first Collection value is captured for chunked binding; a null value or any other value
	 * is bound on the wrapped query straight away.
	 */
	@SuppressWarnings("unchecked")
	public BigInQuery setParameter(String name, Object value) throws IllegalArgumentException {
		
		if (!checkColParam(name, value)){
			this.query.setParameter(name, value);
		}
		
		return this;
	}
	
	/**
	 * Date and Calendar overloads always bind at once and never take part in collection capture.
	 */
	public BigInQuery setParameter(String name, Date value, TemporalType temporalType) throws IllegalArgumentException {
		this.query.setParameter(name, value, temporalType);
		return this;
	}
	
	public BigInQuery setParameter(String name, Calendar value, TemporalType temporalType) throws IllegalArgumentException {
		this.query.setParameter(name, value, temporalType);
		return this;
	}
	
	@SuppressWarnings("unchecked")
	public BigInQuery setParameter(int position, Object value) throws IllegalArgumentException {
		
		if (!checkColParam(position, value)){
			this.query.setParameter(position, value);
		}
		
		return this;
	}
	
	public BigInQuery setParamter(int position, Date value, TemporalType temporalType) throws IllegalArgumentException {
		this.query.setParameter(position, value, temporalType);
		return this;
	}
	
	public BigInQuery setParamter(int position, Calendar value, TemporalType temporalType) throws IllegalArgumentException {
		this.query.setParameter(position, value, temporalType);
		return this;
	}
	
	@SuppressWarnings("unchecked")
	private boolean checkColParam(Object paramPositionOrName, Object value) throws IllegalArgumentException{
		// A null name or a null value returns false, so the caller binds it normally.
		if (paramPositionOrName == null) {
			return false;
		}

		if (value == null){
			return false;
		}
		// Only one collection parameter is allowed: any second Collection value, even one for the
		// same name, throws IllegalArgumentException.
		if (value instanceof Collection) {
			if (this.colParam == null){
				this.colParamPositionOrName = paramPositionOrName;
				this.colParam = (Collection)value; 
			}
			else{
				throw new IllegalArgumentException("最多只能指定一个集合类型的参数。");
			}
			
			return true;
		}
		
		return false;
	}
	
	private void setColParameter(Object col){
		assert this.colParamPositionOrName != null;
		
		// An Integer key came from the positional setParameter and is bound by position; any other
		// key is bound by name.
		if (this.colParamPositionOrName instanceof Integer){
			this.query.setParameter(((Integer)this.colParamPositionOrName).intValue(), col);
		}
		else{
			this.query.setParameter(this.colParamPositionOrName.toString(), col);
		}
	}

}
