/*
 * Turns the column rows of a table into element rows for a wizard unit and returns the ids of the
 * elements it adds, in column order. Columns come from one query keyed by table name, run on the
 * given database or on a named domain's database. Each kept column adds one insert row to ELEMENT
 * under "dev", and all rows are saved together after the loop.
 */
package com.ixrevo.dev.wizard;

import com.ixrevo.MapList;
import com.ixrevo.Row;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.Table;
import com.ixrevo.jdbc.TableRow;
import com.ixrevo.jdbc.util.DBHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class Table2Unit {
	private static final String SQL = "select * from C where t=? order by o";

	public static final List<String> create(DB db, String unitId,
			String tableName, int unitType, Map<String, String> filterFields)
			throws Exception {
		List<String> elements = new ArrayList<String>();
		int index = tableName.indexOf("|");
		MapList columns;
		// "domain|TABLE" reads the columns from another domain's database
		if(index>0){
			// For "Sales|orders" the domain becomes "sales" and the table "ORDERS"; a leading '|'
			// gives index 0, so that name is queried locally as it stands, and only this method's
			// copy of tableName changes.
			String domain = tableName.substring(0,index).toLowerCase().trim();
			tableName = tableName.substring(index+1).toUpperCase().trim();
			DB domainDB = DBHelper.getDomainDB(domain);
			columns = domainDB.query(SQL, tableName, 2);
		}else{
			columns = db.query(SQL, tableName, 2);
		}
		Table table = new Table("dev", "ELEMENT");
		for (int i = 0; i < columns.size(); i++) {
			Row row = columns.getRow(i);
			String elementId = row.get("c");
			// Columns named in filterFields get no element; the two-table son list passes its
			// linked son columns here.
			if (filterFields != null && filterFields.containsKey(elementId)) {
				continue;
			}
			int dataType = row.getInt("dt", 2);
			// Query units (type 3) get no elements for the data types that isFile lists.
			if (3 == unitType && isFile(dataType)) {
				continue;
			}
			TableRow tr = table.addInsertRow();
			tr.setValue("eid", elementId);
			setDataType(tr, dataType);
			tr.setValue("n", row.get("cl"));
			tr.setValue("u", unitId);
			tr.setValue("b", 1);
			if(3!=unitType)
				tr.setValue("vr", row.get("nn"));
			tr.setValue("vv", getValidator(dataType));
			// The order comes from the column's position, not from the count of kept rows, so
			// skipping the second of three columns gives 10 and 30.
			tr.setValue("o", (i + 1) * 10);
			tr.setValue("au", 0);
			tr.setValue("s", 1);
			elements.add(elementId);
		}
		// When there are no columns, the returned list is empty.
		db.save(table);
		return elements;
	}

	private static final void setDataType(TableRow tr, int dataType) {
		switch (dataType) {
		case 71:
		case 72:
		case 43:
			tr.setValue("c", 25);
			tr.setValue("a", "1"); // 只读
			tr
					.setValue("aa",
							"com.ixrevo.support.action.FileDownloadAction");
			break;
		case 73:
		case 74:
		case 75:
		case 76:
			tr.setValue("c", 25);
			tr.setValue("a", "0"); // 只读
			break;
		default:
			tr.setValue("c", 1);
			tr.setValue("a", "0"); // 只读
		}
	}

	private static final String getValidator(int type) {
		switch (type) {
		case 11:
		case 12:
		case 13:
			return "1";
		case 21:
		case 22:
		case 23:
		case 100:
		case 101:
			return "2";
		case 31:
			return "3";
		case 32:
			return "4";
		case 33:
			return "5";
		default:
			return null;
		}
	}

	private static final boolean isFile(int dataType) {
		switch (dataType) {
		case 71:
		case 72:
		case 73:
		case 74:
		case 75:
		case 76:
			return true;
		default:
			return false;
		}
	}
}
