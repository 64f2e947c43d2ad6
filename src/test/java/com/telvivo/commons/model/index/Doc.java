package com.telvivo.commons.model.index;

import com.telvivo.commons.jpa.entity.PEntity;

import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.annotations.Index;

/** A caller's entity whose table gets its primary key and indexes at start-up. */
@Entity
@Table(name = "t_doc")
@org.hibernate.annotations.Table(appliesTo = "t_doc", indexes = {
		@Index(name = "idx_doc_code", columnNames = "code"),
		@Index(name = "idx_doc_old", columnNames = {}) })
public class Doc extends PEntity {
	private static final long serialVersionUID = 1L;

	private String code;

	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
}
