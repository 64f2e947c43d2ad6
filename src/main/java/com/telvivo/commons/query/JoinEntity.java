package com.telvivo.commons.query;

import java.io.Serializable;

/**
 * 
 * 查询join实体类
 */
public class JoinEntity implements Serializable{
	
	private static final long serialVersionUID = -6365977875467328042L;
	
	/**
	 * Values are stored as given, with no null checks.
	 */
	private String joinEntityClass;
	
	private String joinEntityAlias;
	
	private String joinHQL;
	
	/**
	 * Arguments are class name, alias, then join HQL. The assignment order differs, but each
	 * argument goes to its matching field.
	 */
	public JoinEntity(String joinEntityClass , String joinEntityAlias ,String joinHQL ){
		this.joinEntityAlias = joinEntityAlias ;
		this.joinEntityClass = joinEntityClass ;
		this.joinHQL = joinHQL ;
	}

	/**
	 * @return the joinEntityClass
	 */
	public String getJoinEntityClass() {
		return joinEntityClass;
	}

	/**
	 * @param joinEntityClass the joinEntityClass to set
	 */
	public void setJoinEntityClass(String joinEntityClass) {
		this.joinEntityClass = joinEntityClass;
	}

	/**
	 * @return the joinEntityAlias
	 */
	public String getJoinEntityAlias() {
		return joinEntityAlias;
	}

	/**
	 * @param joinEntityAlias the joinEntityAlias to set
	 */
	public void setJoinEntityAlias(String joinEntityAlias) {
		this.joinEntityAlias = joinEntityAlias;
	}

	/**
	 * @return the joinHQL
	 */
	public String getJoinHQL() {
		return joinHQL;
	}

	/**
	 * @param joinHQL the joinHQL to set
	 */
	public void setJoinHQL(String joinHQL) {
		this.joinHQL = joinHQL;
	}

}
