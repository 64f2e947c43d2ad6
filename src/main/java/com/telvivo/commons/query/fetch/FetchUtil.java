/*
 * Static reflection and session helpers for the fetch code: finding a property descriptor by name,
 * detaching beans from the Hibernate session, finding an entity by uuid, and filtering entities by
 * the uuid of a referenced entity.
 */
package com.telvivo.commons.query.fetch;

import com.telvivo.commons.jpa.entity.PEntity;

import java.beans.BeanInfo;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.hibernate.ejb.HibernateEntityManager;

class FetchUtil {

	/**
	 * Linear scan by exact, case-sensitive name; returns null when no descriptor matches.
	 */
	public static PropertyDescriptor getPropertyDescriptor(BeanInfo beanInfo, String propName) {
		assert beanInfo != null;
		assert propName != null;
		
		for (PropertyDescriptor propDesc : beanInfo.getPropertyDescriptors()) {
			if (propName.equals(propDesc.getName())) {
				return propDesc;
			}
		}
		return null;
	}
	
	public static void evict(HibernateEntityManager hem, Object obj) {
		assert hem != null;
		assert obj != null;
		
		// Collections are walked recursively, so nested collections are evicted element by
		// element.
		if (obj instanceof Collection) {
			Collection col = (Collection) obj;
			for (Object item : col) {
				evict(hem, item);
			}
			return;
		}
		
		hem.getSession().evict(obj);
	}
	
	/**
	 * Returns the first match in iteration order; a null uuid returns null at once instead of
	 * matching entities whose uuid is null.
	 */
	public static PEntity seekBeanByUuid(Collection<PEntity> list, String uuid) {
		assert list != null;
		
		if (uuid == null) {
			return null;
		}
		
		for (PEntity item : list) {
			if (uuid.equals(item.getUuid())) {
				return item;
			}
		}
		return null;
	}

	/**
	 * 根据指定的字段信息，从源对象中筛选目标实体。
	 * @param list 源实体对象集合
	 * @param propDesc 字段信息
	 * @param uuid 目标实体的uuid
	 */
	public static List<PEntity> getBeansByProp(List<PEntity> list, PropertyDescriptor propDesc, String uuid) throws RuntimeException {
		assert list != null;
		assert propDesc != null;
		
		List<PEntity> result = new ArrayList<PEntity>();
		
		// An empty list returns the fresh empty result without touching the read method.
		if (list.size() == 0) {
			return result;
		}
		
		// Keeps, in list order, the entities whose property read through propDesc holds an entity
		// with this uuid. An item whose getter throws or returns null is left out.
		Method m = propDesc.getReadMethod();
		for (PEntity item : list) {
			Object mappedBean = null;
			try {
				mappedBean = m.invoke(item);
			} catch (Exception e) {
				continue;
			}
			if (mappedBean == null) {
				continue;
			}
			// The property read must hold a PEntity, since its uuid is compared next.
			assert mappedBean instanceof PEntity;
			if (uuid.equals(((PEntity) mappedBean).getUuid())) {
				result.add(item);
			}
		}
		
		return result;
	}
	

}
