package com.ixrevo.view.unit;

import com.ixrevo.MapList;
import com.ixrevo.Page;
import com.ixrevo.Row;
import com.ixrevo.context.ActionContext;
import com.ixrevo.framework.config.BeanFactory;
import com.ixrevo.framework.config.DomainsSettings;
import com.ixrevo.framework.expression.SqlExpression;
import com.ixrevo.framework.util.QueryProcessor;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.DBFactory;
import com.ixrevo.jdbc.impl.DBImplementor;
import com.ixrevo.jdbc.util.DBHelper;
import com.ixrevo.util.Checker;
import com.ixrevo.view.element.ElementComponent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UnitFactory
{
	private static final Logger log = LoggerFactory.getLogger(UnitFactory.class);

	private static final String SQL_UNIT = "select * from UNIT where u=?";

	private static final String SQL_ELEMENT = "select * from ELEMENT where u=? and (s is null or s=1) order by b,o";


	/**
	 * A copy of the unit for this request, in the mode it takes for the request's (parameter m,
	 * default "e"), its embedded units made, its data read: the posted rows when a failed action
	 * shows its page again, a query unit's values kept in the session, else its data SQL (UNIT.de,
	 * dm 1) on the domain's data source, filtered by its query unit (UNIT.lqu), but in mode "a" (a
	 * new record).
	 */
	public static UnitComponent getUnit(ActionContext ac, String domain, String unitId, Page page)
	{
		UnitComponent unit = UnitCache.get(domain, unitId).copy();
		unit.setPage(page != null ? page : new Page(unitId));
		String mode = ac.getRequestParameter("m");
		unit.setShowMode(unit.getMode("a".equals(mode) || "s".equals(mode) ? mode : "e"));
		for (ElementComponent ec : unit.getElements())
		{
			if (ec.getType() == 80 && !Checker.isEmpty(ec.getReference()))
				ec.setObject(getUnit(ac, domain, ec.getReference(), unit.getPage()));
		}
		MapList posted = ac.isRedisplay() ? getPostedData(ac, unitId) : null;
		Row query = posted == null && unit.type == 3 ? QueryProcessor.getQueryRow(ac, domain, unitId) : null;
		if (posted != null)
			unit.setData(posted);
		else if (query != null)
		{
			// a query unit shows the values kept in the session
			MapList values = new MapList();
			values.addRow(query.getValues());
			unit.setData(values);
		}
		else if (unit.dataMode == 1 && !Checker.isEmpty(unit.dataSql) && !"a".equals(unit.getShowMode()))
		{
			try
			{
				DB db = DBFactory.getDB(DomainsSettings.getDatasource(domain));
				List<String> params = new ArrayList<String>();
				String sql = SqlExpression.resolve(ac, unit.dataSql, params);
				// a list with a query unit: its values filter and order the rows
				if (!Checker.isEmpty(unit.queryUnitId))
					sql = QueryProcessor.addWhereAndOrderBy(ac, (DBImplementor) db, sql, domain, unit.queryUnitId,
							unit.tableName, null);
				unit.setData(db.query(sql, params.toArray(new String[params.size()]), new int[params.size()]));
			}
			catch (Exception e)
			{
				log.warn("could not read the data of unit " + domain + "." + unitId + ": " + e);
			}
		}
		return unit;
	}


	/**
	 * Keeps the request's values of the $RS{} in the unit's data SQL in the session, so that the
	 * page an action goes on to shows the rows the action posted.
	 */
	public static void keepParameters(ActionContext ac, String domain, String unitId)
	{
		SqlExpression.resolve(ac, UnitCache.get(domain, unitId).dataSql, new ArrayList<String>());
	}


	public static UnitComponent getUnitWithoutClone(String domain, String unitId)
	{
		return UnitCache.get(domain, unitId);
	}


	/**
	 * The rows posted for the unit ("unit.field" in row order), or null.
	 */
	static MapList getPostedData(ActionContext ac, String unitId)
	{
		String prefix = unitId + ".";
		MapList data = null;
		for (Map.Entry<String, String[]> entry : ac.getRequest().getParameterMap().entrySet())
		{
			String name = entry.getKey();
			String key = name.startsWith(prefix) ? name.substring(prefix.length()) : ("_s_" + unitId).equals(name)
					? name
					: null;
			if (key == null)
				continue;
			if (data == null)
				data = new MapList();
			String[] values = entry.getValue();
			for (int i = 0; i < values.length; i++)
				data.put(i, key, values[i]);
		}
		return data;
	}


	static UnitComponent load(String domain, String unitId)
	{
		try
		{
			DB db = DBHelper.getDomainDB(domain);
			MapList units = db.query(SQL_UNIT, unitId, 2);
			if (Checker.isEmpty(units))
				throw new IllegalArgumentException("no unit " + domain + "." + unitId);
			Row row = units.getRow(0);
			UnitComponent unit = new UnitComponent();
			unit.domain = domain;
			unit.id = unitId;
			unit.title = row.get("ti");
			unit.type = row.getInt("c", 1);
			unit.column = row.getInt("co", 1);
			unit.showTitle = row.getInt("st", 0) == 1;
			unit.tableName = row.get("t");
			unit.dataMode = row.getInt("dm", 0);
			unit.dataSql = row.get("de");
			unit.queryUnitId = row.get("lqu");
			unit.interceptor = row.get("ui");
			unit.selectable = row.getInt("lsm", 0) == 1;
			unit.pageSize = row.getInt("ls", unit.pageSize);
			unit.modes = new int[] { row.getInt("ms", 0), row.getInt("me", 0), row.getInt("ma", 0) };
			MapList elements = db.query(SQL_ELEMENT, unitId, 2);
			for (int i = 0; i < elements.size(); i++)
			{
				Row e = elements.getRow(i);
				ElementComponent ec = createElement(e.getInt("c", 1));
				ec.init(unit, e);
				unit.getElements().add(ec);
			}
			return unit;
		}
		catch (RuntimeException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new IllegalStateException("could not read unit " + domain + "." + unitId, e);
		}
	}


	/**
	 * The class of an element type: the bean of that id in the element region.
	 */
	private static ElementComponent createElement(int type) throws ReflectiveOperationException
	{
		String className = BeanFactory.getBeanClass("element", Integer.toString(type));
		if (className == null)
			return new ElementComponent();
		return (ElementComponent) Class.forName(className).getDeclaredConstructor().newInstance();
	}
}
