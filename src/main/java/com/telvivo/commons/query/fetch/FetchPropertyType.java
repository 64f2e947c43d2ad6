/*
 * Groups entity beans by their concrete entity class and, for each class, turns dotted property
 * paths into a list of FetchProperty objects that then load the data into the beans. create builds
 * one instance per distinct class. fetch first calls buildLowerProperties, then evicts the beans
 * from the session, then calls fetch on each lower property in list order. buildLowerProperties
 * resolves each path's first word against the cached BeanInfo and follows embedded properties down
 * through penetrateEmbedded. setBeanClass resets both the cached BeanInfo and the built property
 * list.
 */
package com.telvivo.commons.query.fetch;

import com.telvivo.commons.jpa.entity.PEntity;
import com.telvivo.commons.query.ThorQueryException;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.hibernate.ejb.HibernateEntityManager;

/**
 * 实体类型需要获取的字段。
 * 
 */
class FetchPropertyType {

	private FetchProperty property;
	private Class<PEntity> beanClass;
	/**
	 * Filled lazily by getBeanInfo and reset to null by setBeanClass, so introspection runs at
	 * most once per bean class.
	 */
	private BeanInfo beanInfo;
	
	private FetchPropertyType() {} 
	
	/**
	 * Returns one instance per distinct class, e.g. a list of two Order beans and one Customer
	 * bean gives two instances. Null elements are skipped, an empty collection gives an empty
	 * result, and any non-PEntity element throws. The result is the map's values view.
	 */
	public static Collection<FetchPropertyType> create(Object bean) throws ThorQueryException {
		assert bean != null;
		
		Map<Class<PEntity>, FetchPropertyType> map = new HashMap<Class<PEntity>, FetchPropertyType>();
		if (bean instanceof Collection) {
			Collection col = (Collection) bean;
			for (Object item : col) {
				if (item == null) {
					continue;
				}
				if (!(item instanceof PEntity)) {
					throw new ThorQueryException("指定的实体对象集合的所有元素必须是PEntity的子类。");
				}
				
				@SuppressWarnings("unchecked")
				Class<PEntity> beanClass = (Class<PEntity>) item.getClass();
				// A class whose name carries this marker is replaced by its superclass, so such
				// instances and plain instances of the same entity share one entry.
				if(beanClass.getName().contains("_$$_javassist_")){
					beanClass  = (Class<PEntity>) beanClass.getSuperclass();
				}
				// Later beans of an already seen class add nothing.
				if (map.containsKey(beanClass)) {
					continue;
				}
				map.put(beanClass, createOne(beanClass));
			}
		} else {
			if (!(bean instanceof PEntity)) {
				throw new ThorQueryException("指定的实体对象必须是PEntity的子类。");
			}
			@SuppressWarnings("unchecked")
			Class<PEntity> beanClass = (Class<PEntity>) bean.getClass();
			if(beanClass.getName().contains("_$$_javassist_")){
				beanClass  = (Class<PEntity>) beanClass.getSuperclass();
			}
			map.put(beanClass, createOne(beanClass));
		}
		
		return map.values();
	}
	
	private static FetchPropertyType createOne(Class<PEntity> beanClass) {
		assert beanClass != null;
		
		FetchPropertyType type = new FetchPropertyType();
		type.setBeanClass(beanClass);
		
		return type;
	}

	/**
	 * Rebuilt from scratch on every fetch and cleared whenever the bean class changes.
	 */
	private List<FetchProperty> lowerProperties = new ArrayList<FetchProperty>();

	public FetchProperty getProperty() {
		return property;
	}

	public void setProperty(FetchProperty property) {
		this.property = property;
	}

	public Class<PEntity> getBeanClass() {
		return beanClass;
	}

	public void setBeanClass(Class<PEntity> beanClass) {
		// Setting the same class again keeps the cached BeanInfo and properties.
		if (beanClass == this.beanClass) {
			return;
		}
		
		this.beanClass = beanClass;
		this.beanInfo = null;
		this.lowerProperties.clear();
	}

	/**
	 * Returns null when no bean class is set; an introspection failure is rethrown as
	 * ThorQueryException naming the class.
	 */
	public BeanInfo getBeanInfo() throws ThorQueryException {
		if (beanInfo != null) {
			return beanInfo;
		}
		if (beanClass == null) {
			return null;
		}
		try {
			beanInfo = Introspector.getBeanInfo(beanClass);
		} catch (IntrospectionException e) {
			throw new ThorQueryException("无法获取" + beanClass.getName() + "的反射信息", e);
		}
		return beanInfo;
	}

