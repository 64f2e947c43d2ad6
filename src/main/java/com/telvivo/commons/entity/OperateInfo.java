/*
 * Serializable operation record that can be an XML root, holding a time, an Operator and an
 * enterprise string. newInstance builds one from any IsOperateInfo by copying the time and turning
 * the operator into a new Operator through Operator.newInstance. sample builds a fixed record
 * stamped with the current time.
 */
package com.telvivo.commons.entity;

import java.io.Serializable;
import java.util.Date;

import javax.xml.bind.annotation.XmlRootElement;

/**
 * 默认操作信息类
 *
 */
@XmlRootElement(name="operate-info")
public class OperateInfo implements Serializable, IsOperateInfo<Operator> {
	private static final long serialVersionUID = -6393221774238889252L;
	
	private Date time;
	private Operator operator;
	private String enterprise;
	
	@Override
	public Date getTime() {
		return time;
	}
	@Override
	public void setTime(Date time) {
		this.time = time;
	}

	@Override
	public Operator getOperator() {
		return operator;
	}
	@Override
	public void setOperator(Operator operator) {
		this.operator = operator;
	}
	
	public String getEnterprise() {
		return enterprise;
	}
	public void setEnterprise(String enterprise) {
		this.enterprise = enterprise;
	}
	
	/**
	 * A null source gives null. The enterprise field stays null because IsOperateInfo has no
	 * enterprise value to copy.
	 */
	public static OperateInfo newInstance(IsOperateInfo source) {
		if (source == null) {
			return null;
		}
		
		OperateInfo target = new OperateInfo();
		target.setTime(source.getTime());
		// Operator.newInstance returns null for a null operator, so a source with no operator
		// gives a copy with no operator.
		target.setOperator(Operator.newInstance(source.getOperator()));
		return target;
	}
	
	public static OperateInfo sample() {
		OperateInfo oi = new OperateInfo();
		oi.setTime(new Date());
		Operator operator = new Operator();
		operator.setId("thor");
		operator.setOperName("thor");
		oi.setOperator(operator);
		return oi;
	}
}
