package com.ixrevo.support;

import com.ixrevo.Unit;
import com.ixrevo.context.ActionContext;

/**
 * Prepares a unit before it is shown (UNIT.ui names the class) and returns its HTML, usually
 * unit.write(ac).
 */
public interface UnitInterceptor
{
	String intercept(ActionContext ac, Unit unit) throws Exception;
}
