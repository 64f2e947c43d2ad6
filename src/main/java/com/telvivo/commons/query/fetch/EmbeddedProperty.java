/*
 * Represents a nested component property that is never loaded on its own: fetch always throws.
 * getBeanInfo introspects the type returned by the getter so the component's own properties can be
 * resolved.
 */
package com.telvivo.commons.query.fetch;

import com.telvivo.commons.query.ThorQueryException;
import com.telvivo.commons.util.ExceptionUtil;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;

import org.hibernate.ejb.HibernateEntityManager;

public class EmbeddedProperty extends FetchProperty {

	@Override
	public void fetch(HibernateEntityManager hem, Object bean) throws ThorQueryException {
		throw ExceptionUtil.neverCallMe("fetch");
	}

	public BeanInfo getBeanInfo() throws ThorQueryException {
		PropertyDescriptor propDesc = this.getLastPropDesc();
		Method m = propDesc.getReadMethod();

		try {
			// The type comes from the getter of the last descriptor in the path, so for a
			// multi-step path it is the innermost component type.
			return Introspector.getBeanInfo(m.getReturnType());
		} catch (IntrospectionException e) {
			throw new ThorQueryException("无法获取属性" + this.getPropName().toString()
					+ "类型的反射信息", e);
		}
	}

}
