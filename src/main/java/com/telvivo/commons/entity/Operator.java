/*
 * Serializable operator that can be an XML root, holding a string id and an operator name. Its
 * newInstance factory copies both values from any IsOperator into a new Operator, and
 * OperateInfo.newInstance uses it to convert operators.
 */
package com.telvivo.commons.entity;

import java.io.Serializable;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * 默认操作者类
 *
 */
@XmlRootElement(name="operator")
public class Operator implements Serializable, IsOperator {
	private static final long serialVersionUID = -5221738919836250282L;
	
	private String id;
	private String operName;
	
	@Override
	public String getId() {
		return id;
	}
	@Override
	public void setId(String id) {
		this.id = id;
	}
	
	@Override
	public String getOperName() {
		return operName;
	}
	@Override
	public void setOperName(String operName) {
		this.operName = operName;
	}
	
	/**
	 * 新建操作者
	 * 
	 * @param source
	 * @return
	 */
	public static Operator newInstance(IsOperator source) {
		// A null source yields null rather than an empty operator.
		if (source == null) {
			return null;
		}
		
		Operator target = new Operator();
		target.setId(source.getId());
		target.setOperName(source.getOperName());
		return target;
	}
}
