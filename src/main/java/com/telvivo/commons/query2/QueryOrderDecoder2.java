/*
 * Strategy that writes one query order into an SQLSubquery, called per order with a field.
 */
package com.telvivo.commons.query2;

import com.telvivo.commons.query.QueryOrder;
import com.telvivo.commons.query.SQLSubquery;

public interface QueryOrderDecoder2 {

	public void decodeOrder(QueryOrder order, SQLSubquery subquery);
	
}
