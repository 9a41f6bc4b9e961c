/*
 * Builds a TableMeta from a domain's T and C rows and keeps it in TableCache, so a table is read
 * from the metadata database once until its entry is cleared. getTableMeta resolves the domain,
 * checks the cache and calls load on a miss; load reads the table row, then its valid columns in
 * order, and fails when none of them is a key.
 */
package com.ixrevo.jdbc.table;

import com.ixrevo.MapList;
import com.ixrevo.Row;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.util.DBHelper;
import com.ixrevo.util.Checker;

import java.util.ArrayList;
import java.util.List;

public class TableMetaFactory
{
	private static final String SQL_TABLE = "select * from T where t=?";

	private static final String SQL_COLUMN = "select * from C where t=? and v=1 order by o";


	/**
	 * "domain|TABLE" reads another domain's definition. A table that is not defined, or has no
	 * valid primary key column, has no meta: IllegalArgumentException.
	 */
	public static TableMeta getTableMeta(String domain, String tableName)
	{
		int index = tableName == null ? -1 : tableName.indexOf("|");
		// index > 0 needs a domain before the bar: "Sales|ORDERS" gives domain "sales" and table
		// "ORDERS", while "|ORDERS" is left whole.
		if (index > 0)
		{
			domain = tableName.substring(0, index).toLowerCase().trim();
			tableName = tableName.substring(index + 1).trim();
		}
		if (Checker.isEmpty(tableName))
			throw new IllegalArgumentException("no table name");
		TableMeta meta = TableCache.cache.get(domain, tableName);
		// A failed load throws before put, so an undefined or keyless table is never cached.
		if (meta == null)
		{
			meta = load(domain, tableName);
			TableCache.cache.put(domain, tableName, meta);
		}
		return meta;
	}


	private static TableMeta load(String domain, String tableName)
	{
		try
		{
			DB db = DBHelper.getDomainDB(domain);
			MapList tables = db.query(SQL_TABLE, tableName, 2);
			if (Checker.isEmpty(tables))
				throw new IllegalArgumentException("table not defined: " + domain + "." + tableName);
			Row table = tables.getRow(0);
			MapList rows = db.query(SQL_COLUMN, tableName, 2);
			List<Column> columns = new ArrayList<Column>();
			List<Column> keys = new ArrayList<Column>();
			for (int i = 0; i < rows.size(); i++)
			{
				Row row = rows.getRow(i);
				// Key columns are never nullable, whatever nn says; dt defaults to 2, and length
				// and scale to 0.
				boolean key = row.getInt("pk", 0) == 1;
				Column column = new Column(row.get("c"), row.getInt("dt", 2), row.getInt("l", 0), row.getInt("s", 0),
						!key && row.getInt("nn", 0) != 1, row.get("g"));
				columns.add(column);
				if (key)
					keys.add(column);
			}
			if (keys.isEmpty())
				throw new IllegalArgumentException("table has no primary key: " + domain + "." + tableName);
			String logicDelete = table.get("ld");
			// The logic-delete column is typed 11 and nullable, built apart from any C row of that
			// name.
			Column logicDeleteColumn = Checker.isEmpty(logicDelete) ? null : new Column(logicDelete, 11, 0, 0, true,
					null);
			return new TableMeta(tableName, table.get("tl"), columns, new PrimaryKey(tableName, keys),
					logicDeleteColumn);
		}
		catch (IllegalArgumentException e)
		{
			// Rethrown unchanged so its message reaches the caller; any other failure becomes an
			// IllegalStateException naming the table.
			throw e;
		}
		catch (Exception e)
		{
			throw new IllegalStateException("could not read table " + domain + "." + tableName, e);
		}
	}
}