	public List<FetchProperty> getLowerProperties() {
		return lowerProperties;
	}

	/**
	 * Linear search; PropertyName equality compares the dotted strings, so "a.b" matches only
	 * "a.b".
	 */
	public FetchProperty getLowerProperty(PropertyName propName) {
		for (FetchProperty property : lowerProperties) {
			if (property.getPropName().equals(propName)) {
				return property;
			}
		}
		return null;
	}
	
	/**
	 * 批量为指定传入的值类型为同一类型的PO对象获取其明细。
	 * @param hem
	 * @param bean PO集合
	 * @param lowerPropNames 明细名称
	 * @throws ThorQueryException
	 */
	public void fetch(HibernateEntityManager hem, Object bean, Collection<PropertyName> lowerPropNames) throws ThorQueryException {
		assert hem != null;
		assert bean != null;
		
		if (lowerPropNames == null || lowerPropNames.size() == 0) {
			return;
		}
		
		buildLowerProperties(lowerPropNames);
		
		FetchUtil.evict(hem, bean);
		for (FetchProperty property : lowerProperties) {
			property.fetch(hem, bean);
		}
	}
	
	/**
	 * Example: "items.product", "items.price" and "memo" give two properties. "items" is created
	 * with lower name "product", the second path finds it and adds "price", and "memo" has none. A
	 * path whose first word has no descriptor, or for which the factory returns null, is dropped
	 * silently.
	 */
	private void buildLowerProperties(Collection<PropertyName> propNames) throws ThorQueryException {
		assert propNames != null && propNames.size() > 0;
		
		lowerProperties.clear();
		
		for (PropertyName propName : propNames) {
			PropertyName currentPropName = propName.subPropertyName(0, 1);
			PropertyName lowerPropName = propName.subPropertyName(1, propName.size());
			
			FetchProperty property = getLowerProperty(currentPropName);
			if (property != null) {
				// A bare "items" repeated adds no empty lower name.
				if (!lowerPropName.isEmpty()) {
					property.getLowerPropNames().add(lowerPropName);
				}
				continue;
			}
			
			PropertyDescriptor propDesc = FetchUtil.getPropertyDescriptor(getBeanInfo(), currentPropName.toString());
			if (propDesc == null) {
				continue;
			}
			
			property = FetchPropertyFactory.create(propDesc);
			if (property == null) {
				continue;
			}
			
			property.appendPropName(currentPropName, propDesc);
			// For an embedded property the stored property is the first non-embedded one reached
			// through it. Two paths reaching the same full name, such as "address.city.name" and
			// "address.city.code", are merged into one.
			if (property instanceof EmbeddedProperty) {
				property = penetrateEmbedded((EmbeddedProperty) property, lowerPropName);
				if (property == null) {
					continue;
				}
				
				FetchProperty existingProperty = getLowerProperty(property.getPropName());
				if (existingProperty != null) {
					existingProperty.getLowerPropNames().addAll(property.getLowerPropNames());
					continue;
				}
				
			} else {
				if (!lowerPropName.isEmpty()) {
					property.getLowerPropNames().add(lowerPropName);
				}
			}
			
			// Links the property back to this type; LobProperty reads the entity class through it
			// to build its query.
			property.setUpperType(this);
			
			lowerProperties.add(property);
		}
	}
	
	/**
	 * 遍历可嵌套结构，返回最终的非可嵌套
	 * @param embeddedProp
	 * @param propName
	 */
	private FetchProperty penetrateEmbedded(EmbeddedProperty embeddedProp, PropertyName propName) throws ThorQueryException {
		assert embeddedProp != null;
		assert propName != null;
		
		if (propName.isEmpty()) {
			return null;
		}
		
		BeanInfo beanInfo = embeddedProp.getBeanInfo();
		PropertyName currentPropName = propName.subPropertyName(0, 1);
		PropertyName lowerPropName = propName.subPropertyName(1, propName.size());
			
		PropertyDescriptor propDesc = FetchUtil.getPropertyDescriptor(beanInfo, currentPropName.toString());
		if (propDesc == null) {
			return null;
		}
			
		FetchProperty property = FetchPropertyFactory.create(propDesc);
		if (property == null) {
			return null;
		}
		
		property.appendPropNames(embeddedProp);
		property.appendPropName(currentPropName, propDesc);
			
		if (property instanceof EmbeddedProperty) {
			property = penetrateEmbedded((EmbeddedProperty) property, lowerPropName);
			if (property == null) {
				return null;
			}
				
		} else {
			if (!lowerPropName.isEmpty()) {
				property.getLowerPropNames().add(lowerPropName);
			}
		}
			
		return property;
	}
}
