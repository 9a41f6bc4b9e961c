/*
 * Inserts a list unit row (c = 2) into dev UNIT that points to a query unit through lqu. Its data
 * SQL is the caller's applySql when non-empty, otherwise the SQL that WizardUtil.getListUnitSql
 * builds from the table name. The boolean arguments decide the page-navigator and
 * management-column flags, and the row is saved with one db.save call.
 */
package com.ixrevo.dev.wizard.unit;

import com.ixrevo.dev.wizard.WizardUtil;
import com.ixrevo.framework.config.DevConfig;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.Table;
import com.ixrevo.jdbc.TableRow;
import com.ixrevo.util.Checker;

public class AListUnit {
    public static final void create(DB db, String domain, String cgid, String unitId, String uname,
        String tableName, String queryUnitId, String applySql, boolean hasGridManageColumn,
        int accessible, boolean showPageNavigator, String parentUnitId)
        throws Exception {
        Table table = new Table("dev", "UNIT");
        TableRow tr = table.addInsertRow();
        tr.setValue("u", unitId);
        tr.setValue("gid", cgid);
        tr.setValue("c", 2);
        tr.setValue("ti", uname);
        tr.setValue("st", 1);
        tr.setValue("co", 0);
        // queryUnitId is stored as given, with no emptiness check, unlike pid below.
        tr.setValue("lqu", queryUnitId);
        tr.setValue("t", tableName);
        // A null or empty applySql falls back to generated SQL built from tableName alone, while a
        // non-empty one is stored unchanged.
        if (Checker.isEmpty(applySql)) {
            applySql = WizardUtil.getListUnitSql(tableName);
        }
        tr.setValue("dm", 1);
        tr.setValue("de", applySql);
        tr.setValue("li", "1");
        tr.setValue("ln", "1");
        tr.setValue("lsm", 1);
        if (!Checker.isEmpty(parentUnitId)) {
            tr.setValue("pid", parentUnitId);
        }
        tr.setValue("tb", DevConfig.getListShowUnitBorder());
        tr.setValue("ub", DevConfig.getListShowWrapperBorder());
        tr.setValue("cb", DevConfig.getListShowGridBorder());
        tr.setValue("pp", accessible);
        tr.setValue("au", accessible);
        // ls is written only as 0 when the navigator is hidden. When it is shown, ls is left
        // unset.
        if (!showPageNavigator) {
            tr.setValue("ls", 0);
        }
        tr.setValue("ms", "1");
        // With a manage column, ais, ma and me become "1". Without one, ma and me become "0" and
        // ais stays unset. ms is "1" in both cases.
        if (hasGridManageColumn) {
            tr.setValue("ais", "1");
            tr.setValue("ma", "1");
            tr.setValue("me", "1");
        }else {
            tr.setValue("ma", "0");
            tr.setValue("me", "0");
        }
        tr.setValue("l", "0");
        tr.setValue("y", "0");
        db.save(table);
    }
}
