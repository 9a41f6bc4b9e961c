package com.ixrevo.support.action;

import com.ixrevo.context.ActionContext;
import com.ixrevo.context.ActionContextHelper;
import com.ixrevo.framework.util.QueryProcessor;
import com.ixrevo.support.Action;

/**
 * The clear button of a query unit: its kept values are forgotten, its lists show all rows again.
 */
public class ClearAction implements Action
{
	public ActionContext execute(ActionContext ac) throws Exception
	{
		QueryProcessor.clearQueryRow(ac, ac.getDomain(), ActionContextHelper.getUnitId(ac));
		return ac;
	}
}
