/*
 * Bundles what TableMetaFactory reads for one table: its name, title, ordered columns, primary key
 * and optional logic-delete column.
 */
package com.ixrevo.jdbc.table;

import java.util.List;

/**
 * A table as its T and C rows describe it.
 */
public class TableMeta
{
	private final String name;

	private final String title;

	private final List<Column> columns;

	private final PrimaryKey primaryKey;

	private final Column logicDeleteColumn;


	public TableMeta(String name, String title, List<Column> columns, PrimaryKey primaryKey,
			Column logicDeleteColumn)
	{
		this.name = name;
		this.title = title;
		// The list given is kept as is, in the column order the factory read.
		this.columns = columns;
		this.primaryKey = primaryKey;
		this.logicDeleteColumn = logicDeleteColumn;
	}


	public String getName()
	{
		return name;
	}


	public String getTitle()
	{
		return title;
	}


	public List<Column> getColumns()
	{
		return columns;
	}


	public PrimaryKey getPrimaryKey()
	{
		return primaryKey;
	}


	/**
	 * The column named, in any case, or null.
	 */
	public Column getColumn(String name)
	{
		// A linear scan where the first match wins; a null name matches nothing, since
		// equalsIgnoreCase(null) is false.
		for (Column column : columns)
		{
			if (column.getName().equalsIgnoreCase(name))
				return column;
		}
		return null;
	}


	/**
	 * Null when the table has none; the factory builds this column apart from the columns list.
	 */
	public Column getLogicDeleteColumn()
	{
		return logicDeleteColumn;
	}
}
