/*
 * Collects the rows that one save writes into a table. Each row's subclass decides whether it is
 * inserted, updated or deleted. A son table with linked columns can be named, so that deleting a
 * father row deletes its sons first.
 */
package com.ixrevo.jdbc;

import com.ixrevo.jdbc.executable.DeleteRow;
import com.ixrevo.jdbc.executable.InsertRow;
import com.ixrevo.jdbc.executable.UpdateRow;
import com.ixrevo.jdbc.table.TableMeta;
import com.ixrevo.jdbc.table.TableMetaFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows to save into a table that the domain's T and C rows describe.
 */
public class Table
{
	private final String domain;

	private final String tableName;

	private final List<TableRow> rows = new ArrayList<TableRow>();

	private String sonTableName;

	private String linkedFields;


	public Table(String domain, String tableName)
	{
		this.domain = domain;
		this.tableName = tableName;
	}


	public String getDomain()
	{
		return domain;
	}


	public String getTableName()
	{
		return tableName;
	}


	/**
	 * A son table whose rows go with each deleted row: "fatherColumn=sonColumn/..." links them.
	 */
	public void setSon(String sonTableName, String linkedFields)
	{
		this.sonTableName = sonTableName;
		this.linkedFields = linkedFields;
	}


	public String getSonTableName()
	{
		return sonTableName;
	}


	public String getLinkedFields()
	{
		return linkedFields;
	}


	public TableMeta getMeta()
	{
		// Looked up from the domain and table name on each call, not stored.
		return TableMetaFactory.getTableMeta(domain, tableName);
	}


	public List<TableRow> getRows()
	{
		// Returns the list itself, not a copy; rows are written in this order.
		return rows;
	}


	public TableRow addInsertRow()
	{
		return add(new InsertRow());
	}


	public TableRow addUpdateRow()
	{
		return add(new UpdateRow());
	}


	public TableRow addDeleteRow()
	{
		return add(new DeleteRow());
	}


	private TableRow add(TableRow row)
	{
		rows.add(row);
		return row;
	}
}
