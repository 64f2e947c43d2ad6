/*
 * Loads a lazily fetched large-object property for one entity or a batch of entities with a single
 * query. fetch collects the beans' uuids, query selects uuid and property value for those uuids
 * from the owning type's entity class, and assemble writes each value back through writeValue.
 * getUpperType must already be set, as FetchPropertyType.buildLowerProperties does, and the
 * selected value must be a String.
 */
package com.telvivo.commons.query.fetch;

import com.telvivo.commons.jpa.entity.PEntity;
import com.telvivo.commons.query.BigInQuery;
import com.telvivo.commons.query.ThorQueryException;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.FetchType;

import org.hibernate.ejb.HibernateEntityManager;

/**
 * 大对象。
 * 
 */
public class LobProperty extends FetchProperty {

	@Override
	public void fetch(HibernateEntityManager hem, Object bean) throws ThorQueryException {
		assert hem != null;
		
		if (bean == null) {
			return;
		}
	
		// An eager lob is already loaded; only a lazy one is queried.
		if (FetchType.EAGER.equals(getFetchType())) {
			return;
		}
		
		// Null collection elements are skipped and duplicate uuids collapse in the set; with no
		// uuids no query runs.
		Set<String> beanUuids = getBeanUuids(bean);
		if (beanUuids.isEmpty()) {
			return;
		}
		
		Map<String, String> resultMap = query(hem, beanUuids);
		
		assemble(bean, resultMap);
	}
	
	private Set<String> getBeanUuids(Object bean) {
		assert bean != null;
		
		Set<String> uuids = new HashSet<String>();
		if (bean instanceof PEntity) {
			uuids.add(((PEntity) bean).getUuid());
			
		} else if (bean instanceof Collection) {
			Collection col = (Collection) bean;
			for (Object item : col) {
				if (item == null) {
					continue;
				}
				assert item instanceof PEntity;
				uuids.add(((PEntity) item).getUuid());
			}
			
		} else {
			assert false;
		}
		return uuids;
	}
	
	private Map<String, String> query(HibernateEntityManager hem, Set<String> beanUuids) throws ThorQueryException {
		assert hem != null;
		assert beanUuids != null && !beanUuids.isEmpty();

		// Example: property "content" on entity class Doc gives "select o.uuid, o.content from Doc
		// o where o.uuid in (:uuids)", with Doc written as its fully qualified name.
		String hql = "select o.uuid, o." + getPropName().toString()
					+ " from " + getUpperType().getBeanClass().getName() + " o"
					+ " where o.uuid in (:uuids)";
		BigInQuery qry = new BigInQuery(hem.createQuery(hql));
		qry.setParameter("uuids", beanUuids);
		List<Object[]> list = qry.getResultList();
		
		Map<String, String> map = new HashMap<String, String>();
		for (Object[] record : list) {
			String uuid = (String) record[0];
			// The cast requires the property value to be a String.
			String value = (String) record[1];
			map.put(uuid, value);
		}
		return map;
	}

	private void assemble(Object bean, Map<String, String> resultMap) throws ThorQueryException {
		assert bean != null;
		assert resultMap != null;
		
		if (bean instanceof PEntity) {
			assembleOne((PEntity) bean, resultMap);
			
		} else if (bean instanceof Collection) {
			Collection col = (Collection) bean;
			for (Object item : col) {
				if (item == null) {
					continue;
				}
				assert item instanceof PEntity;
				assembleOne((PEntity) item, resultMap);
			}
			
		} else {
			assert false;
		}
	}
	
	private void assembleOne(PEntity bean, Map<String, String> resultMap) throws ThorQueryException {
		assert bean != null;
		assert resultMap != null;
		
		// An entity with no row in the result gets null written to the property.
		String value = resultMap.get(bean.getUuid());
		writeValue(bean, value);
	}
}
