/*
 * Batch strategy for managed PEntity beans. fetchDetails checks that the object, or each non-null
 * element, is managed and a PEntity, turns the path strings into a PropertyName set, and groups
 * the beans by class with FetchPropertyType.create. A single bean is wrapped in a list, and
 * doFetch passes each type only the beans of its class together with the full set of names.
 */
package com.telvivo.commons.query.fetch;

import com.telvivo.commons.jpa.entity.PEntity;
import com.telvivo.commons.query.ThorQueryException;
import com.telvivo.commons.util.Assert;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.hibernate.ejb.HibernateEntityManager;

/**
 * 封装从持久化对象中获取额外的属性字段的策略，适用于Java Bean。
 * 
 */
public class POJOFetchingStrategy implements IFetchingStrategy {
	
	private HibernateEntityManager hem;

	/**
	 * 获取对象的明细。
	 * @param hem
	 * @param obj 待获取明细的Java对象
	 * @param propNames 需要获取的明细名称
	 * @throws ThorQueryException
	 */
	@Override
	public void fetchDetails(HibernateEntityManager hem, Object obj, Collection<String> propNames) throws ThorQueryException {
		if (obj == null) {
			return;
		}
		
		if (propNames == null || propNames.size() == 0) {
			return;
		}
		
		Assert.assertArgumentNotNull(hem, "hem");
		this.hem = hem;
		
		// A collection that is empty or holds only nulls returns before any check.
		if (isEmptyCollection(obj)) {
			return;
		}
		
		verifyObject(obj);
		
		// The set removes duplicates; " a . b" and "a.b" become equal once words are trimmed.
		Set<PropertyName> propNameSet = convertPropNames(propNames);
		
		Collection<FetchPropertyType> types = FetchPropertyType.create(obj);
		
		if (!(obj instanceof Collection)) {
			List<PEntity> list = new ArrayList<PEntity>();
			list.add((PEntity)obj);
			obj = list;
		}
		
		for (FetchPropertyType type : types) {
			doFetch(type, (Collection<PEntity>) obj, propNameSet);
		}
	}
	
	private boolean isEmptyCollection(Object obj) {
		assert obj != null;
		
		if (obj instanceof Collection) {
			Collection col = (Collection)obj;
			boolean isEmpty = true;
			for (Object item : col) {
				if (item != null) {
					isEmpty = false;
					break;
				}
			}
			return isEmpty;
		}
		return false;
	}
	
	/**
	 * 验证指定的实体对象集合的所有元素是否属于PO。</br>
	 * 如果参数obj不是集合，也必须属于PO。
	 * @param obj
	 */
	private void verifyObject(Object obj) throws ThorQueryException {
		assert obj != null;
		
		if (obj instanceof Collection) {
			Collection col = (Collection)obj;
			for(Object item: col) {
				if (item == null) {
					continue;
				}
				verifyObject(item);
			}
			return;
		}
		
		// The session check runs before the type check, so an unmanaged non-entity gets the first
		// message.
		if (!this.hem.contains(obj)) {
			throw new ThorQueryException("指定的参数obj必须是PO或PO的集合。");
		}
		
		if (!(obj instanceof PEntity)) {
			throw new ThorQueryException("指定的参数obj必须是PEntity或PEntity的集合。");
		}
	}
	
	/**
	 * 将字符串的属性名称转换为属性名称的对象。
	 * @param propNameStrs
	 */
	private Set<PropertyName> convertPropNames(Collection<String> propNameStrs) {
		assert propNameStrs != null && !propNameStrs.isEmpty();

		Set<PropertyName> propNames = new HashSet<PropertyName>();
		for (String propNameStr : propNameStrs) {
			propNames.add(new PropertyName(propNameStr));
		}
		return propNames;
	}

	private void doFetch(FetchPropertyType type, Collection<PEntity> beans, Collection<PropertyName> propNames) throws ThorQueryException {
		assert type != null;
		assert beans != null;
		
		List<PEntity> list = new ArrayList<PEntity>();
		for (PEntity bean : beans) {
			if (bean == null) {
				continue;
			}
			
			// Example: for type Order, plain Order beans and beans of a subclass whose name
			// carries the marker and whose superclass is Order are both selected; other classes
			// are left to their own type.
			if (bean.getClass().equals(type.getBeanClass())) {
				list.add(bean);
				continue;
			} else if (bean.getClass().getName().contains("_$$_javassist_")
					   && bean.getClass().getSuperclass().equals(type.getBeanClass())) {
				list.add(bean);
			}			
		}
		

		// Every name is passed to every type; FetchPropertyType drops names whose first word is
		// not a property of its class.
		type.fetch(hem, list, propNames);
	}
	
}
