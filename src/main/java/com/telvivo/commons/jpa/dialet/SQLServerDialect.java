/*
 * A Hibernate SQL Server dialect that returns one fixed string for every foreign-key clause,
 * whatever its constraint or columns.
 */
package com.telvivo.commons.jpa.dialet;

public class SQLServerDialect extends org.hibernate.dialect.SQLServerDialect {

	@Override
	public String getAddForeignKeyConstraintString(String constraintName, String[] foreignKey, String referencedTable, String[] primaryKey, boolean referencesPrimaryKey) {
		return " enable trigger all";
	}

}
