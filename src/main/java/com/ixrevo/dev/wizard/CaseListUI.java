/*
 * Unit interceptor that replaces a unit's data with a fixed two-row demo list, sets that unit's
 * paging to page 1 with a maximum size of 2, and then renders it.
 */
package com.ixrevo.dev.wizard;

import com.ixrevo.MapList;
import com.ixrevo.Unit;
import com.ixrevo.context.ActionContext;
import com.ixrevo.context.ActionContextHelper;
import com.ixrevo.framework.session.IxreVoSession;
import com.ixrevo.framework.session.UnitSettings;
import com.ixrevo.support.UnitInterceptor;
import com.ixrevo.view.unit.UnitComponent;

public class CaseListUI implements UnitInterceptor {
    /**
     * Built once in the static block and shared by every call; rows 0 and 1 each hold the keys a,
     * b, c and d.
     */
    private static final MapList DATA_DEMO = new MapList();
    static {
        DATA_DEMO.put(0, "a", "a1");
        DATA_DEMO.put(0, "b", "b1");
        DATA_DEMO.put(0, "c", "c1");
        DATA_DEMO.put(0, "d", "d1");

        DATA_DEMO.put(1, "a", "a2");
        DATA_DEMO.put(1, "b", "b2");
        DATA_DEMO.put(1, "c", "c2");
        DATA_DEMO.put(1, "d", "d2");
    }

    @Override
    public String intercept(ActionContext ac, Unit unit) throws Exception {
        unit.setData(DATA_DEMO);

        IxreVoSession session = ActionContextHelper.getSession(ac);
        // Settings are looked up in the session by the unit's domain and id; the cast throws
        // ClassCastException if the unit is not a UnitComponent.
        UnitSettings us = session.getUnitSettings(((UnitComponent) unit).getDomain(), unit.getId());
        us.setPageNumber(1);
        // Both settings are set before write, so the rendered output sees them.
        us.setMaxSize(2);

        return unit.write(ac);
    }
}
