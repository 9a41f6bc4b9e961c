/*
 * Stores the submitted development settings with DefaultAction's save, then calls DevConfig.load
 * once the save has returned.
 */
package com.ixrevo.dev.settings;

import com.ixrevo.context.ActionContext;
import com.ixrevo.framework.config.DevConfig;
import com.ixrevo.jdbc.DB;
import com.ixrevo.support.action.DefaultAction;

public class UpdateDevConfigAction extends DefaultAction {
	
	@Override
	public void doAction(DB db, ActionContext ac) throws Exception {
		super.doAction(db, ac);
		
		DevConfig.load();
	}
	
}
