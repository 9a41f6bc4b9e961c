package com.ixrevo.framework.util;

import com.ixrevo.MapList;
import com.ixrevo.Row;
import com.ixrevo.context.ActionContext;
import com.ixrevo.framework.session.UnitSettings;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.QueryParameters;
import com.ixrevo.jdbc.database.Database;
import com.ixrevo.jdbc.impl.DBImplementor;
import com.ixrevo.jdbc.table.Column;
import com.ixrevo.jdbc.table.TableMeta;
import com.ixrevo.jdbc.table.TableMetaFactory;
import com.ixrevo.util.Checker;
import com.ixrevo.view.element.ElementComponent;
import com.ixrevo.view.unit.UnitComponent;
import com.ixrevo.view.unit.UnitFactory;

import java.util.Locale;

/**
 * A query unit's fields as the where and order by of a list's SQL. Its values come from the
 * request ("queryUnit.field") and are kept in the session, so paging keeps the filter.
 */
public class QueryProcessor
{
	/**
	 * Each field of the query unit named like a column of the table, with a value, adds a condition:
	 * equality for numbers or when its query mode (ELEMENT.qm) is 1, else like '%value%'. The
	 * field "sort" names the column (and "desc") to order by. Values are written as SQL literals
	 * (Database.getSqlValue), since callers run the SQL as it is.
	 */
	public static String addWhereAndOrderBy(ActionContext ac, DBImplementor db, String sql, String domain,
			String queryUnitId, String tableName, String extra)
	{
		Row row = getQueryRow(ac, domain, queryUnitId);
		if (row == null || Checker.isEmpty(tableName))
			return sql;
		TableMeta meta = TableMetaFactory.getTableMeta(domain, tableName);
		Database database = db.getJDBCSettings().getDatabase();
		StringBuilder where = new StringBuilder();
		UnitComponent unit = UnitFactory.getUnitWithoutClone(domain, queryUnitId);
		for (ElementComponent ec : unit.getElements())
		{
			Column column = meta.getColumn(ec.getId());
			String value = row.get(ec.getId());
			if (column == null || Checker.isEmpty(value))
				continue;
			int type = column.getType().code();
			boolean number = (type >= 11 && type <= 23) || type == 100 || type == 101;
			String condition = number || ec.getQueryMode() == 1 ? database.getQueryOption(type, column.getName(),
					database.getSqlValue(type, value.trim()), 1) : database.getQueryOption(type, column.getName(),
					database.getSqlValue(2, "%" + value.trim() + "%"), 2);
			where.append(where.length() > 0 ? " and " : "").append(condition);
		}
		if (!Checker.isEmpty(extra))
			where.append(where.length() > 0 ? " and " : "").append(extra);
		String lower = sql.toLowerCase(Locale.ROOT);
		int order = lower.lastIndexOf(" order by ");
		String select = order < 0 ? sql : sql.substring(0, order);
		String orderBy = order < 0 ? "" : sql.substring(order);
		if (where.length() > 0)
			select += (select.toLowerCase(Locale.ROOT).contains(" where ") ? " and " : " where ") + where;
		String sort = row.get("sort");
		if (!Checker.isEmpty(sort) && sort.trim().matches("\\w+( (?i:asc|desc))?")
				&& meta.getColumn(sort.trim().split(" ")[0]) != null)
			orderBy = " order by " + sort.trim();
		return select + orderBy;
	}


	/**
	 * The query unit's values: posted now, or kept from an earlier request; null when neither.
	 */
	public static Row getQueryRow(ActionContext ac, String domain, String queryUnitId)
	{
		if (Checker.isEmpty(queryUnitId))
			return null;
		String key = getKey(domain, queryUnitId);
		UnitComponent unit = UnitFactory.getUnitWithoutClone(domain, queryUnitId);
		MapList values = null;
		for (ElementComponent ec : unit.getElements())
		{
			String value = ac.getRequestParameter(queryUnitId + "." + ec.getId());
			if (value != null)
			{
				if (values == null)
					values = new MapList();
				values.put(0, ec.getId(), value);
			}
		}
		if (values != null)
		{
			ac.getRequest().getSession().setAttribute(key, values);
			return values.getRow(0);
		}
		values = (MapList) ac.getRequest().getSession().getAttribute(key);
		return values == null ? null : values.getRow(0);
	}


	/**
	 * Forgets the query unit's values kept in the session: its lists show all rows again.
	 */
	public static void clearQueryRow(ActionContext ac, String domain, String queryUnitId)
	{
		ac.getRequest().getSession().removeAttribute(getKey(domain, queryUnitId));
	}


	private static String getKey(String domain, String queryUnitId)
	{
		return "com.ixrevo.query." + domain + "." + queryUnitId;
	}


	/**
	 * The rows of the list's page (UnitSettings of the session), its page number taken from the
	 * request ("unit._pn"); the row count is kept there too.
	 */
	public static QueryParameters getQueryParameters(ActionContext ac, DB db, String sql,
			String domain, String unitId) throws Exception
	{
		QueryParameters qp = new QueryParameters();
		UnitComponent unit = UnitFactory.getUnitWithoutClone(domain, unitId);
		UnitSettings settings = ac.getSession().getUnitSettings(domain, unitId);
		int size = settings.getMaxSize() >= 0 ? settings.getMaxSize() : unit.getPageSize();
		if (size <= 0)
			return qp;
		String lower = sql.toLowerCase(Locale.ROOT);
		int order = lower.lastIndexOf(" order by ");
		MapList count = db.query("select count(*) from (" + (order < 0 ? sql : sql.substring(0, order)) + ")");
		int rows = count.getRow(0).getInt(0, 0);
		settings.setRowCount(rows);
		int pages = Math.max(1, (rows + size - 1) / size);
		int number = Math.min(pages, Math.max(1, ac.getRequestParameterInt(unitId + "._pn", settings.getPageNumber())));
		settings.setPageNumber(number);
		qp.setStartRow((number - 1) * size);
		qp.setMaxRows(size);
		return qp;
	}
}
