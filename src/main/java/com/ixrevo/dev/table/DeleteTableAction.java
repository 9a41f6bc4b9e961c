/*
 * Deletes a table definition after a reference check: the T row's l values go to
 * ObjectChecker.invalid, and if it returns true nothing is deleted. Otherwise the C column rows
 * are removed before the T row, the table cache for the domain is cleared, and
 * TableReferenceUtil.update runs with an empty string.
 */
package com.ixrevo.dev.table;

import com.ixrevo.MapList;
import com.ixrevo.context.ActionContext;
import com.ixrevo.dev.DomainAction;
import com.ixrevo.dev.ObjectChecker;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.table.TableCache;
import com.ixrevo.util.Checker;

/**
 * 删除表
 */
public class DeleteTableAction extends DomainAction {

	private static final String SQL_CHECK = "select l from T where t=?";
	
	//删表
	private static final String SQL_TABLE = "delete from T where t=?";
	
	//删字段
	private static final String SQL_COLUMN = "delete from C where t=?";

	public void doAction(DB db, ActionContext ac) throws Exception {
		String tableName = ac.getRequestParameter("tablename");
		if (Checker.isEmpty(tableName)) {
			return;
		}
		
		//取出被用表
		MapList list = db.query(SQL_CHECK,tableName,2);
		//校验有没有被引用
		if(ObjectChecker.invalid(ac,list,"l")){
			return;
		}
		
		db.execute(SQL_COLUMN, tableName,2);
		db.execute(SQL_TABLE, tableName,2);
		TableCache.clear(domain, tableName);
		TableReferenceUtil.update(db,domain,tableName,"");
	}
}
