/*
 * Converts an OperateInfo into the BeanOperateInfo request bean through Spring's Converter
 * interface, the reverse of BeanToOperateInfoConverter. The operator's id becomes operId, and
 * name, enterprise and time are copied as they are. One lazily created instance is shared through
 * getInstance.
 */
package com.telvivo.commons.entity;

import org.springframework.core.convert.converter.Converter;

public class OperateInfoToBeanConverter implements Converter<OperateInfo, BeanOperateInfo> {

	private static OperateInfoToBeanConverter instance;
	
	public static OperateInfoToBeanConverter getInstance() {
		if(instance == null) {
			instance = new OperateInfoToBeanConverter();
		}
		return instance;
	}
	
	private OperateInfoToBeanConverter() {
		
	}
	
	@Override
	public BeanOperateInfo convert(OperateInfo from) {
		// A null source gives null.
		if(from == null) {
			return null;
		}
		
		BeanOperateInfo to = new BeanOperateInfo();
		// A BeanOperator is built only when the source has an operator.
		if(from.getOperator() != null) {
			BeanOperator bean = new BeanOperator();
			bean.setOperId(from.getOperator().getId());
			bean.setOperName(from.getOperator().getOperName());
			to.setOperator(bean);
		}
		to.setEnterprise(from.getEnterprise());
		to.setTime(from.getTime());
		
		return to;
	}

}
