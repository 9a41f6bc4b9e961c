/*
 * Suite bound to the dev units suite13 and case13, both fetched through UnitFactory. create builds
 * a new OneTableSuiteProcessor3 for each call and passes suite13 as the unit id, so request
 * parameters are read as suite13.tablename, suite13.listunitid and so on.
 */
package com.ixrevo.dev.wizard;

import com.ixrevo.Unit;
import com.ixrevo.context.ActionContext;
import com.ixrevo.jdbc.DB;
import com.ixrevo.view.unit.UnitFactory;

public class OneTableSuite3 implements Suite {
    private static final String UNIT_ID = "suite13";
    private static final String UNIT_ID_CASE = "case13";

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
        OneTableSuiteProcessor processor = new OneTableSuiteProcessor3();
        processor.process(db, ac, UNIT_ID);
    }
}
