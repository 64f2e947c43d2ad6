/*
 * Builds a new POperator from an Operator by copying id and operName, reversing OperatorConverter;
 * POperateInfoConverter calls it for the nested operator.
 */
package com.telvivo.commons.util.converter;

import com.telvivo.commons.entity.Operator;
import com.telvivo.commons.jpa.entity.POperator;

import org.springframework.core.convert.converter.Converter;

public class POperatorConverter implements Converter<Operator, POperator> {
	public static POperatorConverter getInstance() {
		if (instance == null) {
			instance = new POperatorConverter();
		}
		return instance;
	}

	private static POperatorConverter instance = null;

	private POperatorConverter() {
	}

	public POperator convert(Operator source) {
		// Null maps to null, which lets a missing operator pass through the outer conversion.
		if (source == null)
			return null;
		POperator target = new POperator();
		target.setId(source.getId());
		target.setOperName(source.getOperName());
		return target;
	}
}
