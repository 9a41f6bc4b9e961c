/*
 * Helpers the suite processors use to build SQL, URLs, element ids, validations and delete
 * commands for generated units. A table name may carry a prefix before '|'; the prefix is stripped
 * for SQL but the full name is kept for TableMetaFactory lookups. The SQL builders wrap one
 * condition per column in a $SQL[[...]] block whose values are $RS{alias,domain.alias}
 * expressions. The URL builders produce /domain/id.do with an optional m= parameter.
 */
package com.ixrevo.dev.wizard;

import com.ixrevo.LangUtil;
import com.ixrevo.context.ActionContext;
import com.ixrevo.dev.ObjectIdValidator;
import com.ixrevo.framework.validation.ValidationResult;
import com.ixrevo.framework.validation.ValidationUtil;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.database.Database;
import com.ixrevo.jdbc.impl.DBImplementor;
import com.ixrevo.jdbc.table.Column;
import com.ixrevo.jdbc.table.TableMeta;
import com.ixrevo.jdbc.table.TableMetaFactory;
import com.ixrevo.util.Checker;
import com.ixrevo.view.element.ElementComponent;
import com.ixrevo.view.element.ElementUtil;

import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class WizardUtil
{
	/**
	 * Keeps the text after the first '|' only when the bar is past index 0: "a|orders" gives
	 * "orders", while "|orders" and "orders" come back unchanged.
	 */
	private static final String getRealTableName(String tableName)
	{
		int index = tableName.indexOf("|");
		if (index > 0)
		{
			return tableName.substring(index + 1);
		}
		return tableName;
	}

	public static final String getListUnitSql(String tableName)
	{
		return "select * from " + getRealTableName(tableName);
	}

	/**
	 * Adds one " and " condition per primary-key column, built by the database's getQueryOption
	 * from the column type code and an $RS value keyed by the unit alias. A two-column key
	 * therefore yields two conditions. db must be a DBImplementor, or the cast throws.
	 */
	public static final String getFormUnitSql(DB db, String domain, String tableName, String unitId)
	{
		StringBuffer sql = new StringBuffer("select * from ");
		sql.append(getRealTableName(tableName)).append(" where 1=1 $SQL[[");
		Database database = ((DBImplementor) db).getJDBCSettings().getDatabase();
		TableMeta meta = TableMetaFactory.getTableMeta(domain, tableName);
		List<Column> columns = meta.getPrimaryKey().getColumns();
		for (int i = 0; i < columns.size(); i++)
		{
			Column column = columns.get(i);
			String name = column.getName();
			String alias = ElementUtil.getAlias(unitId, name);
			String value = "$RS{" + alias + "," + domain + "." + alias + "}";
			String option = database.getQueryOption(column.getType().code(), name, value, 1);
			sql.append(" and ").append(option);
		}
		sql.append("]]");
		return sql.toString();
	}

	/**
	 * Same shape as getFormUnitSql but over the son table: each father column's form alias
	 * supplies the value for the mapped son column, whose type comes from the son's metadata. The
	 * conditions follow the map's iteration order.
	 */
	public static final String getSonListUnitSql(DB db, String domain, String sonTableName,
			Map<String, String> father2SonFields, String fatherFormUnitId)
	{
		StringBuffer sql = new StringBuffer("select * from ");
		sql.append(getRealTableName(sonTableName)).append(" where 1=1 $SQL[[");
		Database database = ((DBImplementor) db).getJDBCSettings().getDatabase();
		TableMeta sonMeta = TableMetaFactory.getTableMeta(domain, sonTableName);
		Iterator<String> keys = father2SonFields.keySet().iterator();
		while (keys.hasNext())
		{
			String fatherColumnName = keys.next();
			String sonColumnName = father2SonFields.get(fatherColumnName);
			String alias = ElementUtil.getAlias(fatherFormUnitId, fatherColumnName);
			String value = "$RS{" + alias + "," + domain + "." + alias + "}";
			Column sonColumn = sonMeta.getColumn(sonColumnName);
			String option = database.getQueryOption(sonColumn.getType().code(), sonColumnName, value, 1);
			sql.append(" and ").append(option);
		}
		sql.append("]]");
		return sql.toString();
	}

	/**
	 * Returns id unchanged if it is not yet used. Otherwise it returns id plus the first free
	 * number starting at 2; with "save" and "save2" taken, the result is "save3".
	 */
	public static final String getElementId(String id, List<String> elements)
	{
		if (!elements.contains(id))
		{
			return id;
		}
		int suffix = 2;
		while (elements.contains(id + suffix))
		{
			suffix++;
		}
		return id + suffix;
	}

	/**
	 * The mode is always a: domain "crm" and page "p2" give "/crm/p2.do?m=a".
	 */
	public static String getNewUrl(String domain, String pageId)
	{
		StringBuffer url = new StringBuffer("/");
		url.append(domain).append("/").append(pageId).append(".do?").append("m").append("=").append(
				"a");
		return url.toString();
	}

	public static String getActionUrl(String domain, String unitId, String elementId)
	{
		StringBuffer url = new StringBuffer("/");
		url.append(domain).append("/").append(unitId).append("/").append(elementId).append(".do");
		return url.toString();
	}

	/**
	 * Appends &alias=$D{column} for each primary-key column, so a single key column "id" gives
	 * "/dom/page.do?m=mode&" followed by the unit alias and "=$D{id}".
	 */
	public static String getListUrl(String domain, String pageId, String unitId, String unitShowMode, String tableName)
	{
		StringBuffer url = new StringBuffer("/");
		url.append(domain).append("/").append(pageId).append(".do?").append("m").append("=").append(
				unitShowMode).append(getPrimaryKeyParameters(domain, tableName, unitId));
		return url.toString();
	}

	private static StringBuffer getPrimaryKeyParameters(String domain, String tableName, String unitId)
	{
		StringBuffer parameters = new StringBuffer();
		TableMeta meta = TableMetaFactory.getTableMeta(domain, tableName);
		List<Column> columns = meta.getPrimaryKey().getColumns();
		for (int i = 0; i < columns.size(); i++)
		{
			String name = columns.get(i).getName();
			parameters.append("&").append(ElementUtil.getAlias(unitId, name)).append("=").append("$D{").append(name)
					.append("}");
		}
		return parameters;
	}

	/**
	 * Reports at most one error per call. The null check comes first, then the object-id format
	 * check, and only a well-formed id is checked for an existing unit.
	 */
	public static void validateUnitId(DB db, ActionContext ac, ValidationResult vr, ElementComponent ec,
			String unitIdValue) throws Exception
	{
		if (ValidationUtil.isNotNull(vr, ac, unitIdValue, ec))
		{
			if (!ObjectIdValidator.valid(unitIdValue))
			{
				String error = LangUtil.get(ac, "dev", "v.object_id");
				vr.addError(0, ec.getId(), ValidationUtil.getMessage(ac, ec, unitIdValue, error, false, 0, 0));
			}
			else if (ComponentUtil.existentUnit(db, unitIdValue))
			{
				String error = LangUtil.get(ac, "dev", "wizard.unitid_existent");
				vr.addError(0, ec.getId(), ValidationUtil.getMessage(ac, ec, unitIdValue, error, false, 0, 0));
			}
		}
	}

	/**
	 * Rejects tables without a primary key, because the form SQL and the list URLs are both built
	 * from primary-key columns.
	 */
	public static void validateTable(DB db, ActionContext ac, ValidationResult vr, ElementComponent ec, String tableName)
			throws Exception
	{
		if (!ComponentUtil.hasPrimaryKey(db, tableName))
		{
			String error = LangUtil.get(ac, "dev", "wizard.invalid_table");
			vr.addError(0, ec.getId(), ValidationUtil.getMessage(ac, ec, tableName, error, false, 0, 0));
		}
	}

	/**
	 * An empty mode leaves out the query string, so the URL is just "/domain/pageId.do".
	 */
	public static String getUrl(String domain, String pageId, String showMode)
	{
		StringBuffer url = new StringBuffer("/");
		url.append(domain).append("/").append(pageId).append(".do");
		if (!Checker.isEmpty(showMode))
		{
			url.append("?").append("m").append("=").append(showMode);
		}
		return url.toString();
	}

	/**
	 * linkedFields is inserted verbatim between the son table name and the closing parenthesis.
	 */
	public static String getFatherSonDeleteCommand(String fatherTableName, String fatherUnitId, String sonTableName,
			String linkedFields)
	{
		StringBuffer command = new StringBuffer(fatherTableName);
		command.append("(").append(sonTableName).append(":").append(linkedFields).append(")").append(",").append(
				fatherUnitId);
		return command.toString();
	}

}
