/*
 * Carries out the Oracle-specific steps of DbIndexBuilder, each as SQL through a Statement on the
 * caller's connection. These steps read a table's current primary key from USER_CONSTRAINTS and
 * USER_CONS_COLUMNS, drop a constraint by name, fill null uuid columns with sys_guid(), add a
 * primary key, and check USER_INDEXES for a named index. Dictionary lookups wrap names in upper()
 * because Oracle stores unquoted identifiers in upper case, so a table passed as "t_user" matches
 * T_USER.
 */
package com.telvivo.commons.jpa.index;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.tuple.Pair;
import org.hibernate.annotations.Index;
import org.hibernate.annotations.Table;

public class OracleDbIndexBuilder extends DbIndexBuilder {

	@Override
	protected Pair<String, String[]> getPrimaryKeyInfo(Connection connection, String tableName) throws Exception {
		assert connection != null;
		assert tableName != null;

		// With no primary key no rows come back, and the result is an empty name with an empty
		// column array.
		String pkName = "";
		List<String> pkFields = new ArrayList<String>();

		Statement stm = connection.createStatement();
		ResultSet rs = stm
			.executeQuery(String
				.format(
						"select a.CONSTRAINT_NAME,b.COLUMN_NAME from USER_CONSTRAINTS a, USER_CONS_COLUMNS b "
								+ "where a.CONSTRAINT_NAME=b.CONSTRAINT_NAME and a.TABLE_NAME = upper('%s') "
								+ "and a.CONSTRAINT_TYPE = 'P' order by b.POSITION", tableName));
		// Rows are ordered by POSITION, so the columns follow key order; every row repeats the
		// same constraint name.
		while (rs.next()) {
			pkName = rs.getString(1);
			pkFields.add(rs.getString(2));
		}
		rs.close();
		stm.close();

		return Pair.of(pkName, pkFields.toArray(new String[0]));
	}

	@Override
	protected void dropPrimaryKey(Connection connection, String tableName, String primaryKeyName) throws Exception {
		assert connection != null;
		assert tableName != null;
		assert primaryKeyName != null;

		Statement stm = connection.createStatement();
		stm.execute(String.format("alter table %s drop constraint %s", tableName, primaryKeyName));
		stm.close();
	}

	@Override
	protected void initializePrimaryKeyField(Connection connection, String tableName, String fieldName)
			throws Exception {
		assert connection != null;
		assert tableName != null;
		assert fieldName != null;

		Statement stm = connection.createStatement();
		// Only a column named uuid, in any case, gets values; for any other column the method
		// opens and closes a Statement and does nothing else.
		if ("uuid".equalsIgnoreCase(fieldName)){
			try{
				stm.execute(String.format("update %s set %s=sys_guid() where %s is null", tableName, fieldName, fieldName));
				// The update is committed here on its own. On an SQLException it is rolled back,
				// any rollback error is swallowed, and the original exception is rethrown.
				connection.commit();
			}
			catch(SQLException e){
				try{
					connection.rollback();
				}
				catch(Exception ignore){
				}
				stm.close();
				throw e;
			}
		}
		stm.close();
	}

	@Override
	protected void createPrimaryKey(Connection connection, String tableName, String[] primaryKeyFields)
			throws Exception {
		assert connection != null;
		assert tableName != null;
		assert primaryKeyFields != null && primaryKeyFields.length > 0;

		Statement stm = connection.createStatement();
		// For example {"ID","VER"} on T runs "alter table T add primary key (ID,VER)", and Oracle
		// then gives the constraint a system-generated name.
		stm.execute(String.format("alter table %s add primary key (%s)", tableName, DbIndexUtil.getFields(
			primaryKeyFields, ",")));
		stm.close();
	}

	@Override
	protected boolean isIndexExisted(Connection connection, Table table, Index index) throws Exception {
		assert connection != null;
		assert table != null;
		assert index != null;
		
		Statement stm = connection.createStatement();
		// The table name comes from the Hibernate @Table annotation's appliesTo, and the index
		// name from the @Index annotation. Any returned row means the index exists.
		ResultSet rs = stm.executeQuery(String.format(
	        "select 1 from USER_INDEXES where TABLE_NAME=upper('%s') and INDEX_NAME=upper('%s')" 
	        , table.appliesTo()
	        , index.name()
        ));
		boolean exists = rs.next();
		rs.close();
		stm.close();
		
		return exists;
	}

}
