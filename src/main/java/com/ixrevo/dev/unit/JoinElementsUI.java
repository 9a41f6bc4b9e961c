/*
 * Builds the form for joining elements from a source unit into a target unit. The source domain
 * and source unit come from request parameters through getRequest2Session; the target comes from
 * uid. A selector lists the source domain's UNIT rows with c of 1, 2 or 3. When every id is known,
 * the source elements are loaded into the nested elements unit. Rows whose eid already exists in
 * the target are marked with the rename css. getTargetUnitId is also used by JoinElementsAction
 * and JoinElementIdValidator.
 */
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

    /**
     * Keys passed to getRequest2Session for the source domain, source unit and target unit; they
     * keep their ImportElementsUI prefix as written.
     */
    private static final String SOURCE_DOMAIN = "com.ixrevo.dev.unit.ImportElementsUI.domain";

    private static final String SOURCE_UNIT_ID = "com.ixrevo.dev.unit.ImportElementsUI.source";

    private static final String TARGET_UNIT_ID = "com.ixrevo.dev.unit.ImportElementsUI.target";

    private static final String CSS_RENAME = "rename";

    private static final String SQL = "select eid,n,c,a,au from ELEMENT where u=? order by b,o";


    public String intercept(ActionContext ac, Unit unit) throws Exception {
        String domain = ConsoleDomainUtil.getDomain(ac);
        String targetUnitId = getTargetUnitId();
        // Falls back to the console domain when no source domain is given.
        String sourceDomain = ActionContextHelper.getRequest2Session(ac, "unit.import.domain", SOURCE_DOMAIN, domain);
        unit.getElement("domain").setDefaultValue(sourceDomain);
        DB db = DBHelper.getDomainDB(sourceDomain);
        boolean changeDomain = "1".equals(ac.getRequestParameter("changedomain"));
        // When changedomain is "1" the source unit becomes null, so the empty-id check removes the
        // import element and no source elements are listed.
        String sourceUnitId = changeDomain ? null : ActionContextHelper.getRequest2Session(ac, "unit.import.source", SOURCE_UNIT_ID, null);
        Element src = unit.getElement("source");
        src.setDefaultValue(sourceUnitId);
        MapList units =
                db.query("select u as value ,ti as name from UNIT where (c=1 or c=2 or c=3) order by u");
        // The blank row goes at index 0, ahead of the units ordered by u.
        units.insertRow(0, EnumerationUtil.getBlankRow());
        src.setObject(EnumerationUtil.resolve(ac, units));
        unit.getElement("title").setName(" --> " + targetUnitId);
        // If any id is missing, the form is written without the import element and without the
        // element list.
        if (Checker.isEmpty(domain) || Checker.isEmpty(sourceDomain) || Checker.isEmpty(sourceUnitId) || Checker.isEmpty(targetUnitId)) {
            unit.removeElement("import");
            return unit.write(ac);
        }

        // db still points at the source domain here; it is switched to the console domain only for
        // the target lookup.
        MapList sourceElements = db.query(SQL, sourceUnitId, 2);
        if (!Checker.isEmpty(sourceElements)) {
            Unit elementsUnit = (Unit) unit.getElement("elements").getObject();
            elementsUnit.setData(sourceElements);
            // Source rows come from the source domain, target rows from the console domain. A
            // source row whose eid already exists in the target gets the rename css at that row
            // index.
            db = DBHelper.getDomainDB(domain);
            MapList targetElements = db.query(SQL, targetUnitId, 2);
            Element idElement = elementsUnit.getElement("id");
            for (int i = 0; i < sourceElements.size(); i++) {
                Row row = sourceElements.getRow(i);
                String eid = row.get("eid");
                int idx = targetElements.findRowIndex("eid", eid);
                if (idx >= 0) {
                    // The css index i matches sourceElements because that same MapList is the
                    // nested unit's data. For example, if source row 2 has eid "name" and the
                    // target has it too, row 2's id cell gets rename.
                    idElement.setCss(i, CSS_RENAME);
                }
            }
        }
        return unit.write(ac);
    }

    /**
     * Reads the action context from the thread's LocalContext, so callers need no ActionContext
     * but must run where one is set.
     */
    public static String getTargetUnitId() {
        ActionContext ac = LocalContext.getLocalContext().getActionContext();
        return ActionContextHelper.getRequest2Session(ac, "uid", TARGET_UNIT_ID, null);
    }
}
