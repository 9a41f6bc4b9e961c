/*
 * Serves two-table suite 3 with the units "suite23" and "case23", looked up under "dev"; create
 * runs a new TwoTableSuiteProcessor3 on each call.
 */
package com.ixrevo.dev.wizard;

import com.ixrevo.Unit;
import com.ixrevo.context.ActionContext;
import com.ixrevo.jdbc.DB;
import com.ixrevo.view.unit.UnitFactory;

public class TwoTableSuite3 implements Suite {
	private static final String UNIT_ID = "suite23";
	private static final String UNIT_ID_CASE = "case23";

	@Override
	public Unit getUnit(ActionContext ac) {
		return UnitFactory.getUnit(ac, "dev", UNIT_ID, null);
	}

	@Override
	public Unit getCaseUnit(ActionContext ac) {
		return UnitFactory.getUnit(ac, "dev", UNIT_ID_CASE, null);
	}

	@Override
	public void create(DB db, ActionContext ac) throws Exception {
		TwoTableSuiteProcessor proc = new TwoTableSuiteProcessor3();
		// UNIT_ID is the request-parameter prefix, so the processor reads names such as
		// "suite23.groupid".
		proc.process(db, ac, UNIT_ID);
	}
}
