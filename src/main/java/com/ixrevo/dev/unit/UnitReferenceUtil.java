/*
 * Rewrites stored references when a unit's id changes, running parameterized UPDATE statements on
 * the given DB with the new id bound first and the old id second. updateUnit repoints category-80
 * element rows, list-query links and parent links, then clears the unit and page caches for the
 * domain. updateFlow repoints the six task columns and the flow's unit column, and clears the flow
 * cache. It then walks the action context's ELEMENT table to rename element ids inside that unit's
 * flows. Both methods return early when the old id is empty.
 */
package com.ixrevo.dev.unit;

import com.ixrevo.context.ActionContext;
import com.ixrevo.flow.meta.FlowCache;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.Table;
import com.ixrevo.jdbc.TableRow;
import com.ixrevo.util.Checker;
import com.ixrevo.view.page.PageCache;
import com.ixrevo.view.unit.UnitCache;

import java.util.List;

public class UnitReferenceUtil {

    private static final String ELEMENT_UNIT = "update ELEMENT set r=? where c=80 and r=?";
    private static final String LIST_QUERY_UNIT = "update UNIT set lqu=? where lqu=?";
    private static final String UNIT_PARENT = "update UNIT set pid=? where pid=?";
    /**
     * One type code per placeholder, matching the two-element values array of new id then old id.
     */
    private static final int[] UNIT_TYPES = new int[]{2, 2};

    protected static void updateUnit(DB db, String domain, String oldUnitId, String newUnitId) throws Exception {
        if (Checker.isEmpty(oldUnitId)) return;
        // Equal ids would make every update a no-op, so the statements and cache clears are
        // skipped.
        if (!oldUnitId.equals(newUnitId)) {
            String[] values = new String[]{newUnitId, oldUnitId};
            db.execute(ELEMENT_UNIT, values, UNIT_TYPES);
            db.execute(LIST_QUERY_UNIT, values, UNIT_TYPES);
            db.execute(UNIT_PARENT, values, UNIT_TYPES);
            // Clears both caches after the rows change, so later reads see the new ids rather than
            // cached ones under the old id.
            UnitCache.clearAll(domain);

            PageCache.clearAll(domain);
        }
    }


    private static final String FLOW = "update FLOW set u=? where u=?";
    private static final int[] FLOW_TYPES = new int[]{2, 2};
    private static final String TASK_U1 = "update FLOW_TASK set u1=? where u1=?";
    private static final String TASK_U2 = "update FLOW_TASK set u2=? where u2=?";
    private static final String TASK_U3 = "update FLOW_TASK set u3=? where u3=?";

    private static final String TASK_U4 = "update FLOW_TASK set u4=? where u4=?";
    private static final String TASK_U5 = "update FLOW_TASK set u5=? where u5=?";
    private static final String TASK_U6 = "update FLOW_TASK set u6=? where u6=?";

    /**
     * Three placeholders, bound in order as new element id, owning unit id and old element id; the
     * subquery limits the rename to flows of that unit.
     */
    private static final String FLOW_ACTION = "update FLOW_ACTION set eid=? where fid in (select fid from FLOW where u=?) and eid=?";
    private static final String FLOW_ELEMENT = "update FLOW_ELEMENT set eid=? where fid in (select fid from FLOW where u=?) and eid=?";
    private static final int[] FLOW_ELEMENT_TYPES = new int[]{2, 2, 2};


    protected static void updateFlow(ActionContext ac, DB db, String domain, String oldUnitId, String newUnitId) throws Exception {
        if (Checker.isEmpty(oldUnitId)) return;
        if (!oldUnitId.equals(newUnitId)) {
            String[] values = new String[]{newUnitId, oldUnitId};
            db.execute(TASK_U1, values, FLOW_TYPES);
            db.execute(TASK_U2, values, FLOW_TYPES);
            db.execute(TASK_U3, values, FLOW_TYPES);

            db.execute(TASK_U4, values, FLOW_TYPES);
            db.execute(TASK_U5, values, FLOW_TYPES);
            db.execute(TASK_U6, values, FLOW_TYPES);
        }
        // Runs even when the ids are equal, so a call with an unchanged id still empties the flow
        // cache.
        FlowCache.clearAll(domain);
        // FLOW is updated before the element loop because the loop's subqueries look up flows by
        // newUnitId; without this step they would match no rows.
        if (!oldUnitId.equals(newUnitId)) {
            String[] values = new String[]{newUnitId, oldUnitId};
            db.execute(FLOW, values, FLOW_TYPES);
        }
        Table elementTable = ac.getTable("ELEMENT");
        if (elementTable == null) return;
        List<TableRow> rowList = elementTable.getRows();
        for (int i = 0; i < rowList.size(); i++) {
            TableRow tr = rowList.get(i);
            String oldId = tr.getOldValue("eid");
            String newId = tr.getValue("eid");
            // Skips rows without an old eid and rows whose eid did not change; for example old
            // "a1" and new "a1" issues no update.
            if (Checker.isEmpty(oldId) || oldId.equals(newId)) continue;
            String[] values = new String[]{newId, newUnitId, oldId};

            db.execute(FLOW_ACTION, values, FLOW_ELEMENT_TYPES);
            db.execute(FLOW_ELEMENT, values, FLOW_ELEMENT_TYPES);
        }
    }
}
