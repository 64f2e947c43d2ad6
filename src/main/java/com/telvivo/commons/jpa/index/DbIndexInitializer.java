/*
 * Runs as a Spring bean factory post-processor that builds database indexes for the JPA entities
 * once the container calls postProcessBeanFactory. It loads the class named by
 * indexBuilderClassName by reflection, creates it as a DbIndexBuilder, and passes it the
 * configured dataSource together with an array of entity class names. Those names come from
 * entityManagerFactoryInfo's persistence unit when that is set, otherwise from
 * entityManagerFactory's metamodel; if neither is set, no index is built. All setters must be
 * called before post-processing.
 */
package com.telvivo.commons.jpa.index;

import com.telvivo.commons.util.Assert;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.EntityManagerFactory;
import javax.persistence.metamodel.EntityType;
import javax.sql.DataSource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.BeansException;
import org.springframework.beans.factory.config.BeanFactoryPostProcessor;
import org.springframework.beans.factory.config.ConfigurableListableBeanFactory;
import org.springframework.orm.jpa.EntityManagerFactoryInfo;

/**
 * 数据库索引初始化器。
 * 
 * 需要设置dataSource与indexBuilderClassName（特定数据库索引创建策略类），
 * 实体列表取自entityManagerFactoryInfo，若未设置则取自entityManagerFactory。
 */
public class DbIndexInitializer implements BeanFactoryPostProcessor {

	private static final Logger logger = LoggerFactory.getLogger(DbIndexInitializer.class);

	private DataSource dataSource;

	private EntityManagerFactoryInfo entityManagerFactoryInfo;

	private EntityManagerFactory entityManagerFactory;

	private String indexBuilderClassName;

	/**
	 * @return dataSource
	 */
	public DataSource getDataSource() {
		return dataSource;
	}

	/**
	 * @param dataSource 设置dataSource
	 */
	public void setDataSource(DataSource dataSource) {
		this.dataSource = dataSource;
	}

	/**
	 * @return entityManagerFactoryInfo
	 */
	public EntityManagerFactoryInfo getEntityManagerFactoryInfo() {
		return entityManagerFactoryInfo;
	}

	/**
	 * @param entityManagerFactoryInfo 设置entityManagerFactoryInfo
	 */
	public void setEntityManagerFactoryInfo(EntityManagerFactoryInfo entityManagerFactoryInfo) {
		this.entityManagerFactoryInfo = entityManagerFactoryInfo;
	}

	/**
	 * @return entityManagerFactory
	 */
	public EntityManagerFactory getEntityManagerFactory() {
		return entityManagerFactory;
	}

	/**
	 * @param entityManagerFactory 设置entityManagerFactory
	 */
	public void setEntityManagerFactory(EntityManagerFactory entityManagerFactory) {
		this.entityManagerFactory = entityManagerFactory;
	}

	/**
	 * @return indexBuilderClassName
	 */
	public String getIndexBuilderClassName() {
		return indexBuilderClassName;
	}

	/**
	 * @param indexBuilderClassName 设置indexBuilderClassName
	 */
	public void setIndexBuilderClassName(String indexBuilderClassName) {
		this.indexBuilderClassName = indexBuilderClassName;
	}

	/**
	 * 在bean factory初始化完成后处理索引创建任务。
	 * 
	 * @param beanFactoryToProcess
	 * @throws BeansException
	 * @see javax.sql.DataSource
	 */
	@Override
	public void postProcessBeanFactory(ConfigurableListableBeanFactory beanFactoryToProcess) throws BeansException {
		Assert.assertAttributeNotNull(dataSource, "dataSource");
		Assert.assertAttributeNotNull(indexBuilderClassName, "indexBuilderClassName");

		// The class must be a DbIndexBuilder subclass with an accessible no-argument constructor,
		// because newInstance calls that constructor and the result is cast.
		DbIndexBuilder indexBuilder = null;
		try {
			Class<?> clazz = Class.forName(indexBuilderClassName);
			indexBuilder = (DbIndexBuilder) clazz.newInstance();
		} catch (Exception e) {
			// Any failure to load, create or cast the builder is logged and the method returns, so
			// container startup goes on without building indexes.
			logger.error("", e);
			return;
		}

		// When both sources are set, entityManagerFactoryInfo wins and entityManagerFactory is
		// ignored.
		if (null != entityManagerFactoryInfo) {
			// Uses the managed class names declared in the persistence unit, passed on unchanged
			// as an array.
			String[] entityClassNames = entityManagerFactoryInfo.getPersistenceUnitInfo().getManagedClassNames()
				.toArray(new String[0]);
			indexBuilder.buildIndexes(dataSource, entityClassNames);
		}
		else if (null != entityManagerFactory) {
			List<String> entityClassNames = new ArrayList<String>();
			// Both branches pass class names: here the metamodel entities' Java class names.
			for (EntityType<?> entityType : entityManagerFactory.getMetamodel().getEntities()) {
				entityClassNames.add(entityType.getJavaType().getName());
			}
			indexBuilder.buildIndexes(dataSource, entityClassNames.toArray(new String[0]));
		}

	}
}
