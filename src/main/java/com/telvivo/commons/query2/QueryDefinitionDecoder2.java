/*
 * Turns a QueryDefinition2 into an SQLSubquery over a master entity class and alias. Callers set
 * it up first: master entity, select fields, join entities, and the condition and order decoders.
 * decode copies this setup into a new subquery, then passes each condition and order to the
 * decoders, which write their parts into that subquery. The select and join lists are kept across
 * decode calls, so one set-up decoder can translate many definitions.
 */
package com.telvivo.commons.query2;

import com.telvivo.commons.query.JoinEntity;
import com.telvivo.commons.query.QueryCondition;
import com.telvivo.commons.query.QueryOrder;
import com.telvivo.commons.query.SQLSubquery;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class QueryDefinitionDecoder2 {
	
	private Class masterEntityClass;
	
	private String masterEntityAlias;
	
	public QueryDefinitionDecoder2() {
		
	}
	
	public QueryDefinitionDecoder2(Class entityClass, String alias) {
		this();
		this.masterEntityClass = entityClass;
		this.masterEntityAlias = alias;
	}
	
	private QueryConditionDecoder2 conditionDecoder;
	
	private QueryOrderDecoder2 orderDecoder;
	
	/**
	 * Fields build up over addSelect calls and are copied into every subquery that decode builds.
	 */
	private List<String> selectClauses = new ArrayList<String>();

	private List<JoinEntity> joinEntities = new ArrayList<JoinEntity>();

	public Class getMasterEntityClass() {
		return masterEntityClass;
	}
	
	public String getMasterEntityAlias() {
		return masterEntityAlias;
	}
	
	public void setMasterEntity(Class entityClass, String alias) {
		this.masterEntityClass = entityClass;
		this.masterEntityAlias = alias;
	}
	
	public void addJoinEntity(JoinEntity joinEntity) {
		this.joinEntities.add(joinEntity);	
	}
	
	public QueryConditionDecoder2 getConditionDecoder() {
		return conditionDecoder;
	}
	
	public void setConditionDecoder(QueryConditionDecoder2 conditionDecoder) {
		this.conditionDecoder = conditionDecoder;
	}
	
	public QueryOrderDecoder2 getOrderDecoder() {
		return orderDecoder;
	}
	
	public void setOrderDecoder(QueryOrderDecoder2 orderDecoder) {
		this.orderDecoder = orderDecoder;
	}
	
	/**
	 * Appends fields in the given order; duplicates are kept.
	 */
	public void addSelect(String ... fields) {
		for(String field : fields) {
			selectClauses.add(field);
		}
	}
	
	public SQLSubquery decode(QueryDefinition2 definition) {
		if(definition == null) {
			return null;
		}
		
		// Fails before building anything when conditions or orders are present but no decoder is
		// set for them; empty lists need no decoder.
		if(definition.getConditions().size() > 0 && conditionDecoder == null) {
			throw new UnsupportedOperationException(MessageFormat.format("必须提供有效的属性{0}。", "conditionDecoder"));
		}
		if(definition.getOrders().size() > 0 && orderDecoder == null) {
			throw new UnsupportedOperationException(MessageFormat.format("必须提供有效的属性{0}。", "orderDecoder"));
		}
		
		SQLSubquery subquery = new SQLSubquery();
		subquery.addSelect(this.selectClauses.toArray(new String[0]));
		subquery.setMasterEntityAlias(this.masterEntityAlias);
		subquery.setMasterEntityClass(this.masterEntityClass);
		
		for(JoinEntity joinEntity : this.joinEntities) {
			subquery.addJoinEntity(joinEntity);
		}
		
		// A null condition, or one without an operation, is skipped rather than passed to the
		// decoder.
		for(QueryCondition condition : definition.getConditions()) {
			if(condition == null || condition.getOperation() == null) {
				continue;
			}
			conditionDecoder.decodeCondition(condition, subquery);
		}
		// A null order, or one without a field, is skipped likewise.
		for(QueryOrder order : definition.getOrders()) {
			if(order == null || order.getField() == null) {
				continue;
			}
			orderDecoder.decodeOrder(order, subquery);
		}
		
		return subquery;
	}
	
}
