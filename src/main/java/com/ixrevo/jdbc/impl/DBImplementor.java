/*
 * Runs SQL through JDBC, binding every parameter as text and returning MapLists keyed by
 * lower-case column labels. Each call hands a Work to run, which uses the thread's transaction
 * connection when begin has set one, and otherwise opens a connection and closes it afterwards.
 * save turns each TableRow into an insert, update or delete built from the table's meta, deleting
 * linked son rows first. Paging is split between prepare, which caps the rows fetched, and
 * toMapList, which skips the rows before the page.
 */
package com.ixrevo.jdbc.impl;

import com.ixrevo.MapList;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.JDBCSettings;
import com.ixrevo.jdbc.QueryParameters;
import com.ixrevo.jdbc.Table;
import com.ixrevo.jdbc.TableRow;
import com.ixrevo.jdbc.executable.DeleteRow;
import com.ixrevo.jdbc.executable.InsertRow;
import com.ixrevo.jdbc.table.Column;
import com.ixrevo.jdbc.table.TableMeta;
import com.ixrevo.jdbc.table.TableMetaFactory;
import com.ixrevo.util.StringUtil;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A JDBC database. Outside a transaction each call takes its own connection; inside one, every
 * call of the thread shares the transaction's connection.
 */
public class DBImplementor implements DB
{
	private static final Logger log = LoggerFactory.getLogger(DBImplementor.class);

	private final JDBCSettings settings;

	/**
	 * Holds the connection of the running transaction for each thread; begin sets it and end
	 * clears it, so one thread's transaction never serves another thread's calls.
	 */
	private final ThreadLocal<Connection> transaction = new ThreadLocal<Connection>();


	private interface Work<T>
	{
		T run(Connection connection) throws SQLException;
	}


	public DBImplementor(JDBCSettings settings)
	{
		this.settings = settings;
	}


	public JDBCSettings getJDBCSettings()
	{
		return settings;
	}


	/**
	 * Inside a transaction this is the shared connection, which commit or rollback closes; outside
	 * one it is a new connection that the caller must close.
	 */
	public Connection getConnection() throws Exception
	{
		Connection connection = transaction.get();
		return connection != null ? connection : open();
	}


	private Connection open() throws SQLException
	{
		return DriverManager.getConnection(settings.getUrl(), settings.getUser(), settings.getPassword());
	}


	/**
	 * A connection from begin is left open for the later calls of the transaction; one opened here
	 * is closed even when the work throws.
	 */
	private <T> T run(Work<T> work) throws SQLException
	{
		Connection connection = transaction.get();
		if (connection != null)
			return work.run(connection);
		connection = open();
		try
		{
			return work.run(connection);
		}
		finally
		{
			connection.close();
		}
	}


	public boolean begin() throws Exception
	{
		// A second begin on the same thread does not nest: it returns false, leaving commit or
		// rollback to the caller that got true.
		if (transaction.get() != null)
			return false;
		Connection connection = open();
		connection.setAutoCommit(false);
		transaction.set(connection);
		return true;
	}


	public void commit() throws Exception
	{
		end(true);
	}


	public void rollback() throws Exception
	{
		end(false);
	}


	private void end(boolean commit) throws SQLException
	{
		Connection connection = transaction.get();
		if (connection == null)
			return;
		// The connection is unbound before committing, so a failing commit or rollback still
		// leaves the thread free to begin again; the finally block closes it either way.
		transaction.remove();
		try
		{
			if (commit)
				connection.commit();
			else
				connection.rollback();
		}
		finally
		{
			connection.close();
		}
	}


	public MapList query(String sql) throws Exception
	{
		return query(sql, new QueryParameters());
	}


	public MapList query(String sql, String param, int type) throws Exception
	{
		return query(sql, new String[] { param }, new int[] { type });
	}


	public MapList query(String sql, String[] params, int[] types) throws Exception
	{
		QueryParameters qp = new QueryParameters();
		qp.setValues(params);
		qp.setTypes(types);
		return query(sql, qp);
	}


	public MapList query(final String sql, final QueryParameters qp) throws Exception
	{
		if (log.isDebugEnabled())
			log.debug(sql);
		return run(new Work<MapList>() {
			public MapList run(Connection connection) throws SQLException
			{
				PreparedStatement ps = prepare(connection, sql, qp);
				try
				{
					return toMapList(ps.executeQuery(), qp.getStartRow());
				}
				finally
				{
					ps.close();
				}
			}
		});
	}


	/**
	 * The statement stays open for the caller, who reads the result.
	 */
	public ResultSet getResultSet(String sql, QueryParameters qp) throws Exception
	{
		return prepare(getConnection(), sql, qp).executeQuery();
	}


	public void execute(String sql, String param, int type) throws Exception
	{
		execute(sql, new String[] { param }, new int[] { type });
	}


	public void execute(final String sql, final String[] params, final int[] types) throws Exception
	{
		if (log.isDebugEnabled())
			log.debug(sql);
		// Runs as a prepared statement, so values are bound rather than written into the SQL; the
		// update count is discarded.
		run(new Work<Integer>() {
			public Integer run(Connection connection) throws SQLException
			{
				QueryParameters qp = new QueryParameters();
				qp.setValues(params);
				qp.setTypes(types);
				PreparedStatement ps = prepare(connection, sql, qp);
				try
				{
					return ps.executeUpdate();
				}
				finally
				{
					ps.close();
				}
			}
		});
	}


	/**
	 * Runs a statement as it is written, with no parameters.
	 */
	public void execute(final String sql) throws Exception
	{
		run(new Work<Boolean>() {
			public Boolean run(Connection connection) throws SQLException
			{
				Statement statement = connection.createStatement();
				try
				{
					return statement.execute(sql);
				}
				finally
				{
					statement.close();
				}
			}
		});
	}


