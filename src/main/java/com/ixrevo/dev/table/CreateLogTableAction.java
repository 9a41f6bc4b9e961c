/*
 * Stores the posted log table name table.lt in the session attribute dev.table.lt and reports
 * success. If that fails, the result is marked failed with a message naming table.t, and the
 * exception is rethrown.
 */
package com.ixrevo.dev.table;

import com.ixrevo.LangUtil;
import com.ixrevo.context.ActionContext;
import com.ixrevo.context.ActionResult;
import com.ixrevo.dev.DomainAction;
import com.ixrevo.jdbc.DB;

/**
 * 将日志表名保存到会话中
 */
public class CreateLogTableAction extends DomainAction {

	public void doAction(DB db, ActionContext ac) throws Exception {
		String tableName = ac.getRequestParameter("table.t");
		String logTableName = ac.getRequestParameter("table.lt");
		
		ActionResult result = ac.getActionResult();
		try {
			ac.setSessionAttribute("dev.table.lt", logTableName);
			result.addSuccessMessage(LangUtil.get(ac, "dev", "table.create.1"));
		} catch (Exception e) {
			result.setSuccessful(false);
			result.addErrorMessage(LangUtil.get(ac, "dev", "table.create.0",tableName));
			throw e;
		}
	}
	
}
