/*
 * Maps a POperator to a new Operator by copying id and operName; OperateInfoConverter uses it for
 * the nested operator field.
 */
package com.telvivo.commons.util.converter;

import com.telvivo.commons.entity.Operator;
import com.telvivo.commons.jpa.entity.POperator;

import org.springframework.core.convert.converter.Converter;

public class OperatorConverter implements Converter<POperator, Operator> {
	public static OperatorConverter getInstance() {
		// Built on the first call, then the same instance is returned.
		if (instance == null) {
			instance = new OperatorConverter();
		}
		return instance;
	}

	private static OperatorConverter instance = null;

	private OperatorConverter() {
	}

	public Operator convert(POperator source) {
		if (source == null)
			return null;
		Operator target = new Operator();
		target.setId(source.getId());
		target.setOperName(source.getOperName());
		return target;
	}
}
