/*
 * Strategy that writes one query condition into an SQLSubquery; QueryDefinitionDecoder2 calls it
 * for each condition that has an operation.
 */
package com.telvivo.commons.query2;

import com.telvivo.commons.query.QueryCondition;
import com.telvivo.commons.query.SQLSubquery;

public interface QueryConditionDecoder2 {

	public void decodeCondition(QueryCondition condition, SQLSubquery subquery);
	
}
