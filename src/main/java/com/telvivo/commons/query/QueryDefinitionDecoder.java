/*
 * Holds a fixed query skeleton, made of a master entity class and alias, select fields and join
 * entities, and turns each QueryDefinition into a new SQLSubquery. decode copies the skeleton into
 * the subquery, then passes each condition to conditionDecoder and each order to orderDecoder,
 * which add to the subquery. A decoder is required only when the definition has items of that
 * kind. Select fields and joins pile up over repeated addSelect and addJoinEntity calls and are
 * never cleared.
 */
package com.telvivo.commons.query;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class QueryDefinitionDecoder {
	
	private Class masterEntityClass;
	
	private String masterEntityAlias;
	
	private QueryConditionDecoder conditionDecoder;
	
	private QueryOrderDecoder orderDecoder;

	public QueryDefinitionDecoder() {}

	public QueryDefinitionDecoder(Class entityClass, String alias) {
		this();
		
		this.masterEntityClass = entityClass;
		this.masterEntityAlias = alias;
	}
	
	private List<String> selectClauses = new ArrayList<String>();
	
	private List<JoinEntity> joinEntities = new ArrayList<JoinEntity>();

	public Class getMasterEntityClass() {
		return masterEntityClass;
	}
	
	public String getMasterEntityAlias(){
		return masterEntityAlias;
	}

	public void setMasterEntity(Class entityClass, String alias) {
		this.masterEntityClass = entityClass;
		this.masterEntityAlias = alias;
	}
	
	public void addJoinEntity(JoinEntity joinEntity){
		joinEntities.add(joinEntity);
	}

	public QueryConditionDecoder getConditionDecoder() {
		return conditionDecoder;
	}

	public void setConditionDecoder(QueryConditionDecoder conditionDecoder) {
		this.conditionDecoder = conditionDecoder;
	}

	public QueryOrderDecoder getOrderDecoder() {
		return orderDecoder;
	}

	public void setOrderDecoder(QueryOrderDecoder orderDecoder) {
		this.orderDecoder = orderDecoder;
	}
	
	/**
	 * 指定要查询的字段。
	 * 例如：addSelect("c.id", "c.name")
	 * @param fields	查询的字段
	 */
	public void addSelect(String ...fields){
		// Fields are kept in call order and copied into every subquery that decode builds.
		for(String field : fields){
			selectClauses.add(field);
		}
	}

	/**
	 * 对指定的查询定义进行解析，生成HQL查询语句。
	 * @param definition	查询定义
	 * @return	返回一个查询语句子句对象。
	 */
	public SQLSubquery decode(QueryDefinition definition) {
		
		// 空的查询定义
		if (definition == null){
			// A null definition gives null instead of an empty subquery.
			return null;
		}
		
		// Both decoder checks run before anything is built, so a missing decoder fails without
		// producing a partly built subquery.
		if (definition.getConditions().size() > 0 && this.conditionDecoder == null){
			throw new UnsupportedOperationException(MessageFormat.format("必须提供有效的属性{0}。", "conditionDecoder"));
		}
		if (definition.getOrders().size() > 0 && this.orderDecoder == null){
			throw new UnsupportedOperationException(MessageFormat.format("必须提供有效的属性{0}。", "orderDecoder"));
		}

		SQLSubquery subquery = new SQLSubquery();
		subquery.addSelect(this.selectClauses.toArray(new String[0]));
		subquery.setMasterEntityAlias(this.masterEntityAlias);
		subquery.setMasterEntityClass(this.masterEntityClass);
		for(JoinEntity joinEntity : this.joinEntities){
			subquery.addJoinEntity(joinEntity);
		}
		
		// Null conditions and conditions without an operation are skipped silently, as are orders
		// without a field; the rest are decoded in list order.
		for(QueryCondition condition : definition.getConditions()){
			if (condition == null || condition.getOperation() == null){
				continue;
			}
			this.conditionDecoder.decodeCondition(condition, subquery);
		}
		for(QueryOrder order : definition.getOrders()){
			if (order == null || order.getField() == null){
				continue;
			}
			this.orderDecoder.decodeOrder(order, subquery);
		}
		
		return subquery;
	}

}
