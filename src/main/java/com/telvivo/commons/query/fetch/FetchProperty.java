/*
 * Base for a fetchable property reached through a path of one or more bean properties. It keeps
 * the combined name and one PropertyDescriptor per step. readValue and writeValue walk that path
 * by reflection starting from an entity. fetchLowerProperties splits the fetched values by
 * concrete class and passes them to each FetchPropertyType along with the nested property names to
 * load next. Subclasses supply fetch for their kind of property.
 */
package com.telvivo.commons.query.fetch;

import com.telvivo.commons.jpa.entity.PEntity;
import com.telvivo.commons.query.ThorQueryException;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.FetchType;

import org.hibernate.ejb.HibernateEntityManager;

abstract class FetchProperty {
	private PropertyName propName;
	/**
	 * Kept in step with propName: appendPropName adds one name segment and its descriptor
	 * together, so index i describes the i-th segment.
	 */
	private List<PropertyDescriptor> propDescs = new ArrayList<PropertyDescriptor>();

	private FetchPropertyType upperType;
	private Set<PropertyName> lowerPropNames = new HashSet<PropertyName>();

	/**
	 * Stays LAZY unless the factory copies a fetch setting from an annotation.
	 */
	private FetchType fetchType = FetchType.LAZY;
	protected String entityName;

	public PropertyName getPropName() {
		return propName;
	}

	public List<PropertyDescriptor> getPropDescs() {
		return propDescs;
	}

	public FetchPropertyType getUpperType() {
		return upperType;
	}

	public void setUpperType(FetchPropertyType upperType) {
		this.upperType = upperType;
	}

	public String getEntityName() {
		return entityName;
	}

	public void setEntityName(String entityName) {
		this.entityName = entityName;
	}

	public Set<PropertyName> getLowerPropNames() {
		return lowerPropNames;
	}

	public FetchType getFetchType() {
		return fetchType;
	}

	public void setFetchType(FetchType fetchType) {
		this.fetchType = fetchType;
	}

	public void appendPropName(PropertyName propName, PropertyDescriptor propDesc) {
		assert propName != null && propName.size() == 1;
		assert propDesc != null;

		// The first segment becomes the whole name, and later segments are appended through
		// concat.
		if (this.propName == null) {
			this.propName = propName;
		} else {
			this.propName = this.propName.concat(propName);
		}
		this.propDescs.add(propDesc);
	}

	/**
	 * Appends every segment and descriptor of another property, keeping the name and the
	 * descriptor list aligned.
	 */
	public void appendPropNames(FetchProperty property) {
		assert property != null;

		if (this.propName == null) {
			this.propName = property.getPropName();
		} else {
			this.propName = this.propName.concat(property.getPropName());
		}
		this.propDescs.addAll(property.getPropDescs());
	}

	public PropertyDescriptor getFirstPropDesc() {
		return this.propDescs.isEmpty() ? null : propDescs.get(0);
	}

	public PropertyDescriptor getLastPropDesc() {
		return this.propDescs.isEmpty() ? null : propDescs.get(this.propDescs.size() - 1);
	}

	protected Object readValue(PEntity bean) throws ThorQueryException {
		assert bean != null;

		Object o = bean;
		for (PropertyDescriptor propDesc : this.propDescs) {
			Method m = propDesc.getReadMethod();
			if (m == null) {
				throw new ThorQueryException("找不到属性的读取方法({0})。", this.propName
						.toString());
			}
			try {
				o = m.invoke(o);
			} catch (Exception e) {
				throw new ThorQueryException("读取属性" + this.propName.toString() + "取值时发生错误。", e);
			}
			// A null anywhere along the path ends the walk with null instead of failing on the
			// next getter.
			if (o == null) {
				return null;
			}
		}

		return o;
	}

	protected void writeValue(PEntity bean, Object value) throws ThorQueryException {
		assert bean != null;

		Object o = bean;
		// Reads every step except the last to reach the object that holds the final property, then
		// calls the last descriptor's setter on it. If any intermediate holder is null, the write
		// is skipped without an error.
		for (int i = 0; i < this.propDescs.size() - 1; i++) {
			PropertyDescriptor propDesc = this.propDescs.get(i);
			Method m = propDesc.getReadMethod();
			if (m == null) {
				throw new ThorQueryException("找不到属性的读取方法({0})。", this.propName
						.toString());
			}
			try {
				o = m.invoke(o);
			} catch (Exception e) {
				throw new ThorQueryException("读取属性" + this.propName.toString() + "取值时发生错误。", e);
			}
			if (o == null) {
				return;
			}
		}

		PropertyDescriptor propDesc = this.getLastPropDesc();
		Method m = propDesc.getWriteMethod();

		try {
			m.invoke(o, value);
		} catch (Exception e) {
			throw new ThorQueryException("设置属性" + this.propName.toString() + "值时发生错误。", e);
		}
	}

	public abstract void fetch(HibernateEntityManager hem, Object bean) throws ThorQueryException;

	protected void fetchLowerProperties(HibernateEntityManager hem, Object bean, Collection<FetchPropertyType> types) throws ThorQueryException {
		assert hem != null;
		assert bean != null;
		assert types != null;

		if (this.lowerPropNames.isEmpty()) {
			return;
		}

		// A single entity is wrapped in a list so that per-class filtering works the same for one
		// value or many.
		if (!(bean instanceof Collection)) {
			List<PEntity> list = new ArrayList<PEntity>();
			list.add((PEntity)bean);
			bean = list;
		}

		for (FetchPropertyType type : types) {
			List<PEntity> list = new ArrayList<PEntity>();

			for (PEntity item : (Collection<PEntity>) bean) {
				if (item == null) {
					continue;
				}

				// An item goes to a type when its class matches exactly, or when it is a
				// javassist-named class whose superclass matches, so each type receives only its
				// own class and proxies of it.
				if (item.getClass().equals(type.getBeanClass())) {
					list.add(item);
				} else if (item.getClass().getName().contains("_$$_javassist_")
						&& item.getClass().getSuperclass().equals(type.getBeanClass())) {
					list.add(item);
				}
			}

			// The same set of lower property names is passed to every type.
			type.fetch(hem, list, this.lowerPropNames);
		}
	}
}
