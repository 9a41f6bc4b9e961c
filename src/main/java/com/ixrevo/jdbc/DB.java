package com.ixrevo.jdbc;

import com.ixrevo.MapList;

import java.sql.Connection;

/**
 * A database: queries give MapLists (column names in lower case); a parameter's type is a column
 * type code (ColumnType). Inside a transaction every call of the thread uses its connection.
 */
public interface DB
{
	MapList query(String sql) throws Exception;

	MapList query(String sql, String param, int type) throws Exception;

	MapList query(String sql, String[] params, int[] types) throws Exception;

	MapList query(String sql, QueryParameters qp) throws Exception;

	void execute(String sql, String param, int type) throws Exception;

	void execute(String sql, String[] params, int[] types) throws Exception;

	/**
	 * Inserts, updates (by old key values) and deletes the table's rows.
	 */
	void save(Table table) throws Exception;

	Connection getConnection() throws Exception;

	/**
	 * Starts a transaction for this thread; false when one is already running.
	 */
	boolean begin() throws Exception;

	void commit() throws Exception;

	void rollback() throws Exception;
}
