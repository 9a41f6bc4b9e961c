/*
 * Saves language entries by first filling whichever of v00 and v01 is blank from the other through
 * BIG5Util conversion, then letting DomainAction store the LANG rows, and finally calling
 * LangUtil.clear.
 */
package com.ixrevo.dev.lang;

import com.ixrevo.LangUtil;
import com.ixrevo.context.ActionContext;
import com.ixrevo.dev.DomainAction;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.Table;
import com.ixrevo.jdbc.TableRow;
import com.ixrevo.util.Checker;
import com.ixrevo.util.lang.BIG5Util;

import java.util.List;

public class SaveLangAction extends DomainAction {

	@Override
	public void doAction(DB db, ActionContext ac) throws Exception {
		Table table = ac.getTable("LANG");
		
		// 设置简体和繁体参数
		setBig5(table);
		
		super.doAction(db, ac);
		
		LangUtil.clear();
	}
	
	/**
	 * 设置简体和繁体参数
	 * @param table
	 */
	public static void setBig5(Table table) {
		if (table != null) {
			List<TableRow> rows = table.getRows();
			for (int i = 0; i < rows.size(); i++) {
				TableRow tr = rows.get(i);
				String cn = tr.getValue("v00");
				String tw = tr.getValue("v01");
				// Only one-sided rows change: a row with both values, or with neither, is left as
				// submitted.
				if (!Checker.isEmpty(cn) && Checker.isEmpty(tw)) {
					tr.setValue("v01", BIG5Util.GB2BIG5(cn));
				} else if (!Checker.isEmpty(tw) && Checker.isEmpty(cn)) {
					tr.setValue("v00", BIG5Util.BIG52GB(tw));
				}
			}
		}
	}
	
}
