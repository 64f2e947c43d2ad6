package com.telvivo.commons.query.fetch;

import com.telvivo.commons.query.ThorQueryException;

import java.util.Collection;

import org.hibernate.ejb.HibernateEntityManager;

/**
 * Implementations load the named details of one persistent object or of a collection of them.
 */
public interface IFetchingStrategy {
	/**
	 * 获取对象的明细。
	 * @param hem
	 * @param obj 待获取的PO对象
	 * @param propNames 需要获取的明细名称
	 * @throws ThorQueryException
	 */
	public void fetchDetails(HibernateEntityManager hem, Object obj, Collection<String> propNames) throws ThorQueryException;
}
