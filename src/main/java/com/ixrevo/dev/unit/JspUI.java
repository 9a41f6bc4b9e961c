/*
 * Prepares a unit-editing form that also shows the unit's elements. In add mode without a source
 * it sets the gid default from groupid. Otherwise, if no data is loaded yet, it loads the UNIT row
 * and the unit's ELEMENT rows ordered by o for the current or "src" unit. The ELEMENT rows go into
 * the nested elements component. Copies clear u and set l to "0". The save element is then passed
 * to LockUtil and the unit is written.
 */
package com.ixrevo.dev.unit;

import com.ixrevo.MapList;
import com.ixrevo.Unit;
import com.ixrevo.context.ActionContext;
import com.ixrevo.context.ActionContextHelper;
import com.ixrevo.dev.ConsoleDomainUtil;
import com.ixrevo.dev.LockUtil;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.util.DBHelper;
import com.ixrevo.support.UnitInterceptor;
import com.ixrevo.util.Checker;
import com.ixrevo.view.unit.UnitComponent;

public class JspUI implements UnitInterceptor {

    public static final String KEY = "com.ixrevo.dev.unit.JspUI.uid";

    private static final String SQL_UNIT = "select * from UNIT where u=?";

    private static final String SQL_ELEMENT = "select * from ELEMENT where u=? order by o";


    public String intercept(ActionContext ac, Unit unit) throws Exception {
        String domain = ConsoleDomainUtil.getDomain(ac);

        String source = ac.getRequestParameter("src");
        // A non-empty src turns on copy mode, which skips the add branch even when the show mode
        // is "a".
        boolean copy = !Checker.isEmpty(source);

        String unitShowMode = unit.getShowMode();
        if (!copy && "a".equals(unitShowMode)) {//ADD
            String groupId = ac.getRequestParameter("groupid");
            unit.getElement("gid").setDefaultValue(groupId);
        } else if (unit.getData() == null) {
            String unitId = copy ? source : getUnitId(ac);
            DB db = DBHelper.getDomainDB(domain);
            MapList data = db.query(SQL_UNIT, unitId, 2);
            unit.setData(data);
            // Loaded from the same unitId as the unit row, so a copy also shows the source unit's
            // elements.
            UnitComponent e = (UnitComponent) unit.getElement("elements").getObject();
            MapList elementData = db.query(SQL_ELEMENT, unitId, 2);
            e.setData(elementData);
            // Copy mode resets only u and l here; y is left as loaded and no domain value is
            // added.
            if (copy) {
                data.put(0, "u", "");
                data.put(0, "l", "0");
            }
        }
        LockUtil.setElements(ac, unit, new Object[][] { { unit, "save" } });
        return unit.write(ac);
    }

    public static String getUnitId(ActionContext ac) {
        return ActionContextHelper.getRequest2Session(ac, "uid", KEY, null);
    }

}
