/*
 * Creates the records of the chosen suite, using the suite id that WizardUI keeps in the session.
 * Suite.create writes through db, and then the domain's mappings and pages are reloaded. When the
 * suite id is empty, the action logs an error and marks the result unsuccessful.
 */
package com.ixrevo.dev.wizard;

import com.ixrevo.context.ActionContext;
import com.ixrevo.dev.DomainAction;
import com.ixrevo.framework.config.Mappings;
import com.ixrevo.framework.config.Pages;
import com.ixrevo.jdbc.DB;
import com.ixrevo.util.Checker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WizardAction extends DomainAction
{
	private static final Logger log = LoggerFactory.getLogger(WizardAction.class);

	@Override
	public void doAction(DB db, ActionContext ac) throws Exception
	{
		String suiteId = (String) ac.getSessionAttribute(WizardUI.SESSION_KEY);
		if (!Checker.isEmpty(suiteId))
		{
			Suite suite = SuiteFactory.getSuite(suiteId);
			suite.create(db, ac);
			// Reloading follows creation; done earlier, it would miss the units just written.
			Mappings.reload(domain);
			Pages.reload(domain);
		}
		else
		{
			log.error("suite is null! ");
			ac.getActionResult().setSuccessful(false);
		}
	}

}
