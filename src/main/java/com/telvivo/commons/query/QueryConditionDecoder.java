package com.telvivo.commons.query;

import java.util.Map;

/**
 * 查询条件解释器接口
 */
public interface QueryConditionDecoder {

	/**
	 * 对指定的查询条件进行解析。
	 * 
	 * @param condition		查询条件
	 * @param sql			对查询语句逐渐构造的字符串缓存
	 * @throws UnsupportedOperationException	如果不支持指定的查询条件，那么应抛出此异常
	 */
	void decodeCondition(QueryCondition condition, SQLSubquery sql);
	
	/**
	 * 对指定的查询条件接口进行解析，返回拼装好的查询条件HQL语句。
	 * @param definition	查询条件
	 * @param parameters	返回的查询参数集合
	 */
	public StringBuffer buildQueryCondition(QueryDefinition definition, Map<String, Object> parameters);
	
	
}
