/*
 * Implemented by each wizard suite: two unit lookups for an action context, and create, which
 * writes the suite.
 */
package com.ixrevo.dev.wizard;

import com.ixrevo.Unit;
import com.ixrevo.context.ActionContext;
import com.ixrevo.jdbc.DB;

public interface Suite {
	public Unit getUnit(ActionContext ac);
	public Unit getCaseUnit(ActionContext ac);
	public void create(DB db, ActionContext ac) throws Exception;
}
