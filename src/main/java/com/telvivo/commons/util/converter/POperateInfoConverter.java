/*
 * Reverse of OperateInfoConverter: builds a new POperateInfo from an OperateInfo, copying the time
 * and converting the nested operator through POperatorConverter, so a null operator stays null.
 */
package com.telvivo.commons.util.converter;

import com.telvivo.commons.entity.OperateInfo;
import com.telvivo.commons.jpa.entity.POperateInfo;

import org.springframework.core.convert.converter.Converter;

public class POperateInfoConverter implements Converter<OperateInfo, POperateInfo> {
	public static POperateInfoConverter getInstance() {
		if (instance == null) {
			instance = new POperateInfoConverter();
		}
		return instance;
	}

	private static POperateInfoConverter instance = null;

	private POperateInfoConverter() {
	}

	@Override
	public POperateInfo convert(OperateInfo source) {
		// A null source maps to null rather than to an empty POperateInfo.
		if (source == null)
			return null;
		POperateInfo target = new POperateInfo();
		target.setOperator(POperatorConverter.getInstance().convert(source.getOperator()));
		target.setTime(source.getTime());
		return target;
	}
}
