package com.telvivo.commons.query;

/**
 * 查询排序解释器接口
 */
public interface QueryOrderDecoder{

	/**
	 * 对指定的查询排列进行解析。
	 * 
	 * @param order		查询排列
	 * @param sql			对查询语句逐渐构造的字符串缓存
	 * @throws UnsupportedOperationException	如果不支持指定的查询条件，那么应抛出此异常
	 */
	void decodeOrder(QueryOrder order, SQLSubquery sql);
	
	/**
	 * 对指定的查询排列接口进行解析，返回拼装好的查询排列HQL语句。
	 * @param definition	查询排列
	 */
	public StringBuffer buildQueryOrder(QueryDefinition definition);
}
