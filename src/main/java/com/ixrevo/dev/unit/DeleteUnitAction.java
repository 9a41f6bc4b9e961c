/*
 * Deletes the unit named by uid. After the lock check, it removes its ELEMENT rows and then its
 * UNIT row. It then reloads JspList for the domain, clears the unit's caches and blanks references
 * to it through UnitReferenceUtil.updateUnit. An empty uid does nothing.
 */
package com.ixrevo.dev.unit;

import com.ixrevo.MapList;
import com.ixrevo.context.ActionContext;
import com.ixrevo.dev.DomainAction;
import com.ixrevo.dev.ObjectChecker;
import com.ixrevo.framework.config.JspList;
import com.ixrevo.jdbc.DB;
import com.ixrevo.util.Checker;

//删除单元
public class DeleteUnitAction extends DomainAction
{
    private static final String SQL_CHECK = "select l from UNIT where u=?";
    private static final String SQL_UNIT = "delete from UNIT where u=?";
    private static final String SQL_ELEMENT = "delete from ELEMENT where u=?";

    public void doAction(DB db, ActionContext ac) throws Exception
    {
        String unitId = ac.getRequestParameter("uid"); //单元标识
        if (!Checker.isEmpty(unitId))
        {
            MapList list = db.query(SQL_CHECK, unitId, 2);
            // When ObjectChecker.invalid returns true for the l column, nothing is deleted and no
            // cache is touched.
            if (ObjectChecker.invalid(ac, list, "l")) return;

            db.execute(SQL_ELEMENT, unitId, 2);
            db.execute(SQL_UNIT, unitId, 2);

            JspList.reload(db, domain);
            UnitCacheUtil.clear(domain, unitId);
            UnitReferenceUtil.updateUnit(db, domain, unitId, "");
        }
    }
}
