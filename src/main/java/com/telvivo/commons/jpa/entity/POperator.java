/*
 * JPA embeddable operator whose id maps to a nullable 32-character fid column and whose name maps
 * to a nullable 64-character operName column. PStandardEntity overrides both column names in each
 * of its two embeddings. newInstance copies the id and name from any IsOperator and returns null
 * for a null source.
 */
package com.telvivo.commons.jpa.entity;

import com.telvivo.commons.entity.IsOperator;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

@Embeddable
public class POperator implements Serializable, IsOperator {
	private static final long serialVersionUID = -8565560881926476985L;

	private String id;
	private String operName;
	
	@Override
	@Column(name = "fid", length = 32, nullable = true)
	public String getId() {
		return id;
	}
	@Override
	public void setId(String id) {
		this.id = id;
	}
	
	@Override
	@Column(name = "operName", length = 64, nullable = true)
	public String getOperName() {
		return operName;
	}
	@Override
	public void setOperName(String operName) {
		this.operName = operName;
	}
	
	public static POperator newInstance(IsOperator source) {
		if (source == null) {
			return null;
		}
		
		POperator target = new POperator();
		target.setId(source.getId());
		target.setOperName(source.getOperName());
		return target;
	}
}
