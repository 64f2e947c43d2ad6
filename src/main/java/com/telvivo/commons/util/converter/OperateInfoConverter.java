/*
 * Copies a POperateInfo into a new OperateInfo: the time is copied as is, and the nested operator
 * is converted through OperatorConverter's shared instance.
 */
package com.telvivo.commons.util.converter;

import com.telvivo.commons.entity.OperateInfo;
import com.telvivo.commons.jpa.entity.POperateInfo;

import org.springframework.core.convert.converter.Converter;

public class OperateInfoConverter implements Converter<POperateInfo, OperateInfo> {
	public static OperateInfoConverter getInstance() {
		if (instance == null) {
			instance = new OperateInfoConverter();
		}
		return instance;
	}

	private static OperateInfoConverter instance = null;

	private OperateInfoConverter() {
	}

	public OperateInfo convert(POperateInfo source) {
		// Null in gives null out, so a missing record maps to a missing value.
		if (source == null)
			return null;
		OperateInfo target = new OperateInfo();
		target.setOperator(OperatorConverter.getInstance().convert(source.getOperator()));
		target.setTime(source.getTime());
		return target;
	}
}
