/*
 * Shows a generated CREATE TABLE script for the table named by request parameter tablename or the
 * TableUI.KEY session value, except in show mode a. getScript reads the table's TableMeta and
 * emits, in the domain database's dialect, one line per column, the logic-delete column and the
 * primary key constraint. For Oracle, setOracleTrigger also appends a sequence and an insert
 * trigger. getColumnString supplies identity syntax for columns generated by the database.
 */
package com.ixrevo.dev.table;

import com.ixrevo.Unit;
import com.ixrevo.context.ActionContext;
import com.ixrevo.context.ActionContextHelper;
import com.ixrevo.dev.ConsoleDomainUtil;
import com.ixrevo.framework.config.DomainsSettings;
import com.ixrevo.jdbc.DBFactory;
import com.ixrevo.jdbc.database.Database;
import com.ixrevo.jdbc.database.Oracle;
import com.ixrevo.jdbc.impl.DBImplementor;
import com.ixrevo.jdbc.table.Column;
import com.ixrevo.jdbc.table.PrimaryKey;
import com.ixrevo.jdbc.table.TableMeta;
import com.ixrevo.jdbc.table.TableMetaFactory;
import com.ixrevo.support.UnitInterceptor;
import com.ixrevo.util.Checker;

import java.util.List;

public class CreateTableUI implements UnitInterceptor {
	public String intercept(ActionContext ac, Unit unit) throws Exception {
		String tableName = ActionContextHelper.getRequest2Session(ac,
				"tablename", TableUI.KEY, null);
		if (!unit.getShowMode().equals("a") && !Checker.isEmpty(tableName)) {
			String domain = ConsoleDomainUtil.getDomain(ac);
			DBImplementor actionDB = (DBImplementor) DBFactory.getDB( DomainsSettings.getDatasource(domain));
			Database database = actionDB.getJDBCSettings().getDatabase();
			unit.getElement("database").setName(
					"[ " + database.getName() + " ]");
			String script = getScript(database, domain, tableName,"\n");
			unit.getElement("script").setDefaultValue(script);
		}
		return unit.write(ac);
	}
	 
	/**
	 * endLine separates the parts of the statement, and intercept passes a newline. Any exception
	 * while reading metadata or building the text yields the fixed text 'Could not create script!'
	 * instead of a partial script.
	 */
	protected static String getScript(Database database,String domain, String tableName, String endLine) throws Exception {
		try {
			StringBuffer script = new StringBuffer("CREATE TABLE ");
			script.append(tableName).append(endLine).append("(");
			
			TableMeta meta = TableMetaFactory.getTableMeta(domain,tableName);
			PrimaryKey primaryKey = meta.getPrimaryKey();
			List<Column> primaryKeyColumns = primaryKey.getColumns();
			
			// column
			List<Column> columns = meta.getColumns();
			for (int i = 0; i < columns.size(); i++) {
				Column column = columns.get(i);
				script.append(endLine).append(" ").append(column.getName()).append(" ");
				String columnString = getColumnString(database, column);
				// Columns without identity syntax get their SQL type name, plus NOT NULL when they
				// are declared non-nullable or belong to the primary key. Identity columns use the
				// dialect string as it is.
				if (columnString == null){
					script.append(column.getSqlTypeName(database));
					if(!column.isNullable() || primaryKeyColumns.contains(column)){
						script.append(" NOT NULL");
					}
				}
				else{
					script.append(columnString);
				}
				// Every column line ends with a comma, which is valid because the primary key
				// constraint line follows.
				script.append(",");
			}
			Column logicDeleteColumn = meta.getLogicDeleteColumn();
			// The logic-delete column is added with its type only, without NOT NULL.
			if(logicDeleteColumn != null){
				script.append(endLine).append(" ").append(logicDeleteColumn.getName()).append(" ").append(logicDeleteColumn.getSqlTypeName(database)).append(",");
			}
			
			
			// primary key
			script.append(endLine).append(primaryKey.sqlConstraintString(database)).append(
					endLine).append(");");

			if (database instanceof Oracle) {
				setOracleTrigger(script, tableName, primaryKeyColumns);
			}

			return script.toString();
		} catch (Exception e) {
			return "Could not create script!";
		}
	}

	private static void setOracleTrigger(StringBuffer script, String tableName,
			List<Column> primaryKeyColumns) {
		// get(0) runs before the size check, so an empty key list throws here and getScript
		// returns its fallback text.
		Column pk = primaryKeyColumns.get(0);
		
		// 只有一个主键，并且是自增主键
		if (primaryKeyColumns.size() != 1 || !pk.isAutoByDB()) {
			return;
		}
		String columnName = pk.getName();
		String sequenceName = tableName + "_" + columnName.toUpperCase() + "_SEQ";
		script
				.append("\n\nCREATE SEQUENCE ")
				.append(sequenceName)
				.append(" INCREMENT BY 1 START WITH 1 NOMAXVALUE NOCYCLE CACHE 100 ORDER;\n");
		script.append("CREATE OR REPLACE TRIGGER INSERT_").append(tableName)
				.append("_").append(columnName.toUpperCase()).append(
						"\nBEFORE INSERT ON ").append(tableName).append(
						"\nREFERENCING NEW AS new OLD AS old\nFOR EACH ROW\nBEGIN\n  SELECT ")
				.append(sequenceName).append(".NEXTVAL INTO :new.").append(
						columnName).append(" FROM DUAL;\nEND;\n/");
	}

	private static String getColumnString(Database database, Column column) {
		// Returns null when the column is not generated by the database or when the dialect throws
		// for its type code, which sends the caller to the plain type-name branch.
		if (column.isAutoByDB()) {
			try {
				return database.getIdentityColumnString(column.getType().code());
			} catch (Exception e) {
				return null;
			}
		}
		return null;
	}
}
