/*
 * Brings the primary keys and plain indexes of entity tables in line with what their annotations
 * declare, leaving the database-specific queries to subclasses through abstract hooks. For each
 * loaded class, buildIndexes takes the table name, reconciles the primary key against the fields
 * from DbIndexUtil.getPrimaryKeyFields and then walks the Hibernate Table's indexes, but only when
 * that annotation is present. Keys are compared as the strings DbIndexUtil.getFields builds, and
 * the key is dropped and recreated when they differ. Each index is created if missing and dropped
 * when it is declared with no columns. Errors are logged, not thrown.
 */
package com.telvivo.commons.jpa.index;

import com.telvivo.commons.util.Assert;

import java.sql.Connection;
import java.sql.Statement;

import javax.persistence.Table;
import javax.sql.DataSource;

import org.apache.commons.lang3.tuple.Pair;
import org.hibernate.annotations.Index;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 构造器
 * 
 * 根据实体类(javax.persistence.Entity)的javax.persistence.Table注解值, 以及
 * 根据实体类(org.hibernate.annotations.Entity)的org.hibernate.annotations.Table注解值构造索引.
 * 
 *
 */
public abstract class DbIndexBuilder {

	protected final Logger logger = LoggerFactory.getLogger(getClass());
	
	/**
	 * Only the data source is checked. An exception while loading a class or opening the
	 * connection is logged and ends the run for all remaining classes.
	 */
	public void buildIndexes(DataSource dataSource, String... entityClassNames) throws IllegalArgumentException {
		Assert.assertAttributeNotNull(dataSource, "dataSource");

		Connection conn = null;
		try {
			conn = dataSource.getConnection();
			for (String entityClassName : entityClassNames) {
				Class clazz = Class.forName(entityClassName);
				if (clazz == null) {
					logger.warn(String.format("找不到“%s”类。", entityClassName));
					continue;
				}
				Table tbl = (Table) clazz.getAnnotation(Table.class);
				org.hibernate.annotations.Table table = (org.hibernate.annotations.Table) clazz.getAnnotation(org.hibernate.annotations.Table.class);
				if (tbl == null && table == null) {
					logger.debug(String.format("“%s”类没有定义javax.persistence.Table或org.hibernate.annotations.Table。", entityClassName));
					continue;
				}
				
				// 获取表名
				String tableName = tbl == null ? table.appliesTo() : tbl.name();

				// 构造表主键
				String[] primaryKeyFields = DbIndexUtil.getPrimaryKeyFields(clazz);
				// This runs before the Hibernate check, so classes with only a
				// javax.persistence.Table still have their primary key reconciled.
				buildPrimaryKey(conn, tableName, primaryKeyFields);
				
				if (table == null) {
					logger.debug(String.format("“%s”类没有定义org.hibernate.annotations.Table。", entityClassName));
					continue;
				}
				
				// 构造表索引
				for (org.hibernate.annotations.Index index : table.indexes()) {
					// Hibernate index names are used as declared; no names are generated.
					buildTableIndex(conn, table, index);
				}
			}
		} catch (Exception e) {
			logger.error("buildIndexes() error", e);
		} finally {
			try {if (conn != null) conn.close();} catch (Exception ex) {}
		}
	}
	
	/** 获取主键信息(约束名 + 字段名数组)
	 * 
	 * @param connection 连接
	 * @param tableName 表名
	 * @return 返回键值对(约束名, 字段名数组)
	 * @throws Exception 异常
	 */
	protected abstract Pair<String,String[]> getPrimaryKeyInfo(Connection connection, String tableName) throws Exception;

	/**
	 * 删除主键(约束名)
	 * 
	 * @param connection 连接
	 * @param tableName 表名
	 * @param constraintName 约束名
	 * @throws Exception 异常
	 */
	protected abstract void dropPrimaryKey(Connection connection, String tableName, String constraintName) throws Exception;
	
	/**
	 * 初始化主键字段的所有权为主键约束
	 * 
	 * @param connection 连接
	 * @param tableName 表名
	 * @param fieldName 字段名
	 * @throws Exception 异常
	 */
	protected abstract void initializePrimaryKeyField(Connection connection, String tableName, String fieldName) throws Exception;
	
	/**
	 * 创建主键
	 * 
	 * @param connection 连接
	 * @param tableName 表名
	 * @param fieldNames 主键字段数组
	 * @throws Exception 异常
	 */
	protected abstract void createPrimaryKey(Connection connection, String tableName, String[] fieldNames) throws Exception;

	/**
	 * 判断数据库表索引是否存在
	 * 
	 * @param connection 连接
	 * @param table 表对象
	 * @param index 表索引对象
	 * @return 索引对象是否存在
	 * @throws Exception 异常
	 */
	protected abstract boolean isIndexExisted(Connection connection,
			org.hibernate.annotations.Table table, org.hibernate.annotations.Index index) throws Exception;

	/**
	 * 销毁数据库表索引
	 * 
	 * @param connection 连接
	 * @param table 表对象
	 * @param index 表索引对象
	 * @throws Exception 异常
	 */
	protected void dropIndex(Connection connection,
			org.hibernate.annotations.Table table, org.hibernate.annotations.Index index) throws Exception {
		// These asserts run only when the JVM has assertions enabled.
		assert connection != null;
		assert table != null;
		assert index != null;

		Statement stm = connection.createStatement();
		// Only the index name goes into the statement.
		stm.execute(String.format("drop index %s", index.name()));
		stm.close();
	}
	
