/*
 * Holds a table's primary key columns and renders them as a named SQL constraint clause.
 */
package com.ixrevo.jdbc.table;

import com.ixrevo.jdbc.database.Database;

import java.util.List;

public class PrimaryKey
{
	private final String tableName;

	private final List<Column> columns;


	public PrimaryKey(String tableName, List<Column> columns)
	{
		this.tableName = tableName;
		this.columns = columns;
	}


	public List<Column> getColumns()
	{
		return columns;
	}


	/**
	 * For table ORDERS with keys ID and LINE this gives " CONSTRAINT PK_ORDERS PRIMARY KEY
	 * (ID,LINE)", with a leading space.
	 */
	public String sqlConstraintString(Database database)
	{
		StringBuilder sql = new StringBuilder(" CONSTRAINT PK_").append(tableName).append(" PRIMARY KEY (");
		for (int i = 0; i < columns.size(); i++)
			sql.append(i > 0 ? "," : "").append(columns.get(i).getName());
		return sql.append(")").toString();
	}
}
