/*
 * Inserts a form unit row (c = 1) into dev UNIT, like AFatherFormUnit. Here the column count and
 * the three border flags come from DevConfig's form settings, and the caller supplies the access
 * flag and an optional parent unit. The data SQL is generated by WizardUtil.getFormUnitSql, and
 * the row is persisted with one db.save call.
 */
package com.ixrevo.dev.wizard.unit;

import com.ixrevo.dev.wizard.WizardUtil;
import com.ixrevo.framework.config.DevConfig;
import com.ixrevo.jdbc.DB;
import com.ixrevo.jdbc.Table;
import com.ixrevo.jdbc.TableRow;
import com.ixrevo.util.Checker;

public class AFormUnit {
    public static final void create(DB db, String domain, String cgid, String unitId, String uname,
        String tableName, int accessible, String parentUnitId)
        throws Exception {
        Table table = new Table("dev", "UNIT");
        TableRow tr = table.addInsertRow();
        tr.setValue("u", unitId);
        tr.setValue("gid", cgid);
        tr.setValue("c", 1);
        tr.setValue("ti", uname);
        // st is never set in this method, so that column keeps whatever the insert leaves it.
        tr.setValue("co", DevConfig.getFormColumn());
        tr.setValue("cc", DevConfig.getFormColsConfig());
        tr.setValue("t", tableName);
        tr.setValue("dm", 1);
        tr.setValue("de", WizardUtil.getFormUnitSql(db, domain, tableName, unitId));
        // pid is written only for a non-empty parentUnitId. For null or empty it is left unset.
        if (!Checker.isEmpty(parentUnitId)) {
            tr.setValue("pid", parentUnitId);
        }
        tr.setValue("tb", DevConfig.getFormShowUnitBorder());
        tr.setValue("ub", DevConfig.getFormShowWrapperBorder());
        tr.setValue("cb", DevConfig.getFormShowGridBorder());
        // The same accessible value goes to both pp and au, so the two always match for units
        // created here.
        tr.setValue("pp", accessible);
        tr.setValue("au", accessible);
        // ms, me and ma are strings "1", while the flags above are ints.
        tr.setValue("ms", "1");
        tr.setValue("me", "1");
        tr.setValue("ma", "1");
        tr.setValue("l", "0");
        tr.setValue("y", "0");
        db.save(table);
    }

}
