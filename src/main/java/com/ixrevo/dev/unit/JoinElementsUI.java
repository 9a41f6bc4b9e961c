package com.ixrevo.dev.unit;

import com.ixrevo.Element;
import com.ixrevo.MapList;
import com.ixrevo.Row;
import com.ixrevo.Unit;
import com.ixrevo.context.ActionContext;
import com.ixrevo.context.ActionContextHelper;
import com.ixrevo.context.LocalContext;
import com.ixrevo.dev.ConsoleDomainUtil;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.util.DBHelper;
import com.ixrevo.support.UnitInterceptor;
import com.ixrevo.util.Checker;
import com.ixrevo.view.enumeration.EnumerationUtil;

/**
 * elements index
 * 
 * 
 */
public class JoinElementsUI implements UnitInterceptor {

    private static final String SOURCE_DOMAIN = "com.ixrevo.dev.unit.ImportElementsUI.domain";

    private static final String SOURCE_UNIT_ID = "com.ixrevo.dev.unit.ImportElementsUI.source";

    private static final String TARGET_UNIT_ID = "com.ixrevo.dev.unit.ImportElementsUI.target";

    private static final String CSS_RENAME = "rename";

    private static final String SQL = "select eid,n,c,a,au from ELEMENT where u=? order by b,o";


    /**
     * The source domain defaults to the console domain. With changedomain=1 the source unit is
     * null, so only the selectors are shown.
     */
    public String intercept(ActionContext ac, Unit unit) throws Exception {
        String domain = ConsoleDomainUtil.getDomain(ac);
        String tt = getTargetUnitId();
        String sd = ActionContextHelper.getRequest2Session(ac, "unit.import.domain", SOURCE_DOMAIN, domain);
        unit.getElement("domain").setDefaultValue(sd);
        DB db = DBHelper.getDomainDB(sd);
        boolean cd = "1".equals(ac.getRequestParameter("changedomain"));
        String su = cd ? null : ActionContextHelper.getRequest2Session(ac, "unit.import.source", SOURCE_UNIT_ID, null);
        Element src = unit.getElement("source");
        src.setDefaultValue(su);
        MapList mu =
                db.query("select u as value ,ti as name from UNIT where (c=1 or c=2 or c=3) order by u");
        // The blank first row gives the source list an empty choice.
        mu.insertRow(0, EnumerationUtil.getBlankRow());
        src.setObject(EnumerationUtil.resolve(ac, mu));
        unit.getElement("title").setName(" --> " + tt);
        // Without all four ids the import element is removed and no element rows are loaded.
        if (Checker.isEmpty(domain) || Checker.isEmpty(sd) || Checker.isEmpty(su) || Checker.isEmpty(tt)) {
            unit.removeElement("import");
            return unit.write(ac);
        }

        MapList md = db.query(SQL, su, 2);
        if (!Checker.isEmpty(md)) {
            Unit u = (Unit) unit.getElement("elements").getObject();
            u.setData(md);
            // Source rows come from domain sd, target rows from the console domain. A source row
            // whose eid already exists in the target gets the rename css at that row index.
            db = DBHelper.getDomainDB(domain);
            MapList me = db.query(SQL, tt, 2);
            Element id = u.getElement("id");
            for (int i = 0; i < md.size(); i++) {
                Row row = md.getRow(i);
                String eid = row.get("eid");
                int idx = me.findRowIndex("eid", eid);
                if (idx >= 0) {
                    id.setCss(i, CSS_RENAME);
                }
            }
        }
        return unit.write(ac);
    }

    /**
     * Takes the context from LocalContext so that callers without one, such as the validator, can
     * use it. The uid from the request wins; otherwise the session value is used.
     */
    public static String getTargetUnitId() {
        ActionContext ac = LocalContext.getLocalContext().getActionContext();
        return ActionContextHelper.getRequest2Session(ac, "uid", TARGET_UNIT_ID, null);
    }
}
