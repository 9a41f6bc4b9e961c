package com.ixrevo.support.action;

import com.ixrevo.context.ActionContext;
import com.ixrevo.context.ActionContextHelper;
import com.ixrevo.framework.util.QueryProcessor;
import com.ixrevo.support.Action;

/**
 * The query button of a query unit ("/domain/queryunit/element.do"): the unit's posted values are
 * kept as the filter of its lists (QueryProcessor).
 */
public class QueryAction implements Action
{
	public ActionContext execute(ActionContext ac) throws Exception
	{
		QueryProcessor.getQueryRow(ac, ac.getDomain(), ActionContextHelper.getUnitId(ac));
		return ac;
	}
}
