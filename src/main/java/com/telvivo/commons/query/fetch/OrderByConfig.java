package com.telvivo.commons.query.fetch;

import com.telvivo.commons.util.StringUtil;

/**
 * The value of @OrderBy, e.g. "lineNo desc, code". An empty value orders by the primary key, as
 * JPA means it.
 */
public class OrderByConfig {

	private String value;

	public OrderByConfig(String value) {
		this.value = value;
	}

	/**
	 * Prefixes each field with the alias: "lineNo desc, code" with o gives "o.lineNo desc, o.code".
	 */
	public String toOrderByClause(String alias) {
		if (StringUtil.isNullOrBlank(value)) {
			return alias + ".uuid";
		}
		StringBuilder sb = new StringBuilder();
		for (String item : value.split(",")) {
			if (sb.length() > 0) {
				sb.append(", ");
			}
			sb.append(alias).append(".").append(item.trim());
		}
		return sb.toString();
	}
}
