/*
 * Stores the submitted application settings with DefaultAction's save, then calls AppConfig.load
 * once the save has returned.
 */
package com.ixrevo.dev.settings;

import com.ixrevo.context.ActionContext;
import com.ixrevo.framework.config.AppConfig;
import com.ixrevo.jdbc.DB;
import com.ixrevo.support.action.DefaultAction;

public class UpdateAppConfigAction extends DefaultAction {
	
	@Override
	public void doAction(DB db, ActionContext ac) throws Exception {
		super.doAction(db, ac);
		
		AppConfig.load();
	}
	
}