	public void save(Table table) throws Exception
	{
		final TableMeta meta = table.getMeta();
		for (TableRow row : table.getRows())
		{
			List<String> values = new ArrayList<String>();
			String sql;
			// The row's subclass chooses the statement, and a row that is neither an InsertRow nor
			// a DeleteRow is saved as an update.
			if (row instanceof InsertRow)
				sql = insert(meta, row, values);
			else if (row instanceof DeleteRow)
			{
				// Son rows are deleted first, while the father row still exists for the exists
				// subquery to find.
				if (table.getSonTableName() != null)
					deleteSons(table, meta, row);
				sql = delete(meta, row, values);
			}
			else
				sql = update(meta, row, values);
			// A null statement means no column of the row is known to the table, so the row is
			// skipped; prepare binds every value as a string, so the types array only sets the
			// length.
			if (sql != null)
				execute(sql, values.toArray(new String[values.size()]), new int[values.size()]);
		}
	}


	/**
	 * Deletes the son rows whose linked columns hold the values of the father row about to be
	 * deleted.
	 */
	private void deleteSons(Table table, TableMeta meta, TableRow row) throws Exception
	{
		String son = TableMetaFactory.getTableMeta(table.getDomain(), table.getSonTableName()).getName();
		List<String> values = new ArrayList<String>();
		// Example: linked fields "id=fid", father T with key id and son S give delete from S where
		// exists (select 1 from T where id=? and T.id=S.fid), with the father's key value bound.
		StringBuilder sql = new StringBuilder("delete from ").append(son).append(" where exists (select 1 from ")
				.append(meta.getName()).append(where(meta, row, values));
		for (String link : StringUtil.split(table.getLinkedFields(), "/"))
		{
			String[] columns = StringUtil.split(link, "=");
			sql.append(" and ").append(meta.getName()).append('.').append(columns[0]).append('=').append(son).append('.')
					.append(columns[1]);
		}
		execute(sql.append(")").toString(), values.toArray(new String[values.size()]), new int[values.size()]);
	}


	/**
	 * Values whose key is not a column of the table are left out; the values list gets one entry
	 * per question mark, in the same order.
	 */
	private static String insert(TableMeta meta, TableRow row, List<String> values)
	{
		StringBuilder names = new StringBuilder();
		StringBuilder marks = new StringBuilder();
		for (Map.Entry<String, String> entry : row.getValues().entrySet())
		{
			Column column = meta.getColumn(entry.getKey());
			if (column == null)
				continue;
			names.append(names.length() > 0 ? "," : "").append(column.getName());
			marks.append(marks.length() > 0 ? ",?" : "?");
			values.add(entry.getValue());
		}
		if (names.length() == 0)
			return null;
		return "insert into " + meta.getName() + " (" + names + ") values (" + marks + ")";
	}


	private static String update(TableMeta meta, TableRow row, List<String> values)
	{
		StringBuilder set = new StringBuilder();
		for (Map.Entry<String, String> entry : row.getValues().entrySet())
		{
			Column column = meta.getColumn(entry.getKey());
			if (column == null)
				continue;
			set.append(set.length() > 0 ? "," : "").append(column.getName()).append("=?");
			values.add(entry.getValue());
		}
		if (set.length() == 0)
			return null;
		return "update " + meta.getName() + " set " + set + where(meta, row, values);
	}


	private static String delete(TableMeta meta, TableRow row, List<String> values)
	{
		return "delete from " + meta.getName() + where(meta, row, values);
	}


	/**
	 * The key columns, each with its old value, or its value when it has no old one.
	 */
	private static String where(TableMeta meta, TableRow row, List<String> values)
	{
		StringBuilder where = new StringBuilder(" where ");
		List<Column> keys = meta.getPrimaryKey().getColumns();
		for (int i = 0; i < keys.size(); i++)
		{
			String name = keys.get(i).getName();
			// Preferring the old value lets an update change a key: values id=7 with old id=5 give
			// set id=? where id=?, bound to 7 and 5.
			String value = row.getOldValues().containsKey(name) ? row.getOldValue(name) : row.getValue(name);
			where.append(i > 0 ? " and " : "").append(name).append("=?");
			values.add(value);
		}
		return where.toString();
	}


	private static PreparedStatement prepare(Connection connection, String sql, QueryParameters qp)
			throws SQLException
	{
		PreparedStatement ps = connection.prepareStatement(sql);
		// The driver stops after the page's last row: startRow 20 and maxRows 10 set the limit to
		// 30, and toMapList skips the first 20; maxRows 0 leaves it unlimited.
		if (qp.getMaxRows() > 0)
			ps.setMaxRows(qp.getStartRow() + qp.getMaxRows());
		String[] values = qp.getValues();
		for (int i = 0; values != null && i < values.length; i++)
		{
			// the database converts a text value to the column's type; an empty value is NULL
			if (values[i] == null || values[i].length() == 0)
				ps.setNull(i + 1, Types.VARCHAR);
			else
				ps.setString(i + 1, values[i]);
		}
		return ps;
	}


	private static MapList toMapList(ResultSet rs, int startRow) throws SQLException
	{
		MapList list = new MapList();
		ResultSetMetaData meta = rs.getMetaData();
		int count = meta.getColumnCount();
		// Moves past the rows before the page, stopping early when the result has fewer rows.
		for (int i = 0; i < startRow && rs.next(); i++)
			;
		int index = 0;
		while (rs.next())
		{
			for (int i = 1; i <= count; i++)
				list.put(index, meta.getColumnLabel(i).toLowerCase(), rs.getString(i));
			index++;
		}
		return list;
	}
}
