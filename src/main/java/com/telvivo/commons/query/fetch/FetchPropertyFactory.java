/*
 * Picks the FetchProperty subclass for a bean property from the JPA annotations on its getter,
 * checking @Lob, then @ManyToOne, then @OneToMany, with EmbeddedProperty as the fallback. It
 * copies the fetch type, target entity, mappedBy and order-by settings onto the new property.
 */
package com.telvivo.commons.query.fetch;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Method;

import javax.persistence.Basic;
import javax.persistence.Lob;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.OrderBy;

class FetchPropertyFactory {
	
	public static FetchProperty create(PropertyDescriptor propDesc) {
		assert propDesc != null;
		
		Method m = propDesc.getReadMethod();
		// Annotations are read only from the getter method, so annotations placed on fields are
		// not seen here.
		Lob lob = m.getAnnotation(Lob.class);
		if (lob != null) {
			LobProperty property = new LobProperty();
			
			Basic basic = m.getAnnotation(Basic.class);
			if (basic != null && basic.fetch() != null) {
				property.setFetchType(basic.fetch());
			}
						
			return property;
		}

		// Checked only after @Lob, so a getter carrying both annotations becomes a LobProperty.
		ManyToOne manyToOne = m.getAnnotation(ManyToOne.class);
		if (manyToOne != null) {
			ReferenceProperty property = new ReferenceProperty();
			
			if (manyToOne.fetch() != null) {
				property.setFetchType(manyToOne.fetch());
			}
			// targetEntity defaults to void.class, so the name "void" means no explicit target,
			// and the entity name stays null for BagProperty and ReferenceProperty to resolve.
			if (manyToOne.targetEntity() != null && !"void".equals(manyToOne.targetEntity().getName())) {
				property.setEntityName(manyToOne.targetEntity().getName());
			}
						
			return property;
		}
		
		OneToMany oneToMany = m.getAnnotation(OneToMany.class);
		if (oneToMany != null) {
			BagProperty property = new BagProperty();

			if (oneToMany.fetch() != null) {
				property.setFetchType(oneToMany.fetch());
			}
			if (oneToMany.targetEntity() != null && !"void".equals(oneToMany.targetEntity().getName())) {
				property.setEntityName(oneToMany.targetEntity().getName());
			}			
			property.setMappedBy(oneToMany.mappedBy());
			
			OrderBy orderBy = m.getAnnotation(OrderBy.class);
			if (orderBy != null) {
				property.setOrderBy(new OrderByConfig(orderBy.value()));
			}
			
			return property;
		}
		
		// 既不是Lob也不是ManyToOne或是OneToMany，那就是一个普通的导航属性(entity 的组件)
		return new EmbeddedProperty();
	}
}
