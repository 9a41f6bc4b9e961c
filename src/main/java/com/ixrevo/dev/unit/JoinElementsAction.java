/*
 * Copies selected element definitions from a source unit, which may be in another domain, into the
 * target unit in the current domain. Each checked form row is matched to its source ELEMENT row by
 * original eid and becomes an insert row. Each insert row carries every ELEMENT column, then u and
 * eid are replaced. All inserts are saved in one call, followed by a success message with the
 * count, clearing of the unit and page caches, and a version record.
 */
package com.ixrevo.dev.unit;

import com.ixrevo.LangUtil;
import com.ixrevo.MapList;
import com.ixrevo.Row;
import com.ixrevo.context.ActionContext;
import com.ixrevo.dev.DomainAction;
import com.ixrevo.dev.VersionUtil;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.Table;
import com.ixrevo.jdbc.TableRow;
import com.ixrevo.jdbc.table.Column;
import com.ixrevo.jdbc.table.TableMeta;
import com.ixrevo.jdbc.table.TableMetaFactory;
import com.ixrevo.jdbc.util.DBHelper;
import com.ixrevo.view.page.PageCache;
import com.ixrevo.view.unit.UnitCache;

import java.util.List;

/**
 * join elements from another unit
 */
public class JoinElementsAction extends DomainAction {

    private static final String SQL = "select * from ELEMENT where u=? ";


    @Override
    public void doAction(DB db, ActionContext ac) throws Exception {
        String fromDomain = ac.getRequestParameter("unit.import.domain");
        String fromUnitId = ac.getRequestParameter("unit.import.source");
        String toUnitId = JoinElementsUI.getTargetUnitId();
        // The three arrays are parallel by form row: index i of each describes the same element.
        // elementsId and elementsToId must be at least as long as elementsChecked.
        String[] elementsChecked = ac.getRequestParameters("_s_elements");
        String[] elementsId = ac.getRequestParameters("elements.eid");
        String[] elementsToId = ac.getRequestParameters("elements.id");

        DB fdb = DBHelper.getDomainDB(fromDomain);
        MapList sourceElements = fdb.query(SQL, fromUnitId, 2);

        TableMeta tm = TableMetaFactory.getTableMeta("dev", "ELEMENT");

        List<Column> cols = tm.getColumns();
        Table t = new Table("dev", "ELEMENT");
        int count = 0;
        for (int i = 0; i < elementsChecked.length; i++) {
            if ("1".equals(elementsChecked[i])) {
                // A checked row whose eid is not in the source is skipped and not counted. For
                // example, flags "1","0","1" with both checked eids found gives count 2.
                int idx = sourceElements.findRowIndex("eid", elementsId[i]);
                if (idx >= 0) {
                    Row row = sourceElements.getRow(idx);
                    addElement(t, cols, row, toUnitId, elementsToId[i]);
                    count++;
                }
            }
        }
        // Saved once after the loop; if nothing was checked, the table holds no insert rows.
        db.save(t);
        ac.getActionResult().addSuccessMessage(LangUtil.get(ac, "dev", "import.element.1", Integer.toString(count)));

        // Caches are cleared and the version saved only after the save has succeeded, since an
        // exception from save skips these steps.
        UnitCache.clear(domain, toUnitId);
        PageCache.clear(domain, toUnitId);
        VersionUtil.saveVersion(ac, SaveUnitAction.version, domain, toUnitId);
    }

    /**
     * Column values are copied by name from the source row first, so the u and eid set afterwards
     * override the copied ones.
     */
    private final void addElement(Table t, List<Column> cols, Row row, String unitId, String elementId) {
        TableRow tr = t.addInsertRow();
        for (int c = 0; c < cols.size(); c++) {
            Column col = cols.get(c);
            String n = col.getName();
            tr.setValue(n, row.get(n));
        }
        tr.setValue("u", unitId);
        tr.setValue("eid", elementId);
    }
}
