/*
 * Runs a user-typed DDL script against the current domain's datasource and reports the outcome
 * through the ActionResult. If execution fails, the result is marked failed with an error message,
 * and the exception is rethrown.
 */
package com.ixrevo.dev.table;

import com.ixrevo.LangUtil;
import com.ixrevo.context.ActionContext;
import com.ixrevo.context.ActionResult;
import com.ixrevo.dev.ConsoleDomainUtil;
import com.ixrevo.framework.config.DomainsSettings;
import com.ixrevo.jdbc.DBFactory;
import com.ixrevo.jdbc.impl.DBImplementor;
import com.ixrevo.jdbc.util.SQLUtil;
import com.ixrevo.support.Action;
import com.ixrevo.util.Checker;

public class CreateTableAction implements Action {
	public ActionContext execute(ActionContext ac) throws Exception {
		String script = ac.getRequestParameter("createtable.script");
		// Every ';' is removed before formatting, so a script made only of semicolons ends up
		// empty and the method returns without touching the database.
		script = script.replaceAll(";", "");
		script = SQLUtil.formatSQL(script);
		if (Checker.isEmpty(script)) {
			return ac;
		}
		String domain = ConsoleDomainUtil.getDomain(ac);
		DBImplementor actionDB = (DBImplementor) DBFactory.getDB(
				DomainsSettings.getDatasource(domain));
		
		ActionResult result = ac.getActionResult();
		try{
			actionDB.execute(script);
			result.addSuccessMessage(LangUtil.get(ac, "dev", "table.create.1"));
		}catch (Exception e) {
			result.setSuccessful(false);
			result.addErrorMessage(LangUtil.get(ac, "dev", "table.create.0"));
			throw e;
		}
		return ac;
	}
}
