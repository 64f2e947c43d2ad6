/*
 * JPA embeddable holding an operation time and an embedded POperator. The mapping is on the
 * getters, so the time goes to a non-null ftime column. newInstance converts any IsOperateInfo
 * into this type: it copies the time and turns the operator into a POperator through
 * POperator.newInstance.
 */
package com.telvivo.commons.jpa.entity;

import com.telvivo.commons.entity.IsOperateInfo;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.Embedded;

@Embeddable
public class POperateInfo implements Serializable, IsOperateInfo<POperator> {
	private static final long serialVersionUID = -2296951980419852063L;

	private Date time;
	private POperator operator;

	@Override
	@Column(name = "ftime", nullable = false)
	public Date getTime() {
		return time;
	}
	@Override
	public void setTime(Date time) {
		this.time = time;
	}

	@Override
	@Embedded
	public POperator getOperator() {
		return operator;
	}
	@Override
	public void setOperator(POperator operator) {
		this.operator = operator;
	}

	/**
	 * 新建操作信息
	 * 
	 * @param source
	 * @return
	 */
	public static POperateInfo newInstance(IsOperateInfo source) {
		// A null source gives null rather than an empty record.
		if (source == null) {
			return null;
		}
		
		POperateInfo target = new POperateInfo();
		target.setTime(source.getTime());
		target.setOperator(POperator.newInstance(source.getOperator()));
		return target;
	}
}
