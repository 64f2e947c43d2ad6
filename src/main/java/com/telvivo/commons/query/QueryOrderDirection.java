/*
 * Gives the two sort directions used by query orders: ascending and descending.
 */
package com.telvivo.commons.query;

public enum QueryOrderDirection {
	
	/**
	 * 升序
	 */
	asc, 
	
	/**
	 * 降序
	 */
	desc, 

}
