/*
 * Base action that resolves the database of the console's current domain from the session. getDB
 * stores the domain in a field for subclasses. If no domain is set, getDB marks the result failed
 * with the timeout message and aborts with an unchecked exception.
 */
package com.ixrevo.dev;

import com.ixrevo.LangUtil;
import com.ixrevo.context.ActionContext;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.util.DBHelper;
import com.ixrevo.support.action.DefaultAction;
import com.ixrevo.util.Checker;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DomainAction extends DefaultAction
{
	private static final Logger log = LoggerFactory.getLogger(DomainAction.class);

	/**
	 * Set as a side effect of getDB, so read it only after getDB has run.
	 */
	protected String domain;


	protected DB getDB(ActionContext ac)
	{
		domain = ConsoleDomainUtil.getDomain(ac);

		if (log.isDebugEnabled())
			log.debug("server domain=" + domain);

		if (Checker.isEmpty(domain))
		{
			log.error("could not find domain!");

			// The failure flag and message are recorded before the throw so the result already
			// carries them.
			ac.getActionResult().setSuccessful(false);
			ac.getActionResult().addErrorMessage(LangUtil.get(ac, DL.DOMAIN, DL.TIMEOUT));
			throw new RuntimeException();
		}

		return DBHelper.getDomainDB(domain);
	}

}