	/**
	 * 创建数据库表索引
	 * 
	 * @param connection
	 * @param table
	 * @param index
	 * @throws Exception
	 */
	protected void createIndex(Connection connection,
			org.hibernate.annotations.Table table, org.hibernate.annotations.Index index) throws Exception {
		assert connection != null;
		assert table != null;
		assert index != null;
		
		Statement stm = connection.createStatement();
		try {
			// Produces create index NAME on TABLE(columns), where the column list comes from
			// DbIndexUtil.getFields with a comma separator. The table here is appliesTo, not the
			// javax.persistence name chosen in buildIndexes.
			stm.execute(String.format("create index %s on %s(%s)", index.name(), table.appliesTo(),
				DbIndexUtil.getFields(index.columnNames(), ",")));
		} finally {
			stm.close();
		}
	}

	/**
	 * 构造主键
	 * 
	 * @param connection
	 * @param tableName
	 * @param primaryKeyFields
	 */
	private void buildPrimaryKey(Connection connection, String tableName, String[] primaryKeyFields) {
		assert connection != null;
		assert tableName != null;
		
		// 分析已经存在的PK
		Pair<String,String[]> oldPkInfo; 
		try {
			// A failure while reading the existing key skips only this table's key. The caller
			// still goes on to the table's indexes.
			oldPkInfo = getPrimaryKeyInfo(connection, tableName);
		} catch (Exception e) {
			logger.error(String.format("分析“%s”表主键出错。", tableName), e);
			return;
		}
		// A null result ends key reconciliation for this table and changes nothing.
		if (oldPkInfo == null) {
			return;
		}
		
		String oldPkFields = DbIndexUtil.getFields(oldPkInfo.getRight(), ",");
		String newPkFields = DbIndexUtil.getFields(primaryKeyFields, ",");
		// The field strings are compared ignoring case, so ID and id count as equal. Two empty
		// strings mean no key is wanted and none exists.
		if (oldPkFields.equalsIgnoreCase(newPkFields)) {
			if (oldPkFields.length() == 0) {
				// “%s”表主键已不存在。
				logger.debug(String.format("“%s”表主键已不存在。", tableName));	
			} else {
				// “%s”表主键(%s)已存在。
				logger.debug(String.format("“%s”表主键(%s)已存在。", tableName, newPkFields));	
			}
			return;
		}
		
		// 销毁旧的PK
		if (oldPkFields.length() > 0) {		
			try {
				// The old key is dropped by the constraint name on the left of the pair. If the
				// entity declares no key fields, this drop is the only action. If the drop fails,
				// no new key is attempted.
				dropPrimaryKey(connection, tableName, oldPkInfo.getLeft());
				// “%s”表主键(%s)已销毁。
				logger.debug(String.format("“%s”表主键(%s)已销毁。", tableName, oldPkFields));	
			} catch (Exception e) {
				logger.error(String.format("销毁“%s”表主键出错。", tableName), e);
				return;
			}
		}
		
		// 创建PK
		if (primaryKeyFields != null && primaryKeyFields.length > 0) {
			try {
				// 初始化字段的所有权
				for (String fieldName : primaryKeyFields) {
					// Every key field goes through initializePrimaryKeyField before
					// createPrimaryKey. An exception on any field skips creating the key and is
					// logged.
					initializePrimaryKeyField(connection, tableName, fieldName);
				}
				
				createPrimaryKey(connection, tableName, primaryKeyFields);
				// “%s”表主键(%s)已创建。
				logger.debug(String.format("“%s”表主键(%s)已创建。", tableName, newPkFields));	
			} catch (Exception e) {
				logger.error(String.format("创建“%s”表主键(%s)出错。", tableName, newPkFields), e);
				return;
			}
		}
	}

	/**
	 * 构造数据库表索引
	 * 
	 * @param connection
	 * @param table
	 * @param index
	 */
	private void buildTableIndex(Connection connection,
			org.hibernate.annotations.Table table, org.hibernate.annotations.Index index) {
		assert connection != null;
		assert table != null;
		assert index != null;
		
		try {
			// An existing index with declared columns is kept without comparing its columns, and
			// an existing one with none is dropped. A missing index with no columns is skipped,
			// and a missing one with columns is created.
			if (isIndexExisted(connection, table, index)) {
				if (index.columnNames() == null || index.columnNames().length == 0) {
					// "表“%s”索引“%s”已销毁。"
					dropIndex(connection, table, index);
					logger.debug(String.format("“%s”表索引“%s”已销毁。", table.appliesTo(), index.name()));
				} else {
					// "表“%s”索引“%s”已存在。"
					logger.debug(String.format("“%s”表索引“%s”已存在。", table.appliesTo(), index.name()));
				}
			} else {
				if (index.columnNames() == null || index.columnNames().length == 0) {
					// "表“%s”索引“%s”已不存在。"
					logger.debug(String.format("“%s”表索引“%s”已不存在。", table.appliesTo(), index.name()));
					return;
				}
				// "表“%s”索引“%s”已创建。"
				createIndex(connection, table, index);
				logger.debug(String.format("“%s”表索引“%s”已创建。", table.appliesTo(), index.name()));
			}
		} catch (Exception e) {
			// "构造“%s”表索引“%s”出错。"
			logger.error(String.format("构造“%s”表索引“%s”出错。", table.appliesTo(), index.name()), e);
		}
	}
}
