/*
 * Suite bound to the dev units suite11 and case11, both fetched through UnitFactory. create builds
 * a new OneTableSuiteProcessor1 for each call and passes suite11 as the unit id, so request
 * parameters are read as suite11.tablename, suite11.groupid and so on.
 */
package com.ixrevo.dev.wizard;

import com.ixrevo.Unit;
import com.ixrevo.context.ActionContext;
import com.ixrevo.jdbc.DB;
import com.ixrevo.view.unit.UnitFactory;

public class OneTableSuite1 implements Suite {
    private static final String UNIT_ID = "suite11";
    private static final String UNIT_ID_CASE = "case11";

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
        OneTableSuiteProcessor processor = new OneTableSuiteProcessor1();
        processor.process(db, ac, UNIT_ID);
    }
}
