/*
 * Checks a loaded object before it is changed. It returns true and marks the action result failed
 * with a "dev" message when the list is empty or when the lockName column of the first row equals
 * "1", and returns false otherwise. Callers should stop when it returns true.
 */
package com.ixrevo.dev;

import com.ixrevo.LangUtil;
import com.ixrevo.MapList;
import com.ixrevo.context.ActionContext;
import com.ixrevo.context.ActionResult;
import com.ixrevo.util.Checker;

public class ObjectChecker
{
	public static final boolean invalid(ActionContext ac, MapList list, String lockName)
	{
		if ( Checker.isEmpty(list) )
		{
			ActionResult result = ac.getActionResult();
			result.addErrorMessage(LangUtil.get(ac, DL.DOMAIN, DL.OBJECT_NOT_FOUND));
			result.setSuccessful(false);
			
			return true;
		}
		
		if ( "1".equals(list.getRow(0).get(lockName)) )
		{
			ActionResult result = ac.getActionResult();
			result.addErrorMessage(LangUtil.get(ac, DL.DOMAIN, DL.OBJECT_LOCK));
			result.setSuccessful(false);
			
			return true;
		}
		
		return false;
	}
}
