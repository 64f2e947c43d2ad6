/*
 * Provides static helpers for index building: joining column names into a separated list, and
 * finding an entity's primary key column names by reading JPA annotations on its public,
 * non-static getters only. getPrimaryKeyFields walks the class and then its superclasses. An
 * @IdClass on a class wins; otherwise the first @Id or @EmbeddedId getter found decides. Composite
 * keys are expanded by getEmbeddedFields, which recurses into @Embedded getters and applies
 * @Column names and @AttributeOverrides. Field-level annotations are never read.
 */
package com.telvivo.commons.jpa.index;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.AttributeOverride;
import javax.persistence.AttributeOverrides;
import javax.persistence.Column;
import javax.persistence.Embeddable;
import javax.persistence.Embedded;
import javax.persistence.EmbeddedId;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.Transient;

import org.apache.commons.lang3.StringUtils;

public class DbIndexUtil {
	
	/**
	 * A null array gives an empty string, and a null separator joins with nothing in between; for
	 * example {"ID","VER"} with "," gives "ID,VER".
	 */
	public static String getFields(String[] fields, String separator){
		StringBuffer sb = new StringBuffer();
		if (fields != null){
			for(int i = 0; i < fields.length; i++){
				if (i > 0 && separator != null){
					sb.append(separator);
				}
				sb.append(fields[i]);
			}
		}
		return sb.toString();
	}
	
	/**
	 * 从类名及其方法上分析得到主键字段
	 * @param tableClass
	 * @return 解析得到的主键字段，可能返回空数组
	 */
	public static String[] getPrimaryKeyFields(Class<?> tableClass){
        if (tableClass == null){
            return new String[0];
        }
  
        // The walk stops before Object, so a key declared on a superclass is found only when the
        // subclass declares none, and the nearest class wins.
        for(Class<?> clazz = tableClass; clazz != null && !Object.class.equals(clazz); clazz = clazz.getSuperclass()){
            IdClass idClass = clazz.getAnnotation(IdClass.class);
            if (idClass != null){
                // The @IdClass type is expanded with no attribute overrides, so its own getters
                // and @Column names give the columns.
                return getEmbeddedFields(idClass.value(), null);
            }
            
            for(Method method : clazz.getDeclaredMethods()){
                if (method.getReturnType() == null){
                    continue;
                }
                if (!Modifier.isPublic(method.getModifiers()) || Modifier.isStatic(method.getModifiers())){
                	continue;
                }
                if (method.getAnnotation(Transient.class) != null){
                	continue;
                }
                String methodName = method.getName();
                // Only getters starting with "get" count; an "is" getter marked @Id is not seen.
                if (!methodName.startsWith("get")){
                    continue;
                }

                if (method.getAnnotation(Id.class) != null){
                    // An @Id getter counts as composite when the getter is @Embedded or its return
                    // type is @Embeddable, and is then expanded like an @EmbeddedId.
                    if (method.getAnnotation(Embedded.class) != null || method.getReturnType().getAnnotation(Embeddable.class) != null){
                        return getEmbeddedFields(method.getReturnType(), method.getAnnotation(AttributeOverrides.class));
                    }
                    else{
                        // The column name comes from the getter's name; for example getUserId
                        // gives "userId", unless a non-blank @Column name replaces it.
                        String fieldName = methodName.substring(3, 4).toLowerCase() + methodName.substring(4);
                        Column column = method.getAnnotation(Column.class);
                        if (column != null && !StringUtils.isBlank(column.name())){
                            fieldName = column.name(); // 使用自定义的字段名，而非java属性名称
                        }
                        return new String[] {fieldName};
                    }
                }
                else if (method.getAnnotation(EmbeddedId.class) != null){
                    return getEmbeddedFields(method.getReturnType(), method.getAnnotation(AttributeOverrides.class));
                }
            }
        }
        
        // An empty array means no key annotation was found anywhere in the hierarchy.
        return new String[0];
    }
	
	/**
	 * 从嵌入类名及其方法上分析得到返回的数据库字段列表
	 * @param embeddedClass	嵌入类名
	 * @param attributeOverrides	属性覆盖声明
	 * @return 表字段列表
	 */
    private static String[] getEmbeddedFields(Class<?> embeddedClass, AttributeOverrides attributeOverrides){
        assert embeddedClass != null;
        
        List<String> fields = new ArrayList<String>();
        
        // Getters declared on the embeddable's superclasses give columns too, added after the
        // subclass's own columns.
        for(Class<?> clazz = embeddedClass; clazz != null && !Object.class.equals(clazz); clazz = clazz.getSuperclass()){
            for(Method method : clazz.getDeclaredMethods()){
                if (!Modifier.isPublic(method.getModifiers()) || Modifier.isStatic(method.getModifiers())){
                	continue;
                }
                if (method.getAnnotation(Transient.class) != null){
                	continue;
                }
                String methodName = method.getName();
                if (!methodName.startsWith("get") || method.getReturnType() == null){
                    continue;
                }

                if (method.getAnnotation(Embedded.class) == null){
                	// The name is settled in three steps, and each later step replaces the earlier
                	// one: the property name, then a non-blank @Column name, then an override
                	// whose name matches the property ignoring case; for example getOrderNo with
                	// @Column(name="ORD_NO") and an override "orderno" to column "O_NO" gives
                	// "O_NO".
                	String propertyName = methodName.substring(3, 4).toLowerCase() + methodName.substring(4);
                    String fieldName = propertyName;
                    Column column = method.getAnnotation(Column.class);
                    if (column != null && !StringUtils.isBlank(column.name())){
                        fieldName = column.name(); // 使用自定义的字段名，而非java属性名称
                    }
                    if (attributeOverrides != null){
                    	for(AttributeOverride attr : attributeOverrides.value()){
                    		if (propertyName.equalsIgnoreCase(attr.name())){
                    			fieldName = attr.column().name();
                    			break;
                    		}
                    	}
                    }
                    
                    fields.add(fieldName);
                }
                else{
                    // A nested @Embedded getter is expanded with its own @AttributeOverrides only;
                    // the overrides passed to this call do not reach the nested columns.
                    for(String fieldName : getEmbeddedFields(method.getReturnType(), method.getAnnotation(AttributeOverrides.class))){
                        fields.add(fieldName);
                    }
                }
            }
        }

        return fields.toArray(new String[0]);
    }

}
