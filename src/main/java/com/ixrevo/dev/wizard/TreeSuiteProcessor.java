/*
 * Called by TreeSuite1.create with the database and action context.
 */
package com.ixrevo.dev.wizard;

import com.ixrevo.context.ActionContext;
import com.ixrevo.jdbc.DB;

public class TreeSuiteProcessor {
	public void process(DB db, ActionContext ac) throws Exception{}
}
