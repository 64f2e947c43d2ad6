package com.telvivo.commons.query.fetch;

import com.telvivo.commons.jpa.entity.PEntity;
import com.telvivo.commons.query.BigInQuery;
import com.telvivo.commons.query.ThorQueryException;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.persistence.FetchType;

import org.hibernate.ejb.HibernateEntityManager;

/**
 * Many-to-one reference property. For lazy mappings it loads the referenced entities of all given
 * beans in one query by uuid, then writes each loaded value into the beans that refer to it.
 */
public class ReferenceProperty extends FetchProperty {

	@Override
	public void fetch(HibernateEntityManager hem, Object bean) throws ThorQueryException {
		assert hem != null;

		if (bean == null) {
			return;
		}

		List<PEntity> values;
		if (FetchType.EAGER.equals(this.getFetchType())) {
			// Eager references are already on the beans: only their lower properties are fetched.
			values = getValues(bean);
		} else {
			Set<String> uuids = new HashSet<String>();
			for (PEntity value : getValues(bean)) {
				uuids.add(value.getUuid());
			}
			if (uuids.isEmpty()) {
				return;
			}
			values = this.query(hem, uuids);
			FetchUtil.evict(hem, values);
		}

		Collection<FetchPropertyType> types = FetchPropertyType.create(values);
		for (FetchPropertyType type : types) {
			type.setProperty(this);
		}
		this.fetchLowerProperties(hem, values, types);

		if (!FetchType.EAGER.equals(this.getFetchType())) {
			assemble(bean, values);
		}
	}

	private Collection<PEntity> getBeans(Object bean) {
		assert bean instanceof PEntity || bean instanceof Collection;

		if (bean instanceof PEntity) {
			List<PEntity> beans = new ArrayList<PEntity>();
			beans.add((PEntity) bean);
			return beans;
		}
		return (Collection<PEntity>) bean;
	}

	// The values read from the beans through the property path; null beans and values are skipped.
	private List<PEntity> getValues(Object bean) throws ThorQueryException {
		List<PEntity> list = new ArrayList<PEntity>();
		for (PEntity item : getBeans(bean)) {
			if (item == null) {
				continue;
			}
			Object value = this.readValue(item);
			if (value != null) {
				assert value instanceof PEntity;
				list.add((PEntity) value);
			}
		}
		return list;
	}

	private List<PEntity> query(HibernateEntityManager hem, Collection<String> uuids) {
		assert hem != null;
		assert uuids != null && !uuids.isEmpty();

		// The referenced class comes from targetEntity if one was given, else from the getter.
		String className = this.entityName != null ? this.entityName
				: getLastPropDesc().getReadMethod().getReturnType().getName();

		BigInQuery qry = new BigInQuery(hem.createQuery("from " + className + " o where o.uuid in (:uuids)"));
		qry.setParameter("uuids", uuids);

		return qry.getResultList();
	}

	private void assemble(Object bean, List<PEntity> values) throws ThorQueryException {
		for (PEntity item : getBeans(bean)) {
			if (item == null) {
				continue;
			}
			Object value = this.readValue(item);
			if (value == null) {
				continue;
			}
			PEntity loaded = FetchUtil.seekBeanByUuid(values, ((PEntity) value).getUuid());
			if (loaded != null) {
				this.writeValue(item, loaded);
			}
		}
	}
}
