/*
 * Imports the structure of an existing table into the dev definitions. It opens the posted
 * datasource, or the domain's own when none is posted, reads at most one row of 'select T.* from
 * T' for its metadata, and saves a T row plus one C row per column. The number of imported columns
 * goes into the success message. On failure, the error is logged, the result is marked failed, and
 * the exception is rethrown. getColumnLabelLang is also used by AddTableLangUI to build the
 * language expression a column label should have.
 */
package com.ixrevo.dev.table;

import com.ixrevo.LangUtil;
import com.ixrevo.context.ActionContext;
import com.ixrevo.context.ActionResult;
import com.ixrevo.dev.DomainAction;
import com.ixrevo.framework.config.DevConfig;
import com.ixrevo.framework.config.DomainsSettings;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.DBFactory;
import com.ixrevo.jdbc.QueryParameters;
import com.ixrevo.jdbc.Table;
import com.ixrevo.jdbc.TableRow;
import com.ixrevo.jdbc.database.Database;
import com.ixrevo.jdbc.impl.DBImplementor;
import com.ixrevo.util.Checker;

import java.sql.DatabaseMetaData;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 从外部数据库中导入表结构
 */
public class InputDatabaseTableAction extends DomainAction {

	private static final Logger log = LoggerFactory
			.getLogger(InputDatabaseTableAction.class);

	public static final String LANG_TABLE_PREFIX = "table.";

	public void doAction(DB db, ActionContext ac) throws Exception {

		String tableName = ac.getRequestParameter("addtable.database.tablename");
		String datasource = ac.getRequestParameter("addtable.database.datasource");

		int count;
		ActionResult result = ac.getActionResult();

		try {
			count = input(db, datasource, tableName);
			result.addSuccessMessage(LangUtil.get(ac,"dev", "table.input.1", Integer.toString(count)));
		} catch (Exception e) {
			log.error("", e);
			result.setSuccessful(false);
			result.addErrorMessage(LangUtil.get(ac,"dev", "table.input.0", tableName));
			throw e;
		}
	}

	private int input(DB db, String datasource, String tableName) throws Exception {
		DBImplementor actionDB = null;
		if (Checker.isEmpty(datasource)) {
			actionDB = (DBImplementor) DBFactory.getDB(DomainsSettings
					.getDatasource(domain));
		} else {
			actionDB = (DBImplementor) DBFactory.getDB(datasource);
		}

		QueryParameters qp = new QueryParameters();
		// Only the metadata is needed, so at most one row is fetched. A null result set makes
		// input return -1, which doAction then reports as the count.
		qp.setMaxRows(1);
		ResultSet rs = actionDB.getResultSet("select " + tableName + ".* from " + tableName,
				qp);
		if (rs == null) {
			return -1;
		}
		// Primary keys are looked up with the name as posted, before it is upper-cased for the
		// saved T and C rows.
		List<String> pkNames = getPKNames(actionDB, tableName);
		tableName = tableName.toUpperCase();

		Database database = actionDB.getJDBCSettings().getDatabase();

		// **************** Save the m -> DevTable
		Table table = new Table("dev", "T");
		TableRow tr = table.addInsertRow();
		tr.setValue("t", tableName);
		tr.setValue("tl", "");
		db.save(table);

		// **************** Save the m -> DevColumn
		ResultSetMetaData meta = rs.getMetaData();
		int columnCount = meta.getColumnCount();
		int resultCount = 0;
		table = new Table("dev", "C");
		// JDBC column indexes start at 1, and o is the index times ten. So the third column gets
		// 30, and a skipped row_ column leaves a gap in the order.
		for (int i = 1; i <= columnCount; i++) {
			String columnName = meta.getColumnName(i).toLowerCase();
			if("row_".equals(columnName)){//跳过 row_ 字段
				continue;
			}
			resultCount++;
			int sqlTypeCode = meta.getColumnType(i);
			String columnTypeName = meta.getColumnTypeName(i);
			
			// precision stays 1 if the driver throws while reading it. It is used only to choose
			// the type code.
			int precision = 1;
			try {
				precision = meta.getPrecision(i);
			} catch (Exception e) {
				log.debug("precision too big!", e);
			}
			int scale = meta.getScale(i);

			int type = database.getTypeCode(sqlTypeCode, columnTypeName,precision, scale);
			int isNullable = meta.isNullable(i);
			tr = table.addInsertRow();
			tr.setValue("pk", pkNames.contains(columnName) ? "1" : "0");
			// nn is 1 only when the driver reports columnNoNulls; columnNullable and
			// columnNullableUnknown both give 0.
			tr.setValue("nn", isNullable == ResultSetMetaData.columnNoNulls ? "1" : "0");
			tr.setValue("t", tableName);
			tr.setValue("c", columnName);
			tr.setValue("dt", type);
			tr.setValue("cl", getColumnLabel(tableName, columnName));
			tr.setValue("o", i * 10);
			tr.setValue("v", "1");
			// The switches have no break, so each listed code falls through to the same
			// assignment. Codes 23, 22, 21, 1, 2, 43 and 41 store the display size as l, and codes
			// 23, 22 and 21 also store the scale as s.
			switch (type) {
			case 23:
			case 22:
			case 21:
			case 1:
			case 2:
			case 43:
			case 41:
				// 有长度
				tr.setValue("l", meta.getColumnDisplaySize(i));
			}
			switch (type) {
			case 23:
			case 22:
			case 21:
				// 有（精度、尺度）
				tr.setValue("s", scale);
			}
		}
		db.save(table);
		// resultCount leaves out a skipped row_ column, so it can be one less than the JDBC column
		// count.
		return resultCount;
	}

	private List<String> getPKNames(DB db,String tableName) {
		List<String> list = new ArrayList<String>();
		try {
			DatabaseMetaData dbMeta = db.getConnection().getMetaData();
			// Column 4 of the getPrimaryKeys result is COLUMN_NAME, and names are lower-cased to
			// match the lower-cased column names. Errors are logged and whatever was collected is
			// returned, so a failure marks fewer columns, or none, as keys.
			ResultSet pkRSet = dbMeta.getPrimaryKeys(null, null, tableName);
			while (pkRSet.next()) {
				list.add(((String) pkRSet.getObject(4)).toLowerCase());
			}
			pkRSet.close();
			return list;
		} catch (Exception e) {
			log.error("find PrimaryKeys error:", e);
		}
		return list;
	}

	private String getColumnLabel(String tableName, String columnName) {
		// Without column-based language support, the label is the column name in brackets, for
		// example [name].
		if (DevConfig.isSupportColumnBasedLang()) {
			return getColumnLabelLang(domain, columnName);
		} else {
			return "[" + columnName + "]";
		}
	}

	public static String getColumnLabelLang(String domain, String columnName) {
		// The app domain has no domain prefix. For column name, app gives $L{table.name} and
		// domain dev gives $L{dev:table.name}.
		if ("app".equals(domain)) {
			return "$L{" + LANG_TABLE_PREFIX + columnName + "}";
		} else {
			return "$L{" + domain + ":" + LANG_TABLE_PREFIX + columnName + "}";
		}
	}

}
