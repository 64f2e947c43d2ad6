/*
 * Builds a query string from separately collected pieces: select fields, a master entity class
 * with its alias, join entities, where conditions and order items. Named parameters are gathered
 * alongside the conditions. Callers fill these through addSelect, addJoinEntity, appendCondition
 * and appendOrder, then call toSQL or toCountSQL. Both build methods reuse the same from and where
 * builders, so the count query filters exactly as the record query does. The master class and
 * alias must be set before either build call.
 */
package com.telvivo.commons.query;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SQLSubquery {

	private List<String> selectClauses = new ArrayList<String>();
	// 主实体名称
	private Class masterEntityClass;
	// 主实体别名
	private String masterEntityAlias;

	private List<JoinEntity> joinEntities = new ArrayList<JoinEntity>();
	private List<String> whereClause = new ArrayList<String>();
	private List<String> orderClause = new ArrayList<String>();

	// 参数集合。格式为{参数名=参数值} e.g. {"customStartDate"=new Date(), "customUserCode"=1}
	private Map<String, Object> parameters = new HashMap<String, Object>();

	/**
	 * 获取 主实体名称
	 * @return the masterEntityClass
	 */
	public Class getMasterEntityClass() {
		return masterEntityClass;
	}

	/**
	 * 设置 主实体名称
	 * @param masterEntityClass the masterEntityClass to set
	 */
	public void setMasterEntityClass(Class masterEntityClass) {
		this.masterEntityClass = masterEntityClass;
	}

	/**
	 * 获取 masterEntityAlias
	 * @return the masterEntityAlias
	 */
	public String getMasterEntityAlias() {
		return masterEntityAlias;
	}

	/**
	 * 设置 masterEntityAlias
	 * @param masterEntityAlias the masterEntityAlias to set
	 */
	public void setMasterEntityAlias(String masterEntityAlias) {
		this.masterEntityAlias = masterEntityAlias;
	}

	/**
	 * 获取 Query参数
	 */
	public Map<String, Object> getParameters() {
		return parameters;
	}

	/**
	 * 添加Select语句。泛型方法将SELECT语句加入列表中
	 * @param fields the fields to set
	 */
	public void addSelect(String... fields) {
		for (String field : fields) {
			this.selectClauses.add(field);
		}
	}

	/**
	 * 设置 fetchJoinEntity语句
	 */
	public void addJoinEntity(JoinEntity joinEntity) {
		joinEntities.add(joinEntity);
	}

	/**
	 * 添加Where简单语句。添加语句的同时可以添加占位符参数
	 */
	public void appendCondition(String condition, String parameterKey, Object parameterValue) {
		whereClause.add(condition);
		// Parameters are keyed by name, so a repeated key overwrites the earlier value, while the
		// condition text is still added a second time.
		parameters.put(parameterKey, parameterValue);
	}

	/**
	 * 添加Where简单语句。
	 */
	public void appendCondition(String condition) {
		whereClause.add(condition);
	}

	/**
	 * 添加Order语句
	 */
	public void appendOrder(String order, QueryOrderDirection direction) {
		// Any direction other than desc, null included, gives ascending; for example ("o.name",
		// desc) stores "o.name desc ".
		orderClause.add(order + (QueryOrderDirection.desc.equals(direction) ? " desc " : " asc "));
	}

	/**
	 * 构建查询SQL
	 */
	public String toSQL() {
		StringBuffer sb = new StringBuffer();
		sb.append(buildSelect());
		sb.append(buildFrom());
		sb.append(buildWhere());
		sb.append(buildOrder());
		return sb.toString();
	}

	/**
	 * 构建查询记录条数SQL
	 */
	public String toCountSQL() {
		StringBuffer sb = new StringBuffer();
		sb.append("select count(*) ");
		// 因为select count(*)的语句中没有select_list 所以需跳过builSelectClause方法。
		sb.append(buildFrom());
		sb.append(buildWhere());

		return sb.toString();
	}

	private StringBuffer buildSelect() {
		StringBuffer sb = new StringBuffer();
		// With no select fields nothing is emitted, so the string starts directly with the from
		// clause.
		if (selectClauses.isEmpty()) {
			return sb;
		}
		
		for (String field : selectClauses) {
			if (sb.length() > 0) {
				sb.append(", ");
			}
			sb.append(field);
		}
		// The "select " prefix is inserted after the fields are joined, so commas fall only
		// between fields: fields a and b give "select a, b ".
		sb.insert(0, "select ").append(" ");
		
		return sb;
	}
	
	private StringBuffer buildFrom() {
		StringBuffer sb = new StringBuffer();
		// Needs masterEntityClass to be set, or getName fails with a NullPointerException. Join
		// entities are added as further comma-separated from items, and their linking conditions
		// are added in buildWhere.
		sb.append("from " + this.masterEntityClass.getName() + " " + this.masterEntityAlias + " ");
		for (JoinEntity joinEntity : joinEntities) {
			sb.append(", " + joinEntity.getJoinEntityClass() + " " + joinEntity.getJoinEntityAlias() + " ");
		}
		return sb;
	}

	private StringBuffer buildWhere() {
		StringBuffer sb = new StringBuffer();
		// The where clause is left out only when there are neither joins nor conditions. Join
		// conditions come first and plain conditions follow, all joined by " and ": one join plus
		// "o.a = 1" gives "where <joinHQL> and o.a = 1 ".
		if (joinEntities.isEmpty() && whereClause.isEmpty()) {
			return sb;
		}

		for (JoinEntity joinEntity : joinEntities) {
			if (sb.length() > 0) {
				sb.append(" and ");
			}
			sb.append(joinEntity.getJoinHQL());
		}

		for (String condition : whereClause) {
			if (sb.length() > 0) {
				sb.append(" and ");
			}
			sb.append(condition);
		}

		sb.insert(0, "where ").append(" ");

		return sb;
	}

	private StringBuffer buildOrder() {
		StringBuffer sb = new StringBuffer();
		if (orderClause.isEmpty()) {
			return sb;
		}
		for (String order : orderClause) {
			if (sb.length() > 0) {
				sb.append(", ");
			}
			sb.append(order);
		}
		// No trailing space is added, since the order by clause is the last part of toSQL.
		sb.insert(0, "order by ");
		return sb;
	}
}
