/*
 * Loads a one-to-many collection property for one entity or for a collection of entities, then
 * fetches the nested properties of the children. For eager properties it reads the children
 * already present through the property path and runs no query. Otherwise it collects the owners'
 * uuids and runs one query on the child entity's mappedBy reference. It then points each child's
 * back-reference at the matching owner instance and writes a new list into each owner.
 * FetchPropertyType groups the children by concrete class, so nested properties and back-reference
 * descriptors are resolved per class.
 */
package com.telvivo.commons.query.fetch;

import com.telvivo.commons.jpa.entity.PEntity;
import com.telvivo.commons.query.BigInQuery;
import com.telvivo.commons.query.ThorQueryException;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.persistence.FetchType;

import org.hibernate.ejb.HibernateEntityManager;

public class BagProperty extends FetchProperty {

	/**
	 * Name of the child entity's property that refers back to the owner; it is used both in the
	 * query's where clause and to find the back-reference descriptor for each child class.
	 */
	private String mappedBy;
	private OrderByConfig orderBy;


	public String getMappedBy() {
		return mappedBy;
	}

	public void setMappedBy(String mappedBy) {
		this.mappedBy = mappedBy;
	}
	
	public OrderByConfig getOrderBy() {
		return orderBy;
	}

	public void setOrderBy(OrderByConfig orderBy) {
		this.orderBy = orderBy;
	}

	@Override
	public void fetch(HibernateEntityManager hem, Object bean) throws ThorQueryException {
		assert hem != null;

		if (bean == null) {
			return;			
		}
		
		// Eager children are already loaded with their owner, so the owner's collection is left as
		// it is and only the lower properties of the children are fetched.
		if (FetchType.EAGER.equals(this.getFetchType())) {
			List<PEntity> eagerValues = getProxyValues(bean);
			Collection<FetchPropertyType> types = FetchPropertyType.create(eagerValues);
			for (FetchPropertyType type : types) {
				type.setProperty(this);
			}
			this.fetchLowerProperties(hem, eagerValues, types);
			return;
		}
		
		// An owner collection holding only nulls gives an empty set, so nothing is queried or
		// written.
		Set<String> masterUuids = getMasterUuids(bean);
		if (masterUuids.isEmpty()) {
			return;			
		}

		List<PEntity> fetchedValues = this.query(hem, masterUuids);
		FetchUtil.evict(hem, fetchedValues);

		// One type is built for each distinct child class, and each type points back to this
		// property before lower properties are fetched through it.
		Collection<FetchPropertyType> types = FetchPropertyType.create(fetchedValues);
		for (FetchPropertyType type : types) {
			type.setProperty(this);
		}
		
		this.fetchLowerProperties(hem, fetchedValues, types);
		// Lower properties are fetched before assembly, so nested data is already on the children
		// when they are attached to their owners.
		assemble(bean, fetchedValues, types);
	}

	// 从eagerReader或者是eagerReaderList集合中取得代理值列表。其中有可能存在重复值，没有必要进行去重处理。
	private List<PEntity> getProxyValues(Object bean) throws ThorQueryException {
		assert bean != null;

		List<PEntity> list = new ArrayList<PEntity>();
		if (bean instanceof PEntity) {
			Object col = this.readValue((PEntity) bean);
			if (col != null) {
				assert col instanceof Collection;
				for (Object item : (Collection) col) {
					if (item == null) {
						continue;						// never go..
					}
					
					assert item instanceof PEntity;
					list.add((PEntity)item);
				}	
			}						
		} else if (bean instanceof Collection) {
			for (Object item : (Collection) bean) {
				if (item == null) {
					continue;
				}
				
				assert item instanceof PEntity;

				Object col = this.readValue((PEntity) item);
				if (col == null) {
					continue;
				}
				
				assert col instanceof Collection;
				for (Object child : (Collection) col) {
					if (child == null) {
						continue;				// never go..
					}
					
					assert child instanceof PEntity;
					list.add((PEntity) child);
				}
			}
		} else {
			assert false;
		}

		return list;
	}

	private Set<String> getMasterUuids(Object bean) {
		assert bean != null;
		
		Set<String> set = new HashSet<String>();

		if (bean instanceof PEntity) {
			set.add(((PEntity) bean).getUuid());
		} else if (bean instanceof Collection) {
			for (Object item : (Collection) bean) {
				if (item == null) {
					continue;
				}
				
				assert item instanceof PEntity;
				set.add(((PEntity) item).getUuid());
			}
		} else {
			assert false;
		}
		
		return set;
	}

	private List<PEntity> query(HibernateEntityManager hem, Collection<String> mappedUuids) {
		assert hem != null;
		assert mappedUuids != null && !mappedUuids.isEmpty();
		
		String className = null;
		// The class name comes from the annotation's target entity when one is set, and otherwise
		// from the generic argument of the getter's return type; for example List<Child> gives
		// Child's class name. A raw return type fails the ParameterizedType cast.
		if (this.entityName != null) {
			className = this.entityName;
		} else {
			Method m = getLastPropDesc().getReadMethod();
			ParameterizedType retType = (ParameterizedType) m.getGenericReturnType();
			className = ((Class) retType.getActualTypeArguments()[0]).getName();
		}

		// With mappedBy "parent" this gives "from Child o where o.parent.uuid in (:uuids)".
		String hql = new StringBuilder()
			.append("from ").append(className).append(" o")
			.append(" where o.").append(this.mappedBy).append(".uuid in (:uuids)")
			.toString();
		
		if (this.orderBy != null) {
			// Ordering is done in the query, so each owner's list keeps that order, because
			// doAssemble appends children in result order.
			hql += " order by "	+ this.orderBy.toOrderByClause("o");
		}

		BigInQuery qry = new BigInQuery(hem.createQuery(hql));
		qry.setParameter("uuids", mappedUuids);

		return qry.getResultList();
	}

