/*
 * Stores the submitted language configuration with DefaultAction's save, then calls
 * LocaleConfig.load once the save has returned.
 */
package com.ixrevo.dev.settings;

import com.ixrevo.context.ActionContext;
import com.ixrevo.framework.config.LocaleConfig;
import com.ixrevo.jdbc.DB;
import com.ixrevo.support.action.DefaultAction;

public class SaveLangConfigAction extends DefaultAction {

	@Override
	public void doAction(DB db, ActionContext ac) throws Exception {
		super.doAction(db, ac);
		
		LocaleConfig.load();
	}
	
}
