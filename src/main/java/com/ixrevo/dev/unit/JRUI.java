/*
 * Prepares a unit-editing form before it renders. In add mode without a source it puts the
 * request's groupid into the gid element. Otherwise, if the form has no data yet, it loads the
 * UNIT row for the current unit id, or for the "src" unit when copying. For a copy it clears u and
 * sets l and y to "0". It then puts the console domain into row 0, passes the save element to
 * LockUtil and writes the unit.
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

public class JRUI implements UnitInterceptor {

    public static final String KEY = "com.ixrevo.dev.unit.JRUI.uid";

    private static final String SQL_UNIT = "select * from UNIT where u=?";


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
            // In copy mode the row comes from the source unit; otherwise getUnitId resolves it
            // from the uid request parameter with KEY.
            String unitId = copy ? source : getUnitId(ac);
            DB db = DBHelper.getDomainDB(domain);
            MapList data = db.query(SQL_UNIT, unitId, 2);
            unit.setData(data);
            if (copy) {
                data.put(0, "u", "");
                data.put(0, "l", "0");
                data.put(0, "y", "0");
            }
        }

        //domain
        MapList data = unit.getData();
        // Data is still null here in add mode when no data was preset, so a fresh MapList holding
        // only the domain is attached.
        if (data != null) {
            data.put(0, "domain", domain);
        } else {
            data = new MapList();
            data.put(0, "domain", domain);
            unit.setData(data);
        }
        // Runs before write so the save element's setting is part of the rendered output.
        LockUtil.setElements(ac, unit, new Object[][] { { unit, "save" } });
        return unit.write(ac);
    }

    public static String getUnitId(ActionContext ac) {
        return ActionContextHelper.getRequest2Session(ac, "uid", KEY, null);
    }

}
