/*
 * Converts the BeanOperateInfo request bean into an OperateInfo through Spring's Converter
 * interface. Time and enterprise are copied as they are, and the bean operator's operId becomes
 * the Operator id. One lazily created instance is shared through getInstance.
 */
package com.telvivo.commons.entity;

import org.springframework.core.convert.converter.Converter;

public class BeanToOperateInfoConverter implements Converter<BeanOperateInfo, OperateInfo> {

	private static BeanToOperateInfoConverter instance;
	
	public static BeanToOperateInfoConverter getInstance() {
		if(instance == null) {
			instance = new BeanToOperateInfoConverter();
		}
		return instance;
	}
	
	private BeanToOperateInfoConverter() {
		
	}
	
	@Override
	public OperateInfo convert(BeanOperateInfo from) {
		// A null source gives null, so callers can pass optional operate info straight through.
		if(from == null) {
			return null;
		}
		
		OperateInfo to = new OperateInfo();
		// No Operator is built when the source has no operator, so the result's operator stays as
		// a new OperateInfo has it.
		if(from.getOperator() != null) {
			Operator operator = new Operator();
			operator.setId(from.getOperator().getOperId());
			operator.setOperName(from.getOperator().getOperName());
			to.setOperator(operator);
		}
		to.setEnterprise(from.getEnterprise());
		to.setTime(from.getTime());
		
		return to;
	}

}
