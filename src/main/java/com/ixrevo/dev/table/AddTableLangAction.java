/*
 * Keeps only the LANG rows that the user ticked and that have no language entry yet, runs them
 * through SaveLangAction.setBig5 and the DomainAction base doAction, and then writes each ticked
 * column's new label into the C table for the posted table. The select, haslang, c and cl arrays
 * are all read by position, so they must be posted in the same row order.
 */
package com.ixrevo.dev.table;

import com.ixrevo.LangUtil;
import com.ixrevo.context.ActionContext;
import com.ixrevo.dev.DomainAction;
import com.ixrevo.dev.lang.SaveLangAction;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.Table;
import com.ixrevo.jdbc.TableRow;
import com.ixrevo.util.Checker;

import java.util.List;

public class AddTableLangAction  extends DomainAction {

	public void doAction(DB db, ActionContext ac) throws Exception {
		String[] select = ac.getRequestParameters("_s_table.addlang");
		String[] haslang = ac.getRequestParameters("table.addlang.haslang");
		
		Table table = ac.getTable("LANG");
		List<TableRow> rows = table.getRows();
		
		int index = 0 ;
		// index follows the original row position, while i steps back after each removal. For
		// example, after row 0 is removed, the old row 1 is tested at i=0 with index=1.
		for(int i = 0;i < rows.size();i++){
			//未勾选 或者 已有语言 则去掉
			if(!"1".equals(select[index]) || "1".equals(haslang[index])){
				rows.remove(i);
				i--;
			}
			index++;
		}
		SaveLangAction.setBig5(table);
		
		super.doAction(db, ac);
		
		//更新C表
		String tableName = ac.getRequestParameter("table.addlang.t");
		String[] c = ac.getRequestParameters("table.addlang.c");
		String[] cl = ac.getRequestParameters("table.addlang.cl");
		
		Table columnTable = new Table("dev", "C");
		// Only rows that are ticked and have a non-empty column name become update rows. Each one
		// carries cl as its new value, with t and c set as old values.
		for (int i = 0; i < c.length; i++) {
			String columnName = c[i];
			if (!"1".equals(select[i])) {
				continue;
			}
			if (Checker.isEmpty(columnName)) {
				continue;
			}
			TableRow tr = columnTable.addUpdateRow();
			tr.setValue("cl", cl[i]);
			tr.setOldValue("t", tableName);
			tr.setOldValue("c", columnName);
		}
		db.save(columnTable);
		
		// This runs last, after both the LANG save in the base action and the C save.
		LangUtil.clear();
	}
}
