/*
 * Resets the application configuration through AppConfig.init with the database and true, then
 * reloads it with AppConfig.load.
 */
package com.ixrevo.dev.settings;

import com.ixrevo.context.ActionContext;
import com.ixrevo.framework.config.AppConfig;
import com.ixrevo.jdbc.DB;
import com.ixrevo.support.action.DefaultAction;

public class RestoreAppConfigAction extends DefaultAction {
	
	@Override
	public void doAction(DB db, ActionContext ac) throws Exception {
		AppConfig.init(db, true);
		
		AppConfig.load();
	}

}
