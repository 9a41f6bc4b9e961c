package com.ixrevo.support.action;

import com.ixrevo.context.ActionContext;
import com.ixrevo.framework.config.DomainsSettings;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.DBFactory;
import com.ixrevo.jdbc.Table;

/**
 * An action run in one transaction on getDB; by default it saves the tables of the clicked
 * element's command.
 */
public class DefaultAction
{
	/**
	 * The data source of the request's domain.
	 */
	protected DB getDB(ActionContext ac)
	{
		return DBFactory.getDB(DomainsSettings.getDatasource(ac.getDomain()));
	}


	public void doAction(DB db, ActionContext ac) throws Exception
	{
		for (Table table : ac.getTables())
			db.save(table);
	}


	/**
	 * Commits when doAction ends with a successful result, else rolls back.
	 */
	public void run(ActionContext ac) throws Exception
	{
		DB db = getDB(ac);
		boolean own = db.begin();
		try
		{
			doAction(db, ac);
			if (own && ac.getActionResult().isSuccessful())
				db.commit();
			else if (own)
				db.rollback();
		}
		catch (Exception e)
		{
			if (own)
				db.rollback();
			throw e;
		}
	}
}
