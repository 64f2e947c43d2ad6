/*
 * Supplies the MySQL statements that DbIndexBuilder uses to read, drop and recreate a table's
 * primary key, and to check for and drop indexes declared with Hibernate's Table and Index
 * annotations. Primary-key columns and index names are read with SHOW INDEX and found in the
 * result by column name, not position. Each step opens its own Statement on the caller's
 * connection, and table, field and index names are formatted straight into the SQL. No primary-key
 * name is read, and dropPrimaryKey does not use the name it is given.
 */
package com.telvivo.commons.jpa.index;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.tuple.Pair;
import org.hibernate.annotations.Index;
import org.hibernate.annotations.Table;

public class MySQLDbIndexBuilder extends DbIndexBuilder {

	@Override
	protected Pair<String, String[]> getPrimaryKeyInfo(Connection connection, String tableName) throws Exception {
		assert connection != null;
		assert tableName != null;
		
		List<String> pkFields = new ArrayList<String>();
		
		Statement stm = connection.createStatement();
		try {
			ResultSet rs = stm.executeQuery(String.format("show index from %s where key_name='PRIMARY'", tableName));
			// The COLUMN_NAME position is looked up once, on the first row, and reused; if it is
			// not found (0) the loop stops before adding anything.
			int columnIndex = -1;
			while(rs.next()) {
				if(columnIndex == -1) {
					columnIndex = this.getFieldIndex(rs, "COLUMN_NAME");
					if(columnIndex == 0) {
						break;
					}
				}
				pkFields.add(rs.getString(columnIndex));
			}
			rs.close();
		} finally {
			stm.close();
		}
		
		return Pair.of("", pkFields.toArray(new String[0]));
	}

	@Override
	protected void dropPrimaryKey(Connection connection, String tableName, String primaryKeyName) throws Exception {
		assert connection != null;
		assert tableName != null;
		
		Statement stm = connection.createStatement();
		stm.execute(String.format("alter table %s drop primary key", tableName));
		stm.close();
	}

	@Override
	protected void initializePrimaryKeyField(Connection connection, String tableName, String fieldName) throws Exception {
		assert connection != null;
		assert tableName != null;
		assert fieldName != null;
		
		Statement stm = connection.createStatement();
		if("uuid".equalsIgnoreCase(fieldName)) {
			try {
				stm.execute(String.format("update %s set %s=UUID() where %s is null", tableName, fieldName, fieldName));
				// Commits only when auto-commit is off, since otherwise the update is already
				// committed.
				if(!connection.getAutoCommit()) {
					connection.commit();
				}
			} catch(SQLException e) {
				// On failure the update is rolled back, with errors from the rollback itself
				// ignored, and the statement is closed before the original exception is rethrown.
				try {connection.rollback();} catch (Exception ex) {}
				stm.close();
				throw e;
			}
		}
		stm.close();
		
	}

	@Override
	protected void createPrimaryKey(Connection connection, String tableName, String[] primaryKeyFields) throws Exception {
		assert connection != null;
		assert tableName != null;
		assert primaryKeyFields != null && primaryKeyFields.length > 0;
		
		Statement stm = connection.createStatement();
		stm.execute(String.format("alter table %s add primary key(%s)", tableName, DbIndexUtil.getFields(primaryKeyFields, ",")));
		stm.close();
	}

	@Override
	protected boolean isIndexExisted(Connection connection, Table table, Index index) throws Exception {
		assert connection != null;
		assert table != null;
		assert index != null;
		
		Statement stm = connection.createStatement();
		ResultSet rs = stm.executeQuery(String.format("show index from %s", table.appliesTo()));
		boolean exists = false;
		while (rs.next()) {
			// The position is looked up again on every row; a row where INDEX_NAME is not found is
			// skipped rather than ending the search.
			int columnIndex = this.getFieldIndex(rs, "INDEX_NAME");
			if(columnIndex <= 0) {
				continue;
			}
			if(index.name().equalsIgnoreCase(rs.getString(columnIndex))) {
				exists = true;
				break;
			}
		}
		rs.close();
		
		stm.close();
		
		return exists;
	}
	
	/**
	 * MySQL's drop index names the table too.
	 */
	@Override
	protected void dropIndex(Connection connection, Table table, Index index) throws Exception {
		Statement stm = connection.createStatement();
		stm.execute(String.format("drop index %s on %s", index.name(), table.appliesTo()));
		stm.close();
	}
	
	/**
	 * Returns the 1-based JDBC position of the column whose name matches, ignoring case, or 0 when
	 * none matches or the metadata cannot be read.
	 */
	private int getFieldIndex(ResultSet rs, String fieldName) {
		assert rs != null;
		assert fieldName != null;
		
		try {
			ResultSetMetaData rsm = rs.getMetaData();
			for(int i = 1; i <= rsm.getColumnCount(); i++) {
				if(rsm.getColumnName(i).equalsIgnoreCase(fieldName)) {
					return i;
				}
			}
		} catch (Exception e) {
		}
		
		return 0;
	}

}
