/*
 * Test decoder that turns query conditions and orders into HQL fragments on the alias a, so
 * QueryDefinitionDecoder and QueryDefinitionDecoder2 can use one instance as both condition and
 * order decoder. Each condition appends a clause and its named parameter to the SQLSubquery; each
 * order appends an alias-qualified field and direction.
 */
package com.telvivo.commons.query;

import com.telvivo.commons.query2.QueryConditionDecoder2;
import com.telvivo.commons.query2.QueryOrderDecoder2;
import com.telvivo.commons.squery.SimpleQueryCondition;

import java.util.Map;

/** A caller's condition and order decoders over Account, alias a. */
public class AccountDecoders implements QueryConditionDecoder, QueryOrderDecoder, QueryConditionDecoder2, QueryOrderDecoder2 {

	@Override
	public void decodeCondition(QueryCondition condition, SQLSubquery sql) {
		// Only two operations are known: enterprise equality binds its value to :enterprise, and
		// the authorized-organization test binds the collection value to :orgs; any other
		// operation throws, with the operation as message.
		if (SimpleQueryCondition.CONDITION_ENTERPRISE_EQUALS.equals(condition.getOperation())) {
			sql.appendCondition("a.enterprise = :enterprise", "enterprise", condition.getValue());
		} else if (SimpleQueryCondition.CONDITION_AUTHORIZEDORG_IN.equals(condition.getOperation())) {
			sql.appendCondition("a.organization in (:orgs)", "orgs", condition.getValue());
		} else {
			throw new UnsupportedOperationException(condition.getOperation());
		}
	}

	@Override
	public void decodeOrder(QueryOrder order, SQLSubquery sql) {
		// The field name is used as given, so uuid with desc becomes a.uuid desc.
		sql.appendOrder("a." + order.getField(), order.getDirection());
	}

	@Override
	public StringBuffer buildQueryCondition(QueryDefinition definition, Map<String, Object> parameters) {
		throw new UnsupportedOperationException();
	}

	@Override
	public StringBuffer buildQueryOrder(QueryDefinition definition) {
		throw new UnsupportedOperationException();
	}
}
