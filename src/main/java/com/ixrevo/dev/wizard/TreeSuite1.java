/*
 * Serves the tree suite: getUnit and getCaseUnit look up "suite31" and "suite11" under "dev"
 * through UnitFactory with a null last argument, and create passes the database and the context to
 * a new TreeSuiteProcessor.
 */
package com.ixrevo.dev.wizard;

import com.ixrevo.Unit;
import com.ixrevo.context.ActionContext;
import com.ixrevo.jdbc.DB;
import com.ixrevo.view.unit.UnitFactory;

public class TreeSuite1 implements Suite {	
	private static final String UNIT_ID = "suite31";
	private static final String UNIT_ID_CASE = "suite11";

	@Override
	public Unit getUnit(ActionContext ac){
		return UnitFactory.getUnit(ac, "dev", UNIT_ID, null);
	}

	@Override
	public Unit getCaseUnit(ActionContext ac) {
		return UnitFactory.getUnit(ac, "dev", UNIT_ID_CASE, null);
	}
	
	@Override
	public void create(DB db, ActionContext ac) throws Exception{
		TreeSuiteProcessor proc = new TreeSuiteProcessor();
		proc.process(db, ac);
	}
}
