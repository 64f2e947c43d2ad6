/*
 * Forces lazily loaded properties of managed entities to load by walking dotted property paths
 * with reflection. fetchDetails stores the entity manager in a field, then handles each object of
 * a collection or the single object. fetchDetail reads the first path word through its getter,
 * unwraps a Hibernate proxy, touches the first element of a collection, and recurses with the rest
 * of the path on the value or on each of its elements.
 */
package com.telvivo.commons.query.fetch;

import com.telvivo.commons.query.ThorQueryException;
import com.telvivo.commons.util.Assert;

import java.beans.BeanInfo;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.Collection;

import org.hibernate.ejb.HibernateEntityManager;
import org.hibernate.proxy.HibernateProxy;

/**
 * 封装从持久化对象中获取额外属性字段的策略。
 * 
 */
public class POFetchingStrategy implements IFetchingStrategy {
	
	/**
	 * Set by every fetchDetails call and read by fetchSingleObjectDetails.
	 */
	private HibernateEntityManager hem;

	/**
	 * 获取对象的明细。
	 * @param hem
	 * @param obj 待获取的PO对象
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
		
		// Checked only after the null checks, so a null manager with a null object or no names
		// returns quietly.
		Assert.assertArgumentNotNull(hem, "hem");
		this.hem = hem;
		
		if (obj instanceof Collection) {
			Collection col = (Collection)obj;
			for(Object sobj : col) {
				fetchSingleObjectDetails(sobj, propNames);
			}
		} else {
			fetchSingleObjectDetails(obj, propNames);
		}
	}
	
	private void fetchSingleObjectDetails(Object obj, Collection<String> propNames) throws ThorQueryException{
		assert obj != null;
		assert propNames != null;
		
		// Every object at the top level must be managed by this entity manager; values reached
		// deeper in a path are not checked.
		if (!this.hem.contains(obj)) {
			throw new ThorQueryException("指定的参数obj必须是PO。");
		}
		
		for (String propName : propNames) {
			fetchDetail(obj, propName);
		}
	}
	
	private void fetchDetail(Object po, String propName) throws ThorQueryException {
		assert po != null;
		
		if (propName == null) {
			return;
		}

		// The limit of 2 splits off only the first word: "a.b.c" gives "a" and "b.c".
		String[] words = propName.split("\\.", 2);

		// 获取第一节的内容
		Object obj = fetchProperty(po, words[0]);

		if (obj == null) {
			return;
		}

		if (obj instanceof Collection) {
			Collection col = (Collection)obj;
			if (!col.isEmpty()) {
				// Iterating a lazy Hibernate collection initializes it, so reading one element
				// loads the whole collection.
				col.iterator().next();
			}
		}
		
		// 如果没有下级内容，退出
		if (words.length <= 1) {
			return;
		}

		// 如果有下级内容
		if (obj instanceof Collection) {
			Collection col = (Collection)obj;
			for (Object item : col) {
				fetchDetail(item, words[1]);
			}
		} else {
			fetchDetail(obj, words[1]);
		}
	}
	
	/**
	 * Returns null when the property is missing or has no getter; introspection and getter
	 * failures are wrapped in ThorQueryException.
	 */
	private Object fetchProperty(Object po, String propName) throws ThorQueryException {
		assert po != null;
		assert propName != null;
		
		try {
			BeanInfo beanInfo = Introspector.getBeanInfo(po.getClass());
			for (PropertyDescriptor propDesc : beanInfo.getPropertyDescriptors()) {
				if (propName.equals(propDesc.getName())) {
					Method m = propDesc.getReadMethod();
					if (m == null) {
						return null;
					}
					return fetchProxy(m.invoke(po));
				}
			}
		} catch (Exception e) {
			throw new ThorQueryException("获取持久化对象的明细信息时发生错误(fetchDetail)。", e);
		}
		
		return null;
	}
	
	/**
	 * For a Hibernate proxy, getImplementation initializes it and returns the underlying entity;
	 * other values pass through.
	 */
	public Object fetchProxy(Object obj) throws ThorQueryException{
		if (obj == null) {
			return null;
		}
		
		if (obj instanceof HibernateProxy) {
			HibernateProxy proxy = (HibernateProxy)obj;
			return proxy.getHibernateLazyInitializer().getImplementation();
		}
		
		return obj;
	}
}
