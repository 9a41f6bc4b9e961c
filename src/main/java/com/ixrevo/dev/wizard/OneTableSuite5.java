/*
 * Suite bound to the dev units suite15 and case15, both fetched through UnitFactory. create builds
 * a new OneTableSuiteProcessor5 for each call and hands its process method suite15 as the unit id,
 * the same id getUnit loads.
 */
package com.ixrevo.dev.wizard;

import com.ixrevo.Unit;
import com.ixrevo.context.ActionContext;
import com.ixrevo.jdbc.DB;
import com.ixrevo.view.unit.UnitFactory;

public class OneTableSuite5 implements Suite {
    private static final String UNIT_ID = "suite15";
    private static final String UNIT_ID_CASE = "case15";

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
        OneTableSuiteProcessor processor = new OneTableSuiteProcessor5();
        processor.process(db, ac, UNIT_ID);
    }
}