	private void assemble(Object bean, List<PEntity> values, Collection<FetchPropertyType> types) throws ThorQueryException {
		assert bean != null;
		assert values != null;
		assert types != null;
		
		Collection<PEntity> beans = null;
		// A single owner is wrapped in a list so that doAssemble treats one owner and many owners
		// alike.
		if (bean instanceof PEntity) {
			beans = new ArrayList<PEntity>();
			beans.add((PEntity) bean);
		} else if (bean instanceof Collection) {
			beans = (Collection) bean;
		} else {
			assert false;
		}
		
		doAssemble(beans, values, types);
	}
	
	private void doAssemble(Collection<PEntity> beans, List<PEntity> values, Collection<FetchPropertyType> types) throws ThorQueryException {
		assert beans != null && !beans.isEmpty();
		assert values != null;
		assert types != null;
		
		Map<Class, PropertyDescriptor> mappedPropDescs = getMappedPropDescs(types);
		// Every non-null owner starts with an empty list, so an owner with no matching children is
		// written an empty list instead of keeping its previous value.
		Map<PEntity, List<PEntity>> newValuesMap = buildEmptyNewValuesMap(beans);
		
		for (PEntity value : values) {
			if (value == null) {
				continue;
			}
			
			PropertyDescriptor mappedPropDesc = null;
			// Class names containing "_$$_javassist_" are treated as generated subclasses, so the
			// descriptor map, which is keyed by entity class, is looked up with the superclass.
			if (value.getClass().getName().contains("_$$_javassist_")) {
				mappedPropDesc = mappedPropDescs.get(value.getClass().getSuperclass());				
			} else {
				mappedPropDesc = mappedPropDescs.get(value.getClass());					
			}
			
			String beanUuid = getMappedPropUuid(value, mappedPropDesc);
			// A child whose back-reference uuid matches none of the owners is skipped and is not
			// attached to any owner.
			PEntity bean = FetchUtil.seekBeanByUuid(beans, beanUuid);
			
			if (bean == null) {
				continue;
			}
			
			// The back-reference is replaced with the owner instance from beans, so child and
			// owner refer to the same object rather than to the instance the query loaded.
			assignMappedProp(value, mappedPropDesc, bean);
			
			List<PEntity>newValues = newValuesMap.get(bean);
			newValues.add(value);
		}

		assignNewValuesToBeans(beans, newValuesMap);
	}

	private Map<Class, PropertyDescriptor> getMappedPropDescs(Collection<FetchPropertyType> types) throws ThorQueryException {
		assert types != null;
		
		Map<Class, PropertyDescriptor> map = new HashMap<Class, PropertyDescriptor>();
		for (FetchPropertyType type : types) {
			// The mappedBy descriptor is resolved separately for each child class, using that
			// class's own bean info.
			PropertyDescriptor propDesc = FetchUtil.getPropertyDescriptor(type.getBeanInfo(), this.mappedBy);
			map.put(type.getBeanClass(), propDesc);
		}

		return map;
	}
	
	private Map<PEntity, List<PEntity>> buildEmptyNewValuesMap(Collection<PEntity> beans) {
		assert beans != null;
		
		Map<PEntity, List<PEntity>> map = new HashMap<PEntity, List<PEntity>>();
		for (PEntity bean : beans) {
			if (bean == null) {
				continue;
			}
			List<PEntity> list = new ArrayList<PEntity>();
			map.put(bean, list);
		}
		return map;
	}
	
	private String getMappedPropUuid(PEntity value, PropertyDescriptor mappedPropDesc) throws ThorQueryException {
		assert value != null;
		assert mappedPropDesc != null;
		
		Method m = mappedPropDesc.getReadMethod();
		if (m == null) {
			throw new ThorQueryException("找不到属性{0}的读方法。", mappedPropDesc.getName());
		}
		
		Object mappedBean = null;
		try {
			mappedBean = m.invoke(value);
		} catch (Exception e) {
			throw new ThorQueryException("读取属性" + mappedPropDesc.getName() + "的取值的时候发生错误。", e);
		}
		
		// Expects every child to reference an owner; a null back-reference fails at getUuid.
		assert mappedBean instanceof PEntity;
		return ((PEntity) mappedBean).getUuid();
	}
	
	private void assignMappedProp(PEntity value, PropertyDescriptor mappedPropDesc, PEntity newMappedBean) throws ThorQueryException {
		assert value != null;
		assert mappedPropDesc != null;
		assert newMappedBean != null;
		
		Method m = mappedPropDesc.getWriteMethod();
		if (m == null) {
			throw new ThorQueryException("找不到属性{0}的写方法。", mappedPropDesc.getName());
		}
		
		try {
			m.invoke(value, newMappedBean);
		} catch (Exception e) {
			throw new ThorQueryException("向属性" + mappedPropDesc.getName() + "写入新值的时候发生错误。", e);
		}
	}

	private void assignNewValuesToBeans(Collection<PEntity> beans, Map<PEntity, List<PEntity>> newValuesMap) throws ThorQueryException {
		assert beans != null;
		assert newValuesMap != null;
		
		for (PEntity bean : beans) {
			List<PEntity> newValue = newValuesMap.get(bean);
			// Writes through the full property path, replacing the owner's current collection with
			// the assembled list.
			this.writeValue(bean, newValue);
		}
	}
}
