/*
 * Copies ticked column definitions from a source table into JoinColumnsUI's target table under new
 * names. For each ticked row, it finds the source C row whose c matches, copies every column
 * listed in the C table's metadata, and then overrides t and c. Ticked rows with no matching
 * source column are skipped and not counted. After saving, it reports the count, clears the
 * target's table cache and saves a version with SaveTableAction.version.
 */
package com.ixrevo.dev.table;

import com.ixrevo.LangUtil;
import com.ixrevo.MapList;
import com.ixrevo.Row;
import com.ixrevo.context.ActionContext;
import com.ixrevo.dev.DomainAction;
import com.ixrevo.dev.VersionUtil;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.Table;
import com.ixrevo.jdbc.TableRow;
import com.ixrevo.jdbc.table.Column;
import com.ixrevo.jdbc.table.TableCache;
import com.ixrevo.jdbc.table.TableMeta;
import com.ixrevo.jdbc.table.TableMetaFactory;

import java.util.List;

public class JoinColumnsAction extends DomainAction {
	private static final String SQL = "select * from C where t=? ";

	public void doAction(DB db, ActionContext ac) throws Exception {
		String sourceTableName = ac.getRequestParameter("table.import.source");
		String targetTableName = JoinColumnsUI.getTargetTableName();

		String[] checks = ac.getRequestParameters("_s_columns");
		String[] sourceColumnNames = ac.getRequestParameters("columns.c");
		String[] targetColumnNames = ac.getRequestParameters("columns.id");

		MapList sourceColumns = db.query(SQL, sourceTableName,
				2);
		TableMeta meta = TableMetaFactory.getTableMeta("dev", "C");
		List<Column> columns = meta.getColumns();
		
		Table table = new Table("dev", "C");
		int count = 0;
		// checks, sourceColumnNames and targetColumnNames are read by the same index, so they must
		// come from the same form rows in the same order.
		for (int i = 0; i < checks.length; i++) {
			if ("1".equals(checks[i])) {
				int rowIndex = sourceColumns.findRowIndex("c", sourceColumnNames[i]);
				if (rowIndex >= 0) {
					Row row = sourceColumns.getRow(rowIndex);
					addColumn(table, columns, row,targetTableName, targetColumnNames[i]);
					count++;
				}
			}
		}
		db.save(table);
		ac.getActionResult().addSuccessMessage(LangUtil.get(ac, "dev",
				"import.column.1", Integer.toString(count)));

		// Reload table cache
		TableCache.clear(domain, targetTableName);
		VersionUtil
				.saveVersion(ac, SaveTableAction.version, domain, targetTableName);
	}
	
	private final void addColumn(Table table, List<Column> columns, Row row, String tableName,
			String columnName) {
		TableRow tr = table.addInsertRow();
		for (int i = 0; i < columns.size(); i++) {
			Column column = columns.get(i);
			String name = column.getName();
			tr.setValue(name, row.get(name));
		}
		// t and c are set after the copy, so they replace the source table and column name.
		tr.setValue("t", tableName);
		tr.setValue("c", columnName);
	}
	
	
}
