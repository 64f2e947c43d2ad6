/*
 * Creates, replaces or reports unique indexes for entity classes from the uniqueConstraints of
 * their javax.persistence.Table annotation, using the Oracle dictionary views USER_INDEXES and
 * USER_IND_COLUMNS. buildIndexes opens one connection, loads each named class and passes every
 * constraint, under a generated name, to buildTableIndex. buildTableIndex compares the columns of
 * the existing index with the declared columns and then drops, creates or keeps the index.
 * Failures are logged, not thrown. An error on one index skips only that index, but an error
 * loading a class or opening the connection ends the whole run.
 */
package com.telvivo.commons.jpa.index;

import com.telvivo.commons.util.Assert;
import com.telvivo.commons.util.CollectionUtil;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.persistence.Table;
import javax.persistence.UniqueConstraint;
import javax.sql.DataSource;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 构造器(目前支持Oracle数据库)
 * 
 * 根据实体类(javax.persistence.Entity)的javax.persistence.Table注解值构造唯一索引(也仅此支持).
 * 
 *
 */
public class DbConstraintBuilder {

	protected final Logger logger = LoggerFactory.getLogger(getClass());

	/**
	 * Only the data source is checked up front. Classes without a javax.persistence.Table
	 * annotation are skipped without a log entry.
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
				Table table = (Table)clazz.getAnnotation(Table.class);
				if (table == null) {
					continue;
				}
				int index = 1;
				for (UniqueConstraint constraint : table.uniqueConstraints()) {
					// Names depend on position: c, the 1-based index, an underscore, then the
					// table name. For table ORDERS with two constraints this gives c1_ORDERS and
					// c2_ORDERS, so reordering the constraints in the annotation changes which
					// name each one gets.
					String constraintName = "c" + index + "_" + table.name();
					buildTableIndex(conn, table, constraint, constraintName);
					++index;
				}

			}
		} catch (Exception e) {
			logger.error("buildConstraints() error", e);
		} finally {
			// Errors while closing are swallowed so they do not leave the method.
			try {if (conn != null) conn.close();} catch (Exception ex) {}
		}
	}

	/**
	 * 构造数据库表索引
	 * 
	 * @param connection
	 * @param table
	 * @param constraint
	 * @param constraintName
	 */
	private void buildTableIndex(Connection connection, Table table, UniqueConstraint constraint, String constraintName) {
		assert connection != null;
		assert table != null;
		assert constraint != null;

		try {
			// An empty list means the table has no index with this name.
			List<String> columnNames = existIndexColumnNames(connection, table, constraintName);
			if (!columnNames.isEmpty()) {
				// The comparison ignores case and column order but counts duplicates, so (A,b)
				// matches (B,a). On a mismatch the old index is dropped and then recreated, or
				// only dropped if the annotation now lists no columns.
				if (!CollectionUtils.isEqualCollection(upper(columnNames), upper(Arrays.asList(constraint.columnNames())))) {
					// "表“%s”索引“%s”已销毁。"
					dropIndex(connection, table, constraintName);
					logger.debug(String.format("“%s”表索引“%s”已销毁。", table.name(), constraintName));
					// "表“%s”索引“%s”已创建。"
					if (constraint.columnNames().length != 0) {
						createIndex(connection, table, constraint, constraintName);
						logger.debug(String.format("“%s”表索引“%s”已创建。", table.name(), constraintName));
					}
				} else {
					// "表“%s”索引“%s”已存在。"
					logger.debug(String.format("“%s”表索引“%s”已存在。", table.name(), constraintName));
				}
			} else if (constraint.columnNames().length == 0) {
				// No existing index and no declared columns leave nothing to do.
				logger.debug(String.format("“%s”表索引“%s”已不存在。", table.name(), constraintName));
			} else {
				// "表“%s”索引“%s”已创建。"
				createIndex(connection, table, constraint, constraintName);
				logger.debug(String.format("“%s”表索引“%s”已创建。", table.name(), constraintName));
			}
		} catch (Exception e) {
			// "构造“%s”表索引“%s”出错。"
			logger.error(String.format("构造“%s”表索引“%s”出错。", table.name(), constraintName), e);
		}
	}

	/**
	 * Builds a new upper-cased list and leaves the input unchanged. Oracle's dictionary stores
	 * unquoted names in upper case, so both sides of the comparison are upper-cased.
	 */
	private List<String> upper(List<String> list) {
		List<String> result = new ArrayList<String>();
		for (String s : list) {
			result.add(s.toUpperCase());
		}
		return result;
	}
	
	/**
	 * 已存在的索引字段
	 * 
	 * @param connection
	 * @param table
	 * @param constraintName
	 * @return
	 * @throws Exception
	 */
	private List<String> existIndexColumnNames(Connection connection, Table table, String constraintName) throws Exception {
		assert connection != null;
		assert table != null;
		assert constraintName != null;
		
		Statement stm = connection.createStatement();
		List<String> columnNames = new ArrayList<String>();
		try {
			// Both the table name and the index name are upper-cased in the query to match the
			// dictionary views. Each row is one column of the named index on this table.
			ResultSet rs = stm.executeQuery(String.format("select t.COLUMN_NAME from USER_IND_COLUMNS t, USER_INDEXES i where t.INDEX_NAME = i.INDEX_NAME and i.TABLE_NAME=upper('%s') and i.INDEX_NAME=upper('%s')", table.name(), constraintName));
			while (rs.next()) {
				columnNames.add(rs.getString(1));
			}
			rs.close();
		} finally {
			stm.close();
		}

		return columnNames;
	}

	/**
	 * 销毁索引
	 * 
	 * @param connection
	 * @param table
	 * @param constraintName
	 * @throws Exception
	 */
	private void dropIndex(Connection connection, Table table, String constraintName) throws Exception {
		assert connection != null;
		assert table != null;
		assert constraintName != null;

		Statement stm = connection.createStatement();
		// The statement uses only the index name. The table argument is only asserted.
		stm.execute(String.format("drop index %s", constraintName));
		stm.close();
	}

	/**
	 * 创建索引
	 * 
	 * @param connection
	 * @param table
	 * @param constraint
	 * @param constraintName
	 * @throws Exception
	 */
	private void createIndex(Connection connection, Table table, UniqueConstraint constraint, String constraintName) throws Exception {
		assert connection != null;
		assert table != null;
		assert constraint != null;
		assert constraintName != null;

		Statement stm = connection.createStatement();
		try {
			// The column list comes from passing the declared column names and a comma separator
			// to CollectionUtil.toString, and the index takes the generated name on the table's
			// javax.persistence name.
			stm.execute(String.format("create unique index %s on %s(%s)", constraintName, table.name(),
				CollectionUtil.toString(Arrays.asList(constraint.columnNames()), ',')));
		} finally {
			stm.close();
		}
	}
}
